/*
 * Shows a reward ranking as three sections registered with one RecyclerDelegateAdapter: a header
 * tip, one row per ranked user and a footer tip. The constructor picks monthly or all-time mode by
 * comparing type with the rank_list_month string. The binds use that flag for the header, the unit
 * label and the footer text. setData stores the remaining time and the user list, sets the footer
 * count from the list size and refreshes everything together. The signed-in user's own row is
 * drawn from AccountInfo rather than from the ranking entry.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.textview.KMEllipsizeEndTextView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.bookreward.model.entity.RewardUserInfoEntity;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

import unnamed.AccountInfo;
import unnamed.BaseItemAdapter;
import unnamed.ClickGuard;
import unnamed.ListItemAdapter;
import unnamed.LoginNavigator;
import unnamed.RewardTextFormatter;
import unnamed.UserUtils;

/**
 * 打赏列表适配器
 */
public class RewardListAdapterView implements LifecycleObserver {
    public BaseItemAdapter<String> headerAdapter;
    public ListItemAdapter<RewardUserInfoEntity> rankAdapter;
    public BaseItemAdapter<String> tipsAdapter;

    public RecyclerDelegateAdapter adapter;
    /**
     * Footer threshold: the tip row is shown only when the ranking holds at least this many
     * entries.
     */
    public final int maxRankCount = 100;//最多显示

    public RewardListAdapterView(Context context, @NonNull RecyclerDelegateAdapter adapter, String type, String firstPlaceTips) {
        this.adapter = adapter;
        // Any other type, including null, selects all-time mode.
        boolean isMonth = context.getString(R.string.rank_list_month).equals(type);
        initAdapters(isMonth, firstPlaceTips);
    }

    public final void initAdapters(final boolean isMonth, final String firstPlaceTips) {
        headerAdapter = new BaseItemAdapter<String>(R.layout.book_reward_list_head_item, 1) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int positionAtTotal, String leftTime) {
                View startTipsLayout = holder.getView(R.id.start_tips_layout);
                TextView promptLabel = (TextView) holder.getView(R.id.prompt_label);
                TextView topTips = (TextView) holder.getView(R.id.top_tips);
                // The bind sets the header's own count from the content it finds. In monthly mode
                // it shows the countdown from leftTime and sets the count to 1, or to 0 when
                // leftTime is empty. In all-time mode it shows firstPlaceTips under the same rule
                // and clears the prompt label.
                if (isMonth) {
                    topTips.setVisibility(View.GONE);
                    startTipsLayout.setVisibility(View.VISIBLE);
                    if (TextUtil.isNotEmpty(leftTime)) {
                        promptLabel.setText(getContext().getString(R.string.prompt_label_moth));
                        holder.setTextString(R.id.left_time, leftTime);
                        headerAdapter.setCount(1);
                    } else {
                        headerAdapter.setCount(0);
                    }
                } else {
                    if (TextUtil.isNotEmpty(firstPlaceTips)) {
                        topTips.setText(firstPlaceTips);
                        topTips.setVisibility(View.VISIBLE);
                        headerAdapter.setCount(1);
                    } else {
                        headerAdapter.setCount(0);
                    }
                    promptLabel.setText("");
                    startTipsLayout.setVisibility(View.GONE);
                }

            }
        };
        rankAdapter = new ListItemAdapter<RewardUserInfoEntity>(R.layout.rank_list_item) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int positionAtTotal, final RewardUserInfoEntity data) {
                // An exception anywhere in the bind is printed and swallowed, so a bad entry
                // leaves that row partly bound instead of stopping the list.
                try {
                    ImageView rankNumImg = (ImageView) holder.getView(R.id.rank_num_img);
                    TextView rankNum = (TextView) holder.getView(R.id.rank_num);
                    AvatarView avatarView = (AvatarView) holder.getView(R.id.user_icon);
                    KMEllipsizeEndTextView userName = (KMEllipsizeEndTextView) holder.getView(R.id.user_name);
                    TextView rewardValue = (TextView) holder.getView(R.id.reward_value);
                    TextView unitLabel = (TextView) holder.getView(R.id.unit_label);
                    ImageView vipIcon = (ImageView) holder.getView(R.id.vip_icon);
                    ImageView topTagIcon = (ImageView) holder.getView(R.id.top_tag_icon);

                    rewardValue.setText(TextUtil.formatNumber(data.getReward_value()));
                    // The text rank is always set. For first, second and third place setRankIcons
                    // hides it and shows a badge and a crown instead; all other ranks hide both
                    // images.
                    rankNum.setText(data.getSort());
                    if (data.isFirstPlace()) {//第一名 加皇冠
                        setRankIcons(rankNumImg, topTagIcon, rankNum, R.drawable.classify_icon_ranking_first, R.drawable.reward_crown_first);
                    } else if (data.isSecondPlace()) {//第二名
                        setRankIcons(rankNumImg, topTagIcon, rankNum, R.drawable.classify_icon_ranking_second, R.drawable.reward_crown_second);
                    } else if (data.isThirdPlace()) {//第三名
                        setRankIcons(rankNumImg, topTagIcon, rankNum, R.drawable.classify_icon_ranking_third, R.drawable.reward_crown_third);
                    } else {
                        rankNumImg.setVisibility(View.GONE);
                        topTagIcon.setVisibility(View.GONE);
                        rankNum.setVisibility(View.VISIBLE);
                    }

                    if (isMonth) {
                        unitLabel.setText("本月打赏值");
                    } else {
                        unitLabel.setText("总打赏值");
                    }

                    boolean isAuthor;
                    boolean isQmAuthor;
                    String nickname;
                    boolean isVip;
                    // A row whose uid equals the signed-in user id gets a highlight background and
                    // takes the avatar, review status, nickname, VIP flag and author flags from
                    // the account. Other rows use the entry's data with both author flags false,
                    // so only the user's own row can carry an author tag. isQmAuthor is true only
                    // when the user is also an author.
                    if (AccountInfo.getUserId().equals(data.getUid())) {//当前用户
                        holder.itemView.setBackgroundResource(R.color.color_fffffbeb);
                        avatarView.setImageURI(AccountInfo.getAvatar());
                        avatarView.setReviewStatus(AccountInfo.isAvatarReviewing());
                        isAuthor = AccountInfo.isAuthor();
                        isQmAuthor = isAuthor && AccountInfo.isQMAuthor();
                        nickname = UserUtils.getNickname(context);
                        isVip = AccountInfo.isVip();
                        userName.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_fca000));
                        // The alert color follows the row: the highlight color for the user's own
                        // row, white for the others.
                        userName.setAlertColor(ContextCompat.getColor(getContext(), R.color.color_fffffbeb));
                    } else {
                        holder.itemView.setBackgroundResource(R.color.transparent);
                        avatarView.setImageURI(data.getAvatar());
                        avatarView.setReviewStatus(false);
                        nickname = data.getNickname();
                        isVip = data.isVip();
                        userName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff222222));
                        userName.setAlertColor(Color.WHITE);
                        isAuthor = false;
                        isQmAuthor = false;
                    }

                    if (isAuthor) {
                        RewardTextFormatter.setNameWithAuthorTag(userName, nickname, isQmAuthor);
                    } else {
                        userName.setText(nickname);
                    }
                    // The choice between yearly and regular VIP art comes from the entry's
                    // isShowYearVip, even on the user's own row.
                    if (isVip) {
                        vipIcon.setVisibility(View.VISIBLE);
                        vipIcon.setImageResource(data.isShowYearVip() ? R.drawable.portraits_yearly_privilege_small : R.drawable.portraits_privilege_small);
                    } else {
                        vipIcon.setVisibility(View.GONE);
                    }
                    // Tapping the avatar or the name opens this entry's home page by uid, unless
                    // ClickGuard reports a fast click.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (ClickGuard.isFastClick()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            LoginNavigator.startUserHomePage(v.getContext(), data.getUid(), "");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    };
                    avatarView.setOnClickListener(onClickListener);
                    userName.setOnClickListener(onClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * 设置排名图标
             * @param rankNumImg
             * @param topTagIcon
             * @param rankNum
             * @param rankNumImgId
             * @param rankImgId
             */
            public final void setRankIcons(@NonNull ImageView rankNumImg, @NonNull ImageView topTagIcon, @NonNull TextView rankNum, int rankNumImgId, int rankImgId) {
                // The badge and crown take the place of the text number, and both use the
                // resources passed in.
                rankNumImg.setVisibility(View.VISIBLE);
                topTagIcon.setVisibility(View.VISIBLE);
                rankNum.setVisibility(View.GONE);
                rankNumImg.setImageResource(rankNumImgId);
                topTagIcon.setImageResource(rankImgId);
            }
        };

        // The footer text is the shared top-100 string with a monthly or all-time prefix. Whether
        // the footer shows is decided by updateTipsVisibility, not by this bind.
        tipsAdapter = new BaseItemAdapter<String>(R.layout.rank_list_tips_item, 0) {
            @Override
            public void convert(ViewHolder holder, int position, int positionAtTotal, String data) {
                TextView view = (TextView) holder.getView(R.id.tips);
                if (isMonth) {
                    view.setText(String.format("本月%s", getContext().getString(R.string.top_100_can_be_on_the_list)));
                } else {
                    view.setText(String.format("总%s", getContext().getString(R.string.top_100_can_be_on_the_list)));
                }
            }
        };
        adapter.registerItem(headerAdapter).registerItem(rankAdapter).registerItem(tipsAdapter);
    }

    /**
     * 更新数据
     */
    public void setData(@NonNull List<RewardUserInfoEntity> listEntity, String leftTime) {
        // The rank data must be set before updateTipsVisibility reads its count. The single
        // notifyDataSetChanged comes last so all three sections rebind together.
        headerAdapter.setItemData(leftTime);
        rankAdapter.setData(listEntity);
        updateTipsVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新"本月100名大佬可上榜”的显示
     */
    public final void updateTipsVisibility() {
        // Example: with 100 or more entries the footer count is 1; with 99 it is 0. The null check
        // matters only before initAdapters has run.
        if (rankAdapter == null) return;
        if (rankAdapter.getCount() >= maxRankCount) {
            tipsAdapter.setCount(1);
        } else {
            tipsAdapter.setCount(0);
        }
    }


    /**
     * Empty hooks, called through RewardListAdapterView_LifecycleAdapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }


}
