/*
 * Keeps winning bid prices ordered oldest first by timestamp, bounded in count by the parent queue
 * and in age by priceValidTime. Stale prices are refused on offer and pruned from the head
 * whenever the valid time changes, a batch is added or a sorted list is taken. A sorted list is
 * produced by draining a copy, so this queue keeps its entries.
 */
package com.torlebex.qmad.qmsdk.waterfall.queue;

import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import unnamed.PriceStore;
import unnamed.BidSuccessPrice;

/**
 * 存储竞胜广告位的有界优先级队列
 * 过期的价格 随时间移除
 */
public class PriceStoreQueue extends BoundedPriorityQueue<BidSuccessPrice> implements PriceStore<BidSuccessPrice> {
    private static final String TAG = "waterfall_ExpiringPriceQueue";
    //存储价格的有效时间
    private volatile long priceValidTime = 0;

    //过期价格的数据 删除
    private void deleteExpiredPrices() {
        // Because the head is always the oldest price, pruning can stop at the first still valid
        // entry. With validTime 30000 at time 100000, an entry from 60000 is 40000 old and polled,
        // while one from 80000 is kept and ends the loop.
        if (this.size() == 0) return;
        long validTime = priceValidTime;
        int size = this.size();
        for (int i = 0; i < size; i++) {
            BidSuccessPrice entity = this.peek();
            if (entity == null) break;
            long timeStamp = entity.getTimeStamp();
            long currentTime = System.currentTimeMillis();
            if ((currentTime - timeStamp) > validTime) {
                if (LogCat.isLogDebug()) {
                    LogCat.d(TAG, "移除过期的价格数据 " + entity.getPrice() + " timeStamp: " + entity.getTimeStamp());
                }
                this.poll();
            } else {
                break;
            }
        }
    }

    public PriceStoreQueue(int maxSize, long storeIntervalTime) {
        // Capacity 10 only sizes the array; the cap and valid time are set after super so their
        // setters trim and prune this queue.
        super(10, new PriceComparator());
        setMaxSize(maxSize);
        setPriceValidTime(storeIntervalTime);
    }

    /**
     * 批量添加，优先级队列 当缓存队列超过最大容量 仅保留最大容量
     *
     * @param collection 更新后 要求队列中元素不能超过允许的最大容量
     */
    @Override
    public boolean addAll(Collection<? extends BidSuccessPrice> collection) {
        // A collection that TextUtil.isEmpty reports as empty returns false; otherwise each
        // element goes through offer, so nulls and already stale prices are skipped.
        if (TextUtil.isEmpty(collection)) return false;
        boolean addAll = super.addAll(collection);
        deleteExpiredPrices();
        return addAll;
    }

    @Override
    public int getMaxSize() {
        return super.getMaxSize();
    }

    @Override
    public boolean offer(BidSuccessPrice price) {
        if (price == null) return false;
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "offer, queue maxSize: " + getMaxSize() + " validTime: " + priceValidTime);
        }
        // Rejects a price already older than the valid time at the moment of offer.
        if ((System.currentTimeMillis() - price.getTimeStamp()) > priceValidTime) {
            return false;
        }
        return super.offer(price);
    }

    /**
     * 设置过期的时间
     *
     * @param validTime 数据过期的时间
     */
    @Override
    public void setPriceValidTime(long validTime) {
        this.priceValidTime = validTime;
        deleteExpiredPrices();
    }

    /**
     * 按优先级出队列
     *
     * @return 按优先级排序后的价格数据，null: 队列中无元素
     */
    @Override
    public List<BidSuccessPrice> toSortedList() {
        // Returns null only when empty before pruning; if every entry turns out stale, the result
        // is an empty list.
        if (this.size() == 0) return null;
        deleteExpiredPrices();
        // A PriorityBlockingQueue built from another keeps that ordering, so draining the copy
        // yields ascending timestamps.
        PriorityBlockingQueue<BidSuccessPrice> queue = new BoundedPriorityQueue<>(this);
        List<BidSuccessPrice> list = new ArrayList<>();
        while (queue.peek() != null) {
            list.add(queue.poll());
        }
        return list;
    }

    /**
     * 按时间戳由小到大
     */
    public static class PriceComparator implements Comparator<BidSuccessPrice> {

        @Override
        public int compare(BidSuccessPrice o1, BidSuccessPrice o2) {
            // Maps the sign of the difference to -1, 0 or 1, so earlier timestamps sort first and
            // are trimmed first.
            long result = o1.getTimeStamp() - o2.getTimeStamp();
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            }
            return 0;
        }
    }
}
