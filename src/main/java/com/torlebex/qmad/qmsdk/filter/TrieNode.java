package com.torlebex.qmad.qmsdk.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the filter words' trie: its children by character, and whether a word ends here.
 */
public class TrieNode {
    final Map<Character, TrieNode> subNodes = new HashMap<>();
    private boolean end;

    public TrieNode getSubNode(Character c) {
        return subNodes.get(c);
    }

    public void addSubNode(Character c, TrieNode node) {
        subNodes.put(c, node);
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean getIsEnd() {
        return end;
    }

    /**
     * The number of children.
     */
    public int size() {
        return subNodes.size();
    }
}
