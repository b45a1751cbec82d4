/*
 * Serves offline ads for two slots, chapter end and bottom banner, from an ad configuration
 * fetched from the server and persisted in the default cache. refreshImageQueues turns a
 * configuration into two rotating queues, each headed by a "local" placeholder followed by the
 * remote image beans, and starts a background disk-cache prefetch for each remote image.
 * requestOfflineAd fetches a new configuration, which saveOfflineConfig uses to rebuild the
 * queues, persist the JSON and prefetch again; the constructor seeds the queues from the stored
 * copy. buildAdCacheView moves the head of the matching queue to its tail and binds it into one
 * reused view per slot.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.model.response.AdOfflineResponse;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.FreeAdApi;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.BaseAdContainerView;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.ui.offline.OfflineBottomBannerAdView;
import com.torlebex.qmad.ui.offline.OfflineChapterAdView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

@NBSInstrumented
public class OfflineAdManager extends BaseAdLoader {
    public final String logTag = "OfflineAdManager";
    /**
     * Rotation order for chapter-end images. After any refresh it starts with the local
     * placeholder, and rotation keeps its size, so polling never finds it empty.
     * refreshImageQueues replaces it rather than clearing it, and both that and rotation happen
     * under the lock on this.
     */
    public LinkedList<AdOfflineResponse.ImageListBean> chapterAdQueue;
    /**
     * Same rotation for bottom-banner images, with the same placeholder head and locking.
     */
    public LinkedList<AdOfflineResponse.ImageListBean> bottomAdQueue;
    /**
     * One reused view per slot, keyed "0" for chapter end and "1" for bottom banner;
     * buildAdCacheView creates each on first use and rebinds it afterwards.
     */
    public HashMap<String, FrameLayout> adViewCache;

    /**
     * Holds the subscription of each offline-ad request.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public final FreeAdApi adApi ;

    public static final int TYPE_CHAPTER = 0; //章末广告
    public static final int TYPE_BOTTOM_BANNER = 1; //底部广告


    /**
     * Queues are filled from the stored configuration at construction, so ads can be served before
     * requestOfflineAd completes; with nothing stored, each queue holds only the placeholder.
     */
    public OfflineAdManager(Activity activity) {
        super(activity);
        adViewCache = new HashMap<>();
        adApi = AppModelManager.getInstance().createService(FreeAdApi.class);
        refreshImageQueues(null);
    }

    /***
     * 获取缓存广告，如果有直接移除所有子view 在使用；
     */
    public ViewGroup createAdView(int type) {
        // Any type other than TYPE_BOTTOM_BANNER, including TYPE_CHAPTER, takes the chapter path.
        // The banner returns the bound view itself, while the chapter view is wrapped by
        // AdContainerFactory and flagged as offline when the wrapper is a BaseAdContainerView.
        if (type == TYPE_BOTTOM_BANNER) {
            // 生产底部
            return buildAdCacheView(type).getmAdFrameLayout();
        }
        // 生产章末
        AdCacheViewEntity viewEntity = buildAdCacheView(type);
        ViewGroup adView = AdContainerFactory.create(activity, viewEntity);
        if (adView instanceof BaseAdContainerView) {
            ((BaseAdContainerView) adView).setOfflineAd(true);
        }
        return adView;
    }

    /**
     * The given entity is not used; this only starts the network request for a fresh
     * configuration.
     */
    @Override
    public void initAdEntity(AdEntity adEntity) {
        // 开始获取数据
        requestOfflineAd();

    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> responseWrapperList) {

    }

    /**
     * 获取本地缓存的离线广告
     */
    public final AdOfflineResponse loadOfflineConfig() {
        // 从缓存获取
        String dataSource = AdSdkProvider.getDefaultCache().getString("AD_OFFLINE_CONFIG", "");
        // A missing key yields the empty default, so nothing stored and an empty stored string
        // both give null.
        if (TextUtil.isEmpty(dataSource)) {
            return null;
        }
        AdOfflineResponse response = null;
        // Malformed JSON is printed and null is returned, which refreshImageQueues treats the same
        // as no configuration.
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            response = (AdOfflineResponse) (!(gson instanceof Gson) ? gson.fromJson(dataSource, AdOfflineResponse.class)
                    : NBSGsonInstrumentation.fromJson(gson, dataSource, AdOfflineResponse.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return response;
    }

    public final synchronized void refreshImageQueues(AdOfflineResponse response) {
        // Fresh lists replace the old ones, so entries from a previous configuration are dropped
        // rather than merged.
        chapterAdQueue = new LinkedList<>();
        bottomAdQueue = new LinkedList<>();
        // 本地储备数据
        AdOfflineResponse.ImageListBean localChapterBean = new AdOfflineResponse.ImageListBean() ;
        localChapterBean.setUrl("local");
        AdOfflineResponse.ImageListBean localBottomBean = new AdOfflineResponse.ImageListBean() ;
        localBottomBean.setUrl("local");
        chapterAdQueue.add(localChapterBean);
        bottomAdQueue.add(localBottomBean);

        // A null argument means rebuild from the stored configuration; saveOfflineConfig passes
        // the new response instead, before storing it.
        if (response == null) {
            response = loadOfflineConfig() ;
        }
        // Example: chapter images A and B with an empty bottom list give chapterAdQueue [local, A,
        // B] and bottomAdQueue [local].
        if (response != null && response.getData() != null) {
            // 动态部分
            List<AdOfflineResponse.ImageListBean> offline_bottom_list =
                    response.getData().getOffline_bottom_list();
            List<AdOfflineResponse.ImageListBean> offline_chapter_list =
                    response.getData().getOffline_chapter_list();
            // 远程数据
            for (AdOfflineResponse.ImageListBean bean : offline_bottom_list) {
                prefetchImage(bean);
                bottomAdQueue.add(bean);
            }
            for (AdOfflineResponse.ImageListBean bean : offline_chapter_list) {
                prefetchImage(bean);
                chapterAdQueue.add(bean);
            }
        }
    }

    /**
     * 查询图片是否已缓存
     */
    public boolean isImageCached(String url) {
        try {
            // A null or empty url answers false. The request is built the same way as in
            // prefetchImage, so the cache key comes from an equivalent request.
            if (!TextUtils.isEmpty(url)) {
                final ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setProgressiveRenderingEnabled(true).build();

                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(request, OfflineAdManager.this);

                ImagePipelineFactory imagePipelineFactory = null;
                // getInstance throws when the pipeline has not been initialized; the catch
                // initializes it with the application context and retries.
                try {
                    imagePipelineFactory = ImagePipelineFactory.getInstance();
                } catch (Exception err) {
                    ImagePipelineFactory.initialize(AppContextHolder.getContext());
                    imagePipelineFactory = ImagePipelineFactory.getInstance();
                }
                // Only the main disk cache is consulted; memory caches are not checked.
                BinaryResource resource =
                        imagePipelineFactory.getMainFileCache().getResource(cacheKey);
                if (resource == null) {
                    return false;
                }
                // The cast assumes a file-backed resource. Any exception here or above, a failed
                // cast included, reaches the outer catch and answers false.
                File file = ((FileBinaryResource) resource).getFile();
                if (file == null) {
                    return false;
                }

                if (AppContextHolder.isDebug()) {
                    LogCat.d(logTag, "图片地址： " + file.getAbsolutePath());
                }

                return true;

            }

        } catch (Exception ignored) {
        }
        return false;

    }
    /**
     * 请求离线广告
     *
     */

    public void requestOfflineAd(){

        // The map step runs on an io thread, so saving, queue rebuilding and prefetch scheduling
        // stay off the main thread; the subscription is kept in disposables.
        disposables.add(adApi
                .getAdOfflineResponse()
                .observeOn(Schedulers.io())
                .map(new Function<Response2<AdOfflineResponse>, AdOfflineResponse>() {
                    @Override
                    public AdOfflineResponse apply(Response2<AdOfflineResponse> readerAdResponseResponse) throws Exception {
                        final AdOfflineResponse data = readerAdResponseResponse.body();
                        if(AppContextHolder.logEnabled){
                            LogCat.d("comparead offlinead  pageadmanager", "pageindexad  请求离线广告ok ");
                        }
                        // Only a body with non-null data is saved, together with its version under
                        // KEY_OFFLINE_AD_VERSION. A failure while saving is printed and the
                        // response still passes downstream.
                        try {
                            if (data != null&&data.getData()!=null) {
                                // 成功返回直接缓存离线广告
                                saveOfflineConfig(data);
                                AdSdkProvider.getDefaultCache().putString("KEY_OFFLINE_AD_VERSION",
                                        data.getData().getVersion());
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdOfflineResponse>() {
                               // Nothing is left to do here, because the queues and storage were
                               // already updated in the map step.
                               @Override
                               public void accept(AdOfflineResponse readerAdResponse) throws Exception {

                               }
                           }
                        ,new Consumer<Throwable>() {
                    // Errors are only logged, and only when logging is enabled; the queues keep
                    // their previous contents.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(AppContextHolder.logEnabled){
                            LogCat.d("comparead offlinead  pageadmanager", "pageindexad  请求离线广告err ");
                        }
                    }
                }));

    }





    /**
     * 保存离线广告配置
     */

    public void saveOfflineConfig(AdOfflineResponse offlineResponse) {
        // A null response is ignored. getData() is expected to be non-null, which requestOfflineAd
        // checks before calling.
        if(offlineResponse==null) return;
        // 刷新
        refreshImageQueues(offlineResponse);
        String dataString = null;
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            if (!(gson instanceof Gson)) {
                dataString = gson.toJson(offlineResponse);
            } else {
                dataString = NBSGsonInstrumentation.toJson(gson, offlineResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed serialization stores an empty string, which loadOfflineConfig reads back as no
        // configuration, so the next construction starts from placeholders only.
        if (dataString == null) {
            dataString = "";
        }
        AdSdkProvider.getDefaultCache().putString("AD_OFFLINE_CONFIG", dataString);
        List<AdOfflineResponse.ImageListBean> offline_bottom_list =
                offlineResponse.getData().getOffline_bottom_list();
        List<AdOfflineResponse.ImageListBean> offline_chapter_list =
                offlineResponse.getData().getOffline_chapter_list();
        // Each image was already submitted during the refresh above and is submitted again here;
        // the task skips any image it finds in the disk cache when it runs.
        for (AdOfflineResponse.ImageListBean bean : offline_bottom_list) {
            prefetchImage(bean);
        }
        for (AdOfflineResponse.ImageListBean bean : offline_chapter_list) {
            prefetchImage(bean);
        }
    }

    public final void prefetchImage(final AdOfflineResponse.ImageListBean imageBean) {


        // Null beans and empty urls are skipped.
        if (imageBean == null || TextUtils.isEmpty(imageBean.getUrl())) {
            return;
        }
        // The cache check and the pipeline request run on FastCatExecutor, off the caller's
        // thread.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isImageCached(imageBean.getUrl())) {
                    if (AppContextHolder.isDebug()) {
                        LogCat.d(logTag, "===> %s %s", "downLoadImage", imageBean.toString());
                    }
                    final ImageRequest request =
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageBean.getUrl()))
                                    .setProgressiveRenderingEnabled(true).build();

                    // Fetches into the encoded disk cache only, without decoding the image.
                    DataSource<Void> source =
                            Fresco.getImagePipeline().prefetchToEncodedCache(request, AppContextHolder.getContext());

                    // The source is closed on success and on failure so it is released either way;
                    // CallerThreadExecutor runs these callbacks on the thread that delivers the
                    // result.
                    source.subscribe(new BaseDataSubscriber<Void>() {
                        @Override
                        public void onNewResultImpl(@Nonnull DataSource<Void> dataSource) {
                            source.close();
                        }

                        @Override
                        public void onFailureImpl(@Nonnull DataSource<Void> dataSource) {
                            source.close();
                        }
                    }, CallerThreadExecutor.getInstance());
                }
            }
        });
    }


    /***
     *  生成view
     */
    public final AdCacheViewEntity buildAdCacheView(int adType) {
        // Each call builds a fresh config with an empty style.
        AdDataConfig adDataConfig = new AdDataConfig();
        adDataConfig.setAdvStyle("");
        AdOfflineResponse.ImageListBean adImageBean;
        ExpressBaseAdView targetView;
        if (adType == TYPE_BOTTOM_BANNER) {
            // Poll and re-add under the same lock as refreshImageQueues, so the head moves to the
            // tail in one step: [local, A, B] yields local and becomes [A, B, local], and the next
            // call yields A.
            synchronized (this) {
                adImageBean = bottomAdQueue.poll();
                bottomAdQueue.add(adImageBean);
            }
            // The cached view is rebound on every call, so a banner returned earlier also shows
            // the new image.
            if (adViewCache.get("1") != null) {
                targetView = (OfflineBottomBannerAdView) adViewCache.get("1");
            } else {
                targetView = new OfflineBottomBannerAdView(activity);
                adViewCache.put("1", targetView);
            }
        } else {
            if (adViewCache.get("0") != null) {
                targetView = (OfflineChapterAdView) adViewCache.get("0");
            } else {
                targetView = new OfflineChapterAdView(activity, null, 0);
                adViewCache.put("0", targetView);
            }
            // Same rotation as for the bottom queue.
            synchronized (this) {
                adImageBean = chapterAdQueue.poll();
                chapterAdQueue.add(adImageBean);
            }
        }
        AdResponseWrapper responseWrapper = new AdResponseWrapper(adDataConfig);
        responseWrapper.setAdDataConfig(adDataConfig);
        responseWrapper.setQmAdBaseSlot(QMAdBaseSlot.Builder.getBuilder().build());
        responseWrapper.setImageListBean(adImageBean);
        targetView.bindAdResponse(responseWrapper, null);

        // Existing params are reused but forced to full width and content height.
        ViewGroup.LayoutParams adParams = targetView.getLayoutParams();
        if (adParams == null) {
            adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        targetView.setLayoutParams(adParams);
        // A View that has a parent cannot be added to another ViewGroup. removeAllViews on the old
        // parent detaches it, along with any siblings there.
        if (targetView.getParent() != null) {
            ((ViewGroup) targetView.getParent()).removeAllViews();
        }
        // Each result carries a new, empty AdEntity.
        return new AdCacheViewEntity(targetView, responseWrapper, new AdEntity());
    }

    /**
     *  底部广告view
     */
    public AdCacheViewEntity getBottomAdEntity() {
        // Each call advances the bottom queue by one entry and rebinds the shared banner view.
        return buildAdCacheView(TYPE_BOTTOM_BANNER);
    }



}
