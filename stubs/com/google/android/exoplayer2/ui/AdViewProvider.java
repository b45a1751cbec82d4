// Stand-in for ExoPlayer's AdViewProvider: the view group ads would be shown in.
package com.google.android.exoplayer2.ui;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface AdViewProvider {

    @Nullable
    ViewGroup getAdViewGroup();
}
