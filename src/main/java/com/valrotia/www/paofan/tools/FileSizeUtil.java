/*
 * Adds file lengths recursively through folders, then scales the byte total by the unit code asked
 * for.
 */
package com.valrotia.www.paofan.tools;

import java.io.File;

/**
 * 计算文件或文件夹的大小
 */
public class FileSizeUtil {
    private static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹（含子文件夹）的大小，按 sizeType（1 B、2 KB、3 MB、4 GB）换算
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                // Example: 1 MB plus 512 KB is 1,572,864 bytes, and 1,572,864 / 1,048,576 = 1.5.
                return size / (1024.0 * 1024);
            case SIZETYPE_GB:
                return size / (1024.0 * 1024 * 1024);
            default:
                // Any code other than 2, 3 or 4 returns plain bytes.
                return size;
        }
    }

    private static long getSize(File file) {
        // A missing path is not a directory, and File.length reports 0 for it, so it adds nothing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable folder or on an I/O error, and such a folder
        // counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
