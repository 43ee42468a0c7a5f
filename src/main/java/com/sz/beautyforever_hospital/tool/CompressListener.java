/*
 * Callbacks for an ffmpeg run: each output line, then the outcome.
 */
package com.sz.beautyforever_hospital.tool;

public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
