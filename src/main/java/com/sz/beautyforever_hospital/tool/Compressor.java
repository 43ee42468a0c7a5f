/*
 * Finds an executable named ffmpeg in the PATH directories and runs it with space-separated
 * arguments. It reports each output line and the final result to a listener. loadBinary has to
 * succeed first, since execCommand starts the path it stored.
 */
package com.sz.beautyforever_hospital.tool;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program. Commands run in the calling thread, so callers start them from a
 * background thread.
 */
public class Compressor {
    private String ffmpeg;

    /**
     * The machine's ffmpeg is used, so nothing is taken from the activity.
     */
    public Compressor(Activity activity) {
    }

    /**
     * 找到ffmpeg程序
     */
    public void loadBinary(InitListener listener) {
        String paths = System.getenv("PATH");
        // A missing PATH is treated as empty, and the first executable match wins.
        for (String dir : (paths == null ? "" : paths).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                ffmpeg = file.getPath();
                listener.onLoadSuccess();
                return;
            }
        }
        listener.onLoadFail("ffmpeg not found");
    }

    /**
     * 执行命令, cmd为ffmpeg的参数, 以空格分开
     */
    public void execCommand(String cmd, CompressListener listener) {
        List<String> command = new ArrayList<>();
        command.add(ffmpeg);
        // Arguments are split on runs of whitespace, so "-i a.mp4 b.mp4" gives three arguments,
        // and no single argument can contain a space.
        command.addAll(Arrays.asList(cmd.trim().split("\\s+")));
        StringBuilder output = new StringBuilder();
        try {
            // Error output is merged into the one stream read below. Reading that stream fully
            // before waitFor keeps the child process from stalling on a full pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                listener.onExecProgress(line);
            }
            if (process.waitFor() == 0) {
                listener.onExecSuccess(output.toString());
            } else {
                listener.onExecFail(output.toString());
            }
        } catch (Exception e) {
            listener.onExecFail(String.valueOf(e.getMessage()));
        }
    }
}
