/*
 * Single-book ad-free item of the reader's more panel, whose day and night icons switch between
 * the already-bought and not-bought drawables by the singleVip flag.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;

/**
 * 单书无广告的 item
 */
public class ReaderMoreSingleVipView extends BaseReaderMoreView {
    public boolean singleVip;

    public ReaderMoreSingleVipView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getNormalRes() {
        return singleVip ? R.drawable.vip_singlebook_noad_already : R.drawable.vip_singlebook_noad;
    }

    @Override
    public int getNightRes() {
        return singleVip ? R.drawable.vip_singlebook_noad_already_night : R.drawable.vip_singlebook_noad_night;
    }

    /**
     * Only stores the flag; the new icon shows once the getters are next called, as nothing here
     * redraws the view.
     */
    public void setSingleVip(boolean singleVip) {
        this.singleVip = singleVip;
    }
}
