package com.torlebex.qmutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap scaling, rotation and compression.
 */
public class BitmapUtil {

    private static final int DEFAULT_MAX_KB = 200;

    public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A drawable resource decoded and scaled to the given size.
     */
    public static Bitmap getBitmapOfBySourceId(Context context, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) {
            return null;
        }
        Bitmap scaled = getBitmap(source, width, height);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * The rotation the image's EXIF data asks for, in degrees.
     */
    public static int getBitmapDegree(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotatingImageView(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String CompressImage(String path, String outDir, int maxWidth, int maxHeight) {
        return CompressImage(path, outDir, maxWidth, maxHeight, DEFAULT_MAX_KB);
    }

    /**
     * Decodes the file at most maxWidth x maxHeight, writes it as JPEG of at most maxKb into
     * outDir and returns the new path; the original path when that fails.
     */
    public static String CompressImage(String path, String outDir, int maxWidth, int maxHeight, int maxKb) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String out = write(bitmap, outDir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg", maxKb);
        return out != null ? out : path;
    }

    public static String CompressImageByQ(Context context, String uri, String outDir, String fileName, int maxWidth,
                                          int maxHeight) {
        return CompressImageByQ(context, uri, outDir, fileName, maxWidth, maxHeight, DEFAULT_MAX_KB);
    }

    /**
     * As {@link #CompressImage}, for a content uri or file path read through the content
     * resolver (scoped storage); the result is named fileName.jpg.
     */
    public static String CompressImageByQ(Context context, String uri, String outDir, String fileName, int maxWidth,
                                          int maxHeight, int maxKb) {
        Uri source = uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return uri;
            }
            String out = write(bitmap, outDir, fileName + ".jpg", maxKb);
            return out != null ? out : uri;
        } catch (IOException | SecurityException e) {
            return uri;
        }
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (bounds.outWidth / sample > maxWidth || bounds.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static String write(Bitmap bitmap, String outDir, String fileName, int maxKb) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxKb > 0 && bytes.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
