package unnamed;

import java.util.Queue;

/**
 *  对象池
 *  用于管理对象的复用
 *  @param <T> 对象类型
 */
public abstract class ObjectPool<T extends Poolable> {
    //保存对象的队列
    public final Queue<T> pool = BitmapSizeUtils.createQueue(MAX_POOL_SIZE);
    //对象池的最大容量
    public static final int MAX_POOL_SIZE = 20;

    /**抽象方法:
     *  在需要对象时，由外部实现创建新对象的具体逻辑
     */
    public abstract T create();

    /**
     *
     * 获取一个对象
     */
    public T acquire() {
        //从队列中取出一个对象,如果为空,则创建一个新对象
        T item = pool.poll();
        // An empty pool falls back to create(), so acquire never returns null unless create does.
        return item == null ? create() : item;
    }


    /**
     * 回收一个对象
     * @param item 要回收的对象
     */
    public void recycle(T item) {
        //如果对象池未满,则将对象加入对象池
        if (pool.size() < MAX_POOL_SIZE) {
            // Once 20 items are held, further recycled items are dropped. Items are stored as
            // given, with no reset here.
            pool.offer(item);
        }
    }
}
