/*
 * Adds nothing to KMSubPrimaryTitleBar; its constructor only passes the context on.
 */
package com.torlebex.qmbook.ticket.view;

import android.content.Context;

import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

/**
 * 投票详情标题栏：返回与书名
 */
public class TicketRecordDetailTitleBar extends KMSubPrimaryTitleBar {

    public TicketRecordDetailTitleBar(Context context) {
        super(context);
    }
}
