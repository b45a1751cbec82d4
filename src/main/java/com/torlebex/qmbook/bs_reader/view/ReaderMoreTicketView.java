/*
 * Monthly-ticket entry of the reader's more panel, giving BaseReaderMoreView fixed day and night
 * icon drawables.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;

/**
 * 阅读器更多面板--月票
 */
@SuppressLint("ViewConstructor")
public class ReaderMoreTicketView extends BaseReaderMoreView {
    /**
     * Only a Context constructor exists, so the lint warning for a missing XML-inflation
     * constructor is suppressed on the class.
     */
    public ReaderMoreTicketView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getNormalRes() {
        return R.drawable.reader_more_ticket;
    }

    @Override
    public int getNightRes() {
        return R.drawable.reader_more_ticket_night;
    }
}
