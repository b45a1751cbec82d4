/*
 * A list that swaps each MessageQueue.IdleHandler passed to add for an IdleHandlerWrapper and
 * keeps a handler-to-wrapper map, so a later remove can take either the original handler or its
 * wrapper and still find the stored element.
 */
package com.torlebex.qmapp.monitor.anr;

import android.os.MessageQueue;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.IdleHandlerWrapper;

public class IdleHandlerArrayList<T> extends ArrayList<Object> {
    /**
     * Keyed by the original handler; adding the same handler twice replaces its entry, so removing
     * by handler finds only the newest wrapper.
     */
    public Map<MessageQueue.IdleHandler, unnamed.IdleHandlerWrapper> map = new ConcurrentHashMap<>();

    @Override
    public boolean add(Object o) {
        if (o instanceof MessageQueue.IdleHandler) {
            MessageQueue.IdleHandler handler = (MessageQueue.IdleHandler) o;
            unnamed.IdleHandlerWrapper wrapper = new unnamed.IdleHandlerWrapper(handler);
            map.put(handler, wrapper);
            boolean add = super.add(wrapper);
            return add;
        }
        return super.add(o);
    }

    @Override
    public boolean remove(@Nullable Object o) {
        if (o instanceof unnamed.IdleHandlerWrapper) {
            unnamed.IdleHandlerWrapper wrapper = (unnamed.IdleHandlerWrapper) o;
            map.remove(wrapper.getHandler());
            boolean remove = super.remove(wrapper);
            return remove;
        }
        if (o instanceof MessageQueue.IdleHandler) {
            // An unknown handler yields null here, so the list is then asked to remove a null
            // element.
            unnamed.IdleHandlerWrapper wrapper = map.remove(o);
            boolean remove = super.remove(wrapper);
            return remove;
        }
        boolean remove = super.remove(o);
        return remove;
    }
}
