package com.quadalio.payment.util;

import java.io.File;

public class FileUtil {

    /** Deletes a file, or a directory with everything in it. Returns false if something stayed. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delete(child);
            }
        }
        return file.delete();
    }
}
