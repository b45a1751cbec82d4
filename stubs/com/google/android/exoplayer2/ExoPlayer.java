// Stand-in for ExoPlayer's ExoPlayer interface and its Builder. The player the Builder makes decodes
// nothing and makes no sound; see ExoPlayerImpl for how it moves through its states.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;

public interface ExoPlayer extends Player {

    final class Builder {

        final Context context;
        MediaSourceFactory mediaSourceFactory;
        Looper looper;
        boolean built;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, MediaSourceFactory mediaSourceFactory) {
            this.context = context;
            this.mediaSourceFactory = mediaSourceFactory;
        }

        public Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
            if (built) {
                throw new IllegalStateException();
            }
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public Builder setLooper(Looper looper) {
            if (built) {
                throw new IllegalStateException();
            }
            this.looper = looper;
            return this;
        }

        public ExoPlayer build() {
            if (built) {
                throw new IllegalStateException();
            }
            built = true;
            if (mediaSourceFactory == null) {
                mediaSourceFactory = new DefaultMediaSourceFactory(context);
            }
            if (looper == null) {
                looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            }
            return new ExoPlayerImpl(this);
        }
    }
}
