/*
 * Helpers for an update download: extracting a file name from a URL, checking whether a directory
 * already holds an entry with that name, and opening the system package installer on a downloaded
 * file.
 */
package com.brivetor.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class UpdateUtil {

    static String TAG = "UpdateUtil";

    public static String getNameFromUrl(String url) {
        // Returns everything after the last slash. A URL with no slash comes back whole, since
        // lastIndexOf gives -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Returns false when the directory named by file already contains an entry called path, and
     * true otherwise. listFiles returns null when file is not a readable directory, so the
     * directory must exist.
     */
    public static boolean isDownload(String file, String path) {
        File apkFiles = new File(file);
        File [] files = apkFiles.listFiles();
        for(File apk:files){
            String toString = apk.getName();
            Log.i(TAG, "isDownload: file.getName() = "+apk.getName());
            if( path.equals(toString)){
                return false;
            }
        }
        return true;
    }

    public static void installAPK(Context context, File uri) {
        if(!uri.exists()) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file URI is built from the file's path string, and the intent goes to whichever
            // app handles the APK MIME type.
            intent.setDataAndType(Uri.parse("file://"
                    + uri.toString()), "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
	
}
