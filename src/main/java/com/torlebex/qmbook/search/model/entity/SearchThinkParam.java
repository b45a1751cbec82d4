package com.torlebex.qmbook.search.model.entity;

/**
 * One request for search suggestions: the word typed, with the kind of search it came from (null
 * for the plain book search).
 */
public class SearchThinkParam {
    private final String type;
    private final String word;

    public SearchThinkParam(String type, String word) {
        this.type = type;
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
