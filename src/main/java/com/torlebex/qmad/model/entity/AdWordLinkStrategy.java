/*
 * Decides which reader text link to show for one ad slot and builds it as an AdTextLinkEntity, or
 * returns null when nothing should appear. getWordLinkType drives the flow: it checks network,
 * remote config and ad-free rules, then loads the slot's reader link config through
 * getReaderWordLinkPosition. It filters that config's position items with getValidPositionList and
 * draws one by weighted random, and getWordLink then draws one of the text, no_ad or coin styles
 * for it. LinkItemAlive records, per position item, which styles currently pass their checks, and
 * both draws read those flags. Counters in the cache manager and CounterStore limit how often
 * links and coin offers show.
 */
package com.torlebex.qmad.model.entity;

import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.entity.ReaderWordLinkPosition;
import com.torlebex.qmad.entity.RewardCoinConfig;
import com.torlebex.qmad.entity.RewardCoinConfigManager;
import com.torlebex.qmad.entity.TextLinkConfig;
import com.torlebex.qmad.entity.WordLinkPolicy;
import com.torlebex.qmad.entity.WordLinkPositionConfig;
import com.torlebex.qmad.entity.WordLinkPositionItem;
import com.torlebex.qmad.qmsdk.config.CoinPosition;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdFreeExtraParams;
import com.torlebex.qmad.qmsdk.util.MyPair;
import com.torlebex.qmsdk.tools.encryption.Encryption;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AdManager;
import unnamed.AdVipUtil;
import unnamed.CounterStore;
import unnamed.NetworkUtil;
import unnamed.StatsReporter;

/**
 * 广告多类型文字链接策略
 */

public class AdWordLinkStrategy {

    /*广告位对应的金币位置*/
    private CoinPosition getCoinPos(String type) {
        // Unknown ad unit ids map to UNKNOWN; the four ids matched here are the same ones handled
        // by getPos and getReaderWordLinkPosition.
        CoinPosition coinPosition = CoinPosition.UNKNOWN;
        if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId().equals(type)) {
            coinPosition = CoinPosition.INSERT_CHAPTER;
        } else if (Position.BOOK_STOP_AD.getAdUnitId().equals(type)) {
            coinPosition = CoinPosition.INSERT_CHAPTER_FORCE_STAY;
        } else if (Position.BOOK_SCROLL_AD.getAdUnitId().equals(type)) {
            coinPosition = CoinPosition.CHAPTER_SCROLL;
        } else if ("end_chapter".equals(type)) {
            coinPosition = CoinPosition.CHAPTER_END;
        }
        return coinPosition;
    }


    /*获取当前广告位对应的三种样式文字链接配置*/
    private HashMap<String, WordLinkPositionConfig> getLinkConfigLimitList(WordLinkPositionItem wordLinkPositionItem, LinkItemAlive wrapper) {
        // A null item yields null, which getWordLink treats the same as an empty map.
        if (wordLinkPositionItem == null) {
            return null;
        }
        // Keys are only "text", "no_ad" and "coin"; a style enters the map only when LinkItemAlive
        // allowed it and its config has a positive display percent, so every value adds a positive
        // weight to the draw in getWordLink.
        HashMap<String, WordLinkPositionConfig> linkMap = new HashMap<>();
        //文字链接
        if (wrapper.isAllowText() && wordLinkPositionItem.getText() != null && wordLinkPositionItem.getText().getDisplayPercent() > 0) {
            linkMap.put("text", wordLinkPositionItem.getText());
        }
        //免广告
        if (wrapper.isAllowNoAd() && wordLinkPositionItem.getNoAd() != null && wordLinkPositionItem.getNoAd().getDisplayPercent() > 0) {
            linkMap.put("no_ad", wordLinkPositionItem.getNoAd());
        }

        //加金币
        if (wrapper.isAllowCoin() && wordLinkPositionItem.getCoin() != null && wordLinkPositionItem.getCoin().getDisplayPercent() > 0) {
            linkMap.put("coin", wordLinkPositionItem.getCoin());
        }

        return linkMap;
    }

    /*业务上的 文字链接 广告位置 单独处理*/
    private int getPos(String type, int wordLinkPositionItem) {
        // The result is stored on the entity and also forms part of LinkItemAlive's coin show
        // counter key; e.g. BOOK_STOP_AD with position id 2 gives 4 and any other id gives 3,
        // scroll ads give 5 for every id, chapter end gives 6 and unknown units give 0.
        int textLinePos = 0;
        if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId().equals(type)) {
            if (wordLinkPositionItem == 2) {
                textLinePos = 2;
            } else {
                textLinePos = 1;
            }
        } else if (Position.BOOK_STOP_AD.getAdUnitId().equals(type)) {
            if (wordLinkPositionItem == 2) {
                textLinePos = 4;
            } else {
                textLinePos = 3;
            }
        } else if (Position.BOOK_SCROLL_AD.getAdUnitId().equals(type)) {
            textLinePos = 5;
        } else if ("end_chapter".equals(type)) {
            textLinePos = 6;
        }
        return textLinePos;
    }


    /*获取广告位对应的阅读器文字链接配置，未达到展示间隔时返回 null*/
    private ReaderWordLinkPosition getReaderWordLinkPosition(String adUnitId, AdEntity adEntity) {
        // Both stay null for an unknown unit id, so the method then returns null.
        ReaderWordLinkPosition readerLinkConfig = null;
        MyPair<Integer, Boolean> cachePair = null;
        // Each slot reads its own reader config and its own word link cache counter, keyed 1 for
        // in-chapter, 3 for force stay, 4 for scroll and 2 for chapter end; the counter is read
        // only when the config exists.
        if (adUnitId.equals(Position.BOOK_IN_CHAPTER_AD.getAdUnitId())) {
            readerLinkConfig = adEntity.getPolicy().getWordLinkPolicy().getReaderChapter();
            if (readerLinkConfig != null) {
                cachePair = AdManager.getCacheManager().getWordLinkCache().getCount(1);
            }
        } else if (adUnitId.equals(Position.BOOK_STOP_AD.getAdUnitId())) {
            readerLinkConfig = adEntity.getPolicy().getWordLinkPolicy().getReaderForceStay();
            if (readerLinkConfig != null) {
                cachePair = AdManager.getCacheManager().getWordLinkCache().getCount(3);
            }
        } else if (adUnitId.equals(Position.BOOK_SCROLL_AD.getAdUnitId())) {
            readerLinkConfig = adEntity.getPolicy().getWordLinkPolicy().getReaderScroll();
            if (readerLinkConfig != null) {
                cachePair = AdManager.getCacheManager().getWordLinkCache().getCount(4);
            }
        } else if (adUnitId.equals("end_chapter")) {
            readerLinkConfig = adEntity.getPolicy().getWordLinkPolicy().getReaderChapterEnd();
            if (readerLinkConfig != null) {
                cachePair = AdManager.getCacheManager().getWordLinkCache().getCount(2);
            }
        }

        if (readerLinkConfig == null) {
            return null;
        }

        int displayInterval = readerLinkConfig.getDisplayInterval();
        // The interval applies only when the cached pair is complete and its flag is false; with
        // displayInterval 3, a count of 3 hides the link while 4 lets it through, and when the
        // flag is true the interval is skipped.
        if (cachePair != null && cachePair.first != null && cachePair.second != null && !cachePair.second) {
            if (cachePair.first <= displayInterval) {
                //未达到展示间隔，不显示
                return null;
            }
        }

        return readerLinkConfig;
    }


    /*返回包含 first 总概率百分比 和 second 有效文字链接 集合*/
    private MyPair<Integer, List<WordLinkPositionItem>> getValidPositionList(String adUnitId, AdEntity adEntity, ReaderWordLinkPosition linkPosition) {
        List<WordLinkPositionItem> itemList = new ArrayList<>();
        // A null config gives total 0 and an empty list, which getWordLinkType treats as nothing
        // to show.
        if (linkPosition == null) {
            return new MyPair(0, itemList);
        }
        int total = 0;
        // Each item gets a fresh LinkItemAlive and counts only if at least one of its styles
        // passes; only those items add their percent, so the total matches the range of the draw
        // in getWordLinkType, e.g. items of 40 and 60 with the second blocked give total 40 and
        // one item.
        for (WordLinkPositionItem wordLinkPositionItem : linkPosition.getPositionList()) {
            int textLinePos = getPos(adUnitId, wordLinkPositionItem.getPositionId());
            LinkItemAlive wrapper = new LinkItemAlive(adUnitId, textLinePos, wordLinkPositionItem, adEntity);
            if (wrapper.isAllow()) {
                total += wordLinkPositionItem.getDisplayPercent();
                itemList.add(wordLinkPositionItem);
            }
        }
        return new MyPair(total, itemList);
    }


    /*获取选中的文字链接*/
    private AdTextLinkEntity getWordLink(String adUnitId, WordLinkPositionItem wordLinkPositionItem, LinkItemAlive itemAlive, String triggerAdEnable) {
        if (wordLinkPositionItem == null) {
            return null;
        }
        HashMap<String, WordLinkPositionConfig> linkMap = getLinkConfigLimitList(wordLinkPositionItem, itemAlive);
        // Returning here when no style passed also keeps total positive, which nextInt below
        // requires.
        if (TextUtil.isEmpty(linkMap)) {
            return null;
        }
        int total = 0;
        for (Map.Entry<String, WordLinkPositionConfig> stringWordLinkPositionConfig : linkMap.entrySet()) {
            total += stringWordLinkPositionConfig.getValue().getDisplayPercent();
        }

        int adPosition = wordLinkPositionItem.getPositionId();
        // Fields shared by all styles are filled before the draw; the switch adds the
        // style-specific description, type and config.
        AdTextLinkEntity wordLink = new AdTextLinkEntity();
        wordLink.setType(adUnitId);
        wordLink.setTextLinkPos(getPos(adUnitId, adPosition));
        wordLink.setPosition_id(wordLinkPositionItem.getPositionId());
        wordLink.setCoinPosition(getCoinPos(adUnitId));

        Random rand = new Random();

        // Weighted draw over styles: a value in 1..total lands in the first style whose running
        // sum reaches it. With text 30 and coin 70 iterated in that order, a draw of 45 skips text
        // (45 > 30) and picks coin (45 <= 100); HashMap order decides which sub-range each key
        // gets, but each key still covers a share equal to its percent.
        int randomPercent = rand.nextInt(total) + 1;
        int currentPosition = 0;
        for (Map.Entry<String, WordLinkPositionConfig> stringWordLinkPositionConfigEntry : linkMap.entrySet()) {
            currentPosition += stringWordLinkPositionConfigEntry.getValue().getDisplayPercent();
            if (randomPercent > currentPosition) {
                continue;
            }

            switch (stringWordLinkPositionConfigEntry.getKey()) {
                case "text":
                    // The text style needs a second draw from the configured text list; when it
                    // finds nothing or the title is empty, the whole link is dropped instead of
                    // falling back to another style.
                    TextLinkConfig textLink = getWordLinkSelection(itemAlive.getTextLinkConfigList());
                    if (textLink != null && !TextUtil.isEmpty(textLink.getTitle())) {
                        wordLink.setDesc(textLink.getTitle());
                        wordLink.setFinalWordLinkSelection(textLink);
                        wordLink.setTextLinkType(1);
                        wordLink.setWordLinkPositionConfig(stringWordLinkPositionConfigEntry.getValue());
                        wordLink.setTriggerAdEnable(triggerAdEnable);
                    } else {
                        return null;
                    }
                    break;
                case "no_ad":
                    // Duration is in milliseconds and the description shows whole minutes, so
                    // 300000 shows 5 and anything below 60000 shows 0.
                    int duration = itemAlive.getFreeAdDuration();
                    wordLink.setDuration(duration);
                    wordLink.setDesc(String.format("%s%d%s", "看小视频免", duration / 1000 / 60, "分钟广告"));
                    wordLink.setTextLinkType(2);
                    wordLink.setWordLinkPositionConfig(stringWordLinkPositionConfigEntry.getValue());
                    wordLink.setTriggerAdEnable(triggerAdEnable);
                    break;
                case "coin":
                    String realCoinProvide;
                    String realCoinAmount;
                    // A remote reward config for the coin position takes precedence over the link
                    // config and is written into it through updateWordLinkConfig, so the stored
                    // config carries the amount actually shown.
                    RewardCoinConfig rewardCoinConfig = RewardCoinConfigManager.getInstance().getRewardCoinConfig(wordLink.getCoinPosition());
                    if (rewardCoinConfig == null) {
                        realCoinProvide = stringWordLinkPositionConfigEntry.getValue().getCoinProvide();
                        realCoinAmount = String.valueOf(stringWordLinkPositionConfigEntry.getValue().getCoinAmount());
                    } else {
                        realCoinProvide = rewardCoinConfig.getCoinProvide();
                        realCoinAmount = rewardCoinConfig.getCoinAmount();
                        updateWordLinkConfig(realCoinProvide, realCoinAmount, stringWordLinkPositionConfigEntry.getValue());
                    }
                    // Dynamic providers get the "up to" wording, others the fixed-amount wording.
                    wordLink.setDesc(RewardCoinConfig.isDynamic(realCoinProvide) ? "看小视频最高赚" + realCoinAmount + "金币" : "看小视频赚" + realCoinAmount + "金币");
                    wordLink.setTextLinkType(3);
                    wordLink.setWordLinkPositionConfig(stringWordLinkPositionConfigEntry.getValue());
                    wordLink.setTriggerAdEnable(triggerAdEnable);
                    break;
                default:
                    continue;
            }
            // Leaves the loop after the first matching style, so at most one style is applied to
            // the entity.
            break;
        }
        return wordLink;
    }

    /*从填充好的有效文字链接集合中选中一个展示*/
    private TextLinkConfig getWordLinkSelection(List<TextLinkConfig> textConfigList) {
        if (TextUtil.isEmpty(textConfigList)) {
            return null;
        }
        Random rand = new Random();
        // Percents here are out of 10000: a draw in 1..10000 picks the first entry whose running
        // sum reaches it, e.g. entries of 3000 and 7000 with a draw of 4500 pick the second; if
        // the entries sum to less than the draw, null is returned and getWordLink drops the link.
        int randomPercent = rand.nextInt(10000) + 1;
        int currentPosition = 0;
        for (TextLinkConfig textLink : textConfigList) {
            currentPosition += textLink.getDisplayPercent();
            //此判断已确定落在当前比例中
            if (randomPercent <= currentPosition) {
                return textLink;
            }
        }

        return null;
    }

    /*用动态金币配置更新文字链接配置*/
    private void updateWordLinkConfig(String coinProvide, String coinAmount, WordLinkPositionConfig newConfig) {
        // Mutates the given config in place; an amount that fails to parse is stored as 0.
        if (newConfig != null) {
            int intAmount = 0;
            try {
                intAmount = Integer.parseInt(coinAmount);
            } catch (Exception ignored) {
            }
            newConfig.setCoinAmount(intAmount);
            newConfig.setCoinProvide(coinProvide);
        }
    }

    public AdTextLinkEntity getWordLinkType(AdEntity adEntityNewUser, String adUnitId, String bookId) {
        // Uses the weighted random selection rather than the dynamic stay path.
        return getWordLinkType(adEntityNewUser, adUnitId, bookId, false);
    }


    /**
     * 获取对应入口的文字链接类型和内容,如果返回null，说明不展示
     */
    public AdTextLinkEntity getWordLinkType(AdEntity adEntityNewUser, String adUnitId, String bookId, boolean isDynamicStayAd) {
        // Each failed check returns null, in order: empty unit id, no network, missing caller
        // entity, missing word link policy in the OPERATE_WORD_LINK config for this book, then the
        // ad-free rule.
        if (TextUtil.isEmpty(adUnitId)) {
            return null;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            //无网不走
            return null;
        }
        if (adEntityNewUser == null) {
            return null;
        }

        //检查在线参数是否允许拉取广告
        AdEntity adEntity = AdManager.getConfigManager().getAdEntity(bookId, Position.OPERATE_WORD_LINK);
        if (adEntity == null || adEntity.getPolicy() == null || adEntity.getPolicy().getWordLinkPolicy() == null) {
            return null;
        }

        // The ad-free check uses the caller's policy, while the link configs come from the
        // OPERATE_WORD_LINK entity.
        AdFreeExtraParams adFreeExtraParams = new AdFreeExtraParams();
        if (adEntityNewUser.getPolicy() != null) {
            adFreeExtraParams.setAdPolicy(adEntityNewUser.getPolicy());
        }

        //检查免广规则
        boolean freeAd = AdManager.getFreeAdManager().isAdBlocked(Position.OPERATE_WORD_LINK.getAdUnitId(), bookId, adFreeExtraParams);
        if (freeAd) {
            //免广规则命中
            return null;
        }
        //该场景阅读器文字链接配置
        ReaderWordLinkPosition linkPosition = getReaderWordLinkPosition(adUnitId, adEntity);
        // An empty position list ends here, so getValidPositionList only runs on a config that has
        // items.
        if (linkPosition == null || TextUtil.isEmpty(linkPosition.getPositionList())) {
            return null;
        }

        //有效点位的总占比和列表
        MyPair<Integer, List<WordLinkPositionItem>> pair = getValidPositionList(adUnitId, adEntity, linkPosition);
        int total = pair.first;
        List<WordLinkPositionItem> positionList = pair.second;

        if (total <= 0 || TextUtil.isEmpty(positionList)) {
            return null;
        }

        Random rand;
        // A dynamic stay ad uses no random draw: the first valid item with position id 1 is taken,
        // and if none exists nothing is shown.
        if (isDynamicStayAd) {
            for (WordLinkPositionItem item : positionList) {
                if (item != null && item.getPositionId() == 1) {
                    LinkItemAlive wrapper = new LinkItemAlive(adUnitId, getPos(adUnitId, item.getPositionId()), item, adEntity);
                    return getWordLink(adUnitId, item, wrapper, linkPosition.getTriggerAdEnable());
                }
            }
            return null;
        } else {
            rand = new Random();
        }

        // Same running-sum draw as in getWordLink; with valid items of 40 and 60, a draw of 40
        // picks the first and 41 the second. Since total equals the sum of these items' percents,
        // the last item always catches the draw, so selectItem gets set.
        int randomPercent = rand.nextInt(total) + 1;
        int currentPosition = 0;

        WordLinkPositionItem selectItem = null;
        LinkItemAlive wrapper = null;

        for (WordLinkPositionItem item : positionList) {
            currentPosition += item.getDisplayPercent();
            if (randomPercent <= currentPosition) {
                int textLinePos = getPos(adUnitId, item.getPositionId());
                // The LinkItemAlive is rebuilt for the chosen item, re-running its checks against
                // the current counters.
                wrapper = new LinkItemAlive(adUnitId, textLinePos, item, adEntity);
                selectItem = item;
                break;
            }
        }
        return getWordLink(adUnitId, selectItem, wrapper, linkPosition.getTriggerAdEnable());
    }

    //文字链接点位的可展示状态
    public static class LinkItemAlive {
        private final String adUnit;
        private final int textLinePos;
        private final WordLinkPositionItem wordLinkPositionItem;
        /**
         * All three flags start true and are settled by check() in the constructor, so they
         * reflect state only at construction time.
         */
        private boolean isAllowNoAd = true;
        private boolean isAllowCoin = true;
        private boolean isAllowText = true;
        private int freeAdDuration = 0;
        /**
         * Comes from StatsReporter using the entity save time and the policy's first-time coin
         * count; it stays 0 without a policy, which blocks the coin style.
         */
        public int coinLimitReceiveCount = 0;
        private WordLinkPolicy wordLinkPolicy;
        private List<TextLinkConfig> textLinkConfigList;

        public LinkItemAlive(String adUnit, int textLinePos, WordLinkPositionItem wordLinkPositionItem, AdEntity adEntity) {
            this.adUnit = adUnit;
            this.textLinePos = textLinePos;
            this.wordLinkPositionItem = wordLinkPositionItem;
            // Policy and text list stay null when the entity or its parts are missing; check()
            // then blocks text and reads no no-ad duration from the policy.
            if (adEntity != null) {
                if (adEntity.getPolicy() != null) {
                    wordLinkPolicy = adEntity.getPolicy().getWordLinkPolicy();
                }
                if (adEntity.getConfig() != null) {
                    textLinkConfigList = adEntity.getConfig().getTextConfigList();
                }
                if (wordLinkPolicy != null) {
                    coinLimitReceiveCount = StatsReporter.getCoinLimitCount("LINK", adEntity.getSaveTime(), wordLinkPolicy.getCoinTimesAtFirst());
                }
            }
            check();
        }

        private void check() {
            // Without an item all three styles are blocked, so isAllow() returns false.
            if (wordLinkPositionItem == null) {
                isAllowNoAd = false;
                isAllowCoin = false;
                isAllowText = false;
                return;
            }
            //检查当前广告位文字链是否有生效配置
            isAllowText = (TextUtil.isNotEmpty(textLinkConfigList) && wordLinkPositionItem.getText() != null && wordLinkPositionItem.getText().getDisplayPercent() > 0);
            //检查当前广告位无广告是否有生效配置
            if (wordLinkPositionItem.getNoAd() != null && wordLinkPositionItem.getNoAd().getDisplayPercent() > 0 && !AdVipUtil.isVip()) {
                // The no-ad style needs a positive percent, a non-VIP user and a
                // REWARD_TEXT_LINK_NO_AD config with a non-empty flow list, and then a nonzero
                // duration.
                AdEntity noAdCfg = AdManager.getConfigManager().getAdEntity("", Position.REWARD_TEXT_LINK_NO_AD);
                if (noAdCfg == null || noAdCfg.getFlow() == null || TextUtil.isEmpty(noAdCfg.getFlow().getList())) {
                    isAllowNoAd = false;
                } else {
                    //检查是否存在策略
                    if (wordLinkPolicy != null) {
                        String encodeNoAdTime = wordLinkPolicy.getNoAdTime();
                        if (TextUtil.isNotEmpty(encodeNoAdTime)) {
                            // The policy's no-ad time is decoded and its second field parsed as
                            // the duration; a parse failure leaves 0.
                            String[] params = Encryption.getDecodeData(encodeNoAdTime);
                            if (params != null && params.length > 1) {
                                try {
                                    freeAdDuration = Integer.parseInt(params[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    //如果策略下没取到，取上一次缓存解密数据
                    if (freeAdDuration == 0) {
                        // Falls back to the cached decrypted duration when the policy gave none;
                        // if that is 0 too, the style is blocked.
                        freeAdDuration = AdManager.getCacheManager().getDecryptNoAdDuration();
                    }
                    isAllowNoAd = freeAdDuration != 0;
                }
            } else {
                isAllowNoAd = false;
            }
            //检查当前广告位加金币是否有生效配置
            if (coinLimitReceiveCount <= 0 ||
                    wordLinkPositionItem.getCoin() == null ||
                    wordLinkPositionItem.getCoin().getDisplayPercent() <= 0 ||
                    wordLinkPositionItem.getCoin().getCoinAmount() <= 0 ||
                    AdManager.getUserManager().getUserInfo().getUserState() == 0) {
                // Coins need a remaining receive count, a coin config with positive percent and
                // amount, and a user state other than 0, before the reward config and show counter
                // are checked.
                isAllowCoin = false;
            } else {
                AdEntity getCon = AdManager.getConfigManager().getAdEntity("", Position.REWARD_TEXT_LINK_GET_COIN);
                if (getCon == null || getCon.getFlow() == null || TextUtil.isEmpty(getCon.getFlow().getList())) {
                    isAllowCoin = false;
                } else {
                    // The show counter is per ad unit and link position, e.g. "end_chapter" with
                    // position 6 gives the suffix "end_chapter_6"; once the stored count reaches
                    // displayMax, such as 3 of 3, coins are blocked.
                    String cid = adUnit + "_" + textLinePos;
                    int hasShowedCount = CounterStore.getCount("KEY_AD_COIN_SHOW_COUNT" + cid);
                    int canShowMaxCount = (wordLinkPositionItem == null || wordLinkPositionItem.getCoin() == null) ? 0 : wordLinkPositionItem.getCoin().getDisplayMax();
                    if (canShowMaxCount <= hasShowedCount) {
                        isAllowCoin = false;
                    }
                }

            }

        }

        public int getFreeAdDuration() {
            return freeAdDuration;
        }

        public List<TextLinkConfig> getTextLinkConfigList() {
            return textLinkConfigList;
        }

        public boolean isAllow() {
            // getValidPositionList keeps an item when any single style passes.
            return isAllowNoAd || isAllowCoin || isAllowText;
        }

        public boolean isAllowCoin() {
            return isAllowCoin;
        }

        public boolean isAllowNoAd() {
            return isAllowNoAd;
        }

        public boolean isAllowText() {
            return isAllowText;
        }

    }

}
