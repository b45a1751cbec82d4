/*
 * Shows a whole-book download button whose icon, label and alpha follow download state pushed from
 * a BookDetailMenuViewModel shared through the host activity. setBookDetailActivity must run
 * before startDownload, clicks or resume handling, because it sets the activity and view model
 * those paths use. A click asks the view model to download. LiveData observers then update the
 * downloaded and downloading flags and the label, show a progress percentage, and open dialogs
 * offering coin payment, a reward video or a membership page. The waitingLogin flag carries the
 * coin-payment flow across a trip to the login page, and onResume picks it up again.
 */
package com.torlebex.reader.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.HashMap;
import java.util.Locale;

import unnamed.AdManager2;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.CoinsShortageDialog;
import unnamed.NetworkUtil;
import unnamed.ReaderRouter;
import unnamed.RewardCallback;
import unnamed.SpendCoinsConfirmDialog;
import unnamed.VipDownloadDialog;

/**
 * 书籍整本下载按钮
 */
public class BookDownloadView extends LinearLayout implements LifecycleObserver {
    /**
     * Looked up in bindViews from the inflated layout; setThemeStyle returns early while either is
     * null.
     */
    public ImageView downloadIcon;
    public TextView downloadText;
    public KMBook book;
    /**
     * True selects the white icon and lightColor text in setThemeStyle; the view starts in the
     * light style.
     */
    public boolean light = true;
    /**
     * Set true only by status 3 or a progress value of 100; while true, clicks are ignored and
     * press feedback is skipped, so the 0.4 dimming stays.
     */
    public boolean downloaded = false;
    /**
     * While true, clicks are ignored so a running or pending download is not requested twice.
     */
    public boolean downloading = false;
    public int lightColor;
    public int darkColor;
    /**
     * Obtained from the activity's ViewModelProvider, so every caller asking that activity for
     * BookDetailMenuViewModel gets this same instance; null until setBookDetailActivity runs.
     */
    public BookDetailMenuViewModel viewModel;
    /**
     * Alpha read in initView before anything changes it; restored when a press ends and when the
     * book is not downloaded.
     */
    public float originalAlpha;
    public BaseProjectActivity activity;

    /**
     * All three constructors run initView, so the layout is inflated and the child views bound
     * however the view is created.
     */
    public BookDownloadView(Context context) {
        super(context);
        initView(context);
    }

    public BookDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final boolean isLight() {
        return light;
    }

    /**
     * Dims the whole view to 0.4 for a downloaded book, otherwise restores originalAlpha, then
     * picks the white or dark icon and text colour from light; e.g. setLight(false) on a
     * downloaded book gives alpha 0.4, the dark icon and darkColor text.
     */
    private void setThemeStyle(boolean isAlreadyDownLoad) {
        if (null == downloadIcon || null == downloadText) {
            return;
        }

        if (isAlreadyDownLoad) {
            setAlpha(0.4f);
        } else {
            setAlpha(originalAlpha);
        }
        if (isLight()) {//字体和信息都是白色
            downloadIcon.setImageResource(R.drawable.app_bar_icon_withtext_download_white_default);

            downloadText.setTextColor(lightColor);
        } else {
            downloadIcon.setImageResource(R.drawable.app_bar_icon_withtext_download_default);
            downloadText.setTextColor(darkColor);
        }

    }

    /**
     * The click listener is set on this view itself rather than on the children, and the call
     * comes from initView right after inflation.
     */
    public final void bindViews(View itemView) {
        downloadIcon = itemView.findViewById(R.id.book_detail_iv_download_status);
        downloadText = itemView.findViewById(R.id.book_detail_add_download_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reaches downloadBook only when neither flag is set, ClickGuard reports
                // no fast click and startDownload has bound a book; viewModel must already be set
                // by setBookDetailActivity.
                if (!downloaded && !downloading && !ClickGuard.isFastClick()) {
                    if (null == book) return;
                    //点击下载，不能重复点击
                    viewModel.downloadBook();
                }
            }
        });
    }

    /**
     * Runs on every resume of the observed lifecycle but acts only after onPayByCoin set
     * waitingLogin; the flag is cleared first so a later resume does not repeat the flow, and
     * nothing more happens if the user is still not logged in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() { //从登录页回来
        if (waitingLogin) {
            waitingLogin = false;
            if (BridgeManager.getAppUserBridge().isUserLogin()) {
                // When isVipUser or isVipBook holds, the coin dialog is skipped and the flow goes
                // straight to refreshing chapters and downloading.
                if (BridgeManager.getAppUserBridge().isVipUser(getContext()) || viewModel.isVipBook()) {
                    //VIP用户,暂时禁用点击,延迟请求最新章节内容
                    setClickable(false);
                    // Clicks stay disabled for 2000 ms until the delayed refresh starts; the
                    // runnable returns early if the activity is null or finishing.
                    downloadIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == activity || activity.isFinishing()) {
                                return;
                            }
                            viewModel.refreshChaptersAndDownload(getContext());
                            setClickable(true);
                        }
                    }, 2000);
                } else {
                    //非VIP
                    showCoinDialog();
                }
            }
        }
    }


    /**
     * Empty handler for ON_DESTROY; the lifecycle adapter still dispatches to it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {

    }

    public final void initView(Context context) {
        // Read before inflation so it holds the alpha the view was created with, not one set later
        // by press or download state.
        originalAlpha = getAlpha();
        // Inflating with this as parent attaches the layout to this view and returns this view,
        // which bindViews then searches for the children.
        View parent = LayoutInflater.from(context).inflate(R.layout.book_download_view_layout, this);
        lightColor = ContextCompat.getColor(context, R.color.white);
        darkColor = ContextCompat.getColor(context, R.color.color_222222);
        bindViews(parent);
    }

    //绑定书籍数据并开始检查
    public void startDownload(KMBook kmBook, String downLink) {
        // Needs setBookDetailActivity first, since viewModel and activity are used here; the
        // shelf-check subscription is handed to the activity through addSubscription.
        this.book = kmBook;
        viewModel.initBook(kmBook, downLink);
        activity.addSubscription(viewModel.checkBookOnShelf());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press feedback is applied before the event is passed on, so the super call still handles
        // the click; CANCEL is grouped with UP so alpha resets when a press is dragged off.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyPressAlpha(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                applyPressAlpha(false);
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置按压时的透明度，已下载时不处理
     */
    public final void applyPressAlpha(boolean isPress) {
        // Without this guard a press would overwrite the 0.4 dimming with 0.7 and then restore
        // originalAlpha on a downloaded book.
        if (downloaded) {
            return;
        }
        if (isPress) {
            setAlpha(0.7f);
        } else {
            setAlpha(originalAlpha);
        }
    }

    public void setBookDetailActivity(final AppCompatActivity contextActivity) {
        // The cast throws ClassCastException unless a BaseProjectActivity is passed.
        activity = (BaseProjectActivity) contextActivity;
        viewModel = new ViewModelProvider(contextActivity).get(BookDetailMenuViewModel.class);
        // Every observer uses the activity as lifecycle owner, so LiveData delivers only while it
        // is started and drops the observers when it is destroyed.
        viewModel.getShelfStatusLiveData().observe(contextActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
            }
        });
        viewModel.getDownloadStateLiveData().observe(contextActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Each state value goes through updateDownloadStatus, which may write it back to
                // the view model.
                updateDownloadStatus(integer);
            }
        });
        //修改下载进度
        viewModel.getDownloadProgressLiveData().observe(contextActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Null is ignored; e.g. 42 sets downloading and shows "42%", so clicks are
                // ignored, while 100 sets downloaded and shows "100%".
                if (null == integer) return;
                downloaded = integer == 100;
                downloading = !downloaded;
                downloadText.setText(String.format(Locale.CHINA, "%d%%", integer));
            }
        });
        // Read once here and captured by the dialog observers below; when it is null those
        // observers show nothing.
        final KMDialogHelper dialogHelper = activity.getDialogHelper();
        //展示下载弹框
        viewModel.getDownDataLiveData().observe(contextActivity, new Observer<BatchDownloadResponse.DownData>() {
            @Override
            public void onChanged(@Nullable BatchDownloadResponse.DownData downData) {
                if (null == dialogHelper) {
                    return;
                }
                // addDialog registers the class before getDialog returns the instance that is
                // configured below.
                dialogHelper.addDialog(VipDownloadDialog.class);
                VipDownloadDialog dialog = (VipDownloadDialog) dialogHelper.getDialog(VipDownloadDialog.class);
                if (null != dialog) {
                    dialog.setData(BridgeManager.getAppUserBridge().getExchangeCoinAmount(ReaderApplicationLike.getContext()));
                    dialog.setListener(new VipDownloadDialog.DownloadDialogListener() {
                        @Override
                        public void onOpenVip() {//开通VIP
                            ReaderRouter.openStatisticsWebview(contextActivity, "detail_bookdown");
                            ClickEventReporter.reportClick("detail_downloadbook_vip_click");
                        }

                        @Override
                        public void onPayByCoin() {
                            //点击后，判断是否已经登陆，如果没有登陆，就跳转到登陆页
                            if (!BridgeManager.getAppUserBridge().isUserLogin()) {
                                // Setting the flag before starting the login page lets onResume
                                // continue with the refresh or the coin dialog once the user
                                // returns logged in.
                                waitingLogin = true;
                                BridgeManager.getPageRouterBridge().startLoginActivity(ReaderApplicationLike.getContext());
                            } else {
                                //已登录，使用阅读币下载
                                showCoinDialog();
                            }
                        }

                        @Override
                        public void onVideo() {
                            ClickEventReporter.reportClick("detail_downloadbook_confirm_click");
                            //观看激励视频
                            AdManager2.getInstance().playRewardVideoNew(contextActivity, 1, new RewardCallback() {
                                @Override
                                public void onError(int errorCode, String msg) {
                                    // -2 shows a stop-playing toast; -3 goes straight to
                                    // refreshChaptersAndDownload; any other code shows a
                                    // network-error or the given message and resets the status to
                                    // 5.
                                    if (errorCode == -2) {
                                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), contextActivity.getResources().getString(R.string.ad_play_reward_video_stop));
                                    } else if (errorCode == -3) {
                                        //刷新章节并下载
                                        viewModel.refreshChaptersAndDownload(getContext());
                                    } else {
                                        if (!NetworkUtil.isNetworkAvailable()) {
                                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.net_connect_error_retry));
                                        } else {
                                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), msg);
                                        }
                                        viewModel.setDownloadStatus(5);
                                        // Passing 5 to updateDownloadStatus as well switches the
                                        // label back to the not-downloaded text at once, and that
                                        // method writes 5 to the view model again.
                                        updateDownloadStatus(5);
                                    }
                                }

                                @Override
                                public void onSuccess(int successCode, HashMap<String, String> params) {
                                    // Both outcomes continue to refreshChaptersAndDownload; a
                                    // non-zero code only adds a toast and a click report.
                                    if (successCode == 0) { //播放成功
                                        //刷新章节并下载
                                        viewModel.refreshChaptersAndDownload(getContext());
                                    } else { //未获得激励
                                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getContext().getString(R.string.book_detail_no_ad_twice));
                                        viewModel.refreshChaptersAndDownload(getContext());
                                        ClickEventReporter.reportClick("detail_bottom_download_nofilltwice");
                                    }
                                }
                            }, "", "detail");
                        }

                        @Override
                        public void onClose() {
                            ClickEventReporter.reportClick("detail_downloadbook_cancel_click");
                        }
                    });
                    // Shown only when getDialog returned an instance that could be configured.
                    dialogHelper.showDialog(VipDownloadDialog.class);
                }
            }
        });
        //Toast消息
        viewModel.getMessageIdLiveData().observe(contextActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer i) {
                // The value is a string resource id, resolved through this view's context.
                if (null != i) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getContext().getString(i));
                }
            }
        });
        viewModel.getKMToastLiveData().observe(contextActivity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String toast) {
                if (null != toast) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), toast);
                }
            }
        });
        viewModel.getChanceDeniedLiveData().observe(contextActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true opens the coins-shortage dialog; setScene(2) is applied when an
                // instance exists, while showDialog runs either way.
                if (aBoolean) {
                    if (null == dialogHelper) {
                        return;
                    }
                    dialogHelper.addDialog(CoinsShortageDialog.class);
                    CoinsShortageDialog dialog = (CoinsShortageDialog) dialogHelper.getDialog(CoinsShortageDialog.class);
                    if (null != dialog) {
                        dialog.setScene(2);
                    }
                    dialogHelper.showDialog(CoinsShortageDialog.class);
                }
            }
        });
    }

    /**
     * 设置是否使用白色样式
     */
    public void setLight(boolean light) {
        // Re-applies the style at once using the current downloaded flag, so a downloaded book
        // stays dimmed after the theme changes.
        this.light = light;
        setThemeStyle(downloaded);
    }

    //重新订阅检查
    public void resubscribe() {
        // Starts a fresh shelf check and adds it to the activity's subscriptions, as startDownload
        // does; requires viewModel and activity.
        activity.addSubscription(viewModel.checkBookOnShelf());
    }

    //等待从登录页返回后继续下载流程
    public boolean waitingLogin = false;

    /**
     * Confirming calls payDownloadByCoins and cancelling does nothing; with no dialog helper
     * nothing is shown, and if getDialog returns null, showDialog still runs without data set.
     */
    public final void showCoinDialog() {
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (null != dialogHelper) {
            dialogHelper.addDialog(SpendCoinsConfirmDialog.class);
            SpendCoinsConfirmDialog dialog = (SpendCoinsConfirmDialog) dialogHelper.getDialog(SpendCoinsConfirmDialog.class);
            if (null != dialog) {
                String coin = BridgeManager.getAppUserBridge().getExchangeCoinAmount(ReaderApplicationLike.getContext());
                dialog.setData(coin);
                dialog.setPageType(2);
                dialog.setCallback(new SpendCoinsConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //确认
                        viewModel.payDownloadByCoins();
                    }

                    @Override
                    public void onCancel() {
                        //取消
                    }
                });
            }
            dialogHelper.showDialog(SpendCoinsConfirmDialog.class);
        }
    }


    //更新下载按钮这里的状态处理，都是以项目中自定义状态为参考。
    public final void updateDownloadStatus(int downStatus) {
        // 1, 2, 4 and 5 clear both flags, undim the view and show the not-downloaded text; 3 dims
        // the view and marks it downloaded; only 1 to 5 and 9 are written back to the view model.
        switch (downStatus) {
            case 1:
            case 2:
            case 4:
            case 5:
                downloaded = false;
                downloading = false;
                viewModel.setDownloadStatus(downStatus);
                setThemeStyle(false);
                downloadText.setText(R.string.reader_book_whole_download_un_download);
                break;
            case 3://下载完成
                downloaded = true;
                viewModel.setDownloadStatus(downStatus);
                downloadText.setText(R.string.reader_book_downloaded);
                downloading = false;
                setThemeStyle(true);
                break;
            // 6 and 8 both mark downloading and show the downloading text; only 6 also re-applies
            // the undimmed style.
            case 6:
                downloaded = false;
                downloading = true;
                setThemeStyle(false);
                downloadText.setText(R.string.book_detail_downloading2);
                break;
            // 7 clears downloaded and starts a chapter refresh and download, leaving downloading
            // and the label as they were.
            case 7:
                downloaded = false;
                viewModel.refreshChaptersAndDownload(getContext());
                break;
            case 8:
                downloaded = false;
                downloading = true;
                downloadText.setText(R.string.book_detail_downloading2);
                break;
            // 9 resets like 1 but keeps the current style; 10 shows the pending text and blocks
            // clicks; any other value only clears both flags.
            case 9:
                downloaded = false;
                downloading = false;
                viewModel.setDownloadStatus(downStatus);
                downloadText.setText(R.string.reader_book_whole_download_un_download);
                break;
            case 10:
                downloaded = false;
                downloading = true;
                downloadText.setText(R.string.book_detail_pending);
                break;
            default:
                downloaded = false;
                downloading = false;
                break;
        }
    }
}
