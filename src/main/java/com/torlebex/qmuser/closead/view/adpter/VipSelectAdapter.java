/*
 * Shows the VIP and single-book ad-removal offers as a RecyclerView list and tracks which offer is
 * picked. Drawables and text-size spans are built once in the constructor and shared by every row.
 * Binding styles each row from its entity: price text, corner badge, hot icon, and a selected or
 * plain background. Selected rows and default-selected style-4 rows are reported to the
 * ItemSelectListener. Tapping a non-single-book row rewrites every entity's status through
 * markSelected and rebinds the whole list, while tapping a single-book row only notifies the
 * listener.
 */
package com.torlebex.qmuser.closead.view.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.FastClickChecker;

/**
 * @Description  VIP去广告商品列表
 */
public class VipSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<CloseAdInfoEntity.ContentEntity> items;
    public Drawable priceBgVip1, priceBgVip2;
    public Drawable singleBookPriceBg;
    /**
     * The same span objects are attached to the price text of every bound row, chosen by whether
     * the row is a single-book offer.
     */
    public AbsoluteSizeSpan sizeSpan14;
    public AbsoluteSizeSpan sizeSpan16;
    public AbsoluteSizeSpan sizeSpan22;
    public AbsoluteSizeSpan sizeSpan28;
    public ItemSelectListener listener;
    /**
     * Pixel sizes applied with COMPLEX_UNIT_PX: titleSizePx (dp_13) for single-book titles and
     * subtitleSizePx (dp_14) for all other titles.
     */
    public int subtitleSizePx;
    public int titleSizePx;

    public VipSelectAdapter(@NonNull Context context, @NonNull List<CloseAdInfoEntity.ContentEntity> items) {
        this.context = context;
        this.items = items;
        priceBgVip1 = ContextCompat.getDrawable(context, R.drawable.no_ad_vip_price_bg_1);
        priceBgVip2 = ContextCompat.getDrawable(context, R.drawable.no_ad_vip_price_bg_2);
        singleBookPriceBg = ContextCompat.getDrawable(context, R.drawable.no_ad_single_book_price_bg);
        titleSizePx = KMScreenUtil.getDimensPx(context, R.dimen.dp_13);
        subtitleSizePx = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        Resources resources = context.getResources();
        sizeSpan14 = new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.dp_14));
        sizeSpan16 = new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.dp_16));
        sizeSpan22 = new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.dp_22));
        sizeSpan28 = new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.dp_28));
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_goods_select_item, parent, false);
        return new VipGoodsViewHolder(view);
    }

    public void setData(List<CloseAdInfoEntity.ContentEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Makes the entity at position the only one with status "1" and sets the rest to "0"; for
     * example, position 1 in a list of three gives "0","1","0". A null list or a position past the
     * end leaves all statuses untouched. The caller must call notifyDataSetChanged itself to
     * redraw.
     */
    public final void markSelected(int position){
        if (items == null || position >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i != position) {
                items.get(i).setStatus("0");
            } else {
                items.get(i).setStatus("1");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VipGoodsViewHolder) {
            if (TextUtil.isEmpty(items)) {
                return;
            }
            VipGoodsViewHolder goodsView = (VipGoodsViewHolder) holder;
            final CloseAdInfoEntity.ContentEntity entity = items.get(position);

            // Single-book rows get a bold dp_13 title and a visible view-now button. Their struck
            // original price is made INVISIBLE rather than GONE, so the row keeps that layout
            // space.
            if (entity.isSingleBookNoAd()) {
                goodsView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx);
                goodsView.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                goodsView.viewNowButton.setVisibility(View.VISIBLE);
                goodsView.subPriceView.setVisibility(View.INVISIBLE);
            } else {
                goodsView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSizePx);
                goodsView.viewNowButton.setVisibility(View.INVISIBLE);
                goodsView.subPriceView.setVisibility(View.VISIBLE);
                goodsView.titleView.setTypeface(Typeface.DEFAULT);
            }

            goodsView.titleView.setText(entity.getTitle());
            // Builds "¥" + money, then sizes the sign (index 0) and the amount (index 1 to the
            // end) separately. For example, money "18" gives "¥18": on a VIP row the "¥" is dp_16
            // and "18" is bold at dp_28, and on a single-book row they are dp_14 and dp_22.
            SpannableStringBuilder priceS1 = new SpannableStringBuilder(TextUtil.appendStrings("\u00a5", entity.getMoney()));
            if (entity.isSingleBookNoAd()) {
                priceS1.setSpan(sizeSpan14, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                priceS1.setSpan(sizeSpan16, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceS1.setSpan(new StyleSpan(Typeface.BOLD), 1, priceS1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (entity.isSingleBookNoAd()) {
                priceS1.setSpan(sizeSpan22, 1, priceS1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                priceS1.setSpan(sizeSpan28, 1, priceS1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            goodsView.priceView.setText(priceS1);
            goodsView.subPriceView.setText(TextUtil.appendStrings("\u00a5", entity.getOriginal_price()));
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            goodsView.subPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Resets every badge and the background first, because a recycled holder still shows
            // the previous row's state.
            goodsView.hotIcon.setVisibility(View.GONE);
            goodsView.parentView.setBackground(priceBgVip1);
            goodsView.checkIcon.setVisibility(View.GONE);
            goodsView.cornerLayout.setVisibility(View.GONE);
            // Subtitle styles "2" and "4", and all single-book rows, show the corner badge with
            // the subtitle text, or hide it with GONE when the subtitle is empty. All other rows
            // keep the badge's space with INVISIBLE.
            if ("2".equals(entity.getSubtitle_style()) || "4".equals(entity.getSubtitle_style()) || entity.isSingleBookNoAd()) {
                goodsView.cornerLayout.setVisibility(View.VISIBLE);
                if (TextUtil.isNotEmpty(entity.getSubtitle())) {
                    goodsView.subTitleView.setText(entity.getSubtitle());
                } else {
                    goodsView.cornerLayout.setVisibility(View.GONE);
                }
                // Style "4" also shows the hot icon. If that entity is default-selected, its
                // status is set to "1" and the listener is told; this repeats on every rebind of
                // the row.
                if ("4".equals(entity.getSubtitle_style())) {
                    goodsView.hotIcon.setVisibility(View.VISIBLE);
                    if (entity.isDefaultSelectedStatus()) {
                        entity.setStatus("1");
                        if (listener!=null){
                            listener.onItemSelected(entity);
                        }
                    }
                } else {
                    goodsView.hotIcon.setVisibility(View.GONE);
                }
            } else {
                goodsView.cornerLayout.setVisibility(View.INVISIBLE);
            }

            // A selected row, single-book or not, gets the second VIP background and a visible
            // check. An unselected VIP row gets the first background and keeps the check's space.
            // An unselected single-book row gets its own background with no check.
            if (entity.isCurrentSelected()) {
                goodsView.parentView.setBackground(priceBgVip2);
                goodsView.checkIcon.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onItemSelected(entity);
                }
            }else if (!entity.isCurrentSelected()&&!entity.isSingleBookNoAd()){
                goodsView.parentView.setBackground(priceBgVip1);
                goodsView.checkIcon.setVisibility(View.INVISIBLE);
            }else if (entity.isSingleBookNoAd()){
                goodsView.parentView.setBackground(singleBookPriceBg);
                goodsView.checkIcon.setVisibility(View.GONE);
            }else {
                goodsView.parentView.setBackground(priceBgVip1);
                goodsView.checkIcon.setVisibility(View.GONE);
            }
            // position is the value at bind time, and markSelected uses it to pick the row.
            // Single-book rows skip the selection change and only pass the entity to the listener.
            goodsView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickChecker.isFastClick()) {
                        return;
                    }
                    if (!entity.isSingleBookNoAd()) {
                        markSelected(position);
                        // A full rebind is needed because markSelected changed the status of every
                        // row, not just this one.
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onItemSelected(entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so items must not be null here, even though markSelected tolerates
        // a null list.
        return items.size();
    }

    public void setOnClickListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public static class VipGoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView subPriceView;
        public TextView viewNowButton;
        public ImageView hotIcon;
        public View parentView;
        public ImageView checkIcon;
        public LinearLayout cornerLayout;
        public TextView subTitleView;

        public VipGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            cornerLayout = itemView.findViewById(R.id.ll_corner_promotion);
            priceView = itemView.findViewById(R.id.tv_price);
            subPriceView = itemView.findViewById(R.id.tv_sub_price);
            viewNowButton = itemView.findViewById(R.id.tv_button_view_now);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            hotIcon = itemView.findViewById(R.id.iv_hot);
            checkIcon = itemView.findViewById(R.id.iv_check);
            parentView = itemView.findViewById(R.id.parent_view);

        }
    }

    /**
     * Called on taps and whenever a selected or default-selected row is bound, so the same entity
     * may be reported more than once.
     */
    public interface ItemSelectListener {
        void onItemSelected(CloseAdInfoEntity.ContentEntity entity);
    }
}
