/*
 * Video source popup: index 0 (拍摄) yields VIDEO and index 1 (相册) yields PHOTO. The click handler
 * must be set before a tap.
 */
package com.sz.beautyforever_hospital.ui.popwindow;

import android.app.Activity;

/**
 * 拍摄视频或从相册选择视频
 */
public class GetVideoWindow extends ChoiceWindow {
    public enum TYPE {VIDEO, PHOTO}

    public interface OnBtnClick {
        void onClick(TYPE type);
    }

    private OnBtnClick btnClick;

    public GetVideoWindow(Activity activity) {
        super(activity, "拍摄", "相册");
    }

    public void setBtnClick(OnBtnClick btnClick) {
        this.btnClick = btnClick;
    }

    @Override
    void choose(int index) {
        btnClick.onClick(TYPE.values()[index]);
    }
}
