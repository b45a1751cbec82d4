// Stand-in for ExoPlayer's Timeline: the stand-in player's playlist holds at most one item, with
// one window and one period.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

/**
 * No equals in this stub, so timelines compare by identity; ExoPlayer's Timeline compares window
 * and period contents.
 */
public abstract class Timeline {

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return C.INDEX_UNSET;
        }
    };

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriod(periodIndex, period, false);
    }

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int getIndexOfPeriod(Object uid);

    /**
     * One period of a window.
     */
    public static final class Period {

        @Nullable
        public Object id;

        @Nullable
        public Object uid;

        public int windowIndex;

        public long durationUs;

        public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            return this;
        }

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }

    /**
     * A timeline of one item, whose single period is identified by the given uid.
     */
    static final class SinglePeriodTimeline extends Timeline {

        private final Object uid;
        private final long durationUs;

        SinglePeriodTimeline(Object uid, long durationUs) {
            this.uid = uid;
            this.durationUs = durationUs;
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public int getPeriodCount() {
            return 1;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            if (periodIndex != 0) {
                throw new IndexOutOfBoundsException();
            }
            Object id = setIds ? uid : null;
            return period.set(id, id, 0, durationUs);
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return this.uid.equals(uid) ? 0 : C.INDEX_UNSET;
        }
    }
}
