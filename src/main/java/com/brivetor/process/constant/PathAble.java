package com.brivetor.process.constant;

import android.os.Environment;

/**
 * Local folders the app saves downloads in.
 */
public interface PathAble {
    String LRC_DIR = Environment.getExternalStorageDirectory().getPath() + "/lrc";
}
