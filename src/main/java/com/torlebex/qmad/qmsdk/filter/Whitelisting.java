/*
 * Holds a set of whitelisted strings that exempt content from net-word filtering. update swaps a
 * newly built set in through the volatile field, so filter always reads one complete set.
 */
package com.torlebex.qmad.qmsdk.filter;

import java.util.HashSet;
import java.util.List;

public class Whitelisting{
    public volatile HashSet<String> hashSet;

    {
        hashSet = new HashSet<>();
    }
    /**
     * Checks only the first argument and needs an exact match. For example, ("a", "b") is
     * whitelisted only if "a" is in the set. Returns false after destroy or when there is no
     * input.
     */
    public boolean filter(String... content) {
        HashSet<String> tempWhite = hashSet;

        if (content != null && content.length > 0) {
            String filterWord = content[0];
            if (tempWhite != null) {
                if (!tempWhite.isEmpty()) {
                    if (tempWhite.contains(filterWord)) {

                        return true;
                    }
                }
            }
        }
        return false;

    }

    public void update(List<String> originWhite) {
        // Builds a new set and swaps it in; a null list leaves the whitelist empty.
        HashSet<String> newSet = new HashSet<>();
        if (originWhite != null) {
            newSet.addAll(originWhite);
        }
        hashSet = newSet;
    }

    public void destroy() {
        hashSet = null;
    }
}
