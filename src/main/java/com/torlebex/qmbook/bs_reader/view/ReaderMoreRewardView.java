/*
 * Reward entry of the reader's more panel, giving BaseReaderMoreView fixed day and night icon
 * drawables through its two overridden resource getters.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;

/**
 * 阅读器更多面板--打赏
 */

public class ReaderMoreRewardView extends BaseReaderMoreView {

    public ReaderMoreRewardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getNormalRes() {
        return R.drawable.reader_more_reward;
    }

    @Override
    public int getNightRes() {
        return R.drawable.reader_more_reward_night;
    }
}
