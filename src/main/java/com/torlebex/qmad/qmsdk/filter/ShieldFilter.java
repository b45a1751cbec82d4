/*
 * Keeps a small persisted set of locally shielded words, each stamped with the time it was added,
 * and reports whether given content matches one. The set is loaded from the common config as JSON,
 * cleared of entries older than seven days or dated in the future, cut down to a count read from
 * AdInitUtils (default 5), and saved back. Every change builds a new TreeSet and replaces the
 * volatile field, so filter reads a consistent snapshot without locking.
 */
package com.torlebex.qmad.qmsdk.filter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.util.AdInitUtils;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Description: 本地过滤
 *
 */
@NBSInstrumented
public class ShieldFilter {
    /**
     * Replaced by the configured count when it parses. Negative values are clamped to 0, which
     * empties the set on every trim.
     */
    private int filterNum = 5;
    /**
     * Equals 604,800,000 ms, which fits in an int.
     */
    private int timeout = 7 * 24 * 60 * 60 * 1000;// 七天
    private volatile TreeSet<ShieldWord> filterHashMap;
    private static final int MAX_SIZE = 30;
    {
        filterHashMap = new TreeSet<>();
        try {
            // If parsing fails, the default of 5 is kept.
            filterNum = Integer.parseInt(AdInitUtils.getAdLocalFilterCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        {
            String shieldWord = AdManager.getInstance().getAdCommonConfig().getShieldWords();
            if (!TextUtils.isEmpty(shieldWord)) {
                try {
                    // Malformed JSON is logged and the set starts empty, and saveFilterWord below
                    // then overwrites the stored string.
                    TreeSet<ShieldWord> tree = NBSGsonInstrumentation.fromJson(new Gson(), shieldWord, new TypeToken<TreeSet<ShieldWord>>() {
                    }.getType());
                    if (tree != null && !tree.isEmpty()) {
                        filterHashMap.addAll(tree);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        }
        if (filterNum < 0) {
            filterNum = 0;
        }
        // Trim and save also run at construction, so expired words are dropped from storage even
        // when no new word is added.
        trim();
        saveFilterWord();
    }

    private void saveFilterWord() {

        Gson gson = new Gson();
        String json = NBSGsonInstrumentation.toJson(gson, filterHashMap);
        if (!TextUtils.isEmpty(json)) {
            AdManager.getInstance().getAdCommonConfig().saveShieldWords(json);
        }

    }

    /**
     * Works on a copy and assigns it at the end, so concurrent filter calls keep iterating the old
     * set.
     */
    private void trim() {
        TreeSet<ShieldWord> treeSet = new TreeSet<>(filterHashMap);
        for (Iterator<ShieldWord> iterator = treeSet.iterator(); iterator.hasNext(); ) {
            ShieldWord key = iterator.next();
            if (key != null) {
                // Keeps a word only while its time lies within [now - 7 days, now]. For example, a
                // word saved 8 days ago is removed, and so is one stamped ahead of the clock.
                if (key.getTime() + timeout < System.currentTimeMillis() || key.getTime() > System.currentTimeMillis()) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        // 集合过大时删除多余的数据

        while (treeSet.size() > filterNum) {
            treeSet.pollFirst();
        }
        // 覆盖原始的列表
        filterHashMap = treeSet;

    }

    /**
     * 手动加黑名单
     */
    public void addShieldWord(String word) {
        if (!TextUtils.isEmpty(word)) {
            // Words longer than 30 characters keep only their first 30, which matches how filter
            // truncates combined content.
            if (word.length() > MAX_SIZE) {
                word = word.substring(0, 30);
            }
            TreeSet<ShieldWord> treeSet = new TreeSet<>(filterHashMap);
            // Whether a repeated word replaces or duplicates an entry depends on how ShieldWord is
            // ordered.
            treeSet.add(new ShieldWord(System.currentTimeMillis(), word));
            this.filterHashMap = treeSet;
            trim();
            saveFilterWord();
        }
    }

    /**
     * Compares only the first two arguments joined together, cut to 30 characters, against stored
     * words by exact equality. For example, ("title", "desc") is checked as "titledesc". With
     * fewer than two arguments combineWord stays null and nothing matches.
     */
    public boolean filter(String... filters) {
        TreeSet<ShieldWord> temp = filterHashMap;
        if (filters != null && filters.length > 0) {
            if (!temp.isEmpty()) {
                String combineWord = null;
                if (filters.length >= 2) {
                    combineWord = filters[0] + filters[1];
                    if (combineWord.length() > MAX_SIZE) {
                        combineWord = combineWord.substring(0, MAX_SIZE);
                    }
                }
                if (!temp.isEmpty()) {
                    for (ShieldWord item : temp) {
                        if (item.getWord().equals(combineWord)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Call filter and addShieldWord only before this, since both read the set being nulled here.
     */
    public void destroy() {
        filterHashMap = null;
    }
}
