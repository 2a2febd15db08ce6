package com.fenrimex.team.basetools.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.model.ClearGlideFinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Size and clearing of Glide's image caches.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /** Size of the disk cache, e.g. "0KB" or "1.25MB". */
    public String getCacheSize(Context context) {
        double kb = folderSize(Glide.getPhotoCacheDir(context)) / 1024.0;
        if (kb < 1024) {
            return String.format("%.0fKB", kb);
        }
        return String.format("%.2fMB", kb / 1024);
    }

    /** Clears the memory cache now and the disk cache on a worker thread, then posts ClearGlideFinishEvent. */
    public void clearImageAllCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                EventBus.getDefault().post(new ClearGlideFinishEvent());
            }
        }).start();
    }

    private long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
