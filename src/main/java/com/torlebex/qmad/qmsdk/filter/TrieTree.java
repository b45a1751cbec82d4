/*
 * Stores filter words in a character tree and finds the first stored word that appears anywhere
 * inside an input string. build adds words and can be called again to add more. filter then scans
 * from each start position in turn.
 */
package com.torlebex.qmad.qmsdk.filter;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * Description: 字典树过滤
 *
 */
public class TrieTree {
    private TrieNode rootNode;

    {
        rootNode = new TrieNode();
    }

    /**
     * Blank words are skipped. The end flag marks the node of the word's last character, so a word
     * that is a prefix of a longer word still matches on its own.
     */
    private void addWord(String word) {
        if (word == null || word.trim().equals("")) {
            return;
        }

        TrieNode curTrieNode = rootNode;
        int length = word.length();
        for (int i = 0; i < length; i++) {
            Character character = word.charAt(i);
            TrieNode subNode = curTrieNode.getSubNode(character);
            if (subNode == null) {
                subNode = new TrieNode();
                curTrieNode.addSubNode(character, subNode);
            }

            curTrieNode = subNode;
            // 判断这个字符串是否结束
            if (i == length - 1) {
                curTrieNode.setEnd(true);
            }

        }
    }


    /**
     * 构建Trie树
     */
    public void build(List<String> filterWords) {
        // A null list throws NullPointerException, while null entries are skipped by addWord.
        for (String word : filterWords) {
            addWord(word);
        }
    }

    public void build(String[] filterWords) {
        for (String word : filterWords) {
            addWord(word);
        }
    }

    /**
     * 返回输入中首个命中的过滤词
     */
    public String filter(String allStr) {
        if (allStr == null || allStr.trim().length() == 0) {
            return null;
        }

        if (rootNode.subNodes.size() == 0) {
            return null;
        }

        TrieNode curNode = rootNode;
        int begin = 0;
        int position = 0;

        while (begin < allStr.length()) {
            // Running past the end of the input counts as a miss, so a partial match at the tail
            // restarts from the next begin.
            curNode = position < allStr.length() ? curNode.getSubNode(allStr.charAt(position)) : null;
            if (curNode == null) {
                position = ++begin;
                curNode = rootNode;
            } else if (curNode.getIsEnd()) {
                return allStr.substring(begin, ++position);
            } else {
                ++position;
            }
        }
        return null;
    }

    /**
     * Returns a diagnostic string naming the first empty condition found, or "default". A tree
     * whose size is below 50 is also reported to Bugly as a caught exception, which does not
     * change the result.
     */
    public String isTreeEmpty() {
        if (rootNode == null) {
            return "rootNode is null";
        }
        if (rootNode.size() == 0) {
            return "rootNode size is 0";
        }

        if (rootNode.subNodes.size() == 0) {
            return "rootNode . subnodes size is o";
        }
        if (rootNode.size() < 50) {
            CrashReport.postCatchedException(new Throwable("广告过滤问题:过滤树内容<50"));
        }
        return "default";
    }
}
