/*
 * Wraps a km self-run reward video that promotes a book, and adds bookshelf handling around
 * showing it. showRewardAd installs a listener that passes SDK events to the QMRewardAd base. It
 * then parses the ad's book JSON into a KMBook and records ad and book ids on the slot. Next it
 * looks the book up on the bookshelf on an io thread and shows the video on the main thread,
 * marking it as already shelved when the book is found. Clicking the ad adds the book to the
 * shelf. The isReward flag, set by reward and play-complete callbacks, makes click and close
 * report 1 or -1.
 */
package com.torlebex.qmad.qmsdk.adapter.km;

import android.app.Activity;

import com.google.gson.Gson;
import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.IKMZKRewardVideoAd;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceManager;
import unnamed.GsonProvider2;
import unnamed.AppContext;
import unnamed.SourceType;

@NBSInstrumented
public class KMBookRewardAd extends QMRewardAd {
    /**
     * Event target for the ids written by addStatisticsAttribute.
     */
    public QMAdBaseSlot slot;
    /**
     * km 自营激励视频广告
     */
    private IKMZKRewardVideoAd kmRewardVideoAd;

    private KMBook book;

    /**
     * Written by the reward and play-complete callbacks and read by click and close. Nothing
     * resets it, so it stays true once set.
     */
    private volatile boolean isReward = false;

    public KMBookRewardAd(QMAdBaseSlot slot, IKMZKRewardVideoAd kmRewardVideoAd) {
        this.slot = slot;
        this.kmRewardVideoAd = kmRewardVideoAd;
    }

    @Override
    public int getECPM() {
        return this.kmRewardVideoAd.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(this.kmRewardVideoAd.getECPM());
    }


    /**
     * 上报广告及书籍的统计属性
     */
    private void addStatisticsAttribute() {
        String adKeys = this.kmRewardVideoAd.getId();
        // The id is expected as two comma-separated parts. For example, "123,45" gives adid 123
        // and tagid 45, while "123" or "1,2,3" records neither.
        String[] adKeysArr = adKeys.split(",");
        if (adKeysArr.length == 2) {
            String adid = adKeysArr[0];
            String tagId = adKeysArr[1];
            slot.putEvent("adid", adid);
            slot.putEvent("tagid", tagId);
        }
        // The book id is recorded only when the JSON parsed into a book.
        if (book != null) {
            slot.putEvent("bookid", book.getBookId());
        }
    }

    @Override
    public void destroy() {
        // Only references are dropped; the SDK ad receives no destroy call here.
        this.kmRewardVideoAd = null;
        this.qmRewardedAdListener = null;
    }

    @Override
    public void showRewardAd(final Activity activity, QMRewardedAdListener qmRewardedAdListener) {
        super.showRewardAd(activity, qmRewardedAdListener);
        // The field is null after destroy and after a show, because both subscribers null it once
        // showAD is called. In either case a repeat call only gets the toast.
        if (kmRewardVideoAd != null) {
            this.kmRewardVideoAd.setRewardAdInteractionListener(new IDspRewardVideoAd
                    .RewardAdInteractionListener() {

                @Override
                public void onADClick() {
                    onRewardClick(isReward ? 1 : -1);
                    if (book != null) { // 将广告中的书籍添加到书架
                        // The result of the shelf add is subscribed with no callbacks, so the
                        // outcome is not observed here.
                        List list = new ArrayList<>();
                        list.add(book);
                        ServiceManager.getBookshelf()
                                .addBookToShelfIgnore(list)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                }

                @Override
                public void onADExpose() {

                }

                @Override
                public void onAdClose() {
                    onRewardedAdClosed(isReward ? 1 : -1);
                }

                @Override
                public void onAdShow() {
                    onRewardedAdShow();
                }

                @Override
                public void onReward(boolean arg0, int num, String corner) {
                    isReward = true;

                    KMBookRewardAd.this.onReward(1, null);
                }

                @Override
                public void onSkippedVideo() {
                    KMBookRewardAd.this.onSkippedVideo();
                }

                @Override
                public void onVideoError(int arg0, String arg1) {
                    // The SDK's code and message are dropped; the fixed code 110002 is mapped
                    // through AdErrorCode instead.
                    KMBookRewardAd.this.onVideoError(AdErrorCode.getQMAdError(110002));
                }

                @Override
                public void onVideoPlayComplete() {
                    isReward = true;
                    onVideoComplete();
                }
            });
            String textStr = this.kmRewardVideoAd.getBookJson();
            // Any parsing exception is swallowed so that the show still proceeds. In that case
            // book keeps its earlier value and no ids are recorded.
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                // 将广告中的书籍信息转换为Book
                if (gson instanceof Gson) {
                    this.book = NBSGsonInstrumentation.fromJson(gson, textStr, KMBook.class);
                } else {
                    this.book = gson.fromJson(textStr, KMBook.class);
                }
                // 转换失败时不上报统计信息
                addStatisticsAttribute();
            } catch (Exception e) {
            }
            // When no book was parsed, the lookup runs with an empty id, and the video is still
            // shown by whichever subscriber fires.
            Observable<KMBook> observable = ServiceManager.getBookshelf().findBookInShelf(
                    book != null ? book.getBookId() : "", "0");
            CompositeDisposable mCompositeDisposable = new CompositeDisposable();
            mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<KMBook>() {
                        @Override
                        public void accept(KMBook book) throws Exception {
                            if (book == null) { // 如果书架上没有这本书，就直接播放视频
                                kmRewardVideoAd.showAD(activity);
                                kmRewardVideoAd = null;
                            } else { // 如果书架上有这本书，就给 km 传一个标记
                                kmRewardVideoAd.setIs_in_shelf("1");
                                kmRewardVideoAd.showAD(activity);
                                kmRewardVideoAd = null;
                            }
                            LogCat.d("PlayVideo", "QMRewardsVideoAd showAd");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On a lookup error the video is shown without the shelf mark.
                            kmRewardVideoAd.showAD(activity);
                            kmRewardVideoAd = null;
                            LogCat.d("PlayVideo", "QMRewardsVideoAd showAd");
                        }
                    }));
            // This runs immediately, before the asynchronous lookup has shown the video.
            show();
        } else {
            SetToast.setToastStrShort(AppContext.getContext(), "请先加载广告");
        }
    }

    @Override
    public Object getOriginAd() {
        return kmRewardVideoAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.QM;
    }


}
