package com.torlebex.qmreader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.torlebex.qmad.utils.AdFreeUtils;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;

/**
 * Small reader rules shared by the shelf, the records and the page drawing: chapter versions and
 * reading positions as the server sends them, whether ads are off, and the screen.
 */
public class ChapterVersionParser {

    /**
     * A chapter version from the server; 0 when it is missing or not a number.
     */
    public static int parse(String chapterVersion) {
        if (chapterVersion == null) {
            return 0;
        }
        try {
            return Integer.parseInt(chapterVersion.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A paragraph index read from the cloud shelf, as the local records keep it: a whole number not
     * below 0, else "".
     */
    public static String decodeParagraphIndex(String paragraphIndex) {
        return paragraphIndexOrEmpty(paragraphIndex);
    }

    /**
     * A local paragraph index as the cloud shelf takes it: a whole number not below 0, else "".
     */
    public static String encodeParagraphIndex(String paragraphIndex) {
        return paragraphIndexOrEmpty(paragraphIndex);
    }

    private static String paragraphIndexOrEmpty(String paragraphIndex) {
        if (paragraphIndex == null) {
            return "";
        }
        try {
            int index = Integer.parseInt(paragraphIndex.trim());
            return index >= 0 ? String.valueOf(index) : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The shared storage may be read: it is mounted and the app holds the read permission.
     */
    public static boolean isAdCacheEnabled(Context context) {
        return context != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user reads without ads (VIP, young mode or a rewarded ad-free time).
     */
    public static boolean isAdFree() {
        return AdFreeUtils.isAdFree();
    }

    /**
     * The open reader shows no ads (its ad policy, VIP or the book's own VIP).
     */
    public static boolean isAdHidden() {
        FBReader reader = (FBReader) AppManager.getInstance().findActivity(FBReader.class);
        return reader != null && reader.isNoAd();
    }

    /**
     * The screen in pixels.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = ReaderApplicationLike.getContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A wallpaper taller than the screen keeps its bottom in portrait, where its art sits under
     * the text; in landscape its middle is kept.
     */
    public static boolean shouldCropTop() {
        return ReaderApplicationLike.getContext().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
