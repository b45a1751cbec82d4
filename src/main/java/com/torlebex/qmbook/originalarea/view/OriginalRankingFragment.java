/*
 * Opens RankingFragment for original works only. newInstance puts the tab type, the channel type
 * and a fixed source "3" into the arguments. inject first runs the parent's setup and then marks
 * the fragment's BookRankingViewModel as an original ranking.
 */
package com.torlebex.qmbook.originalarea.view;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.ranking.view.RankingFragment;
import com.torlebex.qmbook.ranking.viewmodel.BookRankingViewModel;

/**
 * A page of the original area's rankings: a channel's book rankings of original works only.
 */
public class OriginalRankingFragment extends RankingFragment {

    public static OriginalRankingFragment newInstance(String type, String channelType) {
        OriginalRankingFragment fragment = new OriginalRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_TAB_TYPE", type);
        bundle.putString("INTENT_CHANNEL_TYPE", channelType);
        bundle.putString("INTENT_SOURCE", "3");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void inject() {
        super.inject();
        // ViewModelProvider keeps one instance per owner and class, so the flag lands on the same
        // model that other lookups through this fragment get.
        new ViewModelProvider(this).get(BookRankingViewModel.class).setOriginalRank(true);
    }
}
