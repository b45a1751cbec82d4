/*
 * Extends a thread-safe priority queue with a size cap: after each offer, addAll or cap change,
 * head elements are polled until the size fits maxSize.
 */
package com.torlebex.qmad.qmsdk.waterfall.queue;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 有界优先级队列
 * 队列中的超过最大值的元素将被移除
 */
public class BoundedPriorityQueue<T> extends PriorityBlockingQueue<T> {
    /**
     * 允许的最大容量
     */
    private volatile int maxSize = 0;

    /**
     * The initial capacity only sizes the backing array; the cap is maxSize, which stays 0 until
     * setMaxSize, and with a cap of 0 every element is removed after insertion.
     */
    public BoundedPriorityQueue(int initialCapacity, Comparator<T> comparator) {
        super(initialCapacity, comparator);
    }

    public BoundedPriorityQueue(Collection<T> collection) {
        super(collection);
    }

    //移除超过容量的元素
    private synchronized void removeOverFlows() {
        int size = this.size();
        // Removal is from the head, the smallest element by the comparator; with a cap of 3 and 5
        // elements, overflow is 2 and two polls run.
        int overflow = size - maxSize;
        if (overflow <= 0) return;
        for (int i = 0; i < overflow; i++) {
            this.poll();
        }
    }

    /**
     * 添加元素
     * @param collection 更新后 要求队列中元素不能超过允许的最大容量
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // The inherited addAll adds through offer, so trimming already runs per element; this pass
        // keeps the bound after the batch.
        boolean addAll = super.addAll(collection);
        removeOverFlows();
        return addAll;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public boolean offer(T t) {
        // Insertion comes before trimming, so when full the lowest-ranked element, possibly the
        // new one, is dropped while offer still returns true.
        boolean offer = super.offer(t);
        removeOverFlows();
        return offer;
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
        removeOverFlows();
    }
}
