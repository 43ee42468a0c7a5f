/*
 * Stand-in for the Boxing media picker library, which no package registry here serves: starts the
 * picker for a result and reads the picked files back from that result.
 */
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.config";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.result";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> picker) {
        intent = new Intent(context, picker).putExtra(EXTRA_CONFIG, config);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<BaseMedia> getResult(Intent data) {
        return (List<BaseMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
