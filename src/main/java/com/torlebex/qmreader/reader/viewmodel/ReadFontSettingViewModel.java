package com.torlebex.qmreader.reader.viewmodel;

import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.entity.FontEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The font settings page's list: the system font first, then the server's fonts (each marked
 * downloaded when its file is present); without the server, the fonts of the last answer kept in
 * the cache.
 */
public class ReadFontSettingViewModel extends KMBaseViewModel {

    public final CustomFontManager fontManager = CustomFontManager.getInstance();

    /**
     * The system font and the server's fonts, delivered on the main thread.
     */
    public Observable<ArrayList<FontEntity>> loadFontList() {
        return fontManager.getPluginFontList()
                .map(new Function<ArrayList<FontEntity>, ArrayList<FontEntity>>() {
                    @Override
                    public ArrayList<FontEntity> apply(ArrayList<FontEntity> pluginFonts) throws Exception {
                        ArrayList<FontEntity> fonts = fontManager.getSystemFontList();
                        fonts.addAll(pluginFonts);
                        return fonts;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The system font and the cached fonts of the last server answer, if any.
     */
    public List<FontEntity> getLocalFontList() {
        ArrayList<FontEntity> fonts = fontManager.getSystemFontList();
        ArrayList<FontEntity> cached = fontManager.getCacheData();
        if (cached != null) {
            fonts.addAll(cached);
        }
        return fonts;
    }
}
