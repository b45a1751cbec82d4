package unnamed;

/**
 * The ranking last chosen in a category of the ranking page, so coming back to the category
 * shows that ranking again.
 */
public class RankTabState {
    private String categoryId;
    private String categoryType;
    private String rankType;

    public RankTabState(String categoryId, String categoryType, String rankType) {
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.rankType = rankType;
    }

    public String getRankType() {
        return rankType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
}
