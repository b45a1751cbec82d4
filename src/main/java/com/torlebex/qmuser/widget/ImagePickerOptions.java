/*
 * Holds the settings for picking and cropping a head image in one process-wide object that
 * getInstance creates on first use. Callers write the crop switch, output size, focus box size,
 * crop shape, image Uri and dialog text through setters or the public fields, and readers get them
 * back through getters. Because every caller shares one instance, a change made by one caller is
 * seen by all later readers. getCropCacheFolder fills in a default folder on its first call and
 * keeps it, while createDecodeOptions builds a fresh decode options object on each call.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.torlebex.qmutil.TextUtil;

import java.io.File;

/**
 * 调起headImage选择器的配置参数类
 */
public class ImagePickerOptions {
    /**
     * Shared instance, null until the first getInstance call.
     */
    public static ImagePickerOptions instance;
    public boolean cropEnabled = true;            //是否启用裁剪功能
    public boolean saveRectangle = true;         //是否按矩形区域保存
    /**
     * Both output sides default to 1000 pixels.
     */
    public int outputX = 1000;//裁剪保存宽度
    public int outputY = 1000;//裁剪保存高度
    //如需要调整截取框的大小 需要配置焦点宽高
    public int focusWidth = 800;//焦点框的默认宽度
    public int focusHeight = 800;//焦点框的默认高度
    public String dialogUpdateDesc;//提示更新Dialog的描述
    public File cropCacheFolder; //裁剪图片的缓存文件夹
    public CropImageView.Style cropStyle = CropImageView.Style.CIRCLE;//裁剪圆形，矩形设置


    public Uri imageUri;//图片Uri

    public static final String EXTRA_RESULT_ITEM = "extra_result_item";

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static ImagePickerOptions getInstance() {
        if (instance == null) {
            synchronized (ImagePickerOptions.class) {
                if (instance == null) {
                    instance = new ImagePickerOptions();
                }
            }
        }
        return instance;
    }


    /**
     * 获取裁剪时的缓存文件夹，未设置时使用缓存目录下的默认路径
     */
    public File getCropCacheFolder(Context context) {
        // The default is stored in the field, so later calls return the same File until
        // setCropCacheFolder replaces it. Only the path is built here; no directory is created on
        // disk.
        if (cropCacheFolder == null) {
            // The path is the context's cache directory followed by /ImagePicker/cropTemp/.
            cropCacheFolder = new File(context.getCacheDir() + "/ImagePicker/cropTemp/");
        }
        return cropCacheFolder;
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and drops alpha, so
     * decoded bitmaps take about half the memory.
     */
    public BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        return decodeOptions;
    }

    public String getDialogUpdateDesc() {
        // Returns the stored description, with an empty string passed as the fallback value.
        return TextUtil.replaceNullString(dialogUpdateDesc, "");
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public CropImageView.Style getCropStyle() {
        return cropStyle;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setCropEnabled(boolean crop) {
        this.cropEnabled = crop;
    }

    public void setCropCacheFolder(File cropCacheFolder) {
        this.cropCacheFolder = cropCacheFolder;
    }

    public void setDialogUpdateDesc(String dialogUptNumDesc) {
        this.dialogUpdateDesc = dialogUptNumDesc;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setImageUri(Uri imagePath) {
        this.imageUri = imagePath;
    }

    public void setOutputX(int outPutX) {
        this.outputX = outPutX;
    }

    public void setOutputY(int outPutY) {
        this.outputY = outPutY;
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
        this.saveRectangle = isSaveRectangle;
    }

    public void setCropStyle(CropImageView.Style cropStyle) {
        this.cropStyle = cropStyle;
    }
}
