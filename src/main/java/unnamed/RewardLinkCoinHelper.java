/*
 * Shows the result of a text-link coin reward and offers normal users a second reward through a
 * rewarded video. showCoinResult is the entry point: it stores the link entity and sends
 * non-normal users to a login dialog. Otherwise it shows CoinMoreDialog when the stored remaining
 * count allows, or a success toast if not. Choosing more in the dialog runs showRewardAd, whose
 * success calls requestCoin; that reply updates the LINK_AGAIN count, closes the dialog and
 * reports events, while failures go through showRequestFail.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.config.AdConfigCenter;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class RewardLinkCoinHelper {

    /**
     * Set on every showCoinResult call and read later by requestCoin for the coin scene;
     * requestCoin does nothing while this or its word link config is null.
     */
    private AdTextLinkEntity textLinkEntity;
    /**
     * Created on the first reward request and reused after that.
     */
    private CoinRewardApi coinRequest;
    /**
     * Taken from the first activity that reaches the dialog branch and not refreshed afterwards,
     * so later calls reuse that helper; while it is null, requestCoin skips closing the dialog.
     */
    private KMDialogHelper dialogHelper;

    private String getCurrentBookId() {
        // An empty id is returned when there is no reader service or opened book, so the ad config
        // lookup still runs without a book.
        if (UriRouter.getReaderService() == null || UriRouter.getReaderService().getOpeningBook() == null) {
            return "";
        }
        return UriRouter.getReaderService().getOpeningBook().getBookId();
    }

    private void requestCoin(final Context context, final String posId, String rewardType) {
        if (textLinkEntity == null || textLinkEntity.getWordLinkPositionConfig() == null) {
            return;
        }
        if (coinRequest == null) {
            coinRequest = new CoinRewardApi();
        }
        coinRequest.getRewardCoin(textLinkEntity.getWordLinkPositionConfig().getCoinSecondScene(), "", posId, //文字随机链接二级场景
                "".equals(rewardType) ? "" : "").subscribe(new ErrorHandlingSubscriber<AdGetCoinResponse>() {
            @Override
            public void doOnNext(AdGetCoinResponse adGetCoinResponse) {
                // A reply without data leaves the dialog open and records nothing.
                if (adGetCoinResponse == null || adGetCoinResponse.getData() == null) {
                    return;
                }
                //领取广告金币更多弹窗 直接获得结果
                if (dialogHelper != null) {
                    // The result is shown as a toast instead, so the more-coin dialog is closed
                    // first.
                    dialogHelper.dismissDialogByType(CoinMoreDialog.class);
                }
                String coin = adGetCoinResponse.getData().getCoin();
                String extraCoin = adGetCoinResponse.getData().getExtraCoin();
                String extra = "";
                // Extra text is built only when extraCoin is present and not "0".
                if (TextUtil.isNotEmpty(extraCoin) && !"0".equals(extraCoin)) {
                    extra = String.format("", extraCoin);
                }
                // For coin "30" the toast reads +30金币 in the highlighted colour.
                AdUtil.showCoinToast(context, String.format("领取成功<font color='#FFEB99'>+%s金币</font>", coin), extra, true, Gravity.CENTER, 0);
                int leaveTimes = 0;
                // If reading leaveTimes throws, 0 is saved as the count.
                try {
                    leaveTimes = adGetCoinResponse.getData().getLeaveTimes();
                } catch (Exception ignored) {
                }
                //记录领取
                CounterStore.saveCount("LINK_AGAIN", leaveTimes);
                Map<String, String> data = new HashMap<>();
                //广告id
                data.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
                // num and sortid are added only when their values are non-empty.
                if (TextUtil.isNotEmpty(coin)) {
                    data.put("num", coin);
                }
                if (TextUtil.isNotEmpty(extraCoin)) {
                    data.put("sortid", extraCoin);
                }
                //金币
                data.put("siteid", "1");
                AdEventStatistic.reportEvent("everypages_getcoin_#_requestsucc", data);
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                super.onNetError(e);
                // Network errors pass an empty message, so showRequestFail only reports code
                // 120004 and shows no toast.
                showRequestFail("", 120004);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                super.onResponseError(errors);
                String msg = errors.getDetail();
                showRequestFail(msg, errors.getCode());
                // For code 25080001 the dialog is also closed and the stored count is reset to 0,
                // on top of the failure toast and report.
                if (errors.getCode() == 25080001) {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialogByType(CoinMoreDialog.class);
                    }
                    CounterStore.saveCount("LINK_AGAIN", 0);
                }
            }
        });
    }

    /**
     * 显示请求的失败的结果
     */
    private void showRequestFail(String msg, int errorcode) {
        // The toast appears only for a non-empty message; the failure event is reported either
        // way.
        if (TextUtil.isNotEmpty(msg)) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), msg, Gravity.CENTER);
        }
        Map<String, String> data = new HashMap<>();
        //广告id
        data.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
        //金币
        data.put("siteid", "1");
        //请求失败错误码
        data.put("adecode", String.valueOf(errorcode));
        //广告内容请求失败
        AdEventStatistic.reportEvent("everypages_getcoin_#_requestfail", data);
    }


    /**
     * 显示广告
     */
    private void showRewardAd(final Context context, final String posId) {
        //激励视频广告
        AdEntity rewardAdEntity = AdManager.getInstance().getConfigCenter().syncGetAdDataConfig("", Position.REWARD_TEXT_LINK_GET_COIN);
        // The ad plays only when the config has a non-empty flow list; otherwise the tap shows
        // nothing.
        if (rewardAdEntity != null && rewardAdEntity.getFlow().getList().size() > 0) { //配置不为0;
            rewardAdEntity.putEvent("number", "1");
            // The context here is the one that showCoinResult has already checked to be a
            // BaseProjectActivity.
            AdDisplayHelper.playRewardVideo((Activity) context, rewardAdEntity, new AdCallback() {
                @Override
                public void onError(int code, String msg) {
                    //错误弹窗提示
                    if (TextUtil.isNotEmpty(msg)) {
                        SetToast.setNewToastIntShort(context, msg, Gravity.CENTER);
                    }
                }

                @Override
                public void onSuccess(int code, HashMap<String, String> hashMap) {
                    //获取奖励
                    String reward_type = hashMap.get("REWARD_TYPE");
                    // The reward type from the callback map is passed on to requestCoin.
                    requestCoin(context, posId, reward_type);
                }
            }, Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
        }
    }

    /**
     * 展示
     */
    public void showCoinResult(final Context context, String coin, String againCoin, String extraCoin, final String posId, AdTextLinkEntity adTextLinkEntity) {
        textLinkEntity = adTextLinkEntity;
        // textLinkEntity is stored before these checks, so it changes even when nothing is shown.
        if (!(context instanceof BaseProjectActivity)) {
            return;
        }
        if (((BaseProjectActivity) context).isDestroyed() || ((BaseProjectActivity) context).isFinishing())
            return;
        if (!UserInfoManager.getInstance().isNormalUser()) {//弹登录
            int showCoinCount = 0;
            // Example: coin "30" and extraCoin "10" give 40. If coin fails to parse, the count
            // stays 0. If extraCoin fails after coin parsed, the addition is skipped and the count
            // is still 0.
            try {
                int coinCount = TextUtil.isNotEmpty(coin) ? Integer.parseInt(coin) : 0;
                if (TextUtil.isNotEmpty(extraCoin)) {
                    showCoinCount = Integer.parseInt(extraCoin);
                }
                showCoinCount = showCoinCount + coinCount;
            } catch (Exception e) {

            }
            final int total = showCoinCount;
            AdUtil.showLoginDialog(((BaseProjectActivity) context), String.valueOf(showCoinCount), new LoginListener() {
                @Override
                public void onNormalLoginClick() {

                }

                @Override
                public void onOneClickLoginClick() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onLoginSuccess() {
                    // total is the same amount shown in the login dialog, repeated in the toast
                    // after login.
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), String.format("金币已同步至当前账号+%s金币", total), Gravity.CENTER);
                }
            });
            return;
        }
        //是否可以提示再领一次
        AdConfigCenter adConfigCenter = AdManager.getInstance().getConfigCenter();
        AdEntity adEntity = adConfigCenter.syncGetAdDataConfig(getCurrentBookId(), Position.OPERATE_WORD_LINK);
        int i = 0;
        if (adEntity != null && adEntity.getPolicy() != null && adEntity.getPolicy().getWordLinkPolicy() != null) {
            // Without a word link policy the count stays 0, which leads to the plain toast branch.
            i = CounterStore.getRemainingCount("LINK_AGAIN", adEntity.getSaveTime(), adEntity.getPolicy().getWordLinkPolicy().getCoinTimesExtra());
        }
        // The dialog is offered only when the remaining count is positive and againCoin is
        // non-empty.
        if (i > 0 && !TextUtils.isEmpty(againCoin)) {//弹窗
            //正常用户
            if (dialogHelper == null) {
                dialogHelper = ((BaseProjectActivity) context).getDialogHelper();
            }
            // If the activity has no dialog helper, nothing is shown, not even the toast.
            if (dialogHelper == null) {
                return;
            }
            dialogHelper.addDialog(CoinMoreDialog.class);
            CoinMoreDialog coinDialog = (CoinMoreDialog) dialogHelper.getDialog(CoinMoreDialog.class);
            // Data and listener are set after showDialog, and the show event is reported only when
            // the dialog instance was obtained.
            if (coinDialog != null) {
                dialogHelper.showDialog(CoinMoreDialog.class);
                coinDialog.setCoinData(coin, againCoin, extraCoin);
                coinDialog.setListener(new CoinMoreDialog.CoinMoreDialogListener() {
                    @Override
                    public void onGetMore() { //看广告再得金币
                        // Exceptions from starting the ad or reporting the click are logged and
                        // dropped, so the dialog click cannot throw.
                        try {
                            //展示广告
                            showRewardAd(context, posId);
                            Map<String, String> data = new HashMap<>();
                            //广告id
                            data.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
                            AdEventStatistic.reportEvent("everypages_morecoin_#_click", data);
                        } catch (Exception e) {
                            LogCat.d(e.toString());
                        }
                    }
                });
                Map<String, String> data = new HashMap<>();
                //广告id
                data.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
                AdEventStatistic.reportEvent("everypages_morecoin_#_show", data);
            }
        } else {//不弹框 直接弹toast
            // Same toast format as a successful requestCoin reply.
            String extra = "";
            if (TextUtil.isNotEmpty(extraCoin) && !"0".equals(extraCoin)) {
                extra = String.format("", extraCoin);
            }
            AdUtil.showCoinToast(context, String.format("领取成功<font color='#FFEB99'>+%s金币</font>", coin), extra, true, Gravity.CENTER, 0);
        }

    }

}
