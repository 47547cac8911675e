/*
 * Keeps the Android Context given to its constructor and a tag from its simple class name.
 */
package com.brivetor.process;

import android.content.Context;

public class UnifiedOrderProcess {

    private String TAG = UnifiedOrderProcess.class.getSimpleName();

    private Context context;

    public UnifiedOrderProcess(Context context){
        this.context = context;
    }
}
