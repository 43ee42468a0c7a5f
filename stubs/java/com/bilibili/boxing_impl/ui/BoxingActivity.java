/*
 * Stand-in for the Boxing media picker library, which no package registry here serves: a plain
 * list of the device's image or video files; the one tapped is the result.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity {
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".webp"};
    private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv", ".webm"};

    private final List<String> paths = new ArrayList<>();
    private boolean video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        video = config.getMode() == BoxingConfig.Mode.VIDEO;
        // Walks the whole external storage tree and keeps files whose lowercased names end in a
        // listed suffix; Boxing instead loads media through the MediaStore and shows it as a
        // thumbnail grid rather than a plain text list of paths.
        collect(Environment.getExternalStorageDirectory(), video ? VIDEOS : IMAGES);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<BaseMedia> result = new ArrayList<>();
                String path = paths.get(position);
                result.add(video ? new VideoMedia(path) : new ImageMedia(path));
                setResult(RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, result));
                finish();
            }
        });
        setContentView(list);
    }

    private void collect(File dir, String[] endings) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, endings);
                continue;
            }
            for (String ending : endings) {
                if (file.getName().toLowerCase().endsWith(ending)) {
                    paths.add(file.getPath());
                }
            }
        }
    }
}
