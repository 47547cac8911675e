/*
 * Reads JSON cached in the app's private files directory and delivers it as a Flowable that runs
 * on the IO scheduler and emits on the Android main thread. It can also delete, replace and write
 * those files. In readCache, emitCache reads the file through readFile, parses it with Gson into
 * the requested class and emits one item; if the file is missing or empty, the stream completes
 * with no item. The null check turns a null item into a NetError with code 3 instead of passing it
 * on.
 */
package com.brivetor.libmain.delegate;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NetError;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.reactivestreams.Publisher;

public class FileCacheDelegate {
    /**
     * Because readCache applies this last, the emitter body (the file read and the Gson parse)
     * runs on an IO thread, and subscribers receive items on the main thread.
     */
    public static <T> FlowableTransformer<T, T>
    ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {

            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> FlowableTransformer<T, T>
    nullCheckTransformer() {
        // flatMap passes each non-null item through unchanged as a one-item Flowable and replaces
        // a null item with an error.
        return upstream -> mapNullItems(upstream);
    }

    private static Publisher mapNullItems(Flowable upstream) {
        return upstream.flatMap(
                o -> {
                    return nullToError(o);
                });
    }

    private static Publisher nullToError(Object o) {
        return o == null ? Flowable.error(new NetError("返回数据为空", 3)) : Flowable.just(o);
    }

    /**
     * Subscribers must handle a completion with no onNext, because that is what a missing cache
     * file produces. The Flowable is raw, so callers cast the item to clazz themselves.
     */
    public static <T> Flowable readCache(Context context, String fileName, Class<T> clazz) {
        return Flowable.create(emitter -> {
            emitCache(context, fileName, clazz, emitter);
        }, BackpressureStrategy.BUFFER)
                .compose(nullCheckTransformer())
                .compose(ioToMainTransformer());
    }

    private static void emitCache(Context context, String fileName, Class clazz, FlowableEmitter emitter) {
        String json = FileCacheDelegate.readFile(context, fileName);
        // readFile never returns null, and it returns "" when the file does not exist, so isEmpty
        // here separates "no cache" from cached content.
        if (!TextUtils.isEmpty(json)) {
            Logger.info("==>", "read from cache" + fileName);
            emitter.onNext(new Gson().fromJson(json, clazz));
            emitter.onComplete();
        } else {
            Logger.info("==>", "cache empty" + fileName);
            emitter.onComplete();
        }
    }


    //=======================io===========================
    public static String readFile(Context cxt, String cfgFile) {
        // Reads 20 chars at a time and appends them, so a 45-char file takes reads of 20, 20 and 5
        // before -1 ends the loop. The reader uses the platform default charset.
        StringBuilder sb = new StringBuilder();
        FileInputStream inputStream = null;
        try {
            // A missing file throws FileNotFoundException, which is swallowed so the result is "".
            // Any other IOException returns whatever was read before it occurred.
            inputStream = cxt.openFileInput(cfgFile);
            InputStreamReader input = new InputStreamReader(inputStream);
            char[] chars = new char[20];
            int read = input.read(chars);
            while (read != -1) {
                sb.append(new String(chars, 0, read));
                read = input.read(chars);
            }

        } catch (FileNotFoundException e) {
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Only the underlying stream is closed; the reader wrapping it is left to be
            // collected.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return sb.toString();

    }

    /**
     * 删除文件
     */
    public static void deleteFile(Context cxt, String filePath) {
        // The name is resolved inside the app's files directory. A delete that fails, including
        // one on a file that does not exist, is only logged.
        File f = cxt.getFileStreamPath(filePath);
        if (f != null) {
            if (!f.delete()) {
                Logger.warn("PrivateStoreDelegate", "delete file fail ->" + filePath);
            }
        }
    }

    /**
     * 删除旧文件后写入新内容
     */
    public static void replaceFile(Context cxt,
                                   String fileName, byte[] content) {
        // The delete always happens first and a failed delete only logs, so the write still goes
        // ahead either way.
        deleteFile(cxt, fileName);
        writeFile(cxt, fileName, content);
    }

    /**
     * 写文件
     */
    public static void writeFile(Context cxt, String fileName, byte[] content) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without append starts the file from empty and keeps it private to this
            // app. A failure to open is swallowed silently.
            fos = cxt.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.flush();
            fos.write(content);
            // Closed here on success; the finally block closes it again, or closes it for the
            // first time when write threw.
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
