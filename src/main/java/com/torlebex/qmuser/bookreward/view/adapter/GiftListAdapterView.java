/*
 * Shows one page of gift rows in a shared recycler adapter and keeps exactly one gift selected at
 * a time. The constructor registers a GiftItemAdapter, then setGifts supplies the list that both
 * that adapter and the selection methods read. On each bind a row gets its tag, icon, price and
 * count stepper. A tap selects that gift, restyles the row and shows or confirms its stepper.
 * Count changes are turned into a description, a total and a pay-way code for the
 * RewardActionListener, and tapped positions are tracked in two parallel lists that setGifts
 * resets.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.view.NumberAddSubView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppContextHolder;
import unnamed.BaseItemAdapter2;
import unnamed.DeviceConfigStore;

public class GiftListAdapterView implements LifecycleObserver {

    public final String from;
    public BaseItemAdapter2<GiftInfoEntity> giftAdapter;
    /**
     * Set by a row click; clearSelection runs only while this is non-null and does not reset it.
     */
    public GiftInfoEntity selectedGift;
    public List<GiftInfoEntity> gifts;
    @NonNull
    public final RewardAdapterView parentAdapterView;
    public final RewardAdapterView.RewardActionListener callback;
    public GradientDrawable cornerBackground;
    public final int iconPadding;
    public final int selectedBottomMargin;
    public final RecyclerDelegateAdapter recyclerAdapter;
    /**
     * Null until the first setGifts and emptied by each later call. Holds row positions while the
     * parallel list below holds the matching totalPos values, so entries are added and removed in
     * pairs.
     */
    public List<Integer> selectedPositions;
    public List<Integer> selectedTotalPositions;


    public GiftListAdapterView(@NonNull final RewardAdapterView rewardAdapterView,
                               @NonNull RecyclerDelegateAdapter recyclerAdapter,
                               final String from,
                               @NonNull final RewardAdapterView.RewardActionListener callback) {
        this.recyclerAdapter = recyclerAdapter;
        this.from = from;
        this.parentAdapterView = rewardAdapterView;
        this.callback = callback;
        // Converted once with the application context: the padding goes around unselected icons
        // and the margin goes under the value of a selected row.
        iconPadding = KMScreenUtil.dpToPx(AppContextHolder.getContext(), 2.0F);
        selectedBottomMargin = KMScreenUtil.dpToPx(AppContextHolder.getContext(), 3.0F);
        // Runs in the constructor so giftAdapter exists before setGifts or any selection call uses
        // it.
        initAdapter();
    }

    /**
     * Does nothing unless a gift has been selected; each selected row is notified before its flag
     * is turned off.
     */
    public void clearSelection() {
        if (selectedGift != null) {
            if (gifts != null && gifts.size() > 0) {
                for (int i = 0; i < gifts.size(); i++) {
                    GiftInfoEntity infoEntity = gifts.get(i);
                    if (infoEntity.isSelected()) {
                        giftAdapter.notifyItemSetChanged(i);
                        infoEntity.setSelected(false);
                    }
                }
            }
        }
    }

    @NonNull
    public final GradientDrawable getCornerDrawable(@NonNull Context context) {
        // Built once and then reused as the template for each tag view's own drawable.
        if (cornerBackground == null) {
            cornerBackground = new GradientDrawable();
            int roundTopLeft = KMScreenUtil.dpToPx(context, 1.0F);
            int roundOthers = KMScreenUtil.dpToPx(context, 11.0F);
            // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right
            // and bottom-left, so the 11dp radius goes on the first three corners and the 1dp
            // radius lands on the bottom-left one.
            cornerBackground.setCornerRadii(new float[]{roundOthers, roundOthers, roundOthers, roundOthers, roundOthers, roundOthers, roundTopLeft, roundTopLeft});
        }
        return cornerBackground;
    }


    public final void initAdapter() {
        this.giftAdapter = new GiftItemAdapter(this, R.layout.gift_list_item);
        recyclerAdapter.registerItem(giftAdapter);
    }


    /**
     * Keeps the list it is given as the shared source for binding and selection; positions
     * recorded from earlier data are dropped first so they cannot point at the new rows.
     */
    public void setGifts(@NonNull List<GiftInfoEntity> gifts) {
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
            selectedTotalPositions = new ArrayList<>();
        } else {
            selectedPositions.clear();
            selectedTotalPositions.clear();
        }
        this.gifts = gifts;
        this.giftAdapter.setData(gifts);
        // Refreshes the whole delegate adapter, not only this item type, after the item adapter
        // has its new data.
        this.recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Other rows that were selected are notified before their flag changes; the row of the
     * argument is restyled in place by its click handler. Only the entry that is the same object
     * (==) as the argument stays selected. A null argument or an empty list changes nothing.
     */
    public final void selectGift(GiftInfoEntity giftInfoEntity) {
        if (giftInfoEntity != null) {
            if (gifts != null && gifts.size() > 0) {
                for (int i = 0; i < gifts.size(); i++) {
                    GiftInfoEntity infoEntity = gifts.get(i);
                    if (infoEntity.isSelected() && infoEntity != giftInfoEntity) {
                        giftAdapter.notifyItemSetChanged(i);
                    }
                    infoEntity.setSelected(infoEntity == giftInfoEntity);
                }
            }
        }
    }


    /**
     * Binds GiftInfoEntity rows and reaches the enclosing view's state, callback and sizes through
     * owner.
     */
    public static class GiftItemAdapter extends BaseItemAdapter2<GiftInfoEntity> {


        private final GiftListAdapterView owner;

        public GiftItemAdapter(final GiftListAdapterView owner, int layoutRes) {
            super(layoutRes);
            this.owner = owner;
        }

        /**
         * Builds the callback arguments from the entity's current count. Coin gifts get pay way
         * "0" and total count*1000: count 3 gives 3000 and a thousands label "3", count 10 gives
         * the fixed ten-thousand label, and count 25 gives 25/10 = 2.5 in the ten-thousand label.
         * Other gifts get pay way "2" and total money*count, e.g. money "6" and count 3 give 18
         * and "¥18". Any exception, such as a non-numeric money string, is printed and the
         * callback is skipped.
         */
        public final void notifyGiftChanged(GiftInfoEntity infoEntity, @NonNull NumberAddSubView sub_view, boolean click) {
            try {
                if (owner.callback != null) {
                    int total = 0;
                    String payWay;
                    String desc;
                    if (infoEntity.isCoin()) {
                        payWay = "0";
                        total = infoEntity.getCount() * 1000;
                        if (infoEntity.getCount() > 10) {
                            float wanKu = (float) infoEntity.getCount() / 10;
                            desc = String.format(Locale.US, "%.1f万金币", wanKu);
                        } else {
                            if (infoEntity.getCount() == 10) {
                                desc = "1万金币";
                            } else {
                                desc = String.format(Locale.US, "%d千金币", infoEntity.getCount());
                            }
                        }
                    } else {
                        payWay = "2";
                        total = Integer.parseInt(infoEntity.getMoney()) * infoEntity.getCount();
                        desc = String.format(Locale.US, "¥%d", total);
                    }
                    owner.callback.onGiftChanged(infoEntity, desc, total, payWay, sub_view, click);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }


        @Override
        public void convert(@NonNull ViewHolder holder, int position, int totalPos, GiftInfoEntity data) {
            final TextView flagIcon = holder.getTextView(R.id.flag_icon);
            // Rows without a tag hide the badge; a tagged row gets its own coloured copy of the
            // shared corner drawable.
            if (TextUtils.isEmpty(data.getTag())) {
                flagIcon.setVisibility(View.GONE);
            } else {
                flagIcon.setVisibility(View.VISIBLE);
                flagIcon.setText(data.getTag());
                owner.setTagBackground(context, flagIcon, data.getTag_color());
            }
            final KMImageView giftIcon = holder.getView(R.id.gift_icon);
            if (TextUtil.isNotEmpty(data.getGift_img())) {
                giftIcon.setImageURI(data.getGift_img());
            }
            final View layoutRoot = holder.getView(R.id.item_layout);
            final View flagLayout = holder.getView(R.id.gift_info_layout);
            final View golden = holder.getView(R.id.gift_info_layout2);
            final TextView name = holder.getView(R.id.gift_name);
            final TextView worth = holder.getView(R.id.gift_value);
            final TextView worth2 = holder.getView(R.id.gift_value2);
            final NumberAddSubView mSubView = holder.getView(R.id.add_sub_view);
            // The stepper starts from the entity's stored count, so a rebound row shows the count
            // chosen earlier.
            mSubView.setNum(String.valueOf(data.getCount()));
            mSubView.setFrom(owner.from);
            try {
                // A money string that is not an integer leaves the unit price unset and binding
                // goes on.
                mSubView.setUnitPrice(Integer.parseInt(data.getMoney()));
            } catch (Exception ignore) {

            }
            mSubView.setCash(data.isRMB());
            mSubView.setEnableAdd(data.isEnableAdd());
            // Only rows stamped with page index 0 get the delayed height adjustment.
            postItemUpdate(layoutRoot, flagLayout, data.getCurrentPageIndex(), position);
            mSubView.setClickListener(new NumberAddSubView.NumberChangeListener() {
                @Override
                public void onIncreased(int count) {
                    // Each stepper change is written back into the entity first, so
                    // notifyGiftChanged and later binds see the new count; these reports pass
                    // click=false.
                    data.setCount(count);
                    notifyGiftChanged(data, mSubView, false);
                }

                @Override
                public void onDecreased(int count) {
                    data.setCount(count);
                    notifyGiftChanged(data, mSubView, false);
                }

                @Override
                public void onError(@NonNull String message) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), message);
                }
            });
            if (data.isCoin()) {
                int money = 0;
                try {
                    money = Integer.parseInt(data.getMoney());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String worthValue;
                // Coin values of 1000 or more are shown in whole thousands by integer division,
                // e.g. 2500 gives 2. Smaller values, and strings that fail to parse (money stays
                // 0), show the raw money string.
                if (money >= 1000) {
                    worthValue = String.format(Locale.US, "%s千金币", money / 1000);
                } else {
                    worthValue = String.format(Locale.US, "%s金币", data.getMoney());
                }
                worth.setText(worthValue);
                worth2.setText(worthValue);

            } else {
                // Cash gifts show the raw money string after the currency sign and a space, unlike
                // the callback text, which has no space.
                final String rmb = String.format(Locale.US, "¥ %s", data.getMoney());
                worth.setText(rmb);
                worth2.setText(rmb);
            }
            name.setText(data.getGift_name());
            //更新展示自适应
            updateItemState(holder.itemView, data, flagLayout, golden, giftIcon, worth2);
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.selectedGift = data;
                    owner.selectGift(data);
                    // The tapped row is not rebound: its own views take the selected style here,
                    // so the count view shown below stays in this row.
                    updateItemState(holder.itemView, data, flagLayout, golden, giftIcon, worth2);
                    // On the first tap the stepper becomes visible, with its scale pivot at the
                    // golden layout's height. After layout, the pivot moves to the stepper's own
                    // height. A tap on a row whose stepper is already showing re-reports the
                    // current count with click=true.
                    if (mSubView.getVisibility() != View.VISIBLE) {
                        mSubView.setPivotY(golden.getHeight());
                        mSubView.setVisibility(View.VISIBLE);
                        mSubView.post(new Runnable() {
                            @Override
                            public void run() {
                                mSubView.setPivotY(mSubView.getHeight());
                            }
                        });

                    } else {
                        notifyGiftChanged(data, mSubView, true);
                    }
                    if (data.getCount() != 0 && mSubView.getVisibility() != View.VISIBLE) {
                        //不可见就清理页面
                        mSubView.setNum("0");
                        data.setCount(0);
                        if (owner.selectedPositions != null) {
                            // The Integer cast calls List.remove(Object), which deletes that value
                            // and not the element at that index.
                            owner.selectedPositions.remove((Integer) position);
                            owner.selectedTotalPositions.remove((Integer) totalPos);
                        }
                    }
                    // A tap that leaves the count at 0 records the row once; the contains check
                    // looks only at position, and totalPos is added alongside it.
                    if (data.getCount() == 0) {
                        if (owner.selectedPositions != null && !owner.selectedPositions.contains(position)) {
                            owner.selectedPositions.add(position);
                            owner.selectedTotalPositions.add(totalPos);
                        }
                    }
                }
            });
        }


        /**
         * Works only for first-page rows, and posts the work to the main handler so it runs after
         * convert has returned.
         */
        public final void postItemUpdate(final View itemView, final View giftInfoLayout, final int currentPageIndex, final int position) {
            //自适应最终只针对第一页
            if (currentPageIndex != 0) {
                return;
            }
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams infoLayoutParams = giftInfoLayout.getLayoutParams();
                    // Skipped when the item is already taller than 1.3 times the info layout, e.g.
                    // info 100px and item 140px gives 130 < 140, so nothing changes.
                    if (infoLayoutParams.height * 1.3 < itemView.getHeight()) {
                        return;
                    }
                    //适当调整item的高度
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    int maxChanged = KMScreenUtil.dpToPx(AppContextHolder.getContext(), GiftItemConstants.MAX_CHANGE_HEIGHT);
                    // New height H is the info height plus one eighth (PAGE_SIZE) of the maximum
                    // extra height.
                    layoutParams.height = infoLayoutParams.height + maxChanged / GiftListPagerAdapter.PAGE_SIZE;
                    //每个item增加的高度
                    int infoLayoutHeight = (int) (layoutParams.height * GiftItemConstants.LAYOUT_PERCENT);
                    // Rows at positions 0–3 grow by H minus the truncated H*LAYOUT_PERCENT, and
                    // later rows grow by that truncated share itself. The info layout is then set
                    // to the same share of H, taken before the growth.
                    if (position < 4) {
                        //第一排
                        int itemLayoutHeight = layoutParams.height - (int) (layoutParams.height * GiftItemConstants.LAYOUT_PERCENT);
                        layoutParams.height += itemLayoutHeight;
                    } else {
                        //第二排
                        layoutParams.height += infoLayoutHeight;
                    }
                    infoLayoutParams.height = infoLayoutHeight;
                    TextView worth = giftInfoLayout.findViewById(R.id.gift_value);
                    TextView worth2 = giftInfoLayout.findViewById(R.id.gift_value2);
                    // Fixing both value views at 4 ems keeps their width steady after the resize.
                    worth.setMaxEms(4);
                    worth.setEms(4);
                    worth2.setMaxEms(4);
                    worth2.setEms(4);

                }
            });
        }


        /**
         * Applies the selected or unselected style from data.isSelected(); both convert and the
         * click handler call it so a restyled row matches a rebound one.
         */
        public final void updateItemState(View rootLayout, GiftInfoEntity data,
                                          final View flagLayout, final View golden,
                                          final KMImageView giftIcon, @NonNull final View worth2) {
            //更新勾选的样式状态
            final LinearLayout.LayoutParams worthLayoutParams = (LinearLayout.LayoutParams) worth2.getLayoutParams();
            if (data.isSelected()) {
                rootLayout.bringToFront();
                golden.setVisibility(View.VISIBLE);
                flagLayout.setVisibility(View.GONE);
                giftIcon.setPadding(0, 0, 0, 0);
                // The special channel puts the dark selected drawable on the image parent, not the
                // root. The unselected branch clears both backgrounds, so either selected style is
                // removed.
                if (DeviceConfigStore.getInstance().isSpecialChannel()) {
                    rootLayout.findViewById(R.id.ll_imgParent).setBackground(
                            ContextCompat.getDrawable(rootLayout.getContext(), R.drawable.reward_bg_selected_dark));
                } else {
                    rootLayout.setBackground(ContextCompat.getDrawable(rootLayout.getContext(), R.drawable.reward_bg_selected));
                }
                // Scaling is played only when a row is styled as selected, including on each
                // rebind of a selected row.
                owner.playScaleAnimation(rootLayout);
                worthLayoutParams.setMargins(0, 0, 0, owner.selectedBottomMargin);

            } else {
                giftIcon.setPadding(owner.iconPadding, owner.iconPadding, owner.iconPadding, owner.iconPadding);
                golden.setVisibility(View.GONE);
                flagLayout.setVisibility(View.VISIBLE);
                rootLayout.setBackground(null);
                rootLayout.findViewById(R.id.ll_imgParent).setBackground(null);
                worthLayoutParams.setMargins(0, 0, 0, 0);
            }
            //更新对应的高度
            int infoItemHeight = data.getBottomHeight();
            if (infoItemHeight > 0) {
                flagLayout.getLayoutParams().height = infoItemHeight;
            }
            int itemHeight = data.getItemHeight();
            if (itemHeight > 0) {
                rootLayout.getLayoutParams().height = itemHeight;
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    public final void playScaleAnimation(@NonNull View itemView) {
        Animation animation = AnimationUtils.loadAnimation(itemView.getContext(),
                R.anim.gift_scale_animation);
        // Clearing first restarts the scale from the beginning if a previous run is still going.
        itemView.clearAnimation();
        itemView.startAnimation(animation);
    }

    public void setTagBackground(@NonNull Context context, View flagIcon, String color) {
        try {
            if (TextUtils.isEmpty(color)) {
                // An empty colour falls back to a fixed orange.
                color = "#ff5f0f";
            }
            // Copying through the constant state and mutating gives the copy its own state, so
            // setColor leaves the cached template and other tags' backgrounds unchanged.
            GradientDrawable cornerDrawable = (GradientDrawable) getCornerDrawable(context).getConstantState().newDrawable().mutate();
            cornerDrawable.setColor(Color.parseColor(color));
            flagIcon.setBackground(cornerDrawable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public List<GiftInfoEntity> getGifts() {
        return gifts;
    }

    /**
     * Returns the live list, which stays null until setGifts is first called.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public List<Integer> getSelectedTotalPositions() {
        return selectedTotalPositions;
    }
}
