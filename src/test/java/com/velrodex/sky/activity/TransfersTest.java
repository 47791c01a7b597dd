/*
 * Exercises TransferActivity, whose action bar list switches between a downloads pager and an
 * uploads pager, each with a done page at tab 0 and a pending page at tab 1. One test opens the
 * activity straight from extras that choose the view and the page. The other builds real finished
 * and failed transfers through the host against temporary drive and device folders. It then reads
 * each page's texts by walking the fragment's view with page and collect.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transfers: the action bar's list picks downloads or uploads, each with its done and pending tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class TransfersTest {
    private final StartApp host = new StartApp();

    /** The texts the tab's page shows. */
    private static List<String> page(Activity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        List<String> texts = new ArrayList<>();
        // getItem gives the adapter's fragment for the tab; if its view is not built yet, collect
        // gets null and the list stays empty.
        collect(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Only non-empty texts are kept, in depth-first view order, so blank labels do not shift
        // positions such as pending.get(1).
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    @Test
    public void opensOnTheViewAndPageItIsAskedFor() throws Exception {
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
        host.boot(null);
        // PARAM_ITEM_NAME picks the uploads view and PARAM_REQUEST the page, here 1, the pending
        // tab; the asserts below check both.
        TransferActivity a = (TransferActivity) host.perform("open TransferActivity PARAM_ITEM_NAME=TRANSFER_VIEW_UPLOAD PARAM_REQUEST=1");
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof com.sky.widget.UploadPagerAdapter);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, a.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void showsDownloadsAndUploadsDoneAndPending() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile(), device = Files.createTempDirectory("device").toFile();
        // The drive holds a 100-byte gone.tiff and an empty Gone folder to be removed later; the
        // device holds two local files under SkyDrive.
        Files.write(new File(drive, "gone.tiff").toPath(), new byte[100]);
        new File(drive, "Gone").mkdirs();
        new File(device, "SkyDrive").mkdirs();
        Files.write(new File(device, "SkyDrive/notes.txt").toPath(), "local".getBytes());
        Files.write(new File(device, "SkyDrive/late.txt").toPath(), "late".getBytes());
        System.setProperty("live.drive", drive.getPath());
        host.boot(device);
        host.perform("click ng_login");
        // an upload that finishes
        host.perform("menu Upload");
        // After SkyDrive and notes.txt are picked, the second Upload sends the file to the drive
        // folder on screen, the root here, as the exists check shows.
        host.perform("click SkyDrive");
        host.perform("click notes.txt");
        host.perform("menu Upload");
        assertTrue(new File(drive, "notes.txt").exists());
        // an upload that fails: its folder left the drive
        host.perform("click Gone");
        new File(drive, "Gone").delete();
        host.perform("menu Upload");
        host.perform("click SkyDrive");
        host.perform("click late.txt");
        host.perform("menu Upload");
        // Back at the root, gone.tiff is still listed and can be long-clicked.
        host.perform("back");
        // a download that fails (an image the drive types as a plain file): the file left the drive after the list was shown
        new File(drive, "gone.tiff").delete();
        host.perform("longclick gone.tiff");
        host.perform("menu Download");

        host.perform("click home");
        Activity a = host.perform("click Transfers");
        assertTrue(a instanceof TransferActivity);
        // the finished downloads are the files of the device's SkyDrive folder
        assertEquals(List.of("late.txt", "notes.txt"), page(a, 0).stream().sorted().collect(Collectors.toList()));
        // a pending download is named by its local file name (the item's id and extension)
        List<String> pending = page(a, 1);
        // The pending download gives two texts: its local file name, then the status Download
        // failed.
        assertEquals(2, pending.size());
        assertTrue(pending.get(0).endsWith(".tiff"));
        assertEquals("Download failed", pending.get(1));
        // Index 1 of the list is uploads: notes.txt is done, and late.txt is pending with Failed.
        host.perform("nav 1");
        assertEquals(List.of("notes.txt"), page(a, 0));
        assertEquals(List.of("late.txt", "Failed"), page(a, 1));
        host.perform("nav 0");
        // Back on downloads, the pending page shows the same texts as before the switch.
        assertEquals(pending, page(a, 1));
        // leaving saves the pages, the hidden one too
        host.perform("click home");
        assertTrue(host.perform("click Downloads") instanceof DownloadsActivity);
    }
}
