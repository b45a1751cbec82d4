/*
 * Checks strings against a word tree rebuilt from a remote word list. update builds a complete new
 * tree before swapping it into the volatile field, so readers see either the old tree or the new
 * one, never a partial build.
 */
package com.torlebex.qmad.qmsdk.filter;

import android.text.TextUtils;

import java.util.List;

public class NetFilter {
    private volatile TrieTree trieTree;

    public String filter(String... filters) {
        // Reads the field once into a local so a concurrent update or destroy cannot change the
        // tree mid-loop.
        TrieTree temp = trieTree;
        if (temp != null) {
            if (filters != null && filters.length > 0) {
                // Returns the first match in argument order and skips later strings once one hits.
                // Returns null when there is no tree, no input or no match.
                for (String filter : filters) {
                    String filterWord = temp.filter(filter);
                    if (!TextUtils.isEmpty(filterWord)) {
                        return filterWord;
                    }
                }

            }
        }
        return null;
    }

    /**
     * listData must not be null, because TrieTree.build iterates it directly.
     */
    public void update(List<String> listData) {
        TrieTree temp = new TrieTree();
        temp.build(listData);
        trieTree = temp;
    }

    public void destroy() {
        trieTree = null;
    }

}
