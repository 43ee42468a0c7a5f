/*
 * Image source popup: index 0 (拍照) yields CAMERA and index 1 (相册) yields PHOTO. The click handler
 * must be set before a tap.
 */
package com.sz.beautyforever_hospital.ui.popwindow;

import android.app.Activity;

/**
 * 拍照或从相册选择图片
 */
public class GetImgWindow extends ChoiceWindow {
    public enum TYPE {CAMERA, PHOTO}

    public interface OnBtnClick {
        void onClick(TYPE type);
    }

    private OnBtnClick btnClick;

    public GetImgWindow(Activity activity) {
        super(activity, "拍照", "相册");
    }

    public void setBtnClick(OnBtnClick btnClick) {
        this.btnClick = btnClick;
    }

    @Override
    void choose(int index) {
        btnClick.onClick(TYPE.values()[index]);
    }
}
