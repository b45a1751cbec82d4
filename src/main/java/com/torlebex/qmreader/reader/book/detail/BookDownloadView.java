/*
 * Shows a whole-book download button on the book-detail screen and drives it from the same
 * activity-scoped BookDetailMenuViewModel that the foot bar uses. setBookDetailActivity must run
 * first, because it fetches the model and subscribes to download status, progress, batch-download
 * offers, toasts and errors. A tap asks the model to handle the download unless one is running or
 * finished. The model's replies then update the downloaded and downloading flags, the label and
 * the styling, or open a batch-download dialog whose video-ad path can start the download. Touches
 * dim the button while it is pressed, and setLight switches its icon and text colors between light
 * and dark.
 */
package com.torlebex.qmreader.reader.book.detail;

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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.Locale;

import unnamed.AdManagerProvider;
import unnamed.AdPlayCallback;
import unnamed.AppContext;
import unnamed.ClickGuard;
import unnamed.EventTracker;

public class BookDownloadView extends LinearLayout implements LifecycleObserver {

    public BaseProjectActivity activity;
    public BookDetailMenuViewModel menuViewModel;
    public KMBook book;
    /**
     * This is the alpha read in init, after the super constructor applied any XML alpha attribute.
     * It is restored when a press ends and when the button is not in the downloaded state.
     */
    public float defaultAlpha;
    /**
     * When true, setThemeStyle uses the white icon and text color, and when false the dark ones.
     * It stays true until setLight is called.
     */
    public boolean lightTheme = true;
    public ImageView statusIcon;
    public TextView downloadText;
    /**
     * While either flag is true, taps are ignored. They are set by status codes in
     * updateDownloadStatus and by progress values, where 100 means downloaded and any other value
     * means downloading.
     */
    public boolean downloaded = false;
    public boolean downloading = false;
    /**
     * These are text colors for the light and dark themes, resolved once in init and reused by
     * setThemeStyle.
     */
    public int lightTextColor;
    public int darkTextColor;

    public BookDownloadView(Context context) {
        super(context);
        init(context);
    }

    public BookDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {

    }

    public final void initViews(View view) {
        statusIcon = view.findViewById(R.id.book_detail_iv_download_status);
        downloadText = view.findViewById(R.id.book_detail_add_download_tv);
        // The listener is on this whole view, so a tap anywhere on the button counts. Taps are
        // ignored while a download runs or after it finishes, on fast repeats, and before a book
        // is bound, and otherwise the model decides what the click does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded || downloading) {
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (book == null) {
                    return;
                }
                menuViewModel.onDownloadClick();
            }
        });
    }


    /**
     * 按压效果，调整透明度
     *
     * @param pressed 是否被按压
     */
    public final void applyPressAlpha(boolean pressed) {
        // Once the book is downloaded, the press effect is skipped, so the 0.4 alpha set by
        // setThemeStyle is not overwritten by 0.7 or defaultAlpha.
        if (downloaded) {
            return;
        }
        if (pressed) {
            setAlpha(0.7f);
        } else {
            setAlpha(defaultAlpha);
        }
    }

    public final void init(Context context) {
        defaultAlpha = getAlpha();
        lightTextColor = ContextCompat.getColor(context, R.color.white);
        darkTextColor = ContextCompat.getColor(context, R.color.color_222222);
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with this as root adds the layout's children to this view and returns this
        // view, so initViews searches its own children.
        View view = factory.inflate(R.layout.book_download_view_layout, this);
        initViews(view);
    }

    /**
     * The view dims on ACTION_DOWN and restores on UP or CANCEL. It then defers to the default
     * handling, which still performs the click, so the alpha change does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                applyPressAlpha(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                applyPressAlpha(false);
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    /**
     * This must follow setBookDetailActivity, which sets the model and activity used here. The
     * status check reports back through the downloadStatus observer.
     */
    public void bindBook(KMBook book, String from) {
        this.book = book;
        menuViewModel.setBook(book, from);
        activity.addSubscription(menuViewModel.checkBookStatus());
    }


    /**
     * Both this view and BookDetailFootView observe the same activity-scoped model, so a download
     * status posted through it reaches both.
     */
    public void setBookDetailActivity(final AppCompatActivity activity) {
        this.activity = (BaseProjectActivity) activity;
        menuViewModel = new ViewModelProvider(activity).get(BookDetailMenuViewModel.class);

        // 为了获取UI状态
        MutableLiveData<Integer> addStatus = menuViewModel.getAddBookStatus();
        MutableLiveData<Integer> downloadStatus = menuViewModel.getDownloadStatus();
        MutableLiveData<Integer> toastMessage = menuViewModel.getToastResId();
        addStatus.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {

            }
        });
        // 同步数据
        downloadStatus.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateDownloadStatus(integer);
            }
        });

        menuViewModel.getDownloadProgress().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if(integer == null){
                    return;
                }
                // Every non-null value sets both flags. For example, 40 gives downloading true and
                // shows "40%", and 100 gives downloaded true and downloading false. Locale.CHINA
                // fixes the number format whatever the device locale.
                downloaded = integer == 100;
                downloading = !downloaded;
                downloadText.setText(String.format(Locale.CHINA, "%d%%",integer));
            }
        });

        // The helper is read once. If it is null, every batch-download offer is ignored for the
        // life of this activity.
        KMDialogHelper dialogHelper = this.activity.getDialogHelper();

        menuViewModel.getDownData().observe(activity, new Observer<BatchDownloadResponse.DownData>() {
            @Override
            public void onChanged(@Nullable final BatchDownloadResponse.DownData data) {
                if(dialogHelper == null){
                    return;
                }
                // Each offer registers the dialog with the helper, attaches fresh listeners and
                // then shows it. A null dialog from the helper shows nothing.
                dialogHelper.addDialog(BatchDownloadDialog.class);
                BatchDownloadDialog dialog = dialogHelper.getDialog(BatchDownloadDialog.class);
                if(dialog != null) {
                    dialog.setDownloadDialogListener(new BatchDownloadDialog.DownloadDialogListener() {
                        @Override
                        public void onOpenVip() {
                            ReaderPageRouter.openVipPage(activity, "detail_bookdown");
                            EventTracker.trackEvent("detail_downloadbook_vip_click");
                        }

                        @Override
                        public void onVideo() {
                            EventTracker.trackEvent("detail_downloadbook_confirm_click");
                            // The download starts only when the dismissed ad reports "1" or when
                            // continuousNoAd fires, which also shows a toast. A playback error
                            // sets status 5 on the model and locally, which clears both flags and
                            // restores the not-downloaded label.
                            AdManagerProvider.getAdService().playVideo(activity, "KEY_BOOK_DETAIL_DOWN_VIDEO_FAILED_TIME", data.getList(), new AdPlayCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    menuViewModel.setDownloadStatus(5);
                                    updateDownloadStatus(5);
                                }

                                @Override
                                public void continuousNoAd() {
                                    SetToast.setToastStrShort(AppContext.getContext(), getContext().getString(R.string.book_detail_no_ad_twice));
                                    menuViewModel.startDownload(getContext());
                                    EventTracker.trackEvent("detail_bottom_download_nofilltwice");
                                }

                                @Override
                                public void onADDismissed(String isRewarded) {
                                    if("1".equals(isRewarded)){
                                        menuViewModel.startDownload(getContext());
                                    }else{
                                        SetToast.setToastStrShort(AppContext.getContext(), activity.getResources().getString(R.string.ad_play_reward_video_stop));
                                    }

                                }
                            });
                        }

                        @Override
                        public void onClose() {
                            EventTracker.trackEvent("detail_downloadbook_cancel_click");
                        }
                    });
                    dialogHelper.showDialog(BatchDownloadDialog.class);
                }
            }
        });

        toastMessage.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer s) {

                if (s != null) {
                    SetToast.setToastStrShort(AppContext.getContext(), getContext().getString(s));
                }
            }
        });
        menuViewModel.getErrorMessage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    SetToast.setToastStrShort(AppContext.getContext(), s);
                }
            }
        });
    }

    /**
     * The alpha depends only on the downloaded flag: 0.4 when downloaded, and defaultAlpha
     * otherwise. The icon and text color depend only on lightTheme.
     */
    private void setThemeStyle(boolean downloaded) {
        if(statusIcon == null || downloadText == null){
            return;
        }
        if (downloaded) {
            setAlpha(0.4f);
        } else {
            setAlpha(defaultAlpha);
        }
        if (isLightTheme()) {
            statusIcon.setImageResource(R.drawable.app_bar_icon_withtext_download_white_default);
            downloadText.setTextColor(lightTextColor);
        } else {
            statusIcon.setImageResource(R.drawable.app_bar_icon_withtext_download_default);
            downloadText.setTextColor(darkTextColor);
        }

    }

    public final boolean isLightTheme() {
        return lightTheme;
    }

    /**
     * Styling is reapplied at once with the current downloaded flag, so a theme switch keeps a
     * downloaded button dimmed.
     */
    public void setLight(boolean isLigh) {
        this.lightTheme = isLigh;
        setThemeStyle(downloaded);
    }

    /**
     * Codes 1, 2, 4, 5 and 9 clear both flags, show the not-downloaded label and write the code
     * back to the model. Code 3 marks the book downloaded, writes the code back and dims the
     * button. Codes 6, 8 and 10 mark a download as running, and 10 shows a pending label. Code 7
     * clears downloaded and asks the model to start downloading, and any other code clears both
     * flags without touching the views.
     */
    public final void updateDownloadStatus(int status) {
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
                downloaded = false;
                downloading = false;
                menuViewModel.setDownloadStatus(status);
                setThemeStyle(false);
                downloadText.setText(R.string.reader_book_whole_download_un_download);
                break;
            case 3:
                downloaded = true;
                menuViewModel.setDownloadStatus(status);
                downloadText.setText(R.string.book_detail_downloaded);
                downloading = false;
                setThemeStyle(true);
                break;
            case 6:
                downloaded = false;
                downloading = true;
                setThemeStyle(false);
                downloadText.setText(R.string.book_detail_downloading2);
                break;
            case 7:
                downloaded = false;
                menuViewModel.startDownload(getContext());
                break;
            case 8:
                downloaded = false;
                downloading = true;
                downloadText.setText(R.string.book_detail_downloading2);
                break;
            // Unlike codes 1, 2, 4 and 5, codes 9, 8 and 10 do not call setThemeStyle, so they
            // keep the earlier alpha, icon and text color.
            case 9:
                downloaded = false;
                downloading = false;
                menuViewModel.setDownloadStatus(status);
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

    /**
     * This re-runs the model's status check for the bound book, and results arrive through the
     * downloadStatus observer.
     */
    public void subscribeBook() {
        activity.addSubscription(menuViewModel.checkBookStatus());
    }
}
