/*
 * Singleton that hands out one shared string-keyed cache of ParaCommentBean lists. getCache builds
 * it from CacheManager's factory on the first call using cacheConfig (type -1, size 10), and later
 * calls return that same cache.
 */
package unnamed;

import android.content.Context;

import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import java.util.List;

public class ParaCommentCacheManager {

    public static ParaCommentCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public Cache<String, List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean>> cache;

    public ImageCachePolicy cacheConfig = new ImageCachePolicy() {
        public static final int DEFAULT_CACHE_SIZE = 10; // 默认缓存大小

        @Override
        public int getType() {
            return -1;
        }

        @Override
        public int getCacheSize(Context context) {
            return DEFAULT_CACHE_SIZE;
        }
    };

    /**
     * 获取段评缓存，首次调用时创建
     *
     * @param context
     * @return
     */
    public Cache<String, List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean>> getCache(Context context) {
        if (cache == null) {
            // Only the first call's context is used; once the cache exists, later contexts are
            // ignored.
            cache = CacheManager.getInstance().getCacheFactory(context).build(cacheConfig);
        }
        return cache;
    }


    /**
     * 固定大小的缓存配置
     */
    public class FixedSizeCacheConfig implements ImageCachePolicy {

        /**
         * Reported both as the type and as the cache size. As an inner class, an instance needs an
         * enclosing ParaCommentCacheManager.
         */
        public int maxSize;

        public FixedSizeCacheConfig(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public int getType() {
            return maxSize;
        }

        @Override
        public int getCacheSize(Context context) {
            return maxSize;
        }
    }


    /**
     * 静态内部类持有单例
     */
    public static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first used through getInstance.
         */
        public static final ParaCommentCacheManager INSTANCE = new ParaCommentCacheManager();

        public static ParaCommentCacheManager getInstance() {
            return INSTANCE;
        }
    }

}
