package com.brivetor.common.activity.mytest;

import android.content.Intent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.ListView;

import com.brivetor.common.R;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The USB test screen: its scan lists the media files of the mounted volumes, and a row goes to the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UsbScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void scanListsTheMediaOfTheMountedUsbAndARowOpensThePlayer() throws Exception {
        File usb = folder.newFolder("usb");
        File clip = new File(usb, "mpeg/clip.ts");
        File film = new File(usb, "films/film.mpeg");
        clip.getParentFile().mkdirs();
        film.getParentFile().mkdirs();
        clip.createNewFile();
        film.createNewFile();
        new File(usb, "films/notes.txt").createNewFile();
        Tv tv = new Tv();
        shadowOf(tv.app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB", UserHandle.getUserHandleForUid(0), "mounted").build());

        tv.open(new Intent(tv.app, UpanActivity.class));
        tv.press("ok");
        ListView list = tv.top().findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals(new HashSet<>(Arrays.asList(clip.getPath(), film.getPath())),
                new HashSet<>(Arrays.asList((String) list.getItemAtPosition(0), (String) list.getItemAtPosition(1))));

        tv.press("down");
        tv.press("down");
        tv.press("ok");
        List<Intent> sent = tv.sent;
        Intent play = sent.get(sent.size() - 1);
        assertTrue(play.getComponent().getClassName().endsWith(".act.VideoActivity"));
        assertEquals(list.getItemAtPosition(0), play.getStringExtra("file"));
    }

    @Test
    public void aScanListsEachFileOfTwoUsbsOnceAndARescanWithoutThemEmptiesTheList() throws Exception {
        File first = folder.newFolder("usb1");
        File second = folder.newFolder("usb2");
        new File(first, "clip.mpeg").createNewFile();
        new File(second, "film.mpeg").createNewFile();
        Tv tv = new Tv();
        StorageManager storage = tv.app.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(
                new StorageVolumeBuilder("usb1", first, "USB 1", UserHandle.getUserHandleForUid(0), "mounted").build());
        shadowOf(storage).addStorageVolume(
                new StorageVolumeBuilder("usb2", second, "USB 2", UserHandle.getUserHandleForUid(0), "mounted").build());

        tv.open(new Intent(tv.app, UpanActivity.class));
        tv.press("ok");
        ListView list = tv.top().findViewById(R.id.listView);
        assertEquals(2, list.getCount());

        // both taken out: the next scan finds nothing and the rows of the last one go
        shadowOf(storage).resetStorageVolumeList();
        tv.press("ok");
        assertEquals(0, list.getCount());
    }
}
