/*
 * Plain mutable fields for one FAQ row; unlike the reward and coupon types, this class does not
 * implement INetEntity.
 */
package com.torlebex.qmuser.feedback.model.entity;

/**
 * 常见问题列表的一行：有 className 的是类别标题行，其余是一个问题与解答
 */
public class IssueAnswerEntity {
    private String id;
    private String className;
    private String icon;
    /**
     * showType is an int, so it reads 0 until set.
     */
    private int showType;
    private String question;
    private String answer;
    /**
     * detailUrl and statisticsCode are held as given, and nothing here checks that they are set,
     * so either may be null.
     */
    private String detailUrl;
    private String statisticsCode;
    /**
     * State on the UI side rather than content: it stays false until setExpandStatus is called,
     * and its getter uses the prefix get rather than is.
     */
    private boolean expandStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getStatisticsCode() {
        return statisticsCode;
    }

    public void setStatisticsCode(String statisticsCode) {
        this.statisticsCode = statisticsCode;
    }

    public boolean getExpandStatus() {
        return expandStatus;
    }

    public void setExpandStatus(boolean expandStatus) {
        this.expandStatus = expandStatus;
    }
}
