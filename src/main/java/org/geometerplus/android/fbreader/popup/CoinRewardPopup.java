/*
 * Shows a dialog about the coin reward for logging in. Its content depends on the login state, the
 * night theme and speech mode. createControlPanel inflates the layout once per activity; findView
 * then binds the views and styles the head image, initClick wires the action and close buttons,
 * and initData fills the texts. A repeat show for the same activity only reruns initData, so login
 * or theme changes since the last show are picked up. For logged-out users the action button
 * starts a login flow and, on success, records that the login began in the reader. Tracking events
 * use a listen_ or reader_ prefix, chosen by speech mode.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.res.Resources;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickGuard;
import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.LoginHelper;
import unnamed.ServiceInstanceCache;

public class CoinRewardPopup extends ButtonsPopupPanel {
    public final static String ID = "coin_reward_rule_popup";

    public TextView mCoinRewardRuleTitle;
    public TextView mCoinRewardRuleIntroduction;
    public KMMainButton mCoinRewardRuleClick;
    public TextView mCoinRewardVoiceTitle;
    public ImageView headIv;
    private View shade;


    public CoinRewardPopup(FBReader activity) {
        super(activity);
    }

    @Override
    public String getId() {
        return ID;
    }


    @Override
    public void show_(Object... pArgs) {
        super.show_(pArgs);

    }


    @Override
    public void hide_() {
        super.hide_();

    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel) {
        createControlPanel(activity, rootPanel, new Object[]{});
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel, Object... pArgs) {
        if (myWindow != null && activity == myWindow.getActivity()) {
            initData(activity);
            return;
        }
        myWindow = new CustomPopupWindow(activity, rootPanel, CustomPopupWindow.Location.DialogPopup);
        final View rewardView = activity.getLayoutInflater().inflate(R.layout.reader_coin_reward_rule_panel, myWindow, false);
        myWindow.addView(rewardView);

        findView(rewardView);
        initClick(rewardView);
        initData(activity);
    }

    private void findView(View offlineView) {
        mCoinRewardRuleTitle = offlineView.findViewById(R.id.fb_coin_reward_rule_panel_title);
        mCoinRewardRuleIntroduction = offlineView.findViewById(R.id.fb_coin_reward_rule_panel_introduction);
        mCoinRewardRuleClick = offlineView.findViewById(R.id.fb_coin_reward_rule_panel_button);
        mCoinRewardVoiceTitle = offlineView.findViewById(R.id.fb_coin_reward_rule_panel_voice);

        headIv = offlineView.findViewById(R.id.head_iv);
        shade = offlineView.findViewById(R.id.shade);
        // The head image is hidden when the feature bridge lists "brand_logo" among its forbidden
        // features.
        boolean forbiddenBrandLogo = BridgeManager.getFeatureBridge().forbiddenFeatures().contains("brand_logo");
        headIv.setVisibility(forbiddenBrandLogo ? View.GONE : View.VISIBLE);
        // The outline is computed from the view's current width and height each time it is
        // requested, so the rounded corners with the dp_12 radius follow size changes.
        // setClipToOutline then clips the image to that shape.
        ViewOutlineProvider mViewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int curveRadius = view.getResources().getDimensionPixelOffset(R.dimen.dp_12);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), curveRadius);
            }
        };
        headIv.setOutlineProvider(mViewOutlineProvider);
        headIv.setClipToOutline(true);
    }

    private void initClick(View offlineView) {
        mCoinRewardRuleClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view);
            }
        });
        View close = offlineView.findViewById(R.id.fb_coin_reward_rule_panel_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(view);
            }
        });
    }

    /**
     * 初始化默认数据
     *
     * @param activity
     */
    private void initData(FBReader activity) {
        Resources resources = activity.getResources();

        // The shade is shown only in the night theme.
        boolean isNightTheme = EventObservable.getInstance().getThemeType() == EventObservable.THEME_NIGHT;
        if (isNightTheme) {
            shade.setVisibility(View.VISIBLE);
        } else {
            shade.setVisibility(View.GONE);
        }


        boolean isListen = fbReader.isSpeechMode();
        // The voice title is hidden in every case; neither branch below shows it again.
        mCoinRewardVoiceTitle.setVisibility(View.GONE);
        // When logged in, only the title gets new text; the action button and the introduction are
        // hidden.
        if (BridgeManager.getAppUserBridge().isUserLogin()) {
            mCoinRewardRuleTitle.setText(resources.getString(R.string.reader_coin_reward_rule_panel_title_login));
            mCoinRewardRuleClick.setVisibility(View.GONE);
            mCoinRewardRuleIntroduction.setVisibility(View.GONE);
        } else {
            if (isListen) {
                EventTracker.track("listen_logincoin_#_show");
            } else {
                EventTracker.track("reader_logincoin_#_show");
            }
            mCoinRewardRuleClick.setVisibility(View.VISIBLE);
            mCoinRewardRuleIntroduction.setVisibility(View.VISIBLE);
            // The introduction defaults to the logged-out resource string and is replaced by the
            // bridge-supplied title when that is non-empty. Either way it is rendered as HTML. The
            // button reuses the logged-out title string as its label.
            String showTxt = resources.getString(R.string.reader_coin_reward_rule_panel_introduction_un_login);
            mCoinRewardRuleTitle.setText(resources.getString(R.string.reader_coin_reward_rule_panel_title_un_login));
            String textTitle = resources.getString(R.string.reader_coin_reward_rule_panel_title_un_login);
            String popupTitle = getCoinRewardPopupNoLoginTitle();
            mCoinRewardRuleClick.setText(textTitle);
            if (!TextUtil.isEmpty(popupTitle)) {
                showTxt = popupTitle;
            }
            mCoinRewardRuleIntroduction.setText(TextUtil.fromHtml(showTxt));
        }
    }


    public void click(View v) {
        // When ClickGuard.isBlocked() returns true the click is dropped.
        if (ClickGuard.isBlocked()) {
            return;
        }
        // Speech mode picks between the listen_ and reader_ click events.
        boolean isListen = fbReader.isSpeechMode();
        if (!BridgeManager.getAppUserBridge().isUserLogin()) {
            if (isListen) {
                EventTracker.track("listen_logincoin_login_click");
            } else {
                EventTracker.track("reader_logincoin_login_click");
            }
            // The filter passes only a true result, so the flag below is saved only after a
            // successful login. Errors end in the empty handler and are dropped.
            LoginHelper.checkLogin(fbReader, false)
                    .filter(new Predicate<Boolean>() {  // 登录成功: true, 登录失败: false
                        @Override
                        public boolean test(Boolean isLogin) throws Exception {
                            return isLogin;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isLogin) throws Exception {
                            //记录从阅读器发起的登录
                            ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext()).saveBoolean("KEY_IS_LOGIN_FORM_READER", true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
        // This runs right after the login flow is started, without waiting for its result. It also
        // runs for logged-in users, for whom the click only hides the popup.
        fbReader.hideActivatePopup();
    }


    public void close(View view) {
        // The close event is tracked only outside speech mode; in speech mode the popup is just
        // hidden.
        if (!fbReader.isSpeechMode()) {
            EventTracker.track("reader_logincoin_close_click");
        }
        fbReader.hideActivatePopup();
    }

    /**
     * Text from the user bridge; when non-empty, it overrides the default logged-out introduction.
     */
    private String getCoinRewardPopupNoLoginTitle() {
        return BridgeManager.getAppUserBridge().getReaderPopupNoLoginTitle(ReaderApplicationLike.getContext());

    }
}
