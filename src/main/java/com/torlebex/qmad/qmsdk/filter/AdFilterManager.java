/*
 * Decides whether ad content should be filtered by checking it against three sources in order:
 * locally stored shield words, a word tree built from words pulled from the config center, and a
 * whitelist that can exempt a match from that tree. Construction creates all three filters and
 * registers for filter-word config updates, and each update replaces the tree and the whitelist.
 * filter returns a FilterResult recording which source decided the outcome.
 */
package com.torlebex.qmad.qmsdk.filter;

import android.text.TextUtils;

import com.torlebex.qmad.model.response.AdFliterResponse;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;

public class AdFilterManager {
    public NetFilter netFilter;
    public Whitelisting whitelisting;
    public ShieldFilter shieldFilter;

    {
        shieldFilter = new ShieldFilter();
        whitelisting = new Whitelisting();
        netFilter = new NetFilter();
        init();
    }

    /**
     * Call filter and updateFilterWord only before destroy, since both use the fields nulled here.
     */
    public void destroy() {
        shieldFilter.destroy();
        netFilter = null;
        whitelisting = null;
    }

    public FilterResult filter(String... filter) {
        FilterResult filterResult = new FilterResult();

        // With no input every flag in the result stays false and the keyword stays null.
        if (filter == null || filter.length == 0) {
            return filterResult; // 默认是不被过滤
        }
        // 先看看本地屏蔽词
        if (shieldFilter.filter(filter)) {
            filterResult.setFilter(true);
            return filterResult;
        } else {
            // 当本地没有屏蔽词时,再过滤网络下拉的词
            String word = netFilter.filter(filter);
            boolean isFilter = !TextUtils.isEmpty(word);
            filterResult.setKeyword(word);
            filterResult.setFilterWord(isFilter);
            // 给下拉的词能豁免执行白名单页面过滤
            if (isFilter) {
                boolean white = whitelisting.filter(filter);
                filterResult.setWhite(white);
                if (white) {
                    // 白名单不需要过滤
                    filterResult.setFilter(false);
                } else {
                    // 将要过滤的词返回
                    filterResult.setFilter(true);
                }
            }
            return filterResult;
        }
    }

    /**
     * A null update is ignored, which keeps the previous tree and whitelist.
     */
    public void updateFilterWord(AdFliterResponse.AdFilter filter) {
        if (filter != null) {
            whitelisting.update(filter.getWhite_dict());
            netFilter.update(filter.getDict());
        }
    }

    private void init() {
        AdManager.getInstance().getConfigCenter().getFilterWord(new AdConfigListener<AdFliterResponse.AdFilter>() {
            @Override
            public void configUpdate(Position pos, String configID, AdFliterResponse.AdFilter bean) {
                updateFilterWord(bean);
            }
        });
    }

    public void addShieldWord(String filter) {
        shieldFilter.addShieldWord(filter);
    }
}
