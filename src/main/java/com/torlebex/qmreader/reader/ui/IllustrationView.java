/*
 * Displays an illustration inside reader text, with a status label laid over the image, a
 * declaration line and a tap area. Callers set book, chapter, paragraph and illustration ids
 * through the setters, then call loadImageWithHeight. That call sizes the image and label, stores
 * the URL and records showStatus from the load result. markReportPending arms a one-shot show or
 * failure event for the next such result. A tap on the click area logs an event and hands the
 * image view and URL to ReaderPageRouterEx.startImagePreview. A tap on the label reloads through
 * loadImage, but only while it shows the retry text. Detaching from the window clears the binding
 * ids, the URL and the tag, so the view can be bound again.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;

/**
 * 阅读器内的插图控件，加载失败时显示重试提示
 */
public class IllustrationView extends FrameLayout implements View.OnClickListener {

    public String imageUrl, bookId, chapterId, chapterMd5, paraKey;/* 段落key */
    public Context context;
    public View contentView, clickArea;
    public KMImageView illustrationImage;
    public TextView retryText, declareText;
    /**
     * Status codes; in the shown code showStatus changes only in the callbacks of
     * loadImageWithHeight.
     */
    public static final int STATUS_LOADED = 200, STATUS_LOADING = 201, STATUS_FAILED = 202;
    public int showStatus = STATUS_LOADING;
    /**
     * True while a request from loadImage is pending, so a failure event is logged at most once
     * per attempt.
     */
    public boolean loading = false;

    public void setParaId(String mParaId) {
        this.paraId = mParaId;
    }

    public String paraId;/* 段落ID */

    public String getIllustrationId() {
        return TextUtil.replaceNullString(illustrationId);
    }

    public String illustrationId;/*插图id*/

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String traceId;/*追踪id*/

    public void setIllustrationId(String illustrationId) {
        this.illustrationId = illustrationId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public String getParaKey() {
        return paraKey;
    }

    public void setParaKey(String paraKey) {
        this.paraKey = paraKey;
    }

    public void setChapter_md5(String chapter_md5) {
        this.chapterMd5 = chapter_md5;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String chapterSortId;/* 章节序列号 */

    public void setChapterSortId(String chapterSortId) {
        this.chapterSortId = chapterSortId;
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public IllustrationView(Context context) {
        super(context);
        initView(context);
    }

    public IllustrationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IllustrationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Attaching to this view makes contentView this view itself, so the lookups search the
     * inflated children.
     */
    public final void initView(Context context) {
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.reader_illustration_layout, this, true);
        retryText = contentView.findViewById(R.id.tv_retry_illustration);
        illustrationImage = contentView.findViewById(R.id.illustration);
        declareText = contentView.findViewById(R.id.illustration_declare);
        clickArea = contentView.findViewById(R.id.illustration_click_area);
        // Taps on the click area go to this class's onClick, which opens the preview.
        clickArea.setOnClickListener(this);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The label text doubles as state: taps are ignored unless it currently reads the
                // retry string, so a tap while it shows the loading text does nothing.
                String text = retryText.getText().toString();
                if (TextUtil.isEmpty(text)) {
                    return;
                }
                if(!text.equals(context.getString(R.string.reader_image_load_fail_retry))){
                    return;
                }
                EventTracker.trackEvent("reader_image_retry_click");
                // This reloads the URL stored by loadImageWithHeight; after clearState that value
                // is the empty string.
                loadImage(imageUrl);
            }
        });
    }

    /**
     * Only the binding ids, the URL and the tag are reset. illustrationId, paraId, traceId,
     * chapterSortId, showStatus and reportShow keep their values until set again.
     */
    public final void clearState() {
        paraKey = null;
        bookId = null;
        chapterId = null;
        chapterMd5 = null;
        imageUrl = "";
        setTag(null);
    }

    /**
     * Shows the loading text, then requests the image. A success hides the label and logs a show
     * event on every call, because it does not check reportShow. It neither resizes the views nor
     * changes showStatus.
     */
    public void loadImage(String url) {
        if (illustrationImage != null) {
            retryText.setVisibility(View.VISIBLE);
            retryText.setText(context.getString(R.string.reader_image_loading));
            loading = true;
            illustrationImage.setImageURI(url, new KMImageView.LoadListener() {
                @Override
                public void onFailure() {
                    // Because loading is cleared right after, a second failure callback for the
                    // same attempt only resets the label.
                    if (loading) {
                        EventTracker.trackEvent("reader_image_loading_fail");
                    }
                    loading = false;
                    retryText.setText(context.getString(R.string.reader_image_load_fail_retry));
                    retryText.setVisibility(View.VISIBLE);

                }

                @Override
                public void onSuccess() {
                    retryText.setVisibility(View.GONE);
                    HashMap<String, String> arguments = new HashMap<>(2);
                    arguments.put("tagid", getIllustrationId());
                    EventTracker.trackEventWithParams("reader_image_#_show", arguments);
                    loading = false;
                }
            });
        }
    }

    /**
     * Set by markReportPending and cleared by the first success or failure in loadImageWithHeight,
     * so each arming yields one event.
     */
    public boolean reportShow;
    public void loadImageWithHeight(String url, int height) {
        LogCat.d("jdoe-->imgHeight: " + height);
        // Storing the URL lets the retry label and the preview tap reuse it.
        imageUrl = url;

        if (illustrationImage != null) {
            // The image and the label get the same height, so the label covers exactly the image
            // area when it shows the retry text. This needs the layout params that inflation
            // supplied.
            ViewGroup.LayoutParams params = illustrationImage.getLayoutParams();
            params.height = height;
            illustrationImage.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = retryText.getLayoutParams();
            params1.height = height;
            retryText.setLayoutParams(params1);
            // Unlike loadImage, no loading text is shown first; the label changes only when the
            // result arrives.
            illustrationImage.setImageURI(url, new KMImageView.LoadListener() {
                @Override
                public void onFailure() {
                    if (reportShow) {
                        EventTracker.trackEvent("reader_image_loading_fail");
                        reportShow = false;
                    }
                    showStatus = STATUS_FAILED;
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setText(context.getString(R.string.reader_image_load_fail_retry));


                }

                @Override
                public void onSuccess() {
                    showStatus = STATUS_LOADED;
                    retryText.setVisibility(View.GONE);
                    if (reportShow) {
                        HashMap<String, String> arguments = new HashMap<>(2);
                        arguments.put("tagid", getIllustrationId());
                        EventTracker.trackEventWithParams("reader_image_#_show", arguments);
                        reportShow = false;
                    }

                }
            });
        }
    }

    /**
     * The label colors come from the app-wide dark mode flag, while the declaration color comes
     * from the reader theme index. The two are chosen independently.
     */
    public void applyTheme() {
        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            //夜间模式
            retryText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_80ffffff, null));
            retryText.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.illustration_bg_dark_mode, null));
        } else {
            retryText.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_4dffffff, null));
            retryText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_66000000, null));
        }
        int currentPageSkinIndex = EventObservable.getInstance().getThemeMode();
        int textColorId = R.color.reader_text_color_day;
        // Case order does not matter here; any index not listed uses the day color.
        switch (currentPageSkinIndex) {
            case 4:
                textColorId = R.color.reader_text_color_yellowish;
                break;
            default:
                textColorId = R.color.reader_text_color_day;
                break;
            case 1:
                textColorId = R.color.reader_text_color_eye;
                break;
            case 2:
                textColorId = R.color.reader_text_color_refresh;
                break;
            case 6:
                textColorId = R.color.reader_text_color_dark;
                break;
            case 5:
                textColorId = R.color.reader_text_color_brown;
                break;
            case 8:
                textColorId = R.color.reader_text_color_star;
                break;
            case 9:
                textColorId = R.color.reader_text_color_snow;
                break;
            case -1:
                textColorId = R.color.reader_text_color_desert;
                break;
            case 7:
                textColorId = R.color.reader_text_color_pink;
                break;
            case 3:
                textColorId = R.color.reader_text_color_night;
                break;
        }
        // The declaration uses the theme's text color at a 0.6 alpha factor, so it reads as
        // secondary to the body text.
        int declareTextColor = ColorUtil.applyAlpha(0.6f, getContext().getResources().getColor(textColorId));
        declareText.setTextColor(declareTextColor);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the 1000L window given to ClickUtil for this view are ignored.
        if (ClickUtil.isFastClickOn(v, 1000L)) {
            return;
        }
        HashMap<String, String> arguments = new HashMap<>(7);
        arguments.put("tagid", illustrationId);
        EventTracker.trackEventWithParams("reader_image_#_click", arguments);

        // imageUrl is passed for both URL arguments, and the id goes through the same null
        // replacement as getIllustrationId.
        ReaderPageRouterEx.startImagePreview(context,illustrationImage,imageUrl,imageUrl,bookId, TextUtil.replaceNullString(illustrationId));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach stops a recycled view from keeping the previous chapter's ids or URL
        // when it is attached again.
        clearState();
    }

    public void markReportPending() {
        this.reportShow = true;
    }
}
