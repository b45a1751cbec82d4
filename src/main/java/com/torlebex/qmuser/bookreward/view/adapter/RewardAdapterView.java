/*
 * Builds the reward screen as three sections registered with one RecyclerDelegateAdapter: an
 * author header, a paged gift area and an optional bottom message row. initAdapters creates the
 * three item adapters. Their convert methods bind the views and keep references to the header and
 * bottom item views, the message TextView, the pager indicator and the gift pager adapter, which
 * the getters return. updateData fills all three sections and refreshes them at once, while
 * updateBottom changes only the message row. The header and bottom clicks share one lastClickTime
 * through isRapidClick.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.bookreward.view.BookRewardActivity;
import com.torlebex.qmuser.bookreward.view.NumberAddSubView;
import com.torlebex.qmuser.model.entity.AuthorDetailEntity;
import com.torlebex.qmuser.model.entity.SelectedMessage;
import com.torlebex.qmuser.widget.IndicatorViewPager;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.LoginNavigator;
import unnamed.AppContextHolder;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;

/**
 * 打赏页的列表适配器：头部作者信息、礼物分页和底部留言
 */
public class RewardAdapterView implements LifecycleObserver {
    /**
     * Replaced by a new instance each time the content row is bound with a non-empty gift list,
     * and null before that.
     */
    public GiftListPagerAdapter giftPagerAdapter;
    public RecyclerDelegateAdapter adapter;
    public RewardActionListener callback;
    /**
     * Milliseconds of the last accepted click, shared by the header and change-message clicks; 0
     * means no click has been accepted yet.
     */
    public long lastClickTime;
    public BaseItemAdapter<RewardInfoEntity> headerItemAdapter;
    public BaseItemAdapter<List<List<GiftInfoEntity>>> contentItemAdapter;
    public BaseItemAdapter<SelectedMessage> bottomItemAdapter;

    /**
     * Taken from holder.itemView during the header and bottom binds; null until that row is bound.
     */
    public View headerView;
    public View bottomView;
    /**
     * Cached so updateBottom can change the text directly.
     */
    public TextView messageView;
    public IndicatorViewPager pagerIndicator;
    public String bookId;
    public final String from;

    public RewardAdapterView(@NonNull RecyclerDelegateAdapter adapter, @NonNull BookRewardActivity activity,
                             @NonNull String bookId, String from, @NonNull RewardActionListener callback) {
        this.callback = callback;
        this.adapter = adapter;
        this.bookId = bookId;
        this.from = from;
        initAdapters(activity);
    }

    /**
     * Does nothing until the content row has been bound.
     */
    public void setGiftPage(int currentPage) {
        if (giftPagerAdapter != null) {
            giftPagerAdapter.pauseOtherPages(currentPage);
        }
    }

    public View getPagerView() {
        if (pagerIndicator == null) {
            return null;
        }
        return pagerIndicator.getViewPager();
    }

    /**
     * 生成headerAdapter 、contentAdapter和bottomAdapter
     * @param activity
     */
    public final void initAdapters(@NonNull BookRewardActivity activity) {
        headerItemAdapter = new BaseItemAdapter<RewardInfoEntity>(R.layout.book_reward_header_item, 0) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int positionAtTotal, RewardInfoEntity data) {
                if (data == null) {
                    return;
                }
                AuthorDetailEntity authorDetail = data.getAuthor_detail();
                if (authorDetail != null) {
                    // One listener serves both the name and the avatar. A tap opens the user home
                    // page with an empty first argument and bookId, unless it comes within 500 ms
                    // of the last accepted click.
                    View.OnClickListener mOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (isRapidClick(500)) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            LoginNavigator.startUserHomePage(v.getContext(), "", bookId);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    };
                    TextView authorName = holder.getTextView(R.id.author_name);
                    authorName.setOnClickListener(mOnClickListener);

                    if (TextUtil.isNotEmpty(authorDetail.getAuthor())) {
                        RewardTextFormatter.setNameWithAuthorTag(authorName, authorDetail.getAuthor(), authorDetail.isQMAuthor());
                    }
                    holder.setTextString(R.id.sub_title, authorDetail.getMessage());
                    KMImageView authorIcon = (KMImageView) holder.getView(R.id.author_icon);
                    authorIcon.setImageURI(authorDetail.getAvatar());
                    View ivVip = holder.getView(R.id.vip_icon);
                    if (authorDetail.isVip()) {
                        ivVip.setVisibility(View.VISIBLE);
                    } else {
                        ivVip.setVisibility(View.INVISIBLE);
                    }
                    authorIcon.setOnClickListener(mOnClickListener);
                }
                headerView = holder.itemView;
            }
        };

        contentItemAdapter = new BaseItemAdapter<List<List<GiftInfoEntity>>>(R.layout.book_reward_content_item, 1) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int positionAtTotal, List<List<GiftInfoEntity>> gifts) {
                // A null or empty list leaves giftPagerAdapter and pagerIndicator as they were.
                if (gifts == null || gifts.size() <= 0) {
                    return;
                }
                // A fresh pager adapter is built on each bind from the current gift pages and
                // receives this object, the source and the listener.
                giftPagerAdapter = new GiftListPagerAdapter(getContext(), RewardAdapterView.this, from, gifts, callback);
                pagerIndicator = (IndicatorViewPager) holder.getView(R.id.pager_layout);
                pagerIndicator.setAdapter(giftPagerAdapter);
            }
        };


        bottomItemAdapter = new BaseItemAdapter<SelectedMessage>(R.layout.book_reward_bottom_item, 0) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int positionAtTotal, SelectedMessage selectMsg) {
                messageView = (TextView) holder.getView(R.id.message_view);
                TextView changeView = (TextView) holder.getView(R.id.change_view);
                bottomView = holder.itemView;
                if (selectMsg != null) {
                    bottomView.setVisibility(View.VISIBLE);
                    messageView.setText(selectMsg.getContent());
                } else {
                    bottomView.setVisibility(View.GONE);
                }
                //换一换
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (selectMsg == null || callback == null ||
                                isRapidClick(200)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if("reader".equals(from)){
                            StatisticsEventTracker.trackClick("reader_reward_change_click");
                        }else{
                            StatisticsEventTracker.trackClick("rewardrank_reward_change_click");
                        }
                        callback.onTabChanged(selectMsg.getType(), selectMsg.getIndex());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Posted rather than called inline, so adjustAdapterHeights runs after this bind
                // returns; it is skipped when the activity reports comments disabled.
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                       if(!activity.isCommentDisabled()){
                           activity.adjustAdapterHeights();
                       }
                    }
                });
            }
        };
        adapter.registerItem(headerItemAdapter).registerItem(contentItemAdapter).registerItem(bottomItemAdapter);
    }

    /**
     * 每次有数据更新调用此方法，刷新适配器
     *
     * @param headerInfo
     * @param contentData
     * @param selectedMessage
     */
    public void updateData(@NonNull RewardInfoEntity headerInfo, @NonNull List<List<GiftInfoEntity>> contentData, SelectedMessage selectedMessage) {
        // Each update forces the header to one row, but the content count is not set here. The
        // bottom row gets a count of 1 only when a message is given. One notifyDataSetChanged then
        // rebinds every section.
        headerItemAdapter.setCount(1);
        headerItemAdapter.setItemData(headerInfo);
        contentItemAdapter.setItemData(contentData);
        if (selectedMessage == null) {
            bottomItemAdapter.setCount(0);
        } else {
            bottomItemAdapter.setCount(1);
            bottomItemAdapter.setItemData(selectedMessage);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A click within duration ms of the last accepted one is rejected, and the reference time is
     * not moved, so a burst of taps is measured from the first accepted tap. The first call only
     * records the time. Example with duration 500: a click at 1000 is accepted, a tap at 1300
     * gives delta 300 and is rejected, and a tap at 1600 gives delta 600, is accepted and becomes
     * the new reference. A delta of zero or less counts as not rapid and resets the reference.
     */
    public final boolean isRapidClick(long duration) {
        if (lastClickTime <= 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        long curClickTime = System.currentTimeMillis();
        long deltaTime = curClickTime - lastClickTime;
        if (0 < deltaTime && deltaTime < duration) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * 更新底部留言
     *
     * @param selectedMessage
     */
    public void updateBottom(SelectedMessage selectedMessage) {
        // Before initAdapters has run this does nothing; a null message drops the row's count to
        // 0.
        if (bottomItemAdapter != null) {
            if (selectedMessage == null) {
                bottomItemAdapter.setCount(0);
                bottomItemAdapter.notifyDataSetChanged();
            } else {
                bottomItemAdapter.setCount(1);
                bottomItemAdapter.setItemData(selectedMessage);
                // If the row was never bound, it is rebound through the adapter. Otherwise the
                // cached TextView is updated and the row is refreshed so it is shown again and its
                // click handler uses the new message.
                if (messageView == null) {
                    bottomItemAdapter.notifyItemSetChanged(0);
                } else {
                    messageView.setText(selectedMessage.getContent());
                    bottomItemAdapter.notifyItemSetChanged(0);
                }
            }
        }
    }


    /**
     * Hooks with empty bodies, dispatched by RewardAdapterView_LifecycleAdapter when this object
     * observes a Lifecycle.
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

    /**
     * onTabChanged is called from the change-message button; the listener is also handed to each
     * GiftListPagerAdapter.
     */
    public interface RewardActionListener {

        void onGiftChanged(@NonNull GiftInfoEntity giftInfo, @NonNull String moneyStr,
               int money, @NonNull String type, @NonNull NumberAddSubView numberAddSubView, boolean isLastClick);

        void onTabChanged(@NonNull String key, int pageIndex);
    }

    public RecyclerDelegateAdapter getAdapter() {
        return adapter;
    }

    public View getBottomItemView() {
        return bottomView;
    }

    public GiftListPagerAdapter getGiftPagerAdapterInstance() {
        return giftPagerAdapter;
    }

    public View getHeaderView() {
        return headerView;
    }
}
