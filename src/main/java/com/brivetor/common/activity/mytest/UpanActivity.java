/*
 * Finds video files on mounted storage and lists their paths; tapping one opens the video action
 * with that path under "file". The scan button gets volume paths by calling
 * StorageManager.getVolumePaths through reflection, skips any path containing "internal_sd" and
 * walks each remaining volume. The open button walks from the path written on the button itself.
 * scanFiles treats pendingFiles as a work list, replacing every directory with its children and
 * collecting matching file paths into videoPaths, the list the adapter displays.
 */
package com.brivetor.common.activity.mytest;

import android.content.Context;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UpanActivity extends BaseActivity {

    private ListView listView;

    private Button scanButton;

    private Button openButton;

    private ArrayAdapter adapter;

    private boolean isLoaded;

    private File currentFile;

    private String path;

    /**
     * The adapter holds this exact list, so it is cleared and appended in place rather than
     * replaced.
     */
    List<String> videoPaths = new ArrayList<>();//路径
    List<File> pendingFiles = new ArrayList<>();//等待处理的文件

    private String tag = "UpanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upan);

        listView = (ListView) findViewById(R.id.listView);
        scanButton = (Button) findViewById(R.id.button4);
        openButton = (Button) findViewById(R.id.button5);
        scanButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);

        bindAdapter();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both lists are emptied and the view refreshed before any scan, so earlier results
            // never mix with new ones.
            pendingFiles.clear();
            videoPaths.clear();
            bindAdapter();


            if (v == scanButton) {

                String[] volumePaths = getVolumePaths();

                if (volumePaths != null) {
                    for (int i = 0; i < volumePaths.length; i++) {
                        String s = volumePaths[i];
                        Logger.debug(tag, "getStoragePath: s = " + s);

                        // Volumes whose path contains "internal_sd" are not scanned.
                        if (!s.contains("internal_sd")) {
                            pendingFiles.clear();
                            pendingFiles.add(new File(s));
                            // The pending list is cleared first, so each call walks only the
                            // volume just added.
                            scanFiles();
                        }
                    }
                }

            } else if (v == openButton) {
                // The path to scan is whatever text the button shows, trimmed.
                path = openButton.getText().toString().trim();
                addPathAndScan();
            }
        }
    };

    private void bindAdapter() {

        if (adapter == null) {
            // The adapter keeps a reference to videoPaths, so later additions show up only after
            // notifyDataSetChanged.
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, videoPaths);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file", videoPaths.get(position));
                    keyHandler.openAction(ActionConstant.action_VideoActivity,bundle);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds to pendingFiles without clearing it; the caller has already emptied it.
     */
    private void addPathAndScan() {
        pendingFiles.add(new File(path));
        scanFiles();
    }

    /**
     * 获得所有挂载了的存储路径
     */
    private String[] getVolumePaths() {
        // getVolumePaths is called through reflection. Any of the three caught failures returns
        // null, and the scan button then lists nothing.
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePathsMethod = null;
        try {
            getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);
            return paths;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The loop rereads size() on every pass, so children appended during the walk are visited in
     * the same call. For example, with D holding f.mpeg and E, and E holding g.txt, the list goes
     * [D] to [f.mpeg, E] to [f.mpeg, g.txt]. Only D/f.mpeg is collected. Directories are removed
     * as they are expanded, and files stay in the list.
     */
    private void scanFiles() {

        Logger.debug(tag, "getFile: fileList.size = " + pendingFiles.size());

        for (int i = 0; i < pendingFiles.size(); i++) {

            File temp = pendingFiles.get(i);

            if (temp.isDirectory()) {
                pendingFiles.remove(pendingFiles.get(i));
                // 移除后下一个元素移到当前位置，需重新检查
                i--;
                // listFiles returns null when the directory can't be read, and such a directory is
                // then skipped.
                File[] files = temp.listFiles();

                if (files != null) {
                    for (int j = 0; j < files.length; j++) {
                        pendingFiles.add(files[j]);
                    }
                }
            } else {

                // The match is on "mpeg" anywhere in the absolute path, directory names included,
                // not only on the extension.
                if(temp.getAbsolutePath().contains("mpeg")){
                    videoPaths.add(temp.getAbsolutePath());
                    Logger.debug(tag, "getFile: xxxx"+temp.getAbsolutePath());
                }

                Logger.debug(tag, "getFile: " + temp.getAbsolutePath());
            }
        }

        // Refreshes the list once, after the whole walk.
        bindAdapter();

    }


}
