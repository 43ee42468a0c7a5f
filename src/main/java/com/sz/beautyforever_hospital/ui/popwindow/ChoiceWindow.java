/*
 * Base for the bottom choice popups: subclasses pass their labels and get the tapped index in
 * choose. With two labels there are three rows, indices 0 and 1 plus 取消, and tapping 取消 only
 * closes the popup.
 */
package com.sz.beautyforever_hospital.ui.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sz.beautyforever_hospital.util.HardwareUtils;

/**
 * A bottom popup with one row a choice and a last row 取消; it closes after any tap.
 */
abstract class ChoiceWindow extends PopupWindow {

    ChoiceWindow(Activity activity, String... labels) {
        // The last argument makes the popup focusable, so the back key can close it.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The loop runs one step past the labels to add the cancel row.
        for (int i = 0; i <= labels.length; i++) {
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(i < labels.length ? labels[i] : "取消");
            row.setTextColor(i < labels.length ? Color.BLACK : Color.GRAY);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            int padding = HardwareUtils.dip2px(activity, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing comes first, so choose runs with the popup already gone.
                    dismiss();
                    if (index < labels.length) {
                        choose(index);
                    }
                }
            });
            layout.addView(row);
        }
    }

    /**
     * @param index the position of the tapped choice among the labels
     */
    abstract void choose(int index);
}
