/*
 * Attaches extra key-value maps to the BaiduSlotOption of each slot in a nested list of request
 * params. applyReadTimeExtras adds two reading-duration values. applyBidExtras describes the first
 * response of the last bidding round: its platform code, eCPM, DSP flag and short texts. It runs
 * only when the entity's bdLastBidSwitch is "1". Both walk every AdParams in every inner list,
 * skip entries that have no slot, and create the option when it is missing before storing their
 * map. BaseAdLoader calls both.
 */
package unnamed;

import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.BaiduSlotOption;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告额外数据辅助类
 */

public class AdExtrasHelper {

    /**
     * 应用阅读时长额外数据
     *
     * @param adDataEntities 广告数据实体列表
     * @param durationDay    今日阅读时长
     * @param durationOnce   本次阅读时长
     */
    public static void applyReadTimeExtras(List<List<AdParams>> adDataEntities,
                                           String durationDay, String durationOnce) {
        // An empty outer list, as judged by TextUtil.isEmpty, returns before any map is built; an
        // empty inner list simply contributes no slots.
        if (TextUtil.isEmpty(adDataEntities)) {
            return;
        }
        // One map is built here and the same instance is handed to every slot option below.
        HashMap<String, String> bdMap = new HashMap<>();
        bdMap.put("qmtimeday", durationDay);
        bdMap.put("qmtimeonce", durationOnce);

        for (List<AdParams> dataEntityList : adDataEntities) {
            for (AdParams params : dataEntityList) {
                QMAdBaseSlot qmAdBaseSlot = params.getQmAdBaseSlot();
                if (qmAdBaseSlot != null) {
                    BaiduSlotOption option = qmAdBaseSlot.getBaiduSlotOption();
                    // A slot with no option gets a new one attached first, so no slot is left
                    // without the map.
                    if (option == null) {
                        option = new BaiduSlotOption();
                        params.getQmAdBaseSlot().setBaiduSlotOption(option);
                    }
                    option.setCustomerExtMap(bdMap);
                }
            }
        }
    }

    /**
     * 应用竞价相关额外数据
     *
     * @param adEntity             广告实体
     * @param adResponseWrapperList 广告响应列表
     * @param adDataEntities       广告数据实体列表
     */
    public static void applyBidExtras(AdEntity adEntity, List<AdResponseWrapper> adResponseWrapperList,
                                      List<List<AdParams>> adDataEntities) {
        // Everything below is skipped unless the switch equals "1"; a null or any other value
        // returns at once, because the literal is the receiver of equals.
        String bdLastBidSwitch = adEntity.getConfig().getBdLastBidSwitch();
        if (!"1".equals(bdLastBidSwitch)) {
            return;
        }
        if (TextUtil.isEmpty(adResponseWrapperList) || TextUtil.isEmpty(adDataEntities)) {
            return;
        }
        // Only the first wrapper is described, so the bidding winner must be at index 0 of the
        // list; onLoadSuccess passes its result list in unchanged.
        AdResponseWrapper adResponseWrapperAfterBiddingOut = adResponseWrapperList.get(0);
        if (adResponseWrapperAfterBiddingOut.getQMAd() == null
                || adResponseWrapperAfterBiddingOut.getAdDataConfig() == null
                || adResponseWrapperAfterBiddingOut.getQMAd() instanceof SelfOperatorAd) {
            //空广告或自有广告不上报
            return;
        }
        // For example, a KS winner yields "4", while a platform outside the four listed cases
        // keeps the default "5".
        String adType = "5";
        switch (adResponseWrapperAfterBiddingOut.getPlatform()) {
            case CSJ:
                adType = "1";
                break;
            case BD:
                adType = "2";
                break;
            case GDT:
                adType = "3";
                break;
            case KS:
                adType = "4";
                break;
            default:
                break;
        }
        AdDataConfig adDataConfig = adResponseWrapperAfterBiddingOut.getAdDataConfig();
        // An ADX response gives "3" whatever its cooperation mode. Otherwise cooperation mode "2"
        // gives "1", mode "3" gives "2", and any other mode, including null, stays "0".
        String dspFlag = "0";

        if (adResponseWrapperAfterBiddingOut.isADX()) { //adx
            dspFlag = "3";
        } else {
            if ("2".equals(adDataConfig.getCooperationMode())) {
                dspFlag = "1";
            } else if ("3".equals(adDataConfig.getCooperationMode())) {
                dspFlag = "2";
            }
        }

        //本次最高出价
        String ecpm = String.valueOf(adResponseWrapperAfterBiddingOut.getECPM());
        //对应APP名称
        String appName = adResponseWrapperAfterBiddingOut.getAppName();
        //对应广告标题名称
        String title = adResponseWrapperAfterBiddingOut.getTitle();
        //对应广告描述
        String desc = adResponseWrapperAfterBiddingOut.getDesc();

        // Keys A to C are always present. D to F are added only for non-empty texts shorter than
        // 15 characters, so a 14-character title is sent and a 15-character one is left out.
        Map<String, String> map = new HashMap<>(6);
        map.put("A", adType);//对方广告平台
        map.put("B", ecpm);//对方最高出价
        map.put("C", dspFlag);//是否DSP
        if (TextUtil.isNotEmpty(appName) && appName.length() < 15) {
            map.put("D", appName);//应用名称
        }
        if (TextUtil.isNotEmpty(title) && title.length() < 15) {
            map.put("E", title);//广告标题
        }
        if (TextUtil.isNotEmpty(desc) && desc.length() < 15) {
            map.put("F", desc);//描述
        }

        // This is the same walk as applyReadTimeExtras, but the map is stored through setExtraMap
        // instead of setCustomerExtMap.
        for (List<AdParams> dataEntityList : adDataEntities) {
            for (AdParams params : dataEntityList) {
                QMAdBaseSlot qmAdBaseSlot = params.getQmAdBaseSlot();
                if (qmAdBaseSlot != null) {
                    BaiduSlotOption option = qmAdBaseSlot.getBaiduSlotOption();
                    if (option == null) {
                        option = new BaiduSlotOption();
                        params.getQmAdBaseSlot().setBaiduSlotOption(option);
                    }
                    option.setExtraMap(map);
                }
            }
        }
    }

}
