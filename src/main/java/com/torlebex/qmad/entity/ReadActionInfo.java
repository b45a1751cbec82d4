/*
 * Answers each ReadEventData query by asking the reader service from UriRouter at call time, so
 * values are live and nothing is cached here.
 */
package com.torlebex.qmad.entity;

import unnamed.ReadEventData;
import unnamed.UriRouter;

public class ReadActionInfo implements ReadEventData {
    @Override
    public int[] getProgress() {
        return UriRouter.getReaderService().getReadProgress();
    }

    @Override
    public long getSingleDuration() {
        return UriRouter.getReaderService().getRecentlyReadDuration();
    }

    @Override
    public float getSpeed() {
        return UriRouter.getReaderService().getCurrentReadSpeed();
    }

    @Override
    public long getTodayDuration() {
        return UriRouter.getReaderService().getNewTodayReadDuration();
    }
}
