/*
 * Result callback for locating the ffmpeg executable, with a failure reason.
 */
package com.sz.beautyforever_hospital.tool;

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
