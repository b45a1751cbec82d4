/*
 * Shows a bottom panel that lists fonts in a two-column grid, downloads fonts on demand and
 * reports the chosen one to a listener. Callers bind a view model and listener first, then pass a
 * list to setData, which routes it through the view model's status update before the adapter shows
 * it. show attaches the panel to a parent and slides it in; hideWithAnimation slides it out and
 * detaches it after a delay, and a later show cancels that pending detach. Each row shows an icon
 * or name, download state and badges. Tapping a downloaded font selects it at once; tapping any
 * other font starts a download whose callbacks update the row only while the holder still displays
 * that font.
 */
package com.torlebex.qmreader.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.FontV2DownLoadModel;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmreader.reader.viewmodel.FontV2ViewModel;
import com.torlebex.qmreader.reader.viewmodel.ReadFontSettingViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ClickEventReporter;
import unnamed.DataCallback;
import unnamed.DownloadEntity2;
import unnamed.FastClickChecker;
import unnamed.ReaderEngine;
import unnamed.ThemeManager;

public class FontListDialog extends ConstraintLayout {

    private RecyclerView recyclerView;
    private FontAdapter adapter;

    private FontV2ViewModel fontViewModel;

    private View rootView;

    /**
     * Inner panel that carries the slide-in and slide-out animations; the outer view itself is
     * never animated.
     */
    private View fontContainer;

    private ReadFontSettingViewModel readFontSettingViewModel;

    /**
     * Delayed detach posted by hideWithAnimation, kept so show can cancel it; null when no hide is
     * pending.
     */
    private Runnable pendingRemoval;

    /**
     * All four constructors end in initView, so the view is complete whether it is built in code
     * or inflated from XML.
     */
    public FontListDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FontListDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FontListDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FontListDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Does nothing when the view is not attached, so show and the delayed hide can both call it
     * freely.
     */
    private void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }


    /**
     * The animation starts at once but detaching is posted on the main handler after a fixed
     * delay. Until that delay ends the view stays in its parent.
     */
    public void hideWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.reader_push_bottom_out);
        fontContainer.startAnimation(animation);
        pendingRemoval = new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        };
        // Keeping the runnable lets a show issued before the delay ends remove it, so the newly
        // shown panel is not detached by an older hide.
        ReaderApplicationLike.getMainThreadHandler().postDelayed(pendingRemoval, ReaderConstants.ReaderIntentConstants.limitK);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        // Because attachToRoot is true, inflate returns this view, so rootView is the dialog
        // itself and padding set on it is the same padding show sets.
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_font_list_layout, this, true);
        recyclerView = rootView.findViewById(R.id.rv_item);
        View ivClose = rootView.findViewById(R.id.img_close);
        fontContainer = rootView.findViewById(R.id.font_container);

        adapter = new FontAdapter(rootView.getContext());
        // Fonts fill two columns. The footer is the last adapter item and takes both spans. With 5
        // fonts the count is 6: positions 0 to 4 take one span each and position 5 takes a full
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 最后一项（底部）占满整行
                if (position == layoutManager.getItemCount() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
    }


    /**
     * Must run before setData. Without a view model, setData does nothing, and clicks cannot
     * download. Only the view model is kept here; the listener goes to the adapter.
     */
    public void bind(FontV2ViewModel viewModel, FontSelectListener listener) {
        this.fontViewModel = viewModel;
        if (adapter != null) {
            adapter.bind(viewModel, listener);
        }
    }

    /**
     * Adds the navigation bar insets as padding when the bar becomes visible. When it hides,
     * padding is left unchanged rather than reset.
     */
    private final KMSystemBarUtil.OnNavigationStateListener navigationStateListener = new KMSystemBarUtil.OnNavigationStateListener() {
        @Override
        public void onNavigationBarState(WindowInsets windowInsets, boolean isShowing, Rect navRectOrientation) {
            if (rootView != null && isShowing) {
                rootView.setPadding(navRectOrientation.left, navRectOrientation.top, navRectOrientation.right, navRectOrientation.bottom);
            }
        }
    };

    public KMSystemBarUtil.OnNavigationStateListener getNavigationStateListener() {
        return navigationStateListener;
    }

    /**
     * Any pending hide is cancelled first. The view is then detached from wherever it sits and
     * re-added to fill the given parent, so calling show twice does not add it twice.
     */
    public void show(ViewGroup parent, boolean fullScreen, boolean isShowingNavigationBar, Rect navRect) {
        if (pendingRemoval != null) {
            ReaderApplicationLike.getMainThreadHandler().removeCallbacks(pendingRemoval);
            pendingRemoval = null;
        }
        removeFromParent();
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Navigation bar padding is applied only in full screen with the bar showing, a known
        // rect, and portrait reading (landscape ignores the bar).
        if (!ReaderEngine.getInstance().getFontManager().isLandscape() && fullScreen && isShowingNavigationBar && navRect != null) {
            setPadding(navRect.left, navRect.top, navRect.right, navRect.bottom);
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in_300);
        fontContainer.startAnimation(animation);
    }

    /**
     * The list passes through the view model's status update. On success the adapter shows the
     * returned list. On failure it falls back to the list passed in, not the one given to the
     * callback.
     */
    public void setData(List<FontEntityV2> data) {
        if (fontViewModel != null) {
            fontViewModel.updateFontStatus(data, new DataCallback<List<FontEntityV2>>() {
                @Override
                public void onTaskSuccess(List<FontEntityV2> dataSource) {
                    if (adapter != null) {
                        adapter.setData(dataSource);
                    }

                }

                @Override
                public void onTaskFail(List<FontEntityV2> dataSource, int errorCode) {
                    if (adapter != null) {
                        adapter.setData(data);
                    }
                }


            });
        }
    }

    /**
     * Holds the font list plus a footer slot. The row count is always one more than the font
     * count.
     */
    private static class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<FontEntityV2> fonts;
        private final Context context;

        private FontV2ViewModel viewModel;

        /**
         * Weak reference, so the adapter does not keep the listener alive; if no one else holds
         * it, selections are dropped without notice.
         */
        private WeakReference<FontSelectListener> listenerRef;

        public FontAdapter(Context context) {
            this.context = context;
            fonts = new ArrayList<>(16);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != ItemType.TYPE_FOOTER) {
                return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_font_item, parent, false));
            } else {
                return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_wallpaper_bottom_item, parent, false));
            }

        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not reach the grid until setData runs again.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<FontEntityV2> data) {
            fonts.clear();
            fonts.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * 根据字体名获取字体icon
         *
         * @param fontName 字体名
         * @return 资源图，没有时为 -1
         */
        private int getFontIconRes(String fontName) {
            boolean isNightMode = ThemeManager.getInstance().isNightMode();
            switch (fontName) {
                case "思源黑体":
                    return isNightMode ? R.drawable.reader_change_font_sourcehan_sans_night : R.drawable.reader_change_font_sourcehan_sans;
                case "拼音文楷":
                    return isNightMode ? R.drawable.reader_change_font_pinyin_night : R.drawable.reader_change_font_pinyin;
                case "天真":
                    return isNightMode ? R.drawable.reader_change_font_naive_night : R.drawable.reader_change_font_naive;
                case "细圆":
                    return isNightMode ? R.drawable.reader_change_font_finecircle_night : R.drawable.reader_change_font_finecircle;
                case "悠哉体":
                    return isNightMode ? R.drawable.reader_change_font_youzaiti_night : R.drawable.reader_change_font_youzaiti;
                case "楷体":
                    return isNightMode ? R.drawable.reader_change_font_scripts_night : R.drawable.reader_change_font_scripts;
                case "千图小兔体":
                    return isNightMode ? R.drawable.reader_change_font_xiaotuti_night : R.drawable.reader_change_font_xiaotuti;
                case "繁體":
                    return isNightMode ? R.drawable.reader_change_font_fanti_night : R.drawable.reader_change_font_fanti;
                case "思源宋体":
                    return isNightMode ? R.drawable.reader_change_font_sourcehan_serif_night : R.drawable.reader_change_font_sourcehan_serif;
                case "濑户":
                    return isNightMode ? R.drawable.reader_change_font_laihu_night : R.drawable.reader_change_font_laihu;
                default:
                    return -1;
            }
        }

        /**
         * 通知选中的字体
         *
         * @param font
         */
        private void notifySelected(FontEntityV2 font) {
            if (listenerRef != null) {
                FontSelectListener fontSelectListener = listenerRef.get();
                if (fontSelectListener != null) {
                    fontSelectListener.onFontSelected(font);
                }
            }
        }


        /**
         * May be called again to swap the model and listener. Rows bound earlier keep calling the
         * new model through this field.
         */
        public void bind(FontV2ViewModel viewModel, FontSelectListener listener) {
            this.viewModel = viewModel;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FontViewHolder) {
                // Guards the footer position and stale positions after the list shrinks.
                if (position >= fonts.size()) return;
                FontViewHolder viewHolder = (FontViewHolder) holder;
                // Holders are reused, so progress from a previous font is cleared before binding.
                viewHolder.downloadProgressBar.setProgress(0);
                FontEntityV2 font = fonts.get(position);
                int resourcesId = getFontIconRes(font.getName());
                if (-1 == resourcesId) {
                    viewHolder.titleImage.setVisibility(GONE);
                    viewHolder.titleText.setVisibility(VISIBLE);
                    viewHolder.titleText.setText(font.getName());
                } else {
                    viewHolder.titleImage.setVisibility(VISIBLE);
                    viewHolder.titleImage.setImageResource(resourcesId);
                    viewHolder.titleText.setVisibility(GONE);
                }
                // A font counts as downloaded only when the flag is set and it has a local path.
                // Otherwise the flag is cleared and the view model's status decides.
                if (font.isDownloaded() && !TextUtils.isEmpty(font.getLocalPath())) {
                    viewHolder.downloadText.setText("已下载");
                } else {
                    font.setDownloaded(false);
                    int taskState = viewModel.getDownloadStatus(font.getLink(), font.getLocalPath());
                    switch (taskState) {
                        // A status of -3 marks the font downloaded without a new download.
                        case -3:
                            viewHolder.downloadText.setText("已下载");
                            font.setDownloaded(true);
                            break;
                        // For statuses 1, 3 and 6 the row shows 0% and download is called again,
                        // re-attaching this row's progress callbacks.
                        case 1:
                        case 3:
                        case 6:
                            viewHolder.downloadText.setText("0%");
                            download(font, viewHolder);
                            break;
                        // Any other status shows the font's size text in place of progress.
                        default:
                            viewHolder.downloadText.setText(font.getSize());
                            font.setDownloaded(false);
                            break;
                    }
                }
                // The row is marked selected when its local path equals the current font path.
                viewHolder.updateSelectState(CustomFontManager.getInstance().getCurrentFontPath().equals(font.getLocalPath()));
                // A value of "1" shows the badge and subtitle. The trial badge is shown only to
                // users who are not VIP.
                if ("1".equals(font.getV())) {
                    if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                        viewHolder.trialImage.setVisibility(GONE);
                    } else {
                        viewHolder.trialImage.setVisibility(VISIBLE);
                    }
                    viewHolder.vipImage.setVisibility(VISIBLE);
                    viewHolder.subtitleText.setVisibility(VISIBLE);
                } else {
                    viewHolder.trialImage.setVisibility(GONE);
                    viewHolder.vipImage.setVisibility(View.GONE);
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }

                // A new listener is set on every bind so the click captures the current font and
                // holder.
                viewHolder.selectBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickChecker.isFastClick()) {
                            return;
                        }

                        // Tapping the already selected row does nothing, so no second event or
                        // download starts.
                        if (viewHolder.selectBackground.isSelected()) {
                            return;
                        }

                        HashMap<String, String> params = new HashMap<>(4);
                        params.put("font", font.getName());
                        ClickEventReporter.reportClickWithParams("reader_fonts_#_click", params);

                        if (viewModel != null) {
                            // The selection is recorded before the download. taskEnd then applies
                            // a downloaded font only if it is still the selected one.
                            viewModel.setSelectedFont(font);
                        }
                        if (font.isDownloaded()) {
                            viewHolder.updateSelectState(true);
                            notifySelected(font);
                            // Rebinding all rows clears the mark on the previously selected row,
                            // since each row compares its path with the current font path.
                            notifyDataSetChanged();
                        } else {
                            if (viewModel != null) {
                                viewHolder.downloadText.setText("0%");
                                download(font, viewHolder);
                            }
                        }
                    }
                });
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Only the slot right after the last font is the footer; every other position is a
            // font row.
            if (position == fonts.size()) {
                return ItemType.TYPE_FOOTER;
            } else {
                return ItemType.TYPE_FONT;
            }
        }

        @Override
        public int getItemCount() {
            return fonts.size() + 1;
        }

        /**
         * Callbacks may arrive after the holder was recycled for another font. isBoundTo gates
         * each view change, while the font's downloaded flag is always updated.
         */
        private void download(final FontEntityV2 font, final FontViewHolder viewHolder) {
            viewModel.downloadFont(font, new FontV2DownLoadModel.BaseListener() {
                @Override
                public void progress(DownloadEntity2 kmDownloadEntity) {
                    super.progress(kmDownloadEntity);
                    // Percent of bytes received, truncated. For example, 512 of 2048 bytes gives
                    // 512 * 100.0 / 2048 = 25.0, so the row shows 25%.
                    int progress = (int) (kmDownloadEntity.getCurrentOffset() * 100.0 / kmDownloadEntity.getContentLength());
                    if (isBoundTo(viewHolder, font)) {
                        viewHolder.downloadText.setText(TextUtil.appendStrings(String.valueOf(progress), "%"));
                        viewHolder.downloadProgressBar.setProgress(progress);
                    }
                }

                @Override
                public void taskEnd(DownloadEntity2 kmDownloadEntity) {
                    if (isBoundTo(viewHolder, font)) {
                        viewHolder.downloadText.setText("已下载");
                        viewHolder.downloadProgressBar.setProgress(0);
                    }
                    font.setDownloaded(true);
                    FontEntityV2 selectedFont = viewModel.getSelectedFont();
                    // With no recorded selection, or when the finished font has the selected
                    // font's path, the font is applied and all rows refresh. If the user tapped
                    // font A and then font B before A finished, A downloads but is not applied.
                    if (selectedFont == null || selectedFont.getLocalPath().equals(font.getLocalPath())) {
                        notifySelected(font);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void taskError(DownloadEntity2 kmDownloadEntity) {
                    if (isBoundTo(viewHolder, font)) {
                        viewHolder.downloadText.setText(font.getSize());
                        viewHolder.downloadProgressBar.setProgress(0);
                    }
                    font.setDownloaded(false);
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "下载失败，请重新下载");
                }
            });
        }

        /**
         * True only if the holder still sits at a valid position whose font is this very object.
         * Identity is compared, not equality, so a list refreshed with new objects no longer
         * matches old callbacks.
         */
        private boolean isBoundTo(FontViewHolder viewHolder, FontEntityV2 font) {
            int pos = viewHolder.getAdapterPosition();
            return pos != RecyclerView.NO_POSITION && pos < fonts.size() && fonts.get(pos) == font;
        }

    }

    private static class FontViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar downloadProgressBar;
        private View selectBackground;
        private TextView titleText;
        private ImageView titleImage;
        private TextView subtitleText;
        private ImageView vipImage;
        private ImageView selectImage;
        private TextView downloadText;
        private ImageView trialImage;


        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            downloadProgressBar = itemView.findViewById(R.id.download_progressbar);
            selectBackground = itemView.findViewById(R.id.bg_select);
            titleText = itemView.findViewById(R.id.title);
            titleImage = itemView.findViewById(R.id.img_title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            vipImage = itemView.findViewById(R.id.vip_img);
            selectImage = itemView.findViewById(R.id.img_select);
            downloadText = itemView.findViewById(R.id.tv_download);
            trialImage = itemView.findViewById(R.id.font_trial);
        }


        /**
         * A selected row shows the check image and hides the download text; an unselected row does
         * the reverse.
         */
        public void updateSelectState(boolean selected) {
            selectBackground.setSelected(selected);
            if (selected) {
                selectImage.setVisibility(VISIBLE);
                downloadText.setVisibility(GONE);
            } else {
                selectImage.setVisibility(GONE);
                downloadText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The footer only shows its layout and binds no data.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Called when a downloaded font is tapped, or when a download finishes for the selected font
     * or with no selection recorded.
     */
    public interface FontSelectListener {
        void onFontSelected(FontEntityV2 font);
    }

    /**
     * Font rows use TYPE_FONT; the single trailing slot uses TYPE_FOOTER.
     */
    public interface ItemType {
        int TYPE_FONT = 0X1;
        int TYPE_FOOTER = 0X2;
    }

    public void release() {

    }
}
