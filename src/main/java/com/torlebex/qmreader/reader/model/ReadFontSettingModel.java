/*
 * Exposes the online font list as an Observable by delegating to the CustomFontManager singleton's
 * getPluginFontList.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmreader.reader.model.entity.FontEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import unnamed.BaseViewModel;

public class ReadFontSettingModel extends BaseViewModel {
    public Observable<ArrayList<FontEntity>> getOnlineFont() {
        return CustomFontManager.getInstance().getPluginFontList();
    }
}
