/*
 * Shows selectable voices in up to three sections (album voices, online TTS voices, standard
 * voices), each drawn as a title row followed by its items, with empty sections left out.
 * getItemCount, getItemViewType and onBindViewHolder share one position scheme that maps a flat
 * adapter position to a section and an index within it. The bind methods place each item in one of
 * four columns by that index and attach click handlers. A click either selects a voice through
 * updateSelection and notifies the two listeners from updateData, or, for an offline voice not yet
 * on disk, starts a download first. The VoiceDownloadCallback shows download progress in the row
 * and selects the voice on success if it is still the chosen one and the dialog is showing.
 */
package com.torlebex.qmreader.voice.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.VoiceSettingsDialog;
import unnamed.VoiceDownloader;
import unnamed.SelectedVoice;
import unnamed.FreeTimeManager;
import unnamed.FastClickChecker;
import unnamed.NetworkUtil;
import unnamed.DownloadEntity;

/**
 * 声音列表适配器
 */
public class VoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_TYPE_UNKNOWN is not an error value: getItemViewType returns it for every row after the
     * online section, so it marks the standard voice items, which onCreateViewHolder inflates from
     * voice_settings_item_v2.
     */
    public interface ViewType {
        int VIEW_TYPE_UNKNOWN = 0;
        int VIEW_TYPE_TITLE = 1;
        int VIEW_TYPE_ONLINE = 2;
        int VIEW_TYPE_ALBUM = 3;
    }

    public Context context;
    /**
     * dp_53 in pixels; bindOnlineItem uses it as the requested width and height of the icon image,
     * and layoutIcon uses the same dimension as the icon width in its column math.
     */
    public final int itemIconSize;
    /**
     * In album mode, bindOnlineItem hides the selection indicator, both click handlers also accept
     * clicks on an already selected voice, and bindAlbumItem skips its selection and download
     * logic and only notifies the listeners.
     */
    public boolean albumMode;
    /**
     * Standard voices; they fill the last section and are bound through AlbumViewHolder and
     * bindAlbumItem, not through a dedicated holder.
     */
    public List<VoiceListInfo> voiceList;
    public List<VoiceListInfo> albumInfoList;
    public List<VoiceListInfo> onlineTtsList;
    /**
     * Optional extra line under the online section title; an empty or null value hides that line.
     */
    public String onlineTtsGuideTips;
    /**
     * Receives onItemAction after a voice is chosen; may be null until updateData runs, so every
     * use is null-checked.
     */
    public VoiceSettingsDialog.VoiceItemListener actionListener;
    public VoiceSettingsDialog.VoiceAdapterCallback clickItemListener;

    /**
     * One downloader per adapter; startDownload hands it a new VoiceDownloadCallback for each
     * download.
     */
    public VoiceDownloader downloader;
    /**
     * Set from outside through setDialogShowing; VoiceDownloadCallback.taskEnd only applies the
     * finished download as a selection while this is true.
     */
    public boolean dialogShowing;

    /**
     * Default type for bindAlbumItem when a voice_type matches none of its cases, and the type
     * always passed to onItemAction from album and standard rows.
     */
    public int playerType;

    /**
     * Written by an album or standard click outside album mode, before any download starts;
     * taskEnd compares it with the finished voice so that only the last voice the user chose
     * becomes selected.
     */
    public String selectedVoiceId;

    /**
     * Only the context, downloader and icon size are set here; lists and listeners stay null until
     * updateData.
     */
    public VoiceListAdapter(@NonNull Context context) {
        this.context = context;
        this.downloader = new VoiceDownloader();
        this.itemIconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_53);
    }

    /**
     * Holder for online TTS rows; the four views are looked up once per inflated row and reused on
     * every bind.
     */
    public static class OnlineViewHolder extends RecyclerView.ViewHolder {

        public final KMImageView iconView;
        public final TextView nameView;
        public final LottieAnimationView animationView;
        public final View selectedView;

        public OnlineViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.voice_icon);
            nameView = itemView.findViewById(R.id.voice_name);
            animationView = itemView.findViewById(R.id.voice_selected_animation_view);
            selectedView = itemView.findViewById(R.id.voice_selected_view);
        }

        /**
         * The static getters here and in the other holders just return the matching field.
         */
        public static KMImageView getIconView(OnlineViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameView(OnlineViewHolder holder) {
            return holder.nameView;
        }

        public static View getSelectedView(OnlineViewHolder holder) {
            return holder.selectedView;
        }

        public static LottieAnimationView getAnimationView(OnlineViewHolder holder) {
            return holder.animationView;
        }
    }

    /**
     * Used both for album rows and for standard voice rows, so both voice_setting_album_item_v2
     * and voice_settings_item_v2 must contain a TextView with id voice_view.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.voice_view);
        }

        public static TextView getNameView(AlbumViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Holder for section title rows; bindTitleItem sets the title text, the tips line and the
     * optional guide line.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView, tipsView, guideTipsView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.voice_type_title);
            tipsView = itemView.findViewById(R.id.voice_type_tips);
            guideTipsView = itemView.findViewById(R.id.voice_new_guide_tips);
        }

        public static TextView getTitleView(TitleViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getTipsView(TitleViewHolder holder) {
            return holder.tipsView;
        }

        public static TextView getGuideTipsView(TitleViewHolder holder) {
            return holder.guideTipsView;
        }
    }

    /**
     * Places the online icon in column position % 4, where position is the index inside the online
     * list, not the adapter position. Columns 0 and 1 are pinned to the parent start and columns 2
     * and 3 to the parent end. Each case writes only the margin on its anchored side.
     */
    public final void layoutIcon(OnlineViewHolder viewHolder, int position) {
        int mod = position % 4;
        // Quarter of the screen width after removing dp_20; for example a 1080 px screen with
        // dp_20 = 60 px gives (1080 - 60) / 4 = 255.
        int visibleIconWidth = (KMScreenUtil.getRealScreenWidth(this.context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_20)) / 4;
        // Spare width shared by the three gaps between four dp_53 icons after two dp_20 edges;
        // with dp_53 = 159 px and dp_20 = 60 px on 1080 px, (1080 - 636 - 120) / 3 = 108.
        int freeMargin = (KMScreenUtil.getRealScreenWidth(this.context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_53) * 4
                - KMScreenUtil.getDimensPx(context, R.dimen.dp_20) * 2) / 3;
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) OnlineViewHolder.getIconView(viewHolder).getLayoutParams();
        switch (mod) {
            case 0:
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.leftMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
                break;
            case 1:
                // With the example numbers and dp_10 = 30 px, the second column gets 108 - (255 -
                // 159 - 30) = 42 px of left margin; the third column mirrors this as a right
                // margin.
                layoutParams.leftMargin = freeMargin - (visibleIconWidth - KMScreenUtil.getDimensPx(context, R.dimen.dp_53)
                        - KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                break;
            case 2:
                layoutParams.rightMargin = freeMargin - (visibleIconWidth - KMScreenUtil.getDimensPx(context, R.dimen.dp_53)
                        - KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
                layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                break;
            case 3:
                layoutParams.rightMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                break;
        }
    }

    /**
     * Same four-column placement as layoutIcon but for a dp_74 wide name view inside a
     * LinearLayout, using gravity START or END in place of constraints.
     */
    public final void layoutAlbumItem(AlbumViewHolder viewHolder, int position) {
        int mod = position % 4;
        int visibleIconWidth = (KMScreenUtil.getRealScreenWidth(this.context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_20)) / 4;
        // With a 1080 px screen, dp_74 = 222 px and dp_20 = 60 px, this is (1080 - 888 - 120) / 3
        // = 24, so column 1 gets 24 - (255 - 222 - 30) = 21 px of left margin.
        int freeMargin = (KMScreenUtil.getRealScreenWidth(this.context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_74) * 4
                - KMScreenUtil.getDimensPx(context, R.dimen.dp_20) * 2) / 3;
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) AlbumViewHolder.getNameView(viewHolder).getLayoutParams();
        switch (mod) {
            case 0:
                layoutParams.leftMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
                layoutParams.gravity = Gravity.START;
                break;
            case 1:
                layoutParams.leftMargin = freeMargin - (visibleIconWidth - KMScreenUtil.getDimensPx(context, R.dimen.dp_74)
                        - KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
                layoutParams.gravity = Gravity.START;
                break;
            case 2:
                layoutParams.rightMargin = freeMargin - (visibleIconWidth - KMScreenUtil.getDimensPx(context, R.dimen.dp_74)
                        - KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
                layoutParams.gravity = Gravity.END;
                break;
            case 3:
                layoutParams.rightMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
                layoutParams.gravity = Gravity.END;
                break;
        }
    }

    /**
     * Each non-empty list adds its items plus one title row; for example 3 album, 4 online and 5
     * standard voices give 4 + 5 + 6 = 15 rows.
     */
    @Override
    public int getItemCount() {
        int dataSize = 0;
        if (albumInfoList != null && albumInfoList.size() > 0) {
            dataSize += (albumInfoList.size() + 1);//还要加上标题
        }
        if (onlineTtsList != null && onlineTtsList.size() > 0) {
            dataSize += onlineTtsList.size() + 1;
        }
        if (voiceList != null) {
            if (voiceList.size() > 0) {
                dataSize += voiceList.size() + 1;//还要加上标题
            }
        }
        return dataSize;
    }

    /**
     * dataSize covers the album title and items, and onlineSize the online title and items; both
     * are zero when their list is empty or null. For 3 album and 4 online voices: 0 title, 1 to 3
     * album, 4 title, 5 to 8 online, 9 title, 10 onward standard.
     */
    @Override
    public int getItemViewType(int position) {
        int dataSize = 0;
        if (albumInfoList != null && albumInfoList.size() > 0) {
            dataSize += (albumInfoList.size() + 1);//还要加上标题
        }
        int onlineSize = 0;
        if (onlineTtsList != null && onlineTtsList.size() > 0) {
            onlineSize = onlineTtsList.size() + 1;//还要加上标题
        }
        if (position == 0) {
            return ViewType.VIEW_TYPE_TITLE;
        } else if (position < dataSize) {
            return ViewType.VIEW_TYPE_ALBUM;
        } else if (position == dataSize) {
            return ViewType.VIEW_TYPE_TITLE;
        } else if (position == dataSize + onlineSize) {
            return ViewType.VIEW_TYPE_TITLE;
        } else if (position < dataSize + onlineSize) {
            return ViewType.VIEW_TYPE_ONLINE;
        } else {
            return ViewType.VIEW_TYPE_UNKNOWN;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int dataPosition) {
        // Nothing is bound while the standard, album and online lists are all empty.
        if (TextUtil.isEmpty(voiceList) && TextUtil.isEmpty(albumInfoList) && TextUtil.isEmpty(onlineTtsList)) {
            return;
        }

        // Title rows need no list entry, so they are bound straight from the adapter position and
        // never reach the index arithmetic below.
        if (holder instanceof TitleViewHolder) {
            bindTitleItem((TitleViewHolder) holder, dataPosition);
            return;
        }

        final VoiceListInfo voiceListInfo;
        int position = dataPosition;
        // Turns dataPosition into an index inside one list by subtracting every title and item
        // before it. With 3 album and 4 online voices: position 2 maps to album index 1, position
        // 5 to online index 5 - 3 - 2 = 0, and position 10 to standard index 10 - 3 - 4 - 3 = 0.
        if (albumInfoList != null && albumInfoList.size() > 0) {
            if (dataPosition <= albumInfoList.size()) {
                position--;
                voiceListInfo = albumInfoList.get(position);
            } else if (onlineTtsList != null && onlineTtsList.size() > 0) {
                if (dataPosition < albumInfoList.size() + onlineTtsList.size() + 2) {
                    position = dataPosition - albumInfoList.size() - 2;
                    voiceListInfo = onlineTtsList.get(position);
                } else {
                    position = dataPosition - albumInfoList.size() - onlineTtsList.size() - 3;
                    voiceListInfo = voiceList.get(position);
                }
            } else {
                // No online section, so only the album items and two titles come before the
                // standard list; position 5 with 3 album voices is standard index 0.
                position = dataPosition - albumInfoList.size() - 2;
                voiceListInfo = voiceList.get(position);
            }
        } else if (onlineTtsList != null && onlineTtsList.size() > 0) {
            if (dataPosition <= onlineTtsList.size()) {
                position--;
                voiceListInfo = onlineTtsList.get(position);
            } else {
                position = dataPosition - onlineTtsList.size() - 2;
                voiceListInfo = voiceList.get(position);
            }
        } else {
            position--;
            voiceListInfo = voiceList.get(position);
        }

        // position now holds the index within its own list, which the bind methods use to choose
        // the column.
        if (holder instanceof OnlineViewHolder) {
            bindOnlineItem((OnlineViewHolder) holder, voiceListInfo, position);
        } else if (holder instanceof AlbumViewHolder) {
            bindAlbumItem((AlbumViewHolder) holder, voiceListInfo, position);
        }
    }

    /**
     * The holder type depends only on viewType; every unmatched type, including the standard voice
     * rows, gets an AlbumViewHolder over voice_settings_item_v2.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (ViewType.VIEW_TYPE_TITLE == viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_setting_type_title, parent, false);
            return new TitleViewHolder(itemView);
        } else if (ViewType.VIEW_TYPE_ONLINE == viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_setting_online_tts_item, parent, false);
            return new OnlineViewHolder(itemView);
        }else if(ViewType.VIEW_TYPE_ALBUM == viewType){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_setting_album_item_v2, parent, false);
            return new AlbumViewHolder(itemView);
        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_settings_item_v2, parent, false);
            return new AlbumViewHolder(itemView);
        }
    }


    /**
     * Chooses the title text, tips and padding from the adapter position and which lists are
     * non-empty, matching the title positions of getItemViewType. A title position that matches no
     * branch is left with the text and padding of its earlier bind.
     */
    public final void bindTitleItem(TitleViewHolder holder, int position) {
        // Without albums, position 0 heads the online section when it exists, otherwise the
        // standard section.
        if (albumInfoList == null || albumInfoList.size() <= 0) {
            if (position == 0) {
                if (onlineTtsList != null && onlineTtsList.size() > 0) {
                    holder.itemView.setPadding(0, 0, 0, 0);
                    TitleViewHolder.getTitleView(holder).setText("臻品音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("在线音色，需消耗流量");
                    if (!TextUtils.isEmpty(onlineTtsGuideTips)) {
                        TitleViewHolder.getGuideTipsView(holder).setVisibility(View.VISIBLE);
                        TitleViewHolder.getGuideTipsView(holder).setText(onlineTtsGuideTips);
                    } else {
                        TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                    }
                } else {
                    holder.itemView.setPadding(0, 0, 0, KMScreenUtil.getDimensPx(context,R.dimen.dp_14));
                    TitleViewHolder.getTitleView(holder).setText("标准音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("不消耗流量");
                    TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                }
            } else {
                // Without albums, the standard title follows the online title and its items, for
                // example position 5 when there are 4 online voices.
                if (onlineTtsList != null && onlineTtsList.size() > 0 && position == onlineTtsList.size() + 1) {
                    holder.itemView.setPadding(0, KMScreenUtil.getDimensPx(context,R.dimen.dp_18), 0, KMScreenUtil.getDimensPx(context,R.dimen.dp_14));
                    TitleViewHolder.getTitleView(holder).setText("标准音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("不消耗流量");
                    TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                }
            }
        } else {
            // With albums, position 0 is always the album title, which hides both tips lines.
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, KMScreenUtil.getDimensPx(context,R.dimen.dp_8));
                TitleViewHolder.getTitleView(holder).setText("真人讲书");
                TitleViewHolder.getTipsView(holder).setVisibility(View.GONE);
                TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
            } else if (albumInfoList.size() + 1 == position) {
                if (onlineTtsList != null && onlineTtsList.size() > 0) {
                    holder.itemView.setPadding(0, KMScreenUtil.getDimensPx(context,R.dimen.dp_12), 0, 0);
                    TitleViewHolder.getTitleView(holder).setText("臻品音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("在线音色，需消耗流量");
                    if (!TextUtils.isEmpty(onlineTtsGuideTips)) {
                        TitleViewHolder.getGuideTipsView(holder).setVisibility(View.VISIBLE);
                        TitleViewHolder.getGuideTipsView(holder).setText(onlineTtsGuideTips);
                    } else {
                        TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                    }
                } else {
                    holder.itemView.setPadding(0, KMScreenUtil.getDimensPx(context,R.dimen.dp_12), 0, KMScreenUtil.getDimensPx(context,R.dimen.dp_14));
                    TitleViewHolder.getTitleView(holder).setText("标准音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("不消耗流量");
                    TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                }
            } else {
                // Standard title after album and online sections, for example 3 + 4 + 2 = 9.
                if (onlineTtsList != null && onlineTtsList.size() > 0 && position == albumInfoList.size() + onlineTtsList.size() + 2) {
                    holder.itemView.setPadding(0, KMScreenUtil.getDimensPx(context,R.dimen.dp_18), 0, KMScreenUtil.getDimensPx(context,R.dimen.dp_14));
                    TitleViewHolder.getTitleView(holder).setText("标准音色");
                    TitleViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
                    TitleViewHolder.getTipsView(holder).setText("不消耗流量");
                    TitleViewHolder.getGuideTipsView(holder).setVisibility(View.GONE);
                }
            }
        }


    }


    /**
     * Binds one online voice: places the icon, loads its image and name, shows the selected state,
     * and sets a click handler that selects the voice.
     */
    public final void bindOnlineItem(OnlineViewHolder holder, VoiceListInfo voiceInfo, final int position) {
        //调整图标
        layoutIcon(holder, position);
        //昵称文本
        OnlineViewHolder.getIconView(holder).setImageURI(voiceInfo.getIcon_url(), itemIconSize, itemIconSize);
        OnlineViewHolder.getNameView(holder).setText(voiceInfo.getVoice_name());
        //设置是否选中
        if (albumMode || !voiceInfo.isSelected()) {
            OnlineViewHolder.getSelectedView(holder).setVisibility(View.GONE);
            OnlineViewHolder.getAnimationView(holder).setVisibility(View.GONE);
            OnlineViewHolder.getAnimationView(holder).cancelAnimation();
        } else {
            // Low-spec devices get the static selected view instead of the Lottie animation.
            if (PerformanceConfig.isLowConfig) {
                OnlineViewHolder.getSelectedView(holder).setVisibility(View.VISIBLE);
                OnlineViewHolder.getAnimationView(holder).setVisibility(View.GONE);
            } else {
                OnlineViewHolder.getSelectedView(holder).setVisibility(View.GONE);
                OnlineViewHolder.getAnimationView(holder).setVisibility(View.VISIBLE);
                OnlineViewHolder.getAnimationView(holder).playAnimation();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precedence makes this fast-click OR (not album mode AND already selected), so in
                // album mode an already selected voice can still be clicked.
                if (FastClickChecker.isFastClick() || !albumMode && voiceInfo.isSelected()) {
                    return;
                }
                // The value 3 here is also the type given to onItemAction just below;
                // updateSelection applies it only to the online list.
                updateSelection(new SelectedVoice(voiceInfo.getVoice_id(), 3));
                if (null != clickItemListener) {
                    clickItemListener.onReady();
                }

                if (null != actionListener) {
                    actionListener.onItemAction(3, voiceInfo);
                }
            }
        });
    }

    /**
     * Binds album rows and standard voice rows alike; in non-album mode the click picks a player
     * type from voice_type and may download an offline voice before selecting it.
     */
    public final void bindAlbumItem(AlbumViewHolder holder, VoiceListInfo voiceInfo, final int position) {
        layoutAlbumItem(holder, position);
        if (voiceInfo.isSelected()) {
            // A selected voice shows as selected except in album mode for voice_type "1".
            AlbumViewHolder.getNameView(holder).setSelected(!(albumMode && "1".equals(voiceInfo.getVoice_type())));
        } else {
            AlbumViewHolder.getNameView(holder).setSelected(false);
        }
        // Resets the dark text colour because startDownload turns the same view grey, and a
        // recycled view may still carry that colour.
        AlbumViewHolder.getNameView(holder).setTextColor(context.getResources().getColor(R.color.reader_text_222222));
        AlbumViewHolder.getNameView(holder).setText(voiceInfo.getVoice_name());
        // The tag links this view to one voice id; download callbacks update the text only while
        // the tag still equals their voice id, so a recycled row showing another voice is left
        // alone.
        AlbumViewHolder.getNameView(holder).setTag(voiceInfo.getVoice_id());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick() || !albumMode && voiceInfo.isSelected()) {
                    return;
                }
                if (!albumMode) {
                    selectedVoiceId = voiceInfo.getVoice_id();
                    // Maps voice_type to a selection type: "3" becomes 2, "1" becomes 1, "4"
                    // becomes 3, and any other value keeps playerType; for example voice_type "4"
                    // ends up as updateSelection(new SelectedVoice(id, 3)).
                    int type = playerType;
                    if ("3".equals(voiceInfo.getVoice_type())) {
                        type = 2;
                    } else if ("1".equals(voiceInfo.getVoice_type())) {
                        type = 1;
                    } else if ("4".equals(voiceInfo.getVoice_type())) {
                        type = 3;
                    }
                    // Voice type "3" skips updateSelection here but still reaches the listeners
                    // below.
                    if (!"3".equals(voiceInfo.getVoice_type())) {
                        if ("1".equals(voiceInfo.getVoice_type())) {
                            //离线音色，需要判断是否已经下载？
                            if (isVoiceDownloaded(voiceInfo.getVoice_id())) {
                                //音色已经下载，更新当前音色
                                updateSelection(new SelectedVoice(voiceInfo.getVoice_id(), type));
                            } else {
                                // Returns before the listeners run; if the download succeeds,
                                // taskEnd selects the voice and calls onItemAction, but onReady is
                                // not called for it.
                                startDownload(voiceInfo, AlbumViewHolder.getNameView(holder));
                                return;
                            }
                        } else {
                            //非离线音色的处理
                            updateSelection(new SelectedVoice(voiceInfo.getVoice_id(), type));
                        }
                    }
                }

                if (null != clickItemListener) {
                    clickItemListener.onReady();
                }

                if (null != actionListener) {
                    // Passes playerType, not the local type computed above.
                    actionListener.onItemAction(playerType, voiceInfo);
                }
            }
        });
    }



    /**
     * 启动下载工作
     *
     * @param voiceInfo  声音信息
     * @param updateView 更新下载进度UI
     */
    public void startDownload(@NonNull VoiceListInfo voiceInfo, TextView updateView) {
        // The row shows grey 0% progress at once, before the downloader reports anything, and
        // takes the voice id as its tag for the callback checks.
        updateView.setTextColor(context.getResources().getColor(R.color.reader_text_999999));
        updateView.setText("下载中0%");
        updateView.setTag(voiceInfo.getVoice_id());
        downloader.download(voiceInfo.getVoice_id(), new VoiceDownloadCallback(this, context, updateView, voiceInfo));
    }

    /**
     * 下载回调对象
     */
    public static class VoiceDownloadCallback extends VoiceDownloader.DownloadCallback {
        /**
         * Weak references keep a pending download from holding the adapter or row view reachable;
         * context is kept as a strong reference.
         */
        public final WeakReference<VoiceListAdapter> adapterRef;
        public final Context context;
        public final WeakReference<TextView> textViewRef;
        public final VoiceListInfo voiceInfo;

        public VoiceDownloadCallback(VoiceListAdapter adapter, Context context, TextView updateView, VoiceListInfo voiceInfo) {
            this.adapterRef = new WeakReference<>(adapter);
            this.context = context;
            this.textViewRef = new WeakReference<>(updateView);
            this.voiceInfo = voiceInfo;
        }

        @Override
        public void progress(DownloadEntity en) {
            // Percentage from the sizes in double arithmetic, cut down to an int; 512 of 2048
            // bytes gives 25. A zero total does not throw here, since it is a double division.
            int progress = (int) (en.getDownloadedSize() * 100.0 / en.getTotalSize());
            TextView textView = textViewRef.get();
            // Updates only a row that still exists and still shows this voice; the text reads as
            // the download label followed by the number and a percent sign.
            if (null != textView && Objects.equals(voiceInfo.getVoice_id(), textView.getTag())) {
                textView.setTextColor(context.getResources().getColor(R.color.reader_text_999999));
                textView.setText(String.format(Locale.CHINA, "下载中%d%%", progress));
            }
        }

        @Override
        public void taskEnd(DownloadEntity en) {
            // On success the row goes back to the voice name in the dark colour, provided it still
            // shows this voice.
            TextView textView = textViewRef.get();
            if (null != textView) {
                if (Objects.equals(voiceInfo.getVoice_id(), textView.getTag())) {
                    textView.setText(voiceInfo.getVoice_name());
                    textView.setTextColor(context.getResources().getColor(R.color.reader_text_222222));
                }
                VoiceListAdapter adapter = adapterRef.get();
                // Selects the voice as type 1 only if the adapter is still reachable, the dialog
                // is showing and this voice was the last one clicked; all of this is skipped when
                // the row view is already gone.
                if (adapter != null && adapter.isDialogShowing()) {
                    if (!TextUtils.isEmpty(adapter.selectedVoiceId) && adapter.selectedVoiceId.equals(voiceInfo.getVoice_id())) {
                        adapter.updateSelection(new SelectedVoice(voiceInfo.getVoice_id(), 1));
                        if (null != adapter.actionListener) {
                            adapter.actionListener.onItemAction(1, voiceInfo);
                        }
                    }
                }
            }
            // The success toast is shown every time, whether or not the row or adapter still
            // exist.
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "已下载");

        }

        @Override
        public void taskError(DownloadEntity en) {
            // On failure the row is restored like in taskEnd, and the toast text depends on
            // whether a network is available.
            TextView textView = textViewRef.get();
            if (null != textView && Objects.equals(voiceInfo.getVoice_id(), textView.getTag())) {
                textView.setText(voiceInfo.getVoice_name());
                textView.setTextColor(context.getResources().getColor(R.color.reader_text_222222));
            }
            if (NetworkUtil.isNetworkAvailable()) {
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "下载失败，请重试");
            } else {
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "下载失败，请切换网络重试");
            }
        }
    }

    /**
     * An empty or null id counts as not downloaded without asking FreeTimeManager.
     */
    public final boolean isVoiceDownloaded(String voiceId) {
        if (TextUtil.isEmpty(voiceId)) {
            return false;
        }
        return FreeTimeManager.getInstance().hasDownloaded(voiceId);
    }

    /**
     * Replaces every list and listener at once and redraws all rows. The lists are kept as passed,
     * so updateSelection writes its selected flags into the caller's objects. selectedVoiceId is
     * left unchanged.
     */
    public void updateData(boolean albumMode, List<VoiceListInfo> albumInfoList, List<VoiceListInfo> ttsVoiceInfoList, List<VoiceListInfo> onlineTtsVoiceInfoList, String onlineTtsGuideTips,
                           int playerType, @NonNull VoiceSettingsDialog.VoiceItemListener actionListener, @NonNull VoiceSettingsDialog.VoiceAdapterCallback clickItemListener) {
        this.albumMode = albumMode;
        this.albumInfoList = albumInfoList;
        this.actionListener = actionListener;
        this.clickItemListener = clickItemListener;
        this.playerType = playerType;
        this.voiceList = ttsVoiceInfoList;
        this.onlineTtsList = onlineTtsVoiceInfoList;
        this.onlineTtsGuideTips = onlineTtsGuideTips;
        notifyDataSetChanged();
    }

    /**
     * Marks exactly the matching voice as selected and clears every other flag in the standard and
     * online lists; the album list is not touched. A voice id matches a standard entry only when
     * isStandardVoice is true, and an online entry only when isOnlineVoice is true.
     */
    public void updateSelection(@NonNull SelectedVoice voiceId) {
        try {
            if (voiceList != null) {
                for (int i = 0; i < voiceList.size(); i++) {
                    VoiceListInfo voiceInfo = voiceList.get(i);
                    voiceInfo.setSelected(voiceId.getVoiceId().equals(voiceInfo.getVoice_id()) && voiceId.isStandardVoice());
                }
            }

            if (onlineTtsList != null) {
                for (int i = 0; i < onlineTtsList.size(); i++) {
                    VoiceListInfo voiceInfo = onlineTtsList.get(i);
                    voiceInfo.setSelected(voiceId.getVoiceId().equals(voiceInfo.getVoice_id()) && voiceId.isOnlineVoice());
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static pass-throughs to the adapter's fields and isVoiceDownloaded, taking the adapter as a
     * parameter.
     */
    public static String getSelectedVoiceId(VoiceListAdapter adapter) {
        return adapter.selectedVoiceId;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static String setSelectedVoiceId(VoiceListAdapter adapter, String selectedVoiceId) {
        adapter.selectedVoiceId = selectedVoiceId;
        return selectedVoiceId;
    }

    public static int getPlayerType(VoiceListAdapter adapter) {
        return adapter.playerType;
    }

    public static boolean checkVoiceDownloaded(VoiceListAdapter adapter, String voiceId) {
        return adapter.isVoiceDownloaded(voiceId);
    }

    public static boolean isAlbumMode(VoiceListAdapter adapter) {
        return adapter.albumMode;
    }

    public static VoiceSettingsDialog.VoiceAdapterCallback getClickItemListener(VoiceListAdapter adapter) {
        return adapter.clickItemListener;
    }

    public static VoiceSettingsDialog.VoiceItemListener getActionListener(VoiceListAdapter adapter) {
        return adapter.actionListener;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Must be kept current by the owner of the adapter; while false, finished downloads only
     * restore their row text.
     */
    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }
}
