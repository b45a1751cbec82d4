// Stand-in for ExoPlayer's Cue: one piece of subtitle text.
package com.google.android.exoplayer2.text;

import androidx.annotation.Nullable;

public final class Cue {

    @Nullable
    public final CharSequence text;

    public Cue(@Nullable CharSequence text) {
        this.text = text;
    }
}
