/*
 * Builds the scrolling "mine" page from a list of MineMapEntity rows, where each row's getItemType
 * value picks one of fifteen layouts and the view holder that binds it. setData swaps in the rows,
 * resets a per-position height table to zeros, reloads the red-point settings from
 * SdkConfigRegistry and redraws. Unless PerformanceConfig.isLowConfig is set, binding measures
 * every non-slogan row at the recycler's width and stores its height. The bottom slogan row sums
 * those heights to decide whether it is visible and whether the content got shorter, which callers
 * read through isNeedRestoreRecyclerView. The listener and swipe layout are handed to holders when
 * they are created, so set them before the first layout.
 */
package com.torlebex.qmuser.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.view.GridFourItemView;
import com.torlebex.qmuser.view.UserInfoView;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineBannersViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineBottomHeadViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineBottomViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineDiscoversViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineDivideViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineHeadViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineInviteAnswerViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineNavigationViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineNewUserBonusViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineOtherViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineTwoLineViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineUserInfoViewHolder;
import com.torlebex.qmuser.view.viewholder.impl.MineWelfareSignHolder;
import com.torlebex.qmuser.viewmodel.MineViewModel;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.SdkConfigRegistry;

public class MineRecyclerAdapter extends RecyclerView.Adapter<MineBaseViewHolder> {
    /**
     * These values must match what MineMapEntity.getItemType returns; any other value falls to the
     * blank default holder in onCreateViewHolder.
     */
    private static final int TYPE_NAVIGATION = 1;
    private static final int TYPE_BANNER_LAYOUT = 2;
    private static final int TYPE_DISCOVER = 3;
    private static final int TYPE_GRID_VIEW = 4;
    private static final int TYPE_BONUS_USER = 5;
    private static final int TYPE_TWO_LINE_VIEW = 6;
    private static final int TYPE_HEADER = 7;
    private static final int TYPE_BOTTOM_SLOGAN = 8;
    private static final int TYPE_WHITE_DIVIDE = 9;
    private static final int TYPE_GREY_DIVIDE = 10;
    private static final int TYPE_WELFARE_SIGN_IN = 11;
    private static final int TYPE_INVITE_ANSWER = 12;
    private static final int TYPE_USER_INFO = 13;
    private static final int TYPE_BOTTOM_MENU = 14;
    private static final int TYPE_BOTTOM_LAYOUT = 15;

    private Context mContext;
    private ArrayList<MineMapEntity> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private MineViewModel viewModel;
    private MineCallBackListener listener;
    private BaseSwipeRefreshLayoutV2 swipeLayout;
    private RedPointResponse redPointResponse;
    /**
     * -1 means the slogan row has not been bound yet, so the first bind can never flag a shrink.
     */
    private int lastUsedHeight = -1;
    /**
     * True when the latest slogan bind summed less height than the one before; setData clears it.
     */
    private boolean needRestoreRecyclerView;
    /**
     * Measured height per adapter position, filled by handleItemHeight; it stays null until
     * setData runs, and the null checks below skip it until then.
     */
    private List<Integer> list;
    private int sloganHeight;
    private int recyclerViewHeight;
    private int recyclerViewWidth;
    private int dp_8;
    private int dp_22;
    private int dp_28;

    public MineRecyclerAdapter(Context context, MineViewModel mineViewModel, RecyclerView mRecyclerView) {
        this.mContext = context;
        this.viewModel = mineViewModel;
        recyclerView = mRecyclerView;

        dp_22 = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
        dp_28 = KMScreenUtil.getDimensPx(context, R.dimen.dp_28);
        dp_8 = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);

        // Pixel value of 44 + 22 + 28 dp, that is 94 dp for the slogan area.
        sloganHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_44) + dp_22 + dp_28;

        // Posted so the sizes are read after the recycler is measured; until then width and height
        // stay 0, and rows measured earlier get an exact width of 0.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewHeight = mRecyclerView.getMeasuredHeight();
                recyclerViewWidth = mRecyclerView.getMeasuredWidth();
            }
        });
    }

    /**
     * Makes a full-width, 8 dp tall view filled with the given colour; both divider row types use
     * it. Size and colour are resolved with mContext, and the passed context only builds the view.
     */
    public View generateDivider(Context context, @ColorRes int colorId) {
        View divider = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                KMScreenUtil.getDimensPx(mContext, R.dimen.dp_8));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ContextCompat.getColor(mContext, colorId));
        return divider;
    }

    public void setData(ArrayList<MineMapEntity> dataControl) {
        data = dataControl;
        needRestoreRecyclerView = false;
        // Must follow the assignment to data because getItemCount reads it; with 5 rows this gives
        // [0, 0, 0, 0, 0], and heights are filled in as rows bind.
        list = new ArrayList<>(Collections.nCopies(getItemCount(), 0));
        // Overwrites any value given earlier through setRedPointResponse.
        redPointResponse = SdkConfigRegistry.getInstance().getDefault(mContext).getObject("KEY_RED_POINT",
                RedPointResponse.class);
        notifyDataSetChanged();
        recyclerView.requestLayout();
    }

    @Override
    public void onBindViewHolder(@NonNull MineBaseViewHolder holder, final int position) {
        // Skips binding when the rows are missing or the position lies past their end.
        if (data == null || data.isEmpty() || position >= data.size()) {
            return;
        }
        holder.bindView(data.get(position), position, redPointResponse, viewModel);
        // Low-config devices skip all measuring, and the slogan is simply shown.
        if (!PerformanceConfig.isLowConfig) {
            handleItemHeight(holder, position);
        } else if (getItemViewType(position) == TYPE_BOTTOM_SLOGAN) {
            holder.setVisible(R.id.slogan_root, true);
        }
    }


    /**
     * For normal rows it records the measured height in list; for the slogan row it sums what has
     * been recorded so far. Rows not yet bound still count as 0, so the total depends on bind
     * order.
     */
    private void handleItemHeight(@NonNull MineBaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BOTTOM_SLOGAN) {
            int totalHeight = 0;
            if (list != null) {
                for (Integer aInt : list) {
                    totalHeight = totalHeight + aInt;
                }
            }
            // Example: a previous total of 900 px and a new total of 700 px set the flag; a first
            // bind with lastUsedHeight -1 leaves it false.
            needRestoreRecyclerView = lastUsedHeight != -1 && totalHeight < lastUsedHeight;
            lastUsedHeight = totalHeight;
            ImageView ivBox = holder.itemView.findViewById(R.id.iv_bottom_slogan);
            int measuredWidth = recyclerViewWidth;
            ivBox.measure(
                    View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            ConstraintLayout sloganLayout = holder.itemView.findViewById(R.id.slogan_root);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivBox.getLayoutParams();
            // INVISIBLE keeps the slogan's space while hiding it; it shows once any row has
            // recorded a height above zero.
            if (totalHeight > 0) {
                sloganLayout.setVisibility(View.VISIBLE);
            } else {
                sloganLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // An exact width with unbounded height yields the row's natural height even before the
            // recycler lays it out.
            holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(recyclerViewWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = holder.itemView.getMeasuredHeight();
            if (list != null && position < list.size()) {
                // A row that measures 0 is counted as dp_8. With heights 120, 0 and 300, the
                // slogan total becomes 420 + dp_8.
                list.set(position, measuredHeight == 0 ? dp_8 : measuredHeight);
            }
        }
    }

    @NonNull
    @Override
    public MineBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View ite = null;
        switch (viewType) {
            case TYPE_BANNER_LAYOUT:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_banner, parent, false);
                return new MineBannersViewHolder(ite, swipeLayout);
            case TYPE_NAVIGATION:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_navi_v2, parent, false);
                return new MineNavigationViewHolder(ite, swipeLayout);
            case TYPE_DISCOVER:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_discover, parent, false);
                return new MineDiscoversViewHolder(ite, swipeLayout);
            case TYPE_GRID_VIEW:
                return new MineOtherViewHolder(new GridFourItemView(mContext), listener);
            case TYPE_TWO_LINE_VIEW:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_two_line, parent, false);
                return new MineTwoLineViewHolder(ite, listener);
            case TYPE_HEADER:
                return new MineHeadViewHolder(new UserInfoView(mContext));
            case TYPE_BOTTOM_SLOGAN:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_bottom, parent, false);
                return new MineDivideViewHolder(ite);
            case TYPE_BONUS_USER:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_new_user_bonus, parent, false);
                return new MineNewUserBonusViewHolder(ite, listener);
            case TYPE_WHITE_DIVIDE:
                return new MineDivideViewHolder(generateDivider(mContext, R.color.standard_bg_ffffff));
            case TYPE_GREY_DIVIDE:
                return new MineDivideViewHolder(generateDivider(mContext, R.color.standard_bg_f2f2f2));
            case TYPE_WELFARE_SIGN_IN:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_welfare_sign_in_type, parent, false);
                return new MineWelfareSignHolder(ite, listener);
            case TYPE_INVITE_ANSWER:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_fragment_invite_answer, parent, false);
                return new MineInviteAnswerViewHolder(ite, swipeLayout);
            case TYPE_USER_INFO:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_userinfo, parent, false);
                return new MineUserInfoViewHolder(ite, swipeLayout);
            case TYPE_BOTTOM_MENU:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_bottom_menu, parent, false);
                return new MineBottomHeadViewHolder(ite);
            case TYPE_BOTTOM_LAYOUT:
                ite = LayoutInflater.from(mContext).inflate(R.layout.mine_bottom_bg, parent, false);
                return new MineBottomViewHolder(ite);
            default:
                // Any unknown type gets an empty view so the list still renders.
                return new MineBaseViewHolder(new View(mContext)) {
                    @Override
                    public void bindView(MineMapEntity mineMapEntity, Context context, int position, RedPointResponse redPointResponse) {

                    }
                };
        }

    }

    public ArrayList<MineMapEntity> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null row list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItemCount this does not handle null data; it relies on positions being below
        // the item count.
        return data.get(position).getItemType();
    }

    /**
     * Only meaningful after the slogan row has been bound on a device that is not low-config.
     */
    public boolean isNeedRestoreRecyclerView() {
        return needRestoreRecyclerView;
    }

    public void setMineListener(MineCallBackListener listeners) {
        listener = listeners;
    }

    public void setRedPointResponse(RedPointResponse redPointResponse) {
        this.redPointResponse = redPointResponse;
    }

    public void setSwipeLayout(BaseSwipeRefreshLayoutV2 swipeLayout) {
        this.swipeLayout = swipeLayout;
    }


    /**
     * Callbacks handed to item holders when they are created.
     */
    public interface MineCallBackListener {
        void removeRedPoint(String pointKey);

        void onItemClick(View view, UserEntrances entrace, int position);
    }
}
