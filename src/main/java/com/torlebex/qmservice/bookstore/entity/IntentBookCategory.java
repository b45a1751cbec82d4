/*
 * Carries the parameters for opening a category or directory page, and passes them between Android
 * components as a Parcelable. The two multi-argument constructors fill different subsets of
 * fields, and everything else stays null or false until a setter runs. Some getters replace null
 * or empty values with defaults, while others return the raw field, which may be null.
 * writeToParcel and the Parcel constructor must keep one shared order of twenty values.
 */
package com.torlebex.qmservice.bookstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.TextUtil;

/**
 * 目录/分类页面
 *
 */
public class IntentBookCategory implements Parcelable {


    public String pageType;

    public String id;// 分类或标签id
    public String type;//频道id
    public String tabId;//频道的tab id
    public String tab;//频道的tabType
    public String title;
    public String over;// 连载或完结
    public String words;// 字数
    public String sort;// 排序方式
    public String needCategory;
    /**
     * This is private and separate from id. It is set only through setCategory_id or the parcel,
     * and neither constructor touches it.
     */
    private String category_id;
    public String bookPreference;//男生女生
    public String readPreference;//阅读偏好
    public String secondCategoryId;
    public String statistical_code;//统计code
    public String stat_code;//统计code
    public String stat_params;//统计params

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    /**
     * Declared between methods, defaults to false, and is parceled as a byte right after
     * stat_params.
     */
    public boolean needSuffix;
    public boolean bookChangTitle;



    /**
     * Leaves every field null or false so that the caller can fill the object through setters.
     */
    public IntentBookCategory() {

    }

    /**
     * Fills id, pageType, tab, tabId, title and the three statistics fields. type, over,
     * secondCategoryId and the other fields stay null.
     */
    public IntentBookCategory(String id, String pageType, String tab, String tabId, String title, String statistical_code, String  stat_code , String  stat_params) {
        this.id = id;
        this.pageType = pageType;
        this.tab = tab;
        this.tabId = tabId;
        this.title = title;
        this.statistical_code = statistical_code;
        this.stat_code = stat_code;
        this.stat_params = stat_params;
    }

    /**
     * The categoryId argument is stored in id, not in category_id. For example, passing "12" makes
     * getId() return "12" while getCategory_id() still returns null.
     */
    public IntentBookCategory(String pageType, String categoryId, String type, String title , String over , String secondCategoryId , String tab ) {
        this.pageType = pageType;
        this.id = categoryId;
        this.type = type;
        this.title = title;
        this.over = over;
        this.secondCategoryId = secondCategoryId;
        this.tab = tab;
    }


    public String getBookPreference() {
        return bookPreference;
    }

    public String getCategory_id() {
        return category_id;
    }


    public String getFrom() {
        return from;
    }

    /**
     * Declared after its getter. It is the last value written to and read from the parcel.
     */
    private String from;

    public String getId() {
        // Passes "" as the replacement value for id.
        return TextUtil.replaceNullString(id,"");
    }

    public String getNeedCategory(){
        // Passes "1" as the replacement value, so an unset needCategory is handed to
        // TextUtil.replaceNullString with "1" rather than read as null.
        return TextUtil.replaceNullString(needCategory,"1");
    }

    public String getOver(){
        // Returns the raw field, as getReadPreference, getSort, getWords and getTabId also do, so
        // these can return null.
        return over;
    }

    @NonNull
    public String getPageType() {
        return TextUtil.replaceNullString(pageType);
    }

    public String getReadPreference() {
        return readPreference;
    }

    public String getSort() {
        return sort;
    }

    public String getStatistical_code() {
        return statistical_code;
    }

    @NonNull
    public String getTab() {
        return TextUtil.replaceNullString(tab);
    }

    public String getTabId() {
        return tabId;
    }

    public String getTitle(){
        // Checks for null directly and returns "" in place of null; any other value, including "",
        // is returned as is.
        if(title==null){
            return "";
        }else{
            return title;
        }
    }

    public String getType() {
        // Returns "" whenever TextUtil.isEmpty reports type as empty; otherwise it returns type
        // unchanged.
        return  TextUtil.isEmpty(type)?"":type;
    }

    public String getWords() {
        return words;
    }

    public boolean isBookChangTitle() {
        return bookChangTitle;
    }

    public boolean isNeedSuffix() {
        return needSuffix;
    }

    public void setBookChangTitle(boolean bookChangTitle) {
        this.bookChangTitle = bookChangTitle;
    }

    public void setBookPreference(String bookPreference) {
        this.bookPreference = bookPreference;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String categoryId) {
        this.id = categoryId;
    }

    public void setNeedCategory(String needCategory) {
        this.needCategory = needCategory;
    }

    public void setNeedSuffix(boolean needSuffix) {
        this.needSuffix = needSuffix;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setReadPreference(String readPreference) {
        this.readPreference = readPreference;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatistical_code(String statistical_code) {
        this.statistical_code = statistical_code;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter results, so unset values appear as null here even
        // where a getter would return "".
        return "IntentBookCategory{" +
                "pageType='" + pageType + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", tabId='" + tabId + '\'' +
                ", tab='" + tab + '\'' +
                ", title='" + title + '\'' +
                ", over='" + over + '\'' +
                ", words='" + words + '\'' +
                ", sort='" + sort + '\'' +
                ", needCategory='" + needCategory + '\'' +
                ", category_id='" + category_id + '\'' +
                ", bookPreference='" + bookPreference + '\'' +
                ", readPreference='" + readPreference + '\'' +
                ", secondCategoryId='" + secondCategoryId + '\'' +
                ", statistical_code='" + statistical_code + '\'' +
                ", stat_code='" + stat_code + '\'' +
                ", stat_params='" + stat_params + '\'' +
                ", needSuffix=" + needSuffix +
                ", bookChangTitle=" + bookChangTitle +
                ", from='" + from + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seventeen strings, then two boolean bytes, then from. The Parcel constructor must
        // read them back in exactly this order.
        dest.writeString(this.pageType);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.tabId);
        dest.writeString(this.tab);
        dest.writeString(this.title);
        dest.writeString(this.over);
        dest.writeString(this.words);
        dest.writeString(this.sort);
        dest.writeString(this.needCategory);
        dest.writeString(this.category_id);
        dest.writeString(this.bookPreference);
        dest.writeString(this.readPreference);
        dest.writeString(this.secondCategoryId);
        dest.writeString(this.statistical_code);
        dest.writeString(this.stat_code);
        dest.writeString(this.stat_params);
        // Each boolean is stored as byte 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.needSuffix ? 1 : 0));
        dest.writeByte((byte) (this.bookChangTitle ? 1 : 0));
        dest.writeString(this.from);
    }

    /**
     * Must mirror writeToParcel position by position. Reordering or adding a value on one side
     * only would shift every later field.
     */
    public IntentBookCategory(Parcel in) {
        this.pageType = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.tabId = in.readString();
        this.tab = in.readString();
        this.title = in.readString();
        this.over = in.readString();
        this.words = in.readString();
        this.sort = in.readString();
        this.needCategory = in.readString();
        this.category_id = in.readString();
        this.bookPreference = in.readString();
        this.readPreference = in.readString();
        this.secondCategoryId = in.readString();
        this.statistical_code = in.readString();
        this.stat_code = in.readString();
        this.stat_params = in.readString();
        this.needSuffix = in.readByte() != 0;
        this.bookChangTitle = in.readByte() != 0;
        this.from = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays. createFromParcel hands
     * off to the Parcel constructor.
     */
    public static final Creator<IntentBookCategory> CREATOR = new Creator<IntentBookCategory>() {
        @Override
        public IntentBookCategory createFromParcel(Parcel source) {
            return new IntentBookCategory(source);
        }

        @Override
        public IntentBookCategory[] newArray(int size) {
            return new IntentBookCategory[size];
        }
    };

    public String getStat_code() {
        // Passes "" as the replacement value, as getStat_params does.
        return TextUtil.replaceNullString(stat_code,"") ;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getStat_params() {
        return TextUtil.replaceNullString(stat_params,"");
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }
}
