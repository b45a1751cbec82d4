package com.torlebex.qmbook.ranking.model.entity;

import java.util.List;

/**
 * What the read-factor dialog shows for a tapped book score: the book's title and its ratio for
 * each factor, with the ranking's factor names, factor descriptions, rules link and issue id.
 */
public class ReadFactorEntity {
    private String title;
    private List<String> factor_ratio_list;
    private List<String> factor_name_list;
    private List<MustReadRankingResponse.ReadFactor> read_factor_list;
    private String rules_url;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getFactor_ratio_list() {
        return factor_ratio_list;
    }

    public void setFactor_ratio_list(List<String> factor_ratio_list) {
        this.factor_ratio_list = factor_ratio_list;
    }

    public List<String> getFactor_name_list() {
        return factor_name_list;
    }

    public void setFactor_name_list(List<String> factor_name_list) {
        this.factor_name_list = factor_name_list;
    }

    public List<MustReadRankingResponse.ReadFactor> getRead_factor_list() {
        return read_factor_list;
    }

    public void setRead_factor_list(List<MustReadRankingResponse.ReadFactor> read_factor_list) {
        this.read_factor_list = read_factor_list;
    }

    public String getRules_url() {
        return rules_url;
    }

    public void setRules_url(String rules_url) {
        this.rules_url = rules_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
