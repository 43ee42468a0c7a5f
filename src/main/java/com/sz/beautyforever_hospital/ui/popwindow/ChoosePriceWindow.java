/*
 * Price range popup. The enum follows the label order, so tapping 500-1000 at index 1 yields
 * CAUSE2, and 50000-100000 yields CAUSE8. setBtnClick must be called before a choice is tapped.
 */
package com.sz.beautyforever_hospital.ui.popwindow;

import android.app.Activity;

/**
 * 选择价格区间
 */
public class ChoosePriceWindow extends ChoiceWindow {
    public enum TYPE {CAUSE1, CAUSE2, CAUSE3, CAUSE4, CAUSE5, CAUSE6, CAUSE7, CAUSE8}

    public interface OnBtnClick {
        void onClick(TYPE type);
    }

    private OnBtnClick btnClick;

    public ChoosePriceWindow(Activity activity) {
        super(activity, "1-500", "500-1000", "1000-5000", "5000-10000", "10000-15000", "15000-20000",
                "20000-50000", "50000-100000");
    }

    public void setBtnClick(OnBtnClick btnClick) {
        this.btnClick = btnClick;
    }

    @Override
    void choose(int index) {
        btnClick.onClick(TYPE.values()[index]);
    }
}
