/*
 * A mutable holder of three string keys for a category rank list: the category id, the category
 * type and the rank type. The fields are public and also reachable through getters and setters.
 */
package unnamed;

public class CategoryRankInfo {

    public String categoryId;
    public String categoryType;
    public String rankType;

    /**
     * Leaves all three fields null until the setters or direct field access fill them.
     */
    public CategoryRankInfo() {
    }

    /**
     * Stores the three values exactly as given, without validation or trimming.
     */
    public CategoryRankInfo(String categoryId, String categoryType, String rankType) {
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.rankType = rankType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryType() {
        return categoryType;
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
