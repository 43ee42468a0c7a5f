/*
 * Empties a directory tree depth first, deleting each child after its own contents so that folders
 * are empty when they are removed. A plain file passed in is left alone.
 */
package com.sz.beautyforever_hospital.util;

import java.io.File;

public class Fileutils {
    /**
     * 删除目录下的所有文件, 目录本身保留
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
                child.delete();
            }
        }
    }
}
