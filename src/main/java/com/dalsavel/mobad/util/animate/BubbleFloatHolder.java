/*
 * An abstract source of bubble data. A subclass builds the BubbleFloatInfo list in create(); get()
 * builds it lazily on first use and caches it in bubbleFloatList until destroy() clears it. The
 * constructor keeps exactly five icon URLs or none. Also offers icon fetching, decoding bitmaps
 * from Fresco's disk cache, and converting percentages into screen pixels.
 */
package com.dalsavel.mobad.util.animate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.TextUtil;
import com.dalsavel.video.videoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BubbleFloatHolder {
    private static final String TAG = "BubbleFloatHelper";
    private volatile List<BubbleFloatInfo> bubbleFloatList = new ArrayList<>();
    public List<String> iconUrlList;
    public boolean isNight;

    /**
     * Seven URLs keep the first five; three leave the list empty; null stays null. Both cases act
     * on the caller's list, either clearing it in place or taking a subList view that is backed by
     * it.
     */
    public BubbleFloatHolder(List<String> urlList) {
        iconUrlList = urlList;
        if (null != iconUrlList) {
            if (iconUrlList.size() < 5) {
                iconUrlList.clear();
            } else if (iconUrlList.size() > 5) {
                iconUrlList = iconUrlList.subList(0,5);
            }
        }
    }

    /**
     * Runs only with more than four URLs, the same floor that the constructor applies. Each fetch
     * gets size 0 and no listener, so no result is used here.
     */
    public static void preDownload(List<String> urlList) {
        if (TextUtil.isNotEmpty(urlList) && urlList.size() > 4) {
            for (String url : urlList) {
                CommonUtil.fetchImageFromUrl(url,AdContextManager.getContext(),0,0,null);
            }
        }
    }

    /**
     * Called by get() whenever the cached list is empty.
     */
    public abstract List<BubbleFloatInfo> create();

    /**
     * Bitmaps are recycled here, so any view still showing them must be stopped first; the helper
     * cancels its animators before calling this. Because iconUrlList is the caller's list or a
     * view of it, clearing also removes those entries for the caller.
     */
    public void destroy() {
        for (BubbleFloatInfo bubbleFloatInfo : bubbleFloatList) {
            if (bubbleFloatInfo.getBitmap() != null) {
                bubbleFloatInfo.getBitmap().recycle();
            }
            if (null != bubbleFloatInfo.getView()) {
                ImageView bubbleView = bubbleFloatInfo.getView();
                if (bubbleView.getParent() != null) {
                    ((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
                }
            }
        }
        bubbleFloatList.clear();
        if (iconUrlList != null) {
            iconUrlList.clear();
        }
    }

    public abstract void setLimitRegion(int screenWidth, int screenHeight, int recBottom, int imBottom, List<ImageView> ivList);

    /**
     * 下载尚未加载的气泡图标
     */
    public void downloadIcons() {
        // Skips bubbles with no URL, a bitmap already set, or local resources; failures are
        // ignored and bitmaps are set from the callback.
        final List<BubbleFloatInfo> bubbleList = get();
        if (TextUtil.isEmpty(bubbleList)) { return; }
        for (final BubbleFloatInfo bubble : bubbleList) {
            if (!TextUtil.isEmpty(bubble.getIconUrl()) && null == bubble.getBitmap() && !bubble.isUseLocalRes()) {
                CommonUtil.fetchImageFromUrl(bubble.getIconUrl(), AdContextManager.getContext(), bubble.getInnerSize(), bubble.getInnerSize(), new CommonUtil.OnFetchImageListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (null != bitmap) {
                            bubble.setBitmap(bitmap);
                            KMAdLogCat.d(TAG, "素材下载完成");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live cached list, so callers' removals change this holder's state; if create()
     * yields nothing, it is called again on every get().
     */
    public List<BubbleFloatInfo> get() {
        if (TextUtil.isEmpty(bubbleFloatList)) {
            List<BubbleFloatInfo> list = create();
            bubbleFloatList.addAll(list);
        }
        return bubbleFloatList;
    }

    /**
     * Looks up the file in Fresco's main disk cache by the URL key and decodes it twice, first
     * bounds only. The sample size doubles while both halved sides still reach the target:
     * 1000x800 for 200x200 gives 2, then 4 (250x200), then stops because 125 is below 200, so the
     * decode is 250x200. A width or height of zero or less decodes at full size. Returns null on a
     * cache miss or any exception.
     */
    public Bitmap getBitmap(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            FileBinaryResource resource =
                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
            if (resource != null && resource.getFile() != null) {
                String path = resource.getFile().getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sampleSize = 1;
                if (width > 0 && height > 0) {
                    while (options.outWidth / (sampleSize * 2) >= width
                            && options.outHeight / (sampleSize * 2) >= height) {
                        sampleSize *= 2;
                    }
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "Load bitmap success: " + url);
                }
                bitmap = BitmapFactory.decodeFile(path, options);
            } else {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "Load bitmap failed: " + url);
                }
            }
        } catch (Exception e) {
            if (KMAdLogCat.isDebugModle()) {
                KMAdLogCat.d(TAG, "Load bitmap error: " + url);
            }
        }
        return bitmap;
    }

    public int getScreenHeight(Context context) {
        return KMScreenUtil.getRealScreenHeight(context);
    }

    /**
     * Treats the argument as a percentage of the real screen width with integer division: 25 on
     * 1080 px gives 270.
     */
    public int getX(int dpi) {
        return (dpi * KMScreenUtil.getRealScreenWidth(AdContextManager.getContext())) / 100;
    }

    /**
     * Same for the height: 50 on 2340 px gives 1170.
     */
    public int getY(int dpi) {
        return (dpi * KMScreenUtil.getRealScreenHeight(AdContextManager.getContext())) / 100;
    }

    /**
     * Calls get(), so it may trigger create().
     */
    public boolean hasBubble() {
        return TextUtil.isNotEmpty(get());
    }

    /**
     * Checks the disk cache for the first URL only.
     */
    public boolean hasCache() {
        return TextUtil.isNotEmpty(iconUrlList) && FrescoUtils.isCacheInDisk(iconUrlList.get(0));
    }

    /**
     * Decided by the first bubble alone; the helper then applies that choice to the whole list.
     */
    public boolean isUseLocalResource() {
        List<BubbleFloatInfo> bubbleFloatList2 = get();
        return TextUtil.isNotEmpty(bubbleFloatList2) && bubbleFloatList2.get(0).isUseLocalRes();
    }

    public void setNightStyle(boolean isNight) {
        this.isNight = isNight;
    }
}
