/*
 * Shows the top section of a book detail page. It inflates its layout in every constructor, and
 * then fills the views from one book bean passed to setContentData: cover, title, alias, author,
 * publish description, category text, extra-info items and the rank slogan. The background comes
 * from the bean's colour string if there is one. Otherwise it uses a fixed colour on API 26–28, or
 * the dominant Palette colour of the cover fetched through Fresco. setContentData does nothing
 * unless the view's context is a BaseBookActivity, because clicks, dialogs and navigation all go
 * through that activity. Between calls the view keeps two pieces of state: imageLoaded, which
 * gates the cover preview, and ticketItem, which updateTicketItem later changes.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.BookConfigManager;
import unnamed.BookImagePreviewDialog;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.CustomFontInflater;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.UriRouter;

public class BookDetailHeadView extends LinearLayout {
    /**
     * Cover width and height in pixels, read from dimens in initViews and passed to the cover's
     * setImageURI as the load size.
     */
    public int coverWidth;
    public int coverHeight;

    public View bgView;
    public View detailHeadView;
    public KMImageView coverImage;
    public TextView titleView;
    public TextView aliasView;
    public TextView authorView;
    public TextView priceView;
    public TextView headInfoView;
    public LinearLayout rankSloganLayout;
    public LinearLayout extraInfoLayout;
    public KMImageView rankImage;
    public TextView rankInfoView;
    public View authorLayout;
    public View labelView;
    /**
     * Cached span for the highlighted middle part of the rank title, created on first use by
     * getTypeFaceSpan and reused by every later bind.
     */
    public MetricAffectingSpan typeFaceSpan;
    /**
     * Set to true only by the cover load success callback; the cover click opens the preview only
     * once it is true.
     */
    public boolean imageLoaded = false;
    public View headLineView;
    public View dividerLine;
    /**
     * The ticket item from the latest addExtraInfoItems call; if several entries are tickets, the
     * last one wins, and it stays null until one is bound.
     */
    public BookDetailExtraInfoItem ticketItem;

    public int defaultTopInfoHeight;
    /**
     * Measured height of the top info block, captured in a post callback after layout; it is 0
     * until that runs.
     */
    public int topInfoHeight;
    public View topInfoLayout;

    public BookDetailHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public BookDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds the span once: a TypefaceSpan with no family whose private mTypeface field is set by
     * reflection to the custom font. If there is no custom font, or the reflection throws, a bold
     * StyleSpan is cached instead.
     */
    private MetricAffectingSpan getTypeFaceSpan() {
        if (typeFaceSpan == null) {
            typeFaceSpan = new TypefaceSpan((String) null);
            // 设置自定义字体
            if (CustomFontInflater.typeface != null) {
                try {
                    Class<?> typefaceSpan = typeFaceSpan.getClass();
                    Field typefaceField = typefaceSpan.getDeclaredField("mTypeface");
                    typefaceField.setAccessible(true);
                    typefaceField.set(typeFaceSpan, CustomFontInflater.typeface);
                    LogCat.d("反射设置字体成功");
                } catch (Exception e) {
                    LogCat.d("反射设置字体失败");
                    typeFaceSpan = new StyleSpan(Typeface.BOLD);
                }
            } else {
                typeFaceSpan = new StyleSpan(Typeface.BOLD);
            }
        }
        return typeFaceSpan;
    }

    public int getTopInfoHeight() {
        // Returns the largest of the current height, the height measured after layout and the
        // dp_219 default, so it is never below the default; before layout both heights are 0 and
        // the default is returned.
        return Math.max(Math.max(topInfoLayout.getHeight(), topInfoHeight), defaultTopInfoHeight);
    }

    /**
     * Runs from every constructor: it reads the dimens first, inflates the layout attached to this
     * view, and only then looks up the child views, which exist only after inflation.
     */
    public final void initViews(Context context) {
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.book_case_cover_width);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.book_case_cover_height);
        defaultTopInfoHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_219);
        LayoutInflater.from(getContext()).inflate(R.layout.activity_book_detail_head, this);
        bgView = findViewById(R.id.book_detail_head_bg);
        topInfoLayout = findViewById(R.id.top_info_layout);
        // Posting delays the read until after the first layout pass, when the measured height is
        // no longer 0.
        topInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                topInfoHeight = topInfoLayout.getMeasuredHeight();
            }
        });
        detailHeadView = findViewById(R.id.book_detail_head_view);
        coverImage = findViewById(R.id.book_cover_iv);
        titleView = findViewById(R.id.book_title_tv);
        aliasView = findViewById(R.id.book_alis_tv);
        dividerLine = findViewById(R.id.line);
        labelView = findViewById(R.id.label_tv);
        authorView = findViewById(R.id.book_author_tv);
        authorLayout = findViewById(R.id.book_author_layout);
        priceView = findViewById(R.id.ebook_pricing_tv);
        headInfoView = findViewById(R.id.detail_head_info_view);
        extraInfoLayout = findViewById(R.id.extra_info_ll);
        rankSloganLayout = findViewById(R.id.ll_rank_slogan);
        rankImage = findViewById(R.id.iv_rank);
        rankInfoView = findViewById(R.id.tv_rank_info_pre);
        headLineView = findViewById(R.id.book_detail_head_line);
    }

    /**
     * 书籍的背景颜色值
     *
     * @param dominantHue
     */
    public final void setHeadBackground(String dominantHue, String imageLink) {
        if (!TextUtil.isEmpty(dominantHue)) {
            // Color.parseColor throws IllegalArgumentException on an unknown string; that is
            // swallowed and the background stays unchanged.
            try {
                bgView.setBackgroundColor(Color.parseColor(dominantHue));
            } catch (Exception e) {
            }
        } else {
            // Android 8.0 ~ 9 使用固定背景色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                bgView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_262626));
                return;
            } else if (TextUtil.isEmpty(imageLink)) {
                return;
            }
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageLink))
                    // 开启渐进式显示
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(request, getContext());
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // The delivered bitmap is only valid inside this callback, so an ARGB_8888
                    // copy is handed to Palette, which generates the colours asynchronously.
                    Palette.from(bitmap.copy(Bitmap.Config.ARGB_8888, false)).generate(new Palette.PaletteAsyncListener() {
                        public void onGenerated(@Nullable Palette palette) {
                            if (palette != null) {
                                // The dominant swatch is used; if the palette or swatch is null,
                                // the background is left unchanged.
                                Palette.Swatch vibrantSwatch = palette.getDominantSwatch();
                                if (vibrantSwatch != null) {
                                    bgView.setBackgroundColor(vibrantSwatch.getRgb());
                                }
                            }

                        }
                    });
                }

                @Override
                public void onFailureImpl(@NonNull DataSource dataSource) {
                    // The failure callback runs on whatever thread delivers it, so the fallback
                    // colour is posted to the UI thread, and only when the context is a
                    // BaseBookActivity.
                    if (getContext() instanceof BaseBookActivity) {
                        ((BaseBookActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_262626) );
                            }
                        });
                    }
                }
            }, CallerThreadExecutor.getInstance());

        }
    }

    /**
     * 添加额外信息
     *
     * @param extraInfoList 额外信息集合
     * @param bookBean      bookBean
     */
    public final void addExtraInfoItems(@NonNull List<BookDetailResponse.ExtraInfo> extraInfoList, @NonNull BookDetailResponse.DataBean.BookBean bookBean) {
        // 获取item 容器view
        LinearLayout linearLayout = extraInfoLayout;
        if (linearLayout == null) {
            return;
        }
        // Clearing first keeps a rebind from stacking a second set of items.
        linearLayout.removeAllViews();
        int size = extraInfoList.size();
        for (int index = 0; index < size; index++) {
            BookDetailResponse.ExtraInfo extraInfo = extraInfoList.get(index);
            BookDetailExtraInfoItem extraInfoItem = new BookDetailExtraInfoItem(getContext());
            // The third argument is true for every item except the last; for example, size 3 gives
            // true, true, false.
            extraInfoItem.bindExtraInfo(extraInfo, bookBean.getId(), index < size - 1);

            if (extraInfo.isTicket()) {
                ticketItem = extraInfoItem;
                // The ticket entity gets the book's id, channel, cover link and title, the fixed
                // from value "book_detail" and request code 201.
                extraInfoItem.setTicketInfo(new BookTicketIntentEntity()
                        .setBookTicketSwitch("1")
                        .setBookId(bookBean.getId())
                        .setCategoryChannel(bookBean.getCategory_channel())
                        .setImageUrl(bookBean.getImage_link())
                        .setTitle(bookBean.getTitle())
                        .setFrom("book_detail")
                        .setRequestCode(201));
            }

            // Width 0 with weight 1 makes all items share the row width equally.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            extraInfoLayout.addView(extraInfoItem, layoutParams);
        }
    }

    /**
     * 设数据
     *
     * @param bookBean
     */
    public void setContentData(final BookDetailResponse.DataBean.BookBean bookBean) {
        if (bookBean == null || !(getContext() instanceof BaseBookActivity)) {
            return;
        }
        setHeadBackground(bookBean.getDominant_hue(), bookBean.getImage_link());
        final BaseBookActivity activity = (BaseBookActivity) getContext();
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the cover has loaded and filters rapid repeat taps on the
                // cover.
                if (imageLoaded && !ClickUtil.isFastClickOn(v)) {
                    showImageDialog(activity, bookBean.getImage_link(), bookBean.isTorleBexImg());
                }
            }
        });
        // onFailure leaves imageLoaded false, so the preview stays disabled when the cover fails
        // to load.
        coverImage.setImageURI(bookBean.getImage_link(), coverWidth, coverHeight, new KMImageView.LoadListener() {
            @Override
            public void onSuccess() {
                imageLoaded = true;
            }

            @Override
            public void onFailure() {

            }
        });
        titleView.setText(TextUtil.trimString(bookBean.getTitle()));
        if (TextUtil.isNotEmpty(bookBean.getAlias_title())) {
            aliasView.setText(TextUtil.appendStrings(activity.getString(R.string.book_detail_alis_title), TextUtil.trimString(bookBean.getAlias_title())));
            aliasView.setVisibility(View.VISIBLE);
        } else {
            aliasView.setVisibility(View.GONE);
        }

        // 作者信息
        if (TextUtil.isNotEmpty(bookBean.getAuthor())) {
            authorView.setText(bookBean.getAuthor());
            authorLayout.setVisibility(View.VISIBLE);
            // When the author entry is hidden by config, the divider is hidden and no click
            // listener is attached in this call.
            if (BookConfigManager.getInstance().isAuthorEntryHidden()) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
                authorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-click check is keyed on this header view rather than on the
                        // tapped view.
                        if (ClickUtil.isFastClickOn(BookDetailHeadView.this)) {
                            return;
                        }
                        BookNavigator.startAuthorPage(activity, bookBean.getAuthor_uid(), bookBean.getId());
                        StatisticsAgent.onEvent("detail_#_author_click");
                    }
                });
            }

            // Posted so that labelView has been measured. The max width is screen width minus
            // label width minus dp_138, and it is applied only if it exceeds dp_188. For example,
            // at density 3 a 1080 px screen with a 120 px label gives 1080−120−414=546, which is
            // not above 564, so it is not applied.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    if (labelView != null && authorView != null) {
                        int width = labelView.getMeasuredWidth();
                        int maxWidth = KMScreenUtil.getScreenWidth(getContext()) - width - KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_138);
                        if (maxWidth > KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_188)) {
                            authorView.setMaxWidth(maxWidth);
                        }
                    }
                }
            });
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        // 出版描述信息
        if (TextUtil.isNotEmpty(bookBean.getPublish_desc_list())) {
            priceView.setVisibility(View.VISIBLE);
            setPublishDescText(priceView, bookBean.getPublish_desc_list(), bookBean.isShowDeleteLine());
        } else {
            priceView.setVisibility(View.GONE);
        }

        // 内容信息
        headInfoView.setText(bookBean.getCategory_over_words());

        BookDetailResponse.DataBean.Attribute attribute = bookBean.getAttribute();
        if (attribute != null) {
            // Counts how many of the extra-info and rank sections were shown; the head line is
            // visible if at least one was.
            int headLineVisibility = 0;
            List<BookDetailResponse.ExtraInfo> extraInfoList = attribute.getExtra_info_list();
            if (TextUtil.isEmpty(extraInfoList)) {
                extraInfoLayout.setVisibility(View.GONE);
            } else {
                headLineVisibility++;
                extraInfoLayout.setVisibility(View.VISIBLE);
                addExtraInfoItems(extraInfoList, bookBean);
            }

            // 榜单信息显示
            if (TextUtil.isEmpty(attribute.getRank_image_url()) || TextUtil.isEmpty(attribute.getRank_title())) {
                rankSloganLayout.setVisibility(View.GONE);
            } else {
                headLineVisibility++;
                rankSloganLayout.setVisibility(View.VISIBLE);
                // Three parts highlight the middle one, one part is shown plain, and any other
                // count hides the layout. For example, "Top ###3### this week" styles only "3".
                // Trailing empty parts are dropped by split, so "a###b###" gives 2 parts and is
                // hidden.
                String[] strings = attribute.getRank_title().split("###");

                rankImage.setImageURI(attribute.getRank_image_url());

                if (strings.length == 3) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strings[0]);
                    int spanStart = stringBuilder.length();
                    stringBuilder.append(strings[1]);
                    int spanEnd = stringBuilder.length();
                    stringBuilder.append(strings[2]);
                    // 设置中间部分的字号、颜色和字体
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16), false), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF4242), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(getTypeFaceSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rankInfoView.setText(stringBuilder);
                } else if (strings.length == 1) {
                    rankInfoView.setText(strings[0]);
                } else {
                    rankSloganLayout.setVisibility(View.GONE);
                }

                rankSloganLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) return;
                        StatisticsAgent.onEventWithParams("detail_rank_#_click", null);
                        // The jump URL is read from the attribute object at click time, not copied
                        // at bind time.
                        UriRouter.getInstance().handUri(v.getContext(), attribute.getRank_jump_url());
                    }
                });
            }

            //headLine的可见状态
            headLineView.setVisibility(headLineVisibility > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Without an attribute object, both optional sections are hidden.
            extraInfoLayout.setVisibility(View.GONE);
            rankSloganLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs at least two entries, otherwise the text is left unchanged. Entry 0 is plain and entry
     * 1 is struck through when isShowDeleteLine is true. Entry 2 is appended only in the
     * struck-through case, so it is dropped otherwise. For example, ["Print ", "29.90", " free
     * now"] with the flag set shows all three with "29.90" struck.
     */
    public final void setPublishDescText(TextView priceView, List<String> publishDescList, boolean isShowDeleteLine) {
        if (priceView != null && publishDescList != null && publishDescList.size() >= 2) {
            // The bold typeface applies to the whole view, not only to a span.
            priceView.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(publishDescList.get(0));
            int spanStart = stringBuilder.length();
            stringBuilder.append(publishDescList.get(1));
            if (isShowDeleteLine) {
                stringBuilder.setSpan(new StrikethroughSpan(), spanStart, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (publishDescList.size() > 2) {
                    stringBuilder.append(publishDescList.get(2));
                }
            }
            priceView.setText(stringBuilder);
        }
    }

    /**
     * 打开图片
     *
     * @param activity   activity
     * @param imageUrl   图片地址
     * @param isOwnImg   是否是自有图片
     */
    public final void showImageDialog(@NonNull BaseBookActivity activity, String imageUrl, boolean isOwnImg) {
        // Does nothing for an empty URL or when the activity has no dialog helper. The dialog is
        // shown first and then fetched by class so the image data can be set on the instance.
        if (TextUtil.isEmpty(imageUrl)) {
            return;
        }
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) return;
        dialogHelper.addAndShowDialog(BookImagePreviewDialog.class);
        BookImagePreviewDialog imageDialog = dialogHelper.getDialog(BookImagePreviewDialog.class);
        if (imageDialog != null) {
            imageDialog.setImageData(imageUrl, isOwnImg);
        }
    }

    /**
     * No-op until addExtraInfoItems has bound a ticket item; otherwise it passes the value to that
     * item's addValue.
     */
    public void updateTicketItem(int value) {
        if (ticketItem == null) {
            return;
        }
        ticketItem.addValue(value);
    }

    public void setContentPaddingTop(int top) {
        if (detailHeadView == null) {
            return;
        }
        // Replaces only the top padding; the start, end and bottom padding are kept.
        detailHeadView.setPaddingRelative(detailHeadView.getPaddingStart(), top, detailHeadView.getPaddingEnd(), detailHeadView.getPaddingBottom());
    }

    public void updatePaddingForTitleBar(@NonNull BaseBookActivity activity) {
        // Top padding is the title bar height plus dp_6 plus the status bar height; for example,
        // at density 3 with a 72 px status bar that is 156+18+72=246 px.
        int bottomMargin = KMScreenUtil.getDimensPx(activity, R.dimen.km_title_bar_height_52) + KMScreenUtil.getDimensPx(activity, R.dimen.dp_6);
        int top = bottomMargin + StatusBarUtil2.getStatusBarHeight(activity);
        setContentPaddingTop(top);
    }
}
