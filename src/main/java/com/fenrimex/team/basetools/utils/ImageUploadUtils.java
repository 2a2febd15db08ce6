/*
 * Uploads images on a new thread. Each path is turned by compress into a cache-dir JPEG, sent as
 * the multipart part "file", and its reply's url and key are appended in path order. The first
 * failure of any kind ends the loop and leads to onError: an undecodable file, a network error, an
 * unexpected JSON shape, or a code other than 1. Otherwise onSuccess receives both lists. Either
 * callback is posted to the main looper.
 */
package com.fenrimex.team.basetools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shrinks local images and uploads them one by one to the backend's image store (POST multipart
 * to /upload on the API host, answered with {code, msg, data:{url, key}}). The result comes on the
 * main thread.
 */
public class ImageUploadUtils {

    /**
     * Longest side allowed after sampling. It is only reached through power-of-two steps, so
     * results are often well below it.
     */
    private static final int MAX_SIDE = 1280;

    public interface OnUploadResult {
        void onError();

        void onSuccess(List<String> urls, List<String> keys);
    }

    public static void uploadWithLuBan(final List<String> paths, final OnUploadResult onUploadResult) {
        // Bound to the main looper before the thread starts, so the callback runs on the UI thread
        // whatever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                final List<String> keys = new ArrayList<>();
                boolean ok;
                try {
                    OkHttpClient client = new OkHttpClient();
                    HttpUrl url = HttpUrl.parse(ApiServiceSupport.API_URL).resolve("/upload");
                    for (String path : paths) {
                        File file = compress(path);
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                                .build();
                        // try-with-resources closes the response, releasing the connection even
                        // when the code check below throws.
                        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                            // A non-1 code becomes an IOException carrying the server's msg, so it
                            // ends in the same catch as network errors.
                            if (reply.get("code").getAsInt() != 1) {
                                throw new IOException(reply.get("msg").getAsString());
                            }
                            JsonObject data = reply.getAsJsonObject("data");
                            urls.add(data.get("url").getAsString());
                            keys.add(data.get("key").getAsString());
                        }
                        // The compressed copy is removed once its reply has been read.
                        file.delete();
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // On success both lists hold one entry per path, in the order of
                            // paths.
                            onUploadResult.onSuccess(urls, keys);
                        } else {
                            onUploadResult.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** A JPEG copy of the image, its longer side at most MAX_SIDE. */
    private static File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000x3000 image the sample goes 1 (4000), then 2 (2000), then 4 (1000 ≤ 1280), so
        // it decodes at about 1000x750. If the bounds read failed, the sizes are -1, the loop does
        // not run, and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File file = File.createTempFile("upload", ".jpg", MyApplication.context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 80, matching the image/jpeg type used for the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Frees the pixel memory as soon as the file is written, since only the file is uploaded.
        bitmap.recycle();
        return file;
    }
}
