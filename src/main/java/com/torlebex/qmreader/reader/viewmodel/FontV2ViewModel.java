package com.torlebex.qmreader.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.FontV2DownLoadModel;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.SimpleObserver;
import unnamed.TaskCallback;

/**
 * The reader's fonts: the system font followed by the fonts the server offers, which of them are
 * downloaded, the font picked in the list, and their downloads.
 */
public class FontV2ViewModel extends KMBaseViewModel {

    public FontV2DownLoadModel downLoadModel = new FontV2DownLoadModel();
    /**
     * The last list loaded: the system font first, then the server's fonts.
     */
    public List<FontEntityV2> fonts = new ArrayList<>();
    public FontEntityV2 selectedFont;
    /**
     * The listeners of the downloads asked for here: the download model holds them only weakly,
     * so the view model keeps them while it lives, and a download's end still reaches the list.
     */
    private final List<FontV2DownLoadModel.BaseListener> downloadListeners = new ArrayList<>();

    /**
     * Loads the server's fonts; on failure the callback gets the fonts known so far.
     */
    public void loadFonts(final TaskCallback<List<FontEntityV2>> callback) {
        mViewModelManager.bindToViewModel(CustomFontManager.getInstance().getPluginFontListV2())
                .subscribe(new SimpleObserver<ArrayList<FontEntityV2>>() {
                    @Override
                    public void doOnNext(ArrayList<FontEntityV2> pluginFonts) {
                        List<FontEntityV2> list = new ArrayList<>(CustomFontManager.getInstance().getSystemFontV2List());
                        list.addAll(pluginFonts);
                        fonts = list;
                        if (callback != null) {
                            callback.onTaskSuccess(list);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        if (callback != null) {
                            callback.onTaskFail(getLocalFonts(), 0);
                        }
                    }
                });
    }

    /**
     * The fonts loaded last, or the system font alone before any load.
     */
    public List<FontEntityV2> getLocalFonts() {
        if (fonts.isEmpty()) {
            return CustomFontManager.getInstance().getSystemFontV2List();
        }
        return fonts;
    }

    /**
     * Marks each font downloaded when its file is on the device (the system font always is).
     */
    public void updateFontStatus(List<FontEntityV2> data, DataCallback<List<FontEntityV2>> callback) {
        if (data == null) {
            callback.onTaskFail(null, 0);
            return;
        }
        for (FontEntityV2 font : data) {
            font.setDownloaded("default".equals(font.getLocalPath()) || downLoadModel.isFontExist(font));
        }
        callback.onTaskSuccess(data);
    }

    /**
     * The download state of the font file at link, saved to localPath.
     */
    public int getDownloadStatus(String link, String localPath) {
        return downLoadModel.getStatus(link, localPath);
    }

    public void downloadFont(FontEntityV2 font, FontV2DownLoadModel.BaseListener listener) {
        downloadListeners.add(listener);
        downLoadModel.downloadFont(font, listener);
    }

    public void setSelectedFont(FontEntityV2 font) {
        this.selectedFont = font;
    }

    /**
     * The font picked in the list; before any pick, the font in use.
     */
    public FontEntityV2 getSelectedFont() {
        if (selectedFont == null) {
            String path = CustomFontManager.getInstance().getCurrentFontPath();
            for (FontEntityV2 font : getLocalFonts()) {
                if (!TextUtils.isEmpty(path) && path.equals(font.getLocalPath())) {
                    return font;
                }
            }
        }
        return selectedFont;
    }
}
