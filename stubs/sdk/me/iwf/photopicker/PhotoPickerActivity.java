// Stand-in for PhotoPicker: lists the device's images; tapping as many as asked for returns their paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows one list of thumbnails with file names, without the library's grid, folder chooser,
 * camera, preview or done button. A tap marks a choice by half transparency, and the result goes
 * back as soon as the count is reached.
 */
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        final int maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        final ArrayList<String> photos = findPhotos(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));
        if (photos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        final int size = (int) (72 * getResources().getDisplayMetrics().density);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(image, new LinearLayout.LayoutParams(size, size));
                    TextView name = new TextView(getContext());
                    name.setPadding(size / 4, 0, 0, 0);
                    row.addView(name);
                }
                File file = new File(getItem(position));
                Glide.with(PhotoPickerActivity.this).load(file).into((ImageView) row.getChildAt(0));
                ((TextView) row.getChildAt(1)).setText(file.getName());
                row.setAlpha(selected.contains(getItem(position)) ? 0.5f : 1f);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                view.setAlpha(selected.contains(path) ? 0.5f : 1f);
                // There is no done button, so fewer images than maxCount can only be given up with
                // Back, which returns RESULT_CANCELED and no paths.
                if (selected.size() >= maxCount) {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
                    finish();
                }
            }
        });
        setContentView(list);
    }

    /** Images known to the media store, then those in the camera, pictures and download folders. */
    private ArrayList<String> findPhotos(boolean showGif) {
        Set<String> paths = new LinkedHashSet<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException noAccess) {
            // Without storage permission the media store refuses; the folders below may still be readable.
        }
        // Scanning these folders goes beyond the library, which lists only images from the media
        // store.
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS}) {
            scan(Environment.getExternalStoragePublicDirectory(folder), paths);
        }
        ArrayList<String> photos = new ArrayList<>();
        for (String path : paths) {
            String lower = path == null ? "" : path.toLowerCase();
            if (lower.matches(".*\\.(jpe?g|png|webp|bmp)") || showGif && lower.endsWith(".gif")) {
                photos.add(path);
            }
        }
        return photos;
    }

    private static void scan(File folder, Set<String> paths) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                scan(files[i], paths);
            } else {
                paths.add(files[i].getAbsolutePath());
            }
        }
    }
}
