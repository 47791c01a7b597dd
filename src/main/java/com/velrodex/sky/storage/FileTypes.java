/*
 * Holds lower-case extension lists, filled once by the static block when the class loads, plus the
 * local root directory path. DriveItem.getIconForExtension and DriveManager.openItem lower-case an
 * extension before calling contains, so every entry must stay lower case to match. The lists are
 * raw ArrayLists searched linearly, and one extension may appear in more than one list.
 */
package com.velrodex.sky.storage;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * File extension lists by media type.
 *
 */
public final class FileTypes {
    public static final List audioExtensions = new ArrayList();;
    /**
     * Private, so only this class can reach it; it overlaps the public lists, since "wav", "3gp"
     * and "jpg" also appear in the audio, video and image lists.
     */
    private static List documentExtensions = new ArrayList();
    public static final List imageExtensions = new ArrayList();
    /**
     * Built from the external storage path when the class loads, giving "<storage>/SkyDrive", the
     * same directory that DriveManager builds from its own storagePath.
     */
    public static final String rootPath = (Environment.getExternalStorageDirectory().getPath() + "/SkyDrive");
    public static final List videoExtensions = new ArrayList();

    static {
        documentExtensions.add("3g2");
        documentExtensions.add("3gp");
        documentExtensions.add("ai");
        documentExtensions.add("bmp");
        documentExtensions.add("chm");
        documentExtensions.add("doc");
        documentExtensions.add("docm");
        documentExtensions.add("docx");
        documentExtensions.add("dot");
        documentExtensions.add("dotx");
        documentExtensions.add("epub");
        documentExtensions.add("gif");
        documentExtensions.add("jpeg");
        documentExtensions.add("jpg");
        documentExtensions.add("mp4");
        documentExtensions.add("one");
        documentExtensions.add("pdf");
        documentExtensions.add("png");
        documentExtensions.add("pot");
        documentExtensions.add("potm");
        documentExtensions.add("potx");
        documentExtensions.add("pps");
        documentExtensions.add("ppsm");
        documentExtensions.add("ppsx");
        documentExtensions.add("ppt");
        documentExtensions.add("pptm");
        documentExtensions.add("pptx");
        documentExtensions.add("psd");
        documentExtensions.add("tif");
        documentExtensions.add("tiff");
        documentExtensions.add("txt");
        documentExtensions.add("xls");
        documentExtensions.add("xlsb");
        documentExtensions.add("xlsm");
        documentExtensions.add("xlsx");
        documentExtensions.add("wav");
        documentExtensions.add("webp");
        documentExtensions.add("wmv");

        audioExtensions.add("mp3");
        audioExtensions.add("wav");
        audioExtensions.add("wma");
        audioExtensions.add("midi");
        audioExtensions.add("au");
        audioExtensions.add("ape");
        audioExtensions.add("aac");


        videoExtensions.add("avi");
        videoExtensions.add("mov");
        videoExtensions.add("asf");
        videoExtensions.add("wmv");
        videoExtensions.add("navi");
        videoExtensions.add("3gp");
        videoExtensions.add("rm");
        videoExtensions.add("rmvb");
        videoExtensions.add("mkv");
        videoExtensions.add("f4v");
        videoExtensions.add("webm");


        // getIconForExtension checks audio, then video, then this list; no two of these three
        // lists share an entry, so the order never changes a result. "png" and "tif" are absent
        // here, so they get no photo icon.
        imageExtensions.add("bmp");
        imageExtensions.add("pcx");
        imageExtensions.add("tiff");
        imageExtensions.add("gif");
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("tga");
        imageExtensions.add("exif");
    }
}
