/*
 * Feeds a RecyclerView with one card per wallpaper entity, followed by bottomItemCount footer
 * rows. Binding reads the reader engine's wallpaper config for trial time, the current wallpaper
 * and theme colors, and asks a bound view model for download status, then sets each card's texts,
 * cover, selection highlight and download label. Tapping a card's background records it as the
 * view model's current wallpaper. A local or already present wallpaper is then selected at once;
 * otherwise a download starts, and its callbacks update the card only while the same holder still
 * shows that entity. Selections go to a weakly held listener and redraw the whole list; downloads
 * and status lookups need bindViewModel first.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmreader.reader.model.WallPaperDownLoadModel;
import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;
import com.torlebex.qmreader.reader.viewmodel.VipWallPaperViewModel;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import unnamed.ColorProfile;
import unnamed.DownloadEntity2;
import unnamed.ReaderEngine;
import unnamed.WallPaperListener;

public class WallPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<WallPaperEntity> wallPapers;
    /**
     * Held weakly so the adapter does not keep the listener alive; notifyWallPaperSelected drops
     * events before bindViewModel sets it or once it is cleared.
     */
    public WeakReference<WallPaperListener> listenerRef;
    public VipWallPaperViewModel viewModel;
    public Context context;


    public WallPaperAdapter(Context context) {
        this.context = context;
        wallPapers = new ArrayList<>();
    }

    /**
     * Types 6, 5, 4, 2 and 1 pick the dark, brown, yellowish, fresh and eye variants; any other
     * value keeps the default drawable loaded first. Same mapping as getWallPaperBackgroundRes,
     * but resolved to a drawable through the given context.
     */
    public Drawable getWallPaperBackground(int theme, Context context) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg, null);

        switch (theme) {
            case 6:
                drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg_dark, null);
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg_brown, null);
                break;
            case 4:
                drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg_yellowish, null);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg_fresh, null);
                break;
            case 1:
                drawable = resources.getDrawable(R.drawable.reader_wallpaper_list_bg_eye, null);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Same mapping as getWallPaperBackground, returned as a resource id; onBindViewHolder uses it
     * as both placeholder and image when a wallpaper has no icon URL.
     */
    public int getWallPaperBackgroundRes(int theme) {
        int bgRes = R.drawable.reader_wallpaper_list_bg;

        switch (theme) {
            case 6:
                bgRes = R.drawable.reader_wallpaper_list_bg_dark;
                break;
            case 5:
                bgRes = R.drawable.reader_wallpaper_list_bg_brown;
                break;
            case 4:
                bgRes = R.drawable.reader_wallpaper_list_bg_yellowish;
                break;
            case 2:
                bgRes = R.drawable.reader_wallpaper_list_bg_fresh;
                break;
            case 1:
                bgRes = R.drawable.reader_wallpaper_list_bg_eye;
                break;
            default:
                break;
        }
        return bgRes;
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer row built for positions at or past the data count; onBindViewHolder leaves it
     * unbound.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class WallPaperViewHolder extends RecyclerView.ViewHolder {
        public TextView remainTimeView;
        public KMImageView coverImage;
        public TextView nameView;
        public TextView sizeView;
        public TextView downloadView;
        public ImageView selectIcon;
        public TextView trialView;
        public ImageView vipIcon;
        public View selectBackground;
        public View coinTradeTag;

        public WallPaperViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Looks up every child view once so binding does not repeat findViewById.
         */
        public final void bindViews(View itemView) {
            coverImage = itemView.findViewById(R.id.item_img);
            nameView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.subtitle);
            downloadView = itemView.findViewById(R.id.tv_download);
            selectIcon = itemView.findViewById(R.id.img_select);
            trialView = itemView.findViewById(R.id.wallpaper_trial);
            vipIcon = itemView.findViewById(R.id.vip_img);
            selectBackground = itemView.findViewById(R.id.bg_select);
            coinTradeTag = itemView.findViewById(R.id.coin_trade_already_tag);
            remainTimeView = itemView.findViewById(R.id.tv_remain_time);
        }

        /**
         * For remote wallpapers the download label is hidden while selected and shown otherwise.
         * For local ones it is always hidden, and the final check enforces that whichever branch
         * ran.
         */
        public void updateSelectState(boolean select, boolean islocal) {
            if (select) {
                selectBackground.setSelected(true);
                selectIcon.setVisibility(View.VISIBLE);
                if (!islocal) {
                    //不是只有本地才有的
                    downloadView.setVisibility(View.GONE);
                }
            } else {
                selectBackground.setSelected(false);
                selectIcon.setVisibility(View.GONE);
                if (!islocal) {
                    downloadView.setVisibility(View.VISIBLE);
                }
            }
            if (islocal) {
                downloadView.setVisibility(View.GONE);
            }
        }

        /**
         * Converts the theme's ZLColor with ZLAndroidColorUtil.rgb and applies that one color to
         * all four text labels.
         */
        public void applyTextColor(ZLColor textColor) {
            int color = ZLAndroidColorUtil.rgb(textColor);
            ZLAndroidColorUtil.rgba(textColor, 127);
            nameView.setTextColor(color);
            sizeView.setTextColor(color);
            remainTimeView.setTextColor(color);
            downloadView.setTextColor(color);


        }

        /**
         * VIP cards show name, size, VIP badge and download label. For non-VIP users a VIP card
         * shows the trade tag when the second flag is true and the trial tag when it is false; VIP
         * users see neither tag. Non-VIP cards show only the name.
         */
        public void updateVipVisibility(boolean isVipWallpaper, boolean isCoinSuccess) {
            if (isVipWallpaper) {
                nameView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.VISIBLE);
                coinTradeTag.setVisibility(!isVipUser() && isCoinSuccess ? View.VISIBLE : View.GONE);
                trialView.setVisibility(!isVipUser() && !isCoinSuccess ? View.VISIBLE : View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
                trialView.setVisibility(View.GONE);
                coinTradeTag.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built per bind with that bind's entity, wallpaper and holder; the holder may be recycled to
     * another row before a download finishes, which is why the callbacks check isBoundTo.
     */
    private class WallPaperClickListener implements View.OnClickListener {
        private final WallPaperEntity entity;
        private final WallPaper wallPaper;
        private final boolean local;
        private final WallPaperViewHolder holder;

        public WallPaperClickListener(WallPaperEntity entity, boolean local, WallPaperViewHolder holder, WallPaper wallPaper) {
            this.entity = entity;
            this.local = local;
            this.holder = holder;
            this.wallPaper = wallPaper;
        }

        @Override
        public void onClick(View v) {

            if (viewModel != null) {
                // Recorded before any branch so taskEnd can later tell whether this wallpaper is
                // still the latest choice.
                viewModel.setCurrentWallPaper(entity.getWallPaper());
            }


            // The tapped holder is highlighted at once, then the listener is told and the list
            // redrawn so other rows lose their highlight.
            if (local) {
                //直接高亮选择
                holder.updateSelectState(true, true);
                notifyWallPaperSelected(entity);
                notifyDataSetChanged();
            } else {
                if (entity.isExist()) {
                    //直接高亮选择
                    notifyWallPaperSelected(entity);
                    notifyDataSetChanged();
                } else {
                    // Downloading needs the view model; without it the tap stops here.
                    if (viewModel == null) {
                        return;
                    }
                    //下载
                    holder.downloadView.setText("0%");
                    viewModel.downLoadWallPaper(entity.getWallPaper(), new WallPaperDownLoadModel.BaseListener() {
                        @Override
                        public void progress(DownloadEntity2 kmDownloadEntity) {
                            // Offset over content length, scaled and truncated: 512 of 2048 gives
                            // 25.
                            int progress = (int) (kmDownloadEntity.getCurrentOffset() * 100.0 / kmDownloadEntity.getContentLength());
                            if (isBoundTo(holder, entity)) {
                                holder.downloadView.setText(TextUtil.appendStrings(String.valueOf(progress), "%"));
                            }
                        }

                        @Override
                        public void taskEnd(DownloadEntity2 kmDownloadEntity) {
                            if (isBoundTo(holder, entity)) {
                                holder.downloadView.setText("已下载");
                            }
                            // Marked present even if the row scrolled away, so later binds label
                            // it as downloaded.
                            entity.setExist(true);
                            WallPaper current = viewModel.getCurrentWallPaper();
                            // If a different wallpaper was tapped while this one downloaded, the
                            // finished one is not selected; the match is by path.
                            if (current != null && !current.getPath().equals(wallPaper.getPath())) {
                                return;
                            }
                            notifyWallPaperSelected(entity);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void taskError(DownloadEntity2 kmDownloadEntity) {
                            if (isBoundTo(holder, entity)) {
                                // Restores the size text the label shows before a download.
                                holder.downloadView.setText(wallPaper.getSize());
                            }
                            entity.setExist(false);
                            // Toast text reads "download failed, please download again".
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "下载失败，请重新下载");
                        }
                    });
                }
            }


        }
    }


    /**
     * Forwards a selection only if the listener was set and is still reachable; otherwise the
     * event is dropped silently.
     */
    public final void notifyWallPaperSelected(WallPaperEntity wallPaperEntity) {
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        listenerRef.get().onWallPaperSelected(wallPaperEntity);
    }

    /**
     * True only while the holder sits at a valid adapter position that holds this same entity
     * instance (identity, not equals); guards async download callbacks against recycled holders.
     */
    private boolean isBoundTo(WallPaperViewHolder holder, WallPaperEntity entity) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < wallPapers.size() && wallPapers.get(pos) == entity;
    }

    public final boolean isVipUser() {
        // Asked through the app user bridge on every call, so each bind reflects the current
        // status.
        return BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
    }

    public void bindViewModel(VipWallPaperViewModel viewModel, WallPaperListener listener) {
        this.viewModel = viewModel;
        listenerRef = new WeakReference<WallPaperListener>(listener);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list leave
     * the rows as they are until setData runs again.
     */
    public void setData(List<WallPaperEntity> wallPaperEntities) {
        wallPapers.clear();
        wallPapers.addAll(wallPaperEntities);
        notifyDataSetChanged();
    }

    public static final int VIEW_TYPE_WALLPAPER = 1;
    public static final int VIEW_TYPE_BOTTOM = 2;
    /**
     * 底部条目数量
     */
    public int bottomItemCount = 1;

    @Override
    public int getItemCount() {
        // Example: 5 wallpapers and one footer give 6 items, and position 5 is the footer.
        return wallPapers.size() + bottomItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isBottomPosition(position)) {
            return VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_WALLPAPER;
        }
    }


    public int getDataCount() {
        return wallPapers.size();
    }

    public boolean isBottomPosition(int position) {
        // With bottomItemCount 0 no position is a footer, so getItemViewType reports every
        // position as a wallpaper.
        return bottomItemCount != 0 && position >= getDataCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BOTTOM) {
            return new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_wallpaper_bottom_item, parent, false));
        }
        return new WallPaperViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_wallpaper_item, parent, false));

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallPaperViewHolder) {
            WallPaperViewHolder wallPaperViewHolder = (WallPaperViewHolder) holder;
            // Guards against a wallpaper holder bound past the data, and against null entries or
            // null wallpapers.
            if (position >= getDataCount()) {
                return;
            }
            WallPaperEntity wallPaperEntity = wallPapers.get(position);
            if (wallPaperEntity == null) {
                return;
            }
            WallPaper wallPaper = wallPaperEntity.getWallPaper();
            if (wallPaper == null) {
                return;
            }

            // The engine config supplies trial time, the current wallpaper and theme colors for
            // this bind.
            VipWallPaperManager wallPaperManager = ReaderEngine.getInstance().getReaderConfig();


            boolean isVipWallPaper = "1".equals(wallPaper.getV());
            // The countdown shows only when more than 60000 remain by the manager's measure; the
            // same flag chooses between the trade tag and the trial tag in updateVipVisibility.
            boolean needShowRemainTime = wallPaperManager.getRemainingTrialTime(wallPaper) > 60_000;
            wallPaperViewHolder.updateVipVisibility(isVipWallPaper, needShowRemainTime);

            if (needShowRemainTime) {
                // Fills the remaining-time string template with the formatted duration, reading
                // the value from the manager a second time.
                wallPaperViewHolder.remainTimeView.setText(String.format(Locale.CHINA, context.getString(R.string.reader_wallpaper_remain_time), ReaderUtil.formatDuration(wallPaperManager.getRemainingTrialTime(wallPaper))));
                wallPaperViewHolder.remainTimeView.setVisibility(View.VISIBLE);
            } else {
                wallPaperViewHolder.remainTimeView.setVisibility(View.GONE);
            }
            wallPaperViewHolder.nameView.setText(wallPaper.getName());
            if (isVipWallPaper) {
                // VIP cards start with size text, which the download branch below may overwrite.
                wallPaperViewHolder.downloadView.setText(wallPaper.getSize());
            }


            boolean isLocal = wallPaperEntity.isLocal();


            // An icon URL loads into the cover with a placeholder logo; without one, the theme's
            // background resource fills both placeholder and image.
            if (!TextUtils.isEmpty(wallPaper.getIcon())) {
                ((QMDraweeView) (wallPaperViewHolder.coverImage)).setPlaceholderImage(R.drawable.img_placeholder_logo);
                ((QMDraweeView) (wallPaperViewHolder.coverImage)).setImageURI(Uri.parse(wallPaper.getIcon()));
            } else {
                int bgRes = getWallPaperBackgroundRes(wallPaper.getThemeType());
                ((QMDraweeView) (wallPaperViewHolder.coverImage)).setPlaceholderImage(bgRes);
                ((QMDraweeView) (wallPaperViewHolder.coverImage)).setImageResource(bgRes);
            }

            if (isLocal) {
                wallPaperViewHolder.downloadView.setVisibility(View.GONE);
            } else {
                wallPaperViewHolder.downloadView.setVisibility(View.VISIBLE);
                //远程下载才去走下载逻辑。
                if (wallPaperEntity.isExist()) {
                    // 已下载
                    wallPaperViewHolder.downloadView.setText("已下载");
                } else {
                    //没有下载去查询一下是否下载了，或者在下载中
                    if (viewModel != null) {
                        // Hides the selection check while status is looked up; updateSelectState
                        // below sets it again from the current wallpaper.
                        wallPaperViewHolder.selectIcon.setVisibility(View.GONE);
                        // Codes 1, 3 and 6 show 0% progress; -3 marks the entity present and
                        // labels it downloaded; any other value shows the size and marks it
                        // absent.
                        int status = viewModel.getDownloadStatus(wallPaper.getLink(), wallPaper.getPath());
                        switch (status) {

                            case 1:
                            case 3:
                            case 6:
                                wallPaperViewHolder.downloadView.setText("0%");
                                break;
                            case -3:
                                wallPaperViewHolder.downloadView.setText("已下载");
                                wallPaperEntity.setExist(true);
                                break;
                            default:
                                wallPaperViewHolder.downloadView.setText(wallPaper.getSize());
                                wallPaperEntity.setExist(false);
                                break;
                        }


                    }
                }
            }


            //壁纸选中的状态
            boolean select;
            WallPaper current = wallPaperManager.getCurrentWallPaper();

            // VIP wallpapers match the current one by id or else by name, each only when the
            // current value is non-empty; other wallpapers match by name alone.
            if (wallPaper.isVipWallPaper()) {
                select = TextUtil.isNotEmpty(current.getId()) && current.getId().equals(wallPaper.getId()) ||
                        TextUtil.isNotEmpty(current.getName()) && current.getName().equals(wallPaper.getName());
            } else {
                select = current.getName().equals(wallPaper.getName());
            }
            // Runs after the download branch, so its rules for the download label and the
            // selection icon have the final say.
            wallPaperViewHolder.updateSelectState(select, isLocal);
            //壁纸主题色
            ColorProfile colorProfile = wallPaperManager.getThemeByType(wallPaper.getThemeType());
            // A theme type with no profile leaves a recycled card's previous text colors in place.
            if (colorProfile != null) {
                wallPaperViewHolder.applyTextColor(colorProfile.getTextColor());
            }

            // Only taps on the selection background trigger selection or download; a new listener
            // is built on each bind with that bind's holder and entity.
            wallPaperViewHolder.selectBackground.setOnClickListener(new WallPaperClickListener(wallPaperEntity, isLocal, wallPaperViewHolder, wallPaper));
        }
    }


}
