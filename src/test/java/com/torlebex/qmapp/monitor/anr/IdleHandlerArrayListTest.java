/*
 * Checks that IdleHandlerArrayList stores an added idle handler in wrapped form. The stored
 * element is a different object, yet calling its queueIdle runs the original handler exactly once
 * and passes its return value through.
 */
package com.torlebex.qmapp.monitor.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.MessageQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdleHandlerArrayListTest {

    @Test
    public void aHandlerIsStoredWrappedAndStillRunsAndRemovesByItself() {
        final int[] runs = {0};
        MessageQueue.IdleHandler handler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                runs[0]++;
                return true;
            }
        };
        IdleHandlerArrayList<Object> list = new IdleHandlerArrayList<>();
        list.add(handler);

        assertEquals(1, list.size());
        assertFalse(list.get(0) == handler);
        assertTrue(((MessageQueue.IdleHandler) list.get(0)).queueIdle());
        assertEquals(1, runs[0]);

        // Removal is asked with the original handler, not the stored wrapper. It must empty both
        // the list and its map, so the map holds entries tied to each added handler.
        assertTrue(list.remove(handler));
        assertTrue(list.isEmpty());
        assertTrue(list.map.isEmpty());
    }
}
