/*
 * Shows a bottom reward panel for one book and takes the user from picking a gift to a finished
 * payment. The book id, source and comment switch come from the intent; the view model loads
 * reward info, and its result fills the gift list, the rewarder avatars, the count and the rules
 * link. Gift-selection callbacks from the adapter store the chosen gift, amount and pay type in
 * fields, which the reward button then reads to request a pre-pay order. LiveData observers drive
 * what follows: coin orders open a coin confirm dialog, type "2" or "3" orders start WeixinPay or
 * AliPay, and a success result opens a success dialog. Bottom bar layout and panel height are
 * recomputed after measurement, using posted runnables and cached heights.
 */
package com.torlebex.qmuser.bookreward.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.pay.PayException;
import com.km.pay.QMPay;
import com.km.pay.ali.AliPay;
import com.km.pay.weixin.WeixinPay;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardUserEntity;
import com.torlebex.qmuser.bookreward.view.adapter.GiftListAdapterView;
import com.torlebex.qmuser.bookreward.view.adapter.GiftListPagerAdapter;
import com.torlebex.qmuser.bookreward.view.adapter.RewardAdapterView;
import com.torlebex.qmuser.bookreward.viewmodel.BookRewardViewModel;
import com.torlebex.qmuser.model.entity.AuthorDetailEntity;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmuser.model.entity.PrePayResultEntity;
import com.torlebex.qmuser.model.entity.SelectedMessage;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmuser.view.dialog.ChoicePayDialog;
import com.torlebex.qmuser.view.dialog.CoinPayDialog;
import com.torlebex.qmuser.view.dialog.PaySuccessDialog;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthHelperProvider;
import unnamed.EventBus;
import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.NicknameModifyCallback;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.EventMessage4;
import unnamed.AdLogger;

/**
 * State is filled in stages, and many methods null-check views for that reason. inject sets the
 * ids and observers, initView finds the activity-level views, and initContentView finds the bottom
 * bar and list views only when the load status layout creates its success view. Any code that runs
 * before that success view exists sees those content fields as null.
 */
@NBSInstrumented
public class BookRewardActivity extends BaseUserActivity {
    /**
     * Pay type values are matched against the type sent by the gift adapter and against payType. A
     * coin reward ("0") calls prePayGift directly. A cash reward ("2") must pass the daily cash
     * limit and then goes through the pay-method dialog.
     */
    public static final String REWARD_TYPE_COIN = "0";
    public static final String REWARD_TYPE_CASH = "2";

    public LinearLayout containerLayout;
    public View rootLayout;
    public View parentLayout;
    public View bottomLayout;
    public LinearLayout rewardInfoLayout;
    public LinearLayout rewardValueLayout;
    public TextView rewardTypeText;
    public TextView rewardValueText;
    public KMMainButton rewardButton;
    public TextView rewardCountText;
    public TextView bookTitleText;
    public View rewardRulesView;
    public KMImageView avatarImage1;
    public KMImageView avatarImage2;
    public KMImageView avatarImage3;
    public View imagesLayout;
    public View rewardTipsLayout;
    public View labelView;
    public View finishView;
    public View spaceLine;
    /**
     * Read from the intent in inject. When it is empty, inject finishes the activity and
     * onLoadData reports a status instead of loading.
     */
    public String bookId;

    /**
     * Both limits are overwritten only when the server sends a non-zero maximum, so a response
     * with a zero maximum keeps the earlier values. todayLimitReward is compared against
     * selectedMoney in the button check and in onGiftChanged.
     */
    public int todayMaxReward = 0;
    public int todayLimitReward = 0;
    public BookRewardViewModel viewModel;
    /**
     * Intent extra. A value of "0" disables comments in isCommentDisabled, and the value is also
     * passed to the success dialog and to the rank page.
     */
    public String commentSwitch;
    /**
     * Goes true after the first gift selection asks the view model for a default message. After
     * that, each selection uses the message stored on the gift itself.
     */
    public boolean messageChosen = false;
    /**
     * Set true on the first tab change and passed to selectGiftMessage, so the view model can tell
     * a first open from a later user choice.
     */
    public boolean rewardClicked = false;


    public int oneLineGap; //上下布局在同一行右对齐时留出的缝隙
    public int twoLineGap; //上下布局换行后上下布局间隔
    public int bottomLayoutHeight; //正常情况下底部布局高度
    /**
     * Set in initView to screen height minus 60dp. adjustAdapterHeights uses it to cap the new
     * panel height when it is positive.
     */
    public int maxBottomHeight;    //面板最大可能高度
    /**
     * selectedGift, selectedMoney and payType are written only by the accepted branch of
     * onGiftChanged and read when paying. selectedMoney starts at 0, and the reward button rejects
     * only negative amounts.
     */
    public GiftInfoEntity selectedGift;
    public int selectedMoney;
    public String payType;
    public RecyclerView listRecyclerView;
    public RewardAdapterView rewardAdapterView;
    /**
     * Source tag from the intent. "reader" and "reward_list" pick the tracking event names.
     * "reader" also shows the tips row and runs the nickname step before the success dialog closes
     * the page.
     */
    public String bindFrom;
    public RecyclerDelegateAdapter delegateAdapter;
    /**
     * Created lazily in getHeightCache. Its keys are "height1", "height2", "bHeight1", "bHeight2"
     * and the "setHeight" marker. Nothing in this class removes entries, so the first values
     * computed for a key stay for the life of the activity.
     */
    public Map<String, Integer> heightCache;
    public NBSTraceUnit traceUnit;


    /**
     * 处理底部布局同一行右对齐
     */
    public final void adjustBottomLayout() {
        // These views exist only after initContentView has run on the success view. Before that
        // the method does nothing.
        if (bottomLayout == null || rewardValueText == null || rewardInfoLayout == null
                || rewardTypeText == null || rewardValueLayout == null || rewardButton == null || labelView == null) {
            return;
        }
        // Posted so line counts and measured widths are read after a layout pass; before layout
        // they are still zero.
        rewardValueText.post(new Runnable() {
            @Override
            public void run() {
                // The normal height is captured once, the first time it is positive. Switching to
                // the stacked layout therefore never overwrites the reference used to switch back.
                if (bottomLayoutHeight <= 0) {
                    bottomLayoutHeight = bottomLayout.getMeasuredHeight();
                }
                // The amount wrapped, so the value stacks under the gift name. The height becomes
                // twice the type text height plus the gap: with a 40px type text and 28dp = 84px
                // at 3x density, that is 40 + 40 + 84 = 164px.
                if (rewardValueText.getLineCount() > 1) {
                    int rewardTypeHeight = rewardTypeText.getMeasuredHeight();
                    if (twoLineGap <= 0) {
                        twoLineGap = KMScreenUtil.dpToPx(BookRewardActivity.this, 28.0f);
                    }
                    bottomLayout.getLayoutParams().height = rewardTypeHeight +
                            rewardTypeHeight + twoLineGap;
                    rewardValueLayout.setGravity(Gravity.CENTER_VERTICAL);
                    rewardInfoLayout.setOrientation(LinearLayout.VERTICAL);
                    // Rebinds the adapter's bottom item so the list reflects the new bar height.
                    refreshRewardItem();
                } else {
                    // The bar goes back to one right-aligned row only when every width plus the
                    // 72dp gap fits. Example: 60 + 120 + 150 + 300 + 216 = 846 ≤ 1080 fits. When
                    // the sum is too large, nothing changes and the current layout stays.
                    if (oneLineGap <= 0) {
                        oneLineGap = KMScreenUtil.dpToPx(BookRewardActivity.this, 72.0f);
                    }
                    int labelViewWidth = labelView.getMeasuredWidth();
                    int rewardValueTextWidth = rewardValueText.getMeasuredWidth();
                    int rewardTypeTextWidth = rewardTypeText.getMeasuredWidth();
                    int rewardButtonWidth = rewardButton.getMeasuredWidth();
                    int bottomLayoutWidth = bottomLayout.getMeasuredWidth();
                    if (labelViewWidth + rewardValueTextWidth +
                            rewardTypeTextWidth + rewardButtonWidth + oneLineGap <= bottomLayoutWidth) {
                        bottomLayout.getLayoutParams().height = bottomLayoutHeight;
                        rewardValueLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        rewardInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
                        refreshRewardItem();
                    }
                }
            }
        });
    }


    /**
     * 刷新礼物列表数据
     *
     * @param entity
     */

    public final void updateGiftList(@NonNull RewardInfoEntity entity) {
        // Does nothing until the adapter exists and the entity carries a gift list.
        if (rewardAdapterView == null || entity.getGiftList() == null) {
            return;
        }
        SelectedMessage message = null;
        // The current message is passed only while comments are enabled. Otherwise null goes to
        // the adapter.
        if (!isCommentDisabled()) {
            message = entity.getCurrentMessage();
        }
        rewardAdapterView.updateData(entity, entity.getGiftList(), message);
        if (rewardInfoLayout != null) {
            // The amount row stays hidden until onGiftChanged reports a gift with money above
            // zero.
            rewardInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first call only records the time and returns false. Later calls return true only when
     * the elapsed time is strictly between 0 and minTime, and a non-positive delta counts as a
     * fresh click. Example: minTime 1500, last accepted click at 10000, now 11000, so the delta is
     * 1000 and the call returns true. A rejected call leaves lastClickTime unchanged, so the
     * window runs from the last accepted click.
     */
    public final boolean isRepeatClick(long minTime) {
        if (lastClickTime <= 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        long curTime = System.currentTimeMillis();
        long delTime = curTime - lastClickTime;
        if (0 >= delTime || delTime >= minTime) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    /**
     * Shared by every isRepeatClick caller, so the 300ms rank-page guard and the 1500ms toast
     * guards throttle each other.
     */
    public long lastClickTime;

    /**
     * Compares against the view's bounds in screen coordinates with inclusive edges, so x and y
     * must be raw screen positions. Example: a 50×30 view at screen (100,200) accepts x 100–150
     * and y 200–230.
     */
    public final boolean isPointInView(View v, float x, float y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int right = left + v.getWidth();
        int top = location[1];
        int bottom = top + v.getHeight();
        return right >= x && x >= left && bottom >= y && y >= top;
    }

    @Override
    public void initData() {
        super.initData();
        // The isRegistered check stops a repeated initData from registering twice. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
        // initView must run here: it finds the views and builds the load status layout that later
        // binding depends on.
        initView();
    }

    /**
     * 展示打赏信息
     *
     * @param rewardInfoEntity
     */
    public final void bindRewardInfo(@NonNull final RewardInfoEntity rewardInfoEntity) {
        // The limits change only when the server reports a non-zero daily maximum.
        if (rewardInfoEntity.getToday_max_reward() != 0) {
            todayMaxReward = rewardInfoEntity.getToday_max_reward();
            todayLimitReward = rewardInfoEntity.getTodayLimitReward();
        }

        if (rewardInfoEntity.getGiftList() != null) {
            updateGiftList(rewardInfoEntity);
        }

        // The click listener is attached only when the server sends at least one pay config. The
        // button also stays disabled from initContentView until a gift with positive money is
        // chosen.
        if (rewardButton != null) {
            if (rewardInfoEntity.getPay_config() != null && rewardInfoEntity.getPay_config().size() > 0) {
                rewardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Tracking runs before the fast-click guard, so rapid repeated taps are
                        // still counted.
                        if ("reader".equals(bindFrom)) {
                            StatisticsEventTracker.trackClick("reader_reward_pay_click");
                            if (AuthHelperProvider.isLogin()) {
                                StatisticsEventTracker.trackClick("reader_reward_loggedinpay_click");
                            } else {
                                StatisticsEventTracker.trackClick("reader_reward_loggedoutpay_click");
                            }
                        } else if ("reward_list".equals(bindFrom)) {
                            StatisticsEventTracker.trackClick("everyrewardrank_reward_pay_click");
                        }

                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // A negative amount stops here, while zero passes on to the later checks.
                        if (selectedMoney < 0) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // Cash is refused when the daily maximum is not positive or the remaining
                        // limit is below the amount. Example: limit 50 and amount 66 shows the
                        // too-much toast.
                        if (REWARD_TYPE_CASH.equals(payType) && (todayMaxReward <= 0 || todayLimitReward < selectedMoney)) {
                            SetToast.setNewToastIntShort(BookRewardActivity.this, "您今天已经打赏太多啦，无法继续打赏，请理性消费", Gravity.CENTER);
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // The login check comes after the limit check, so a logged-out user over
                        // the limit sees the toast rather than the login page.
                        if (!AuthHelperProvider.isLogin()) {
                            LoginNavigator.startLoginActivity(BookRewardActivity.this,
                                    getString(R.string.login_tip_title_reward), Gravity.BOTTOM, false, true);
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // A coin reward requests the order at once, showing a loading view that
                        // the pre-pay observer removes. The message sent is the view model's
                        // current message content, or an empty string when none is set.
                        if (REWARD_TYPE_COIN.equals(payType)) {
                            LoadingViewManager.addLoadingView(BookRewardActivity.this);
                            SelectedMessage selectedMessage = viewModel.getCurrentMessage2();
                            String message = "";
                            if (selectedMessage != null) {
                                message = selectedMessage.getContent();
                            }
                            viewModel.prePayGift(bookId, selectedGift, selectedMoney,
                                    payType, message, bindFrom);
                        } else {
                            // A cash reward lets the user pick a method from the server's pay
                            // config list before the order is requested.
                            showChoicePayDialog(rewardInfoEntity.getPay_config());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        if (rewardRulesView != null) {
            rewardRulesView.setVisibility(View.VISIBLE);
            rewardRulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if ("reader".equals(bindFrom)) {
                        StatisticsEventTracker.trackClick("reader_reward_rule_click");
                    } else if ("reward_list".equals(bindFrom)) {
                        StatisticsEventTracker.trackClick("everyrewardrank_reward_rule_click");
                    }
                    if (ClickGuard.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The rule URL is read from the entity captured when this listener was bound,
                    // not from later loads.
                    openRuleUrl(rewardInfoEntity.getReward_rule_url());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        AuthorDetailEntity authorDetailEntity = rewardInfoEntity.getAuthor_detail();
        if (bookTitleText != null && authorDetailEntity != null) {
            // Wraps the book name in Chinese title brackets.
            bookTitleText.setText(String.format("《%s》", authorDetailEntity.getBook_name()));
        }

        if (null != rewardTipsLayout) {
            // The tips row and its divider are shown only for the "reader" source; for every other
            // source both are hidden.
            if ("reader".equals(bindFrom)) {
                rewardTipsLayout.setVisibility(View.VISIBLE);
                if (null != spaceLine) {
                    spaceLine.setVisibility(View.VISIBLE);
                }
            } else {
                rewardTipsLayout.setVisibility(View.GONE);
                if (null != spaceLine) {
                    spaceLine.setVisibility(View.GONE);
                }
            }
        }

        // Avatar slots fill from the right. With one user, list[0] goes to img3. With two, list[1]
        // goes to img3 and list[0] to img2. With three or more, list[2], list[1] and list[0] fill
        // img3, img2 and img1, and later entries are ignored. An empty avatar URL leaves the
        // slot's previous image.
        List<RewardUserEntity> rewardUserList = rewardInfoEntity.getReward_user();
        if (rewardUserList != null) {
            int count = rewardUserList.size();
            if (count > 0) {
                imagesLayout.setVisibility(View.VISIBLE);
                avatarImage3.setVisibility(View.VISIBLE);
                RewardUserEntity avatarEntity1 = rewardUserList.get(0);
                if (count == 1) {
                    avatarImage2.setVisibility(View.GONE);
                    avatarImage1.setVisibility(View.GONE);
                    if (TextUtil.isNotEmpty(avatarEntity1.getAvatar())) {
                        avatarImage3.setImageURI(avatarEntity1.getAvatar());
                    }
                } else if (count == 2) {
                    RewardUserEntity avatarEntity2 = rewardUserList.get(1);
                    if (TextUtil.isNotEmpty(avatarEntity2.getAvatar())) {
                        avatarImage3.setImageURI(avatarEntity2.getAvatar());
                    }
                    if (TextUtil.isNotEmpty(avatarEntity1.getAvatar())) {
                        avatarImage2.setImageURI(avatarEntity1.getAvatar());
                    }
                    avatarImage2.setVisibility(View.VISIBLE);
                    avatarImage1.setVisibility(View.GONE);
                } else {
                    RewardUserEntity avatarEntity3 = rewardUserList.get(2);
                    if (TextUtil.isNotEmpty(avatarEntity3.getAvatar())) {
                        avatarImage3.setImageURI(avatarEntity3.getAvatar());
                    }

                    RewardUserEntity avatarEntity2 = rewardUserList.get(1);
                    if (TextUtil.isNotEmpty(avatarEntity2.getAvatar())) {
                        avatarImage2.setImageURI(avatarEntity2.getAvatar());
                    }

                    RewardUserEntity avatarEntity1Last = rewardUserList.get(0);
                    if (TextUtil.isNotEmpty(avatarEntity1Last.getAvatar())) {
                        avatarImage1.setImageURI(avatarEntity1Last.getAvatar());
                    }

                    avatarImage2.setVisibility(View.VISIBLE);
                    avatarImage1.setVisibility(View.VISIBLE);
                }
                // The count is capped by character length after trimming: "12345" shows "1万+",
                // "1000" shows "999+", and " 87 " becomes "87" followed by a 10sp "人". An empty
                // value hides the count and removes the avatar row padding.
                String countTxt = rewardInfoEntity.getReward_user_num();
                if (TextUtils.isEmpty(countTxt)) {
                    rewardCountText.setVisibility(View.GONE);
                    imagesLayout.setPadding(0, 0, 0, 0);
                } else {
                    countTxt = countTxt.trim();
                    int countLen = countTxt.length();
                    if (countLen > 4) {
                        rewardCountText.setText("1万+");
                    } else if (countLen == 4) {
                        rewardCountText.setText("999+");
                    } else {
                        SpannableStringBuilder countTxtSpannableString = new SpannableStringBuilder(countTxt);
                        int lastLen = countTxtSpannableString.length();
                        countTxtSpannableString.append("人");
                        countTxtSpannableString.setSpan(new AbsoluteSizeSpan(KMScreenUtil.spToPx(rewardCountText.getContext(), 10)), lastLen,
                                countTxtSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        rewardCountText.setText(countTxtSpannableString);
                    }
                    rewardCountText.setVisibility(View.VISIBLE);
                    // Runs after measurement. The right padding reserves the count text's width
                    // minus its start padding, plus 2dp, and the left padding is 4dp.
                    rewardCountText.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = rewardCountText.getContext();
                            if (rewardCountText == null) {
                                return;
                            }
                            int paddingRight = rewardCountText.getMeasuredWidth() - rewardCountText.getPaddingStart();
                            paddingRight += KMScreenUtil.dpToPx(context, 2.0f);
                            imagesLayout.setPadding(KMScreenUtil.dpToPx(context, 4.0f), 0, paddingRight, 0);
                        }
                    });
                }
            } else {
                imagesLayout.setVisibility(View.GONE);
            }
        }
        if (bottomLayout != null) {
            // Records the normal bottom bar height once it has been laid out, using the same
            // first-positive rule as adjustBottomLayout.
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (bottomLayoutHeight <= 0) {
                        bottomLayoutHeight = bottomLayout.getMeasuredHeight();
                    }
                }
            });
        }

    }

    /**
     * 虚拟货币支付
     *
     * @param orderId
     * @param payCoin 以书币方式支付时，支付的书币数量
     * @param balance 剩余书币
     */
    public final void showCoinPayDialog(final int payCoin, final String orderId, final String balance) {
        // The dialog is shown before its data is set. Confirming adds a loading view and confirms
        // the order with the coin total; the success or toast observer later removes the loading
        // view and the dialog.
        getDialogHelper().addAndShowDialog(CoinPayDialog.class);
        CoinPayDialog dialog = (CoinPayDialog) getDialogHelper().getDialog(CoinPayDialog.class);
        if (dialog != null) {
            dialog.setData(payCoin, balance, bindFrom, new CoinPayDialog.ClickPayListener() {
                @Override
                public void clickPay() {
                    LoadingViewManager.addLoadingView(BookRewardActivity.this);
                    viewModel.confirmPay(orderId, payCoin);
                }
            });
        }
    }

    /**
     * 打赏成功弹窗
     *
     * @param paySuccessEntity
     */
    public final void showPaySuccessDialog(@NonNull final PaySuccessEntity paySuccessEntity) {
        // Closing runs the nickname step from AdManager2 first for the "reader" source and
        // finishes when that step is dismissed; other sources finish at once. Either way it then
        // posts the 327691 event with the reward value, which makes other instances of this
        // activity reload in onEvent.
        getDialogHelper().addAndShowDialog(PaySuccessDialog.class);
        PaySuccessDialog dialog = (PaySuccessDialog) getDialogHelper().getDialog(PaySuccessDialog.class);
        if (dialog != null) {
            dialog.setData(bookId, commentSwitch, paySuccessEntity, bindFrom);
            dialog.setListener(new PaySuccessDialog.ClickCloseListener() {
                @Override
                public void clickClose() {
                    if ("reader".equals(bindFrom)) {
                        AdManager2.getInstance().modifyNickName(BookRewardActivity.this, new NicknameModifyCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void dismiss() {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                    EventMessage4.post(327691, paySuccessEntity.getReward_value());
                }
            });
        }

        // Hiding the panel leaves only the success dialog visible. setExitSwichLayout reads this
        // visibility to choose between dismissing dialogs and finishing.
        if (parentLayout != null) {
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 支付方式
     *
     * @param payStyles 支付方式列表 2-微信，3-支付宝
     */
    public final void showChoicePayDialog(@NonNull final List<String> payStyles) {
        // Unlike the coin dialog, this one is added, configured, and only then shown.
        getDialogHelper().addDialog(ChoicePayDialog.class);
        ChoicePayDialog dialog = (ChoicePayDialog) getDialogHelper().getDialog(ChoicePayDialog.class);
        if (dialog != null) {
            dialog.setMoney(selectedMoney);
            dialog.setFrom(bindFrom);
            dialog.setPayStyles(payStyles);
            dialog.setPayListener(new ChoicePayDialog.ClickPayListener() {
                @Override
                public void clickPay(@NonNull String payType) {
                    SelectedMessage selectedMessage = viewModel.getCurrentMessage2();
                    String message = "";
                    if (selectedMessage != null) {
                        message = selectedMessage.getContent();
                    }
                    viewModel.prePayGift(bookId, selectedGift, selectedMoney,
                            payType, message, bindFrom);
                }
            });
            getDialogHelper().showDialog(ChoicePayDialog.class);
        }
    }

    public void startPay(@NonNull final PrePayResultEntity prePayResultEntity) {
        if (viewModel == null) {
            return;
        }
        // Nothing happens without an order number, a pay type and the order data passed to the pay
        // client.
        if (TextUtil.isEmpty(prePayResultEntity.getOrder_no())
                || TextUtil.isEmpty(prePayResultEntity.getPay_type())
                || TextUtil.isEmpty(prePayResultEntity.getSc_data())) {
            return;
        }
        QMPay qmPay = null;
        // "2" creates a WeixinPay client and "3" an AliPay client. Any other type leaves qmPay
        // null, so no payment starts and the choice dialog stays open.
        switch (prePayResultEntity.getPay_type()) {
            case "2":
                qmPay = new WeixinPay(this);
                break;
            case "3":
                qmPay = new AliPay(this);
                break;
            default:
                break;
        }
        if (qmPay != null) {
            QMPay.PayCallback payCallback = new QMPay.PayCallback() {
                @Override
                public void payStart() {
                }

                @Override
                public void paySuccess() {
                    // Confirms the order on the server, passing -1 where the coin path passes the
                    // coin total.
                    viewModel.confirmPay(prePayResultEntity.getOrder_no(), -1);
                }

                @Override
                public void payError(PayException payException) {
                    // The exception message is shown as a toast and logged with the pay type and
                    // status code. Cancellation gets no separate handling.
                    if (payException != null) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), payException.getMessage());
                        if (PayException.STATUS_CANCEL == payException.getStatusCode()) {
                            //TODO 用户取消了支付
                        }
                        AdLogger.log("BookRewardActivity", "payError",
                                String.format("pay_type=%1s, statusCode=%2s, message=%3s", prePayResultEntity.getPay_type(),
                                        payException.getStatusCode(), payException.getMessage()));
                    }
                }
            };
            // The client is given the order data and callback before pay() is called; the choice
            // dialog is closed only after payment has started.
            qmPay.order(prePayResultEntity.getSc_data()).callback(payCallback).pay();
            //关闭当前选择支付类型弹窗
            getDialogHelper().dismissDialogByType(ChoicePayDialog.class);
        }
    }

    /**
     * 打开规则详情页
     *
     * @param ruleURL
     */
    public final void openRuleUrl(String ruleURL) {
        // Empty URLs are ignored, and the fast-click guard is checked again here before the web
        // page opens.
        if (TextUtil.isEmpty(ruleURL)) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        LoginNavigator.startWebActivity(this, ruleURL);
    }


    /**
     * The load status view creates the success view lazily and calls initContentView on it. The
     * content view fields therefore exist only once a success state has been shown. The status
     * view fills fl_container.
     */
    public void initLoadStatusLayout() {
        containerLayout = findViewById(R.id.fl_container);
        setmLoadStatusLayout(new KMLoadStatusView(this) {
            @SuppressLint("InflateParams")
            @NonNull
            @Override
            public View createSuccessView() {
                View successView = LayoutInflater.from(BookRewardActivity.this).inflate(R.layout.cell_book_reward, null, false);
                initContentView(successView);
                return successView;
            }
        });
        setEmptyViewListener(getLoadStatusLayout().getEmptyDataView());
        containerLayout.addView(getLoadStatusLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View createSuccessView() {
        // The dark theme is set before inflating so the inflated layout picks it up.
        if(DeviceConfigStore.getInstance().isSpecialChannel()){
            setTheme(R.style.PublishRewardTheme_Dark);
        }
        return LayoutInflater.from(this).inflate(R.layout.activity_book_reward, null);
    }

    /**
     * bookId and bindFrom are passed to the adapter here, so inject must have set them first.
     */
    public final void initContentView(@NonNull View successView) {
        rewardInfoLayout = successView.findViewById(R.id.reward_info_layout);
        rewardValueLayout = successView.findViewById(R.id.reward_value_layout);
        bottomLayout = successView.findViewById(R.id.bottom_layout);
        rewardTypeText = successView.findViewById(R.id.reward_type);
        rewardValueText = successView.findViewById(R.id.reward_value);
        rewardButton = successView.findViewById(R.id.do_reward);
        labelView = successView.findViewById(R.id.label);
        // Stays disabled until onGiftChanged sees a gift with money above zero.
        rewardButton.setEnabled(false);
        listRecyclerView = successView.findViewById(R.id.list_layout);
        listRecyclerView.setNestedScrollingEnabled(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rewardAdapterView = new RewardAdapterView(getDelegateAdapter(), this, bookId, bindFrom, new RewardAdapterView.RewardActionListener() {
            @Override
            public void onTabChanged(@NonNull String key, int pageIndex) {
                // Marks that the user has switched tabs, then shows the message the view model
                // returns for the new tab key and page.
                rewardClicked = true;
                if (rewardAdapterView != null && viewModel != null) {
                    rewardAdapterView.updateBottom(viewModel.switchGiftMessage(key, pageIndex));
                }
            }

            @Override
            public void onGiftChanged(@NonNull GiftInfoEntity giftInfoEntity, @NonNull String moneyStr, int money, @NonNull String type, @NonNull final NumberAddSubView numberAddSubView, boolean isLastClick) {
                if (null == viewModel) {
                    return;
                }
                /*
                   打赏选择条目changed回调
                   评论信息处理：
                   1.首次选择打赏条目时从viewModel获取该条目默认的评论信息并保存至viewModel中方便打赏时使用；
                   2.之后选择打赏条目时，依照面板中的状态更新底部评论（没有评论状态或有评论状态）
                */
                if (rewardAdapterView != null && messageChosen) {
                    if (isCommentDisabled()) {
                        rewardAdapterView.updateBottom(null);
                    } else {
                        SelectedMessage selectedMessage = giftInfoEntity.getSelectedMessage();
                        viewModel.setCurrentMessage2(selectedMessage);
                        rewardAdapterView.updateBottom(selectedMessage);
                    }
                } else {
                    viewModel.selectGiftMessage(giftInfoEntity, rewardClicked, new BookRewardViewModel.OnMessageSelectedListener() {
                        @Override
                        public void onMessageSelected(@NonNull SelectedMessage selectedMessage) {
                            viewModel.setCurrentMessage2(selectedMessage);
                            rewardAdapterView.updateBottom(selectedMessage);
                        }
                    });
                    // Set right after the request, whether or not the listener has fired yet.
                    messageChosen = true;
                }

                // A coin step that goes over the balance is undone on both the view and the
                // entity. Example: balance 90 and a 10-coin gift moving from 9 to 10 (money 100)
                // goes back to 9. The toast is limited to one per 1500ms, and the stored selection
                // is not updated in this branch. isLastClick skips the check.
                int leftCoin = viewModel.getLeftCoin(BookRewardActivity.this);
                if (!isLastClick && AuthHelperProvider.isLogin() && REWARD_TYPE_COIN.equals(type) && leftCoin < money) {
                    if (!isRepeatClick(1500)) {
                        SetToast.setNewToastIntShort(BookRewardActivity.this, getString(R.string.coin_not_enough), Gravity.CENTER);
                    }
                    if ("reader".equals(bindFrom)) {
                        StatisticsEventTracker.trackClick("reader_reward_nocoinplus_fail");
                    } else if ("reward_list".equals(bindFrom)) {
                        StatisticsEventTracker.trackClick("everyrewardrank_rewardcoin_#_fail");
                    }
                    numberAddSubView.setNum((numberAddSubView.getValue() - 1) + "");
                    giftInfoEntity.setCount(giftInfoEntity.getCount() - 1);

                } else {
                    // Both the amount row and the button are turned on only for a positive amount.
                    if (money > 0 && rewardInfoLayout != null) {
                        rewardInfoLayout.setVisibility(View.VISIBLE);
                        rewardButton.setEnabled(true);
                    }

                    // Over the cash limit, the count drops by one and the amount becomes count ×
                    // gift money. Example: limit 50, gift money "10", count moving to 6 (60)
                    // becomes count 5, amount 50, "¥50", and the add button is disabled. If the
                    // gift money does not parse, the incoming amount is kept. This check applies
                    // only when the daily maximum is positive.
                    if (REWARD_TYPE_CASH.equals(type) && todayMaxReward > 0 && todayLimitReward < money) {
                        if (!isRepeatClick(1500)) {
                            SetToast.setNewToastIntShort(BookRewardActivity.this, String.format("每天打赏现金上限为%s元", todayMaxReward), Gravity.CENTER);
                        }
                        giftInfoEntity.setCount(numberAddSubView.getValue() - 1);
                        numberAddSubView.setNum(giftInfoEntity.getCount() + "");
                        int countInt = giftInfoEntity.getCount();
                        try {
                            int giftMoneyInt = Integer.parseInt(giftInfoEntity.getMoney());
                            money = countInt * giftMoneyInt;
                        } catch (NumberFormatException ignored) {
                        }
                        // Locale.US keeps the digits in ASCII whatever the device locale.
                        moneyStr = String.format(Locale.US, "¥%d", money);
                        giftInfoEntity.setEnableAdd(false);
                    } else {
                        giftInfoEntity.setEnableAdd(true);
                    }
                    numberAddSubView.setEnableAdd(giftInfoEntity.isEnableAdd());
                    // Stores the selection that the reward button and the pay dialog read later.
                    selectedMoney = money;
                    payType = type;
                    selectedGift = giftInfoEntity;
                    if (rewardAdapterView != null) {
                        rewardAdapterView.setGiftPage(giftInfoEntity.getCurrentPageIndex());
                    }
                    rewardTypeText.setText(giftInfoEntity.getGift_name());
                    rewardValueText.setText(moneyStr);
                    // The new text can change width or wrapping, so the bottom bar layout is
                    // recomputed.
                    adjustBottomLayout();
                }
            }
        });

        // The RewardAdapterView above was built on this same lazily created adapter.
        listRecyclerView.setAdapter(getDelegateAdapter());
    }

    /**
     * Created once and shared, so the adapter view and the RecyclerView use the same instance.
     */
    public RecyclerDelegateAdapter getDelegateAdapter() {
        if (delegateAdapter == null) {
            delegateAdapter = new RecyclerDelegateAdapter(this);
        }
        return delegateAdapter;
    }

    /**
     * 测量条目高度，优化使用缓存
     *
     * @param heightList 高度集合
     * @return 最大高度
     */
    public final int calcMaxHeight(@NonNull List<Integer> heightList, @NonNull String key) {
        Map<String, Integer> heightCache = getHeightCache();
        Integer keyHeight = heightCache.get(key);
        if (keyHeight != null) {
            return keyHeight;
        }
        int maxHeight = 0;
        for (Integer height : heightList) {
            if (maxHeight < height) {
                maxHeight = height;
            }
        }
        heightCache.put(key, maxHeight);
        return maxHeight;
    }

    @NonNull
    public final Map<String, Integer> getHeightCache() {
        if (heightCache == null) {
            heightCache = new HashMap<>();
        }
        return heightCache;
    }

    /**
     * Animates from the old height to the new one over 50ms, setting the layout params on each
     * frame.
     */
    public final void animateHeight(@NonNull final View animateView, int initialHeight, int targetHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight);
        final ViewGroup.LayoutParams layoutParams = animateView.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                animateView.setLayoutParams(layoutParams);
                animateView.requestLayout();
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();
    }

    /**
     * Sizes the panel from the first pager page. Positions 0–3 form the first row and any later
     * positions form the second. The panel grows or shrinks toward the sum of rows, header,
     * footer, bottom bar and extra space, capped at maxBottomHeight.
     */
    public void adjustAdapterHeights() {
        try {
            if (rewardAdapterView == null) {
                return;
            }
            GiftListPagerAdapter adapter = rewardAdapterView.getGiftPagerAdapterInstance();
            if (adapter == null) {
                return;
            }
            GiftListView giftListView = adapter.getFirstPage();
            if (giftListView == null) {
                return;
            }
            int page_size = adapter.getCount();
            GiftListAdapterView itemAdaterView = giftListView.getAdapterView();
            if (itemAdaterView == null) {
                return;
            }
            List<Integer> list = itemAdaterView.getSelectedPositions();
            List<Integer> height2List = itemAdaterView.getSelectedTotalPositions();
            List<GiftInfoEntity> itemData = itemAdaterView.getGifts();
            if (list == null || height2List == null || itemData == null) {
                return;
            }

            final View parentLayout = getParentLayout();
            if (null == parentLayout) {
                return;
            }
            int bottomHeight;
            // With two or more pages, 78dp of extra space is added; otherwise 68dp.
            if (page_size >= 2) {
                bottomHeight = KMScreenUtil.dpToPx(BookRewardActivity.this, 78.0f);
            } else {
                bottomHeight = KMScreenUtil.dpToPx(BookRewardActivity.this, 68.0f);
            }

            int tempTopPad = 0;
            int tempBottomPad = 0;
            int height1;
            int height2 = 0;
            // With four or fewer positions only the first row is measured, so height2 stays 0.
            if (list.size() <= 4) {
                height1 = calcMaxHeight(list, "height1");
            } else {
                height1 = calcMaxHeight(list.subList(0, 4), "height1");
                height2 = calcMaxHeight(list.subList(4, list.size()), "height2");
            }

            if (height2List.size() <= 4) {
                tempTopPad = calcMaxHeight(height2List, "bHeight1");
            } else {
                tempTopPad = calcMaxHeight(height2List.subList(0, 4), "bHeight1");
                tempBottomPad = calcMaxHeight(height2List.subList(4, height2List.size()), "bHeight2");
            }

            //初始化每个条目高度
            Map<String, Integer> heightCached = getHeightCache();
            // Per-item heights are seeded only once, under the "setHeight" marker, and only for
            // items whose stored height is not positive. Items 0–3 take the first-row values and
            // the rest take the second-row values.
            if (heightCached.get("setHeight") == null) {
                for (int i = 0; i < itemData.size(); i++) {
                    GiftInfoEntity giftInfoEntity = itemData.get(i);
                    if (i < 4) {
                        if (giftInfoEntity.getBottomHeight() <= 0) {
                            giftInfoEntity.setBottomHeight(tempTopPad);
                        }

                        if (giftInfoEntity.getItemHeight() <= 0) {
                            giftInfoEntity.setItemHeight(height1);
                        }
                    } else {
                        if (giftInfoEntity.getBottomHeight() <= 0) {
                            giftInfoEntity.setBottomHeight(tempBottomPad);
                        }
                        if (giftInfoEntity.getItemHeight() <= 0) {
                            giftInfoEntity.setItemHeight(height2);
                        }
                    }
                }
                heightCached.put("setHeight", 1);
            }

            int header_height = 0;
            if (rewardAdapterView.getHeaderView() != null) {
                header_height = rewardAdapterView.getHeaderView().getMeasuredHeight();
            }
            int footer_height = 0;
            if (rewardAdapterView.getBottomItemView() != null) {
                footer_height = rewardAdapterView.getBottomItemView().getMeasuredHeight();
            }
            int bottom_height = 0;
            if (getBottomLayout() != null) {
                bottom_height = getBottomLayout().getMeasuredHeight();
            }

            int parentOldHeight = parentLayout.getMeasuredHeight();
            // Resizes only when both rows, the header, the bottom bar and the current panel have
            // positive heights, so a single-row layout leaves the panel height alone. Example: 200
            // + 200 + 150 + 234 + 168 + 0 = 952px, capped at maxBottomHeight.
            if (height1 > 0 && height2 > 0 && header_height > 0 && bottom_height > 0 && parentOldHeight > 0) {
                int parentNewHeight = height1 + height2 + header_height + bottomHeight + bottom_height + footer_height;
                if (maxBottomHeight > 0) {
                    parentNewHeight = Math.min(parentNewHeight, maxBottomHeight);
                }
                if (parentNewHeight != parentOldHeight) {
                    // Below API 23 the height is set directly. From API 23 on it is animated.
                    if (Build.VERSION.SDK_INT < 23) {
                        parentLayout.getLayoutParams().height = parentNewHeight;
                        parentLayout.requestLayout();
                    } else {
                        animateHeight(parentLayout, parentOldHeight, parentNewHeight);
                    }
                }
            }

            View pageContentView = rewardAdapterView.getPagerView();
            if (pageContentView != null) {
                // The pager is sized to exactly the two measured rows.
                pageContentView.getLayoutParams().height = height1 + height2;
                pageContentView.requestLayout();
            }
        } catch (Exception e) {
            // Exceptions are rethrown only in debug builds. Otherwise the layout adjustment is
            // dropped silently.
            if (AppContextHolder.isDebug) {
                throw e;
            }
        }
    }

    public final void refreshRewardItem() {
        if (rewardAdapterView == null) {
            return;
        }
        RecyclerDelegateAdapter recyclerAdapter = rewardAdapterView.getAdapter();
        // Rebinds position 2 only when the adapter holds exactly three items.
        if (recyclerAdapter != null && recyclerAdapter.getItemCount() == 3) {
            recyclerAdapter.notifyItemChanged(2);
        }
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
        // Blocks swipe-back while the offline notification or the pay success dialog is showing.
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float x, float y) {
                if (getDialogHelper().isDialogShow(OfflineNotificationDialog.class)
                        || getDialogHelper().isDialogShow(PaySuccessDialog.class)) {
                    return true;
                }
                return false;
            }
        });
    }

    public final void initView() {
        rootLayout = findViewById(R.id.root_relative);
        bookTitleText = findViewById(R.id.book_title);
        rewardRulesView = findViewById(R.id.reward_rules);
        spaceLine = findViewById(R.id.space_line);
        parentLayout = findViewById(R.id.cl_parent);
        // Made visible here because showPaySuccessDialog hides it.
        parentLayout.setVisibility(View.VISIBLE);
        initLoadStatusLayout();
        initSlidingPaneBack();
        finishView = findViewById(R.id.finish_view);
        // Both the finish area and the close icon go through setExitSwichLayout, so they follow
        // the same order as the back key.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                setExitSwichLayout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                setExitSwichLayout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        avatarImage1 = findViewById(R.id.img1);
        avatarImage2 = findViewById(R.id.img2);
        avatarImage3 = findViewById(R.id.img3);
        imagesLayout = findViewById(R.id.images_layout);
        rewardCountText = findViewById(R.id.reward_count);
        rewardTipsLayout = findViewById(R.id.reward_tips_layout);

        rewardTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if ("reader".equals(bindFrom)) {
                    StatisticsEventTracker.trackClick("reader_reward_rank_click");
                } else if ("reward_list".equals(bindFrom)) {
                    StatisticsEventTracker.trackClick("rewardrank_reward_rank_click");
                }

                // Tracking is sent first, then repeat taps within 300ms are dropped. This shares
                // lastClickTime with the toast guards.
                if (isRepeatClick(300)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.startRewardRankActivity(v.getContext(), bookId, commentSwitch, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Context context = AppContextHolder.getContext();
        // Uses the application context to compute the panel's height cap.
        maxBottomHeight = KMScreenUtil.getScreenHeight(context) - KMScreenUtil.dpToPx(context, 60.0f);
    }

    @Override
    public void onLoadData() {
        // Without a book id only a load status is reported. Otherwise loading starts, and the
        // result arrives in the reward info observer.
        if (TextUtil.isEmpty(bookId)) {
            notifyLoadStatus(5);
        } else {
            notifyLoadStatus(1);
            viewModel.loadReward(bookId);
        }
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            bindFrom = intent.getStringExtra("EXTRA_BIND_FROM");
            commentSwitch = intent.getStringExtra("CURRENT_BOOK_COMMENT_SWITCH");
        }
        // finish() does not return early, so the view model and observers are still created for an
        // empty id.
        if (TextUtil.isEmpty(bookId)) {
            finish();
        }
        viewModel = new ViewModelProvider(this).get(BookRewardViewModel.class);
        initObserve();
    }

    public final void initObserve() {
        viewModel.getRewardInfoLiveData().observe(this, new Observer<RewardInfoEntity>() {
            @Override
            public void onChanged(RewardInfoEntity rewardInfoEntity) {
                // Stores the coin balance before binding, so later balance checks in onGiftChanged
                // use the fresh value. A null result reports a load status instead.
                if (null != rewardInfoEntity) {
                    notifyLoadStatus(2);
                    viewModel.setLeftCoin(BookRewardActivity.this, rewardInfoEntity.getCoin());
                    bindRewardInfo(rewardInfoEntity);
                } else {
                    notifyLoadStatus(3);
                }
            }
        });

        viewModel.getPrePayLiveData().observe(this, new Observer<PrePayResultEntity>() {
            @Override
            public void onChanged(final PrePayResultEntity prePayResultEntity) {
                // The loading view added by the coin path is removed before validation, so it also
                // goes away on bad data.
                LoadingViewManager.removeLoadingView();
                if (prePayResultEntity == null || TextUtil.isEmpty(prePayResultEntity.getPay_type())
                        || TextUtil.isEmpty(prePayResultEntity.getOrder_no())) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "数据异常");
                    return;
                }
                // "2" and "3" go to startPay. "0" saves the balance returned with the order and
                // opens the coin confirm dialog with the total coins. Other types are ignored.
                switch (prePayResultEntity.getPay_type()) {
                    case "2":
                    case "3":
                        startPay(prePayResultEntity);
                        break;
                    case "0":
                        viewModel.setLeftCoin(BookRewardActivity.this, prePayResultEntity.getCoin());
                        showCoinPayDialog(prePayResultEntity.getTotalCoin(), prePayResultEntity.getOrder_no(), prePayResultEntity.getCoin());
                        break;
                    default:
                        break;
                }

            }
        });

        viewModel.getPaySuccessLiveData().observe(this, new Observer<PaySuccessEntity>() {
            @Override
            public void onChanged(PaySuccessEntity paySuccessEntity) {
                // Clears the loading view and coin dialog before showing the success dialog, then
                // deducts the coins paid from the stored balance.
                LoadingViewManager.removeLoadingView();
                getDialogHelper().dismissDialogByType(CoinPayDialog.class);
                if (paySuccessEntity != null) {
                    showPaySuccessDialog(paySuccessEntity);
                    viewModel.deductCoin(BookRewardActivity.this, paySuccessEntity.getPayCoin());
                }
            }
        });
        viewModel.getToastLiveData().observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                if (pair != null && pair.first != null) {
                    // Codes -1, 0 and 1 set a load status and the empty view text or button. Codes
                    // 2 and 3 clear the loading view and the coin dialog. Any non-empty message is
                    // also shown as a toast, whatever the code.
                    switch (pair.first) {
                        case -1:
                        case 0:
                        case 1:
                            KMMainEmptyDataView kmMainEmptyDataView = getLoadStatusLayout().getEmptyDataView();
                            if (null != kmMainEmptyDataView) {
                                if (pair.first == -1) {
                                    notifyLoadStatus(4);
                                    kmMainEmptyDataView.setEmptyDataButton(getString(R.string.km_ui_empty_remind_try_again));
                                } else if (pair.first == 0) {
                                    notifyLoadStatus(6);
                                    kmMainEmptyDataView.setEmptyDataText(getString(R.string.km_ui_empty_remind_error_message));
                                    kmMainEmptyDataView.setEmptyDataButton(getString(R.string.km_ui_empty_remind_try_again));
                                } else {
                                    notifyLoadStatus(3);
                                    kmMainEmptyDataView.setEmptyDataText(getString(R.string.km_ui_empty_remind_no_data));
                                }
                            }
                            break;
                        case 2:
                        case 3:
                            LoadingViewManager.removeLoadingView();
                            getDialogHelper().dismissDialogByType(CoinPayDialog.class);
                            break;
                        default:
                            break;
                    }
                    if (TextUtil.isNotEmpty(pair.second)) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), pair.second);
                    }
                }
            }
        });
    }

    /**
     * 设置extras数据结果
     */
    @Override
    public void finish() {
        // Returns the updated rewarder count to the caller as result 109 only when the view model
        // has one.
        if (viewModel != null) {
            String rewardUserNum = viewModel.getNextRewardUserNum();
            if (TextUtil.isNotEmpty(rewardUserNum)) {
                Intent intent = new Intent();
                intent.putExtra("REWARD_USER_NUM", rewardUserNum);
                setResult(109, intent);
            }
        }
        // Finishing while the success dialog is showing still posts the 327691 event, with an
        // empty value, so other instances reload.
        if (getDialogHelper().isDialogShow(PaySuccessDialog.class)) {
            EventMessage4.post(327691, "");
        }
        super.finish();
        // The slide-out animation must follow super.finish to replace the default transition.
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    @Override
    public void onSlidingCloseStart() {
        // Skips an activity that is already finishing or destroyed, so finish and its result and
        // event logic do not run twice.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    @Override
    public void setExitSwichLayout() {
        // Exit order: a loading view is removed first, then open dialogs are dismissed while the
        // panel is visible, otherwise the page finishes. After a success the panel is hidden, so
        // exiting finishes even with the success dialog open.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow() && parentLayout.getVisibility() == View.VISIBLE) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        Activity activity = AppManager.getInstance().getTopActivity();
        // Show events are tracked only when this activity is on top of the app's activity stack.
        if (activity != null && this.getLocalClassName().equals(activity.getLocalClassName())) {
            boolean isLogin = AuthHelperProvider.isLogin();
            if ("reader".equals(bindFrom)) {
                StatisticsEventTracker.trackClick("reader_reward_#_show");
                if (isLogin) {
                    StatisticsEventTracker.trackClick("reader_reward_loggedin_show");
                } else {
                    StatisticsEventTracker.trackClick("reader_reward_loggedout_show");
                }
            } else if ("reward_list".equals(bindFrom)) {
                StatisticsEventTracker.trackClick("everyrewardrank_reward_#_show");
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        // Matches the registration in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    public View getParentLayout() {
        return parentLayout;
    }

    public boolean isCommentDisabled() {
        String commentSwitchConfig = AppConfigStore.getInstance().getCommentSwitch(AppContextHolder.getContext());
        // Comments count as disabled when either the app-wide config or this book's switch is "0".
        return "0".equals(commentSwitchConfig) || "0".equals(commentSwitch);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage4 msg) {
        // The top activity skips the reload, so the instance that posted the event does not reload
        // itself; instances underneath reload their reward info.
        if (msg.getEventType() == 327691) {
            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity == this) {
                return;
            }
            if (TextUtil.isNotEmpty(bookId)) {
                viewModel.loadReward(this.bookId);
            }

        }
    }

    /**
     * <p>return true，后面不再响应事件</p>
     * <p>return false, 不做处理，继续向后传递</p>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and goes through the same exit order as the close buttons. Other
        // keys reach the superclass, and its exceptions are caught so the call returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        }
        boolean result = false;
        try {
            result = super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts tracing before super.onCreate, and the enter animation is set after it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
