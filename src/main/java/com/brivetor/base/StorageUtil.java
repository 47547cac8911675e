package com.brivetor.base;

import android.os.Environment;

/**
 * Storage state, for choosing where the image cache goes.
 */
public class StorageUtil {

    /** Whether external storage is mounted and writable. */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
