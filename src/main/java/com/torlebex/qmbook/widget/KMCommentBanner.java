/*
 * A vertical banner of comment activity entries built on BaseVerticalBanner, which supplies items,
 * source and the size fields used here. Each bound item shows its detail text, its icon and a
 * background chosen by source and night mode. A tap routes the item's URL through UriRouter, shows
 * a toast when routing fails and records a tracking event. For source "1", the item also shows a
 * close button that calls the registered listener.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.CommentActivityEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.BannerItem;
import unnamed.BookConfigManager;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * @description: 书评大banner
 */
public class KMCommentBanner extends BaseVerticalBanner<CommentActivityEntity, KMCommentBanner.BannerViewHolder> {

    /**
     * Must be set through setBookCommentBannerListener before a close button is tapped under
     * source "1", because that click calls it with no null check.
     */
    public BannerItem.BannerItemListener bannerListener;

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final KMImageView backgroundImage;
        public final KMImageView iconImage;
        public final TextView textView;
        public final View closeButton;

        public BannerViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.cl_banner_container);
            backgroundImage = view.findViewById(R.id.img_banner_background);
            iconImage = view.findViewById(R.id.img_banner_icon);
            textView = view.findViewById(R.id.tv_banner_text);
            closeButton = view.findViewById(R.id.img_banner_close);
        }
    }

    public KMCommentBanner(@NonNull Context context) {
        super(context);
    }

    public KMCommentBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMCommentBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemLayoutResource() {
        return R.layout.book_comment_banner_item_layout;
    }

    @Override
    public BannerViewHolder createViewHolder(@NonNull View itemView) {
        return new BannerViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // Positions wrap around the list, so the adapter can report more positions than there are
        // items; with 3 items, position 4 binds item 1.
        CommentActivityEntity entity = items.get(position % items.size());
        if (entity != null) {
            setIPadHeight(holder.container);
            if (TextUtil.isNotEmpty(entity.getDetail())) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(entity.getDetail());
            } else {
                holder.textView.setVisibility(View.GONE);
            }

            if (TextUtil.isNotEmpty(entity.getIcon())) {
                // The icon is requested at sideMarginPx in both width and height.
                holder.iconImage.setImageURI(entity.getIcon(), sideMarginPx, sideMarginPx);
            }

            KMImageView bg = holder.backgroundImage;
            // Source "1" uses only the light background. Sources "7" and "13" prefer the dark
            // image in night mode and fall back to the light one. Other sources leave the
            // background image as it was.
            if ("1".equals(source) && TextUtil.isNotEmpty(entity.getBg_img())) {
                bg.setImageURI(entity.getBg_img(), screenWidth, bannerHeight);
            } else if ("7".equals(source) || "13".equals(source)) {
                if (BookConfigManager.getInstance().isNightMode() && TextUtil.isNotEmpty(entity.getBg_img_dark())) {
                    bg.setImageURI(entity.getBg_img_dark(), screenWidth, bannerHeight);
                } else if (TextUtil.isNotEmpty(entity.getBg_img())) {
                    bg.setImageURI(entity.getBg_img(), screenWidth, bannerHeight);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // jump starts true, so an entry with no URL shows no toast; only a false
                    // result from handUri triggers the failure message.
                    boolean jump = true;
                    if (TextUtil.isNotEmpty(entity.getJump_url())) {
                        jump = UriRouter.getInstance().handUri(v.getContext(), entity.getJump_url());
                    }

                    if (!jump) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), "跳转失败");
                    }

                    if (TextUtil.isNotEmpty(entity.getStat_code())) {
                        // The stat code carries an "[action]" placeholder that becomes "_click";
                        // for example, "banner[action]" is sent as "banner_click".
                        StatisticsAgent.trackEventWithParams(entity.getStat_code().replace("[action]","_click"), entity.getStat_params());
                    }
                }
            });

            // Other sources neither show nor hide the close button here, so its visibility comes
            // from the item layout or an earlier bind.
            if ("1".equals(source)) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerListener.onCloseClick();
                    }
                });
            }

            holder.container.setVisibility(View.VISIBLE);
        } else {
            // A null entry hides the whole item container.
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEditPreview() {
        // Adds three empty entries so a preview has items to lay out; bindViewHolder then shows
        // them with no text and no images.
        for (int i = 0; i < 3; i++) {
            CommentActivityEntity entity = new CommentActivityEntity();
            items.add(entity);
        }
    }

    public void setBookCommentBannerListener(BannerItem.BannerItemListener bookCommentBannerListener) {
        this.bannerListener = bookCommentBannerListener;
    }
}
