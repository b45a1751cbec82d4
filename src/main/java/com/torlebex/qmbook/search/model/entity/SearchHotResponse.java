/*
 * Models the hot search response: SearchHotResponse wraps a SearchHotData that holds one
 * search_dispose, a search_dispose_list and two SearchHotWordEntity groups for hot books and hot
 * tags. Each group carries hot word entries, books, a title and click stat fields.
 * SearchDisposeEntity can travel through a Parcel, so writeToParcel and its Parcel constructor
 * have to keep the same field order. Its type reads as "1" when null. isSearchAudio is not
 * parcelled and comes back false. The isShowCounted flags on groups and words are plain state that
 * callers read and set.
 */
package com.torlebex.qmbook.search.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * 搜索书库热门词库
 *
 */
public class SearchHotResponse extends BaseResponse implements INetEntity {

    /**
     * Whatever was set through setData, possibly null; nothing here builds a default, so callers
     * check it before reaching into the groups.
     */
    private SearchHotData data;

    public SearchHotData getData() {
        return data;
    }

    public void setData(SearchHotData data) {
        this.data = data;
    }

    /**
     * 处理效果实体
     */
    public static class SearchDisposeEntity extends StatisticalEntity implements INetEntity, Parcelable {
        /**
         * 处理类型，为空时按"1"处理
         */
        private String type;
        /**
         * 提示语
         */
        private String content;
        /**
         * content 提示语 点击跳转链接，可能为空
         */
        private String jump_url;
        /**
         * 是否是默认值，非接口返回
         */
        private boolean isDefaultTips = false;

        /**
         * 是否搜索语音,非接口返回
         */
        private boolean isSearchAudio = false;

        /**
         * Leaves type null, so getType() reports "1", and both boolean flags stay false.
         */
        public SearchDisposeEntity() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: type, content, jump_url, then one byte
         * for isDefaultTips where any nonzero byte means true. isSearchAudio is not read, so it is
         * always false after unparcelling; a new field must go at the same position in both
         * methods.
         */
        public SearchDisposeEntity(Parcel in) {
            type = in.readString();
            content = in.readString();
            jump_url = in.readString();
            isDefaultTips = in.readByte() != 0;

        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the parcelled fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The raw type field is written, not getType(), so a null type stays null across the
            // parcel and still reads as "1".
            dest.writeString(type);
            dest.writeString(content);
            dest.writeString(jump_url);
            // The boolean is stored as a single byte, 1 or 0, matching the readByte() != 0 check
            // on the reading side.
            dest.writeByte((byte) (isDefaultTips ? 1 : 0));
        }

        /**
         * Creator that Android's Parcelable requires: createFromParcel delegates to the Parcel
         * constructor, and newArray returns an array of the requested size with null slots.
         */
        public static final Creator<SearchDisposeEntity> CREATOR = new Creator<SearchDisposeEntity>() {
            @Override
            public SearchDisposeEntity createFromParcel(Parcel in) {
                return new SearchDisposeEntity(in);
            }

            @Override
            public SearchDisposeEntity[] newArray(int size) {
                return new SearchDisposeEntity[size];
            }
        };

        public String getContent() {
            return content;
        }

        public String getJump_url() {
            return jump_url;
        }

        /**
         * 处理类型，为空时返回"1"
         */
        public String getType() {
            // Passes "1" to TextUtil.replaceNullString, so a type missing from the response is
            // treated as "1"; writeToParcel and toString still use the raw field.
            return TextUtil.replaceNullString(type, "1");
        }

        public boolean isDefaultTips() {
            return isDefaultTips;
        }

        public boolean isSearchAudio() {
            return isSearchAudio;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDefaultTips(boolean defaultTips) {
            isDefaultTips = defaultTips;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setSearchAudio(boolean searchAudio) {
            isSearchAudio = searchAudio;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints the raw type and leaves out isSearchAudio.
            return "SearchDisposeEntity{" +
                    "type='" + type + '\'' +
                    ", content='" + content + '\'' +
                    ", jump_url='" + jump_url + '\'' +
                    ", isDefaultTips=" + isDefaultTips +
                    '}';
        }
    }

    /**
     * 热搜数据
     */
    public static class SearchHotData implements INetEntity {

        /**
         * 搜索词请求处理
         */
        private SearchDisposeEntity search_dispose;
        /**
         * 书名热搜
         */
        private SearchHotWordEntity search_hot_books;
        /**
         * 标签热搜
         */
        private SearchHotWordEntity search_hot_tags;
        /**
         * 搜索词请求处理列表
         */
        private List<SearchDisposeEntity> search_dispose_list;

        /**
         * search_dispose and search_dispose_list are independent fields and nothing here keeps
         * them consistent; either may be null.
         */
        public SearchDisposeEntity getSearch_dispose() {
            return search_dispose;
        }

        public List<SearchDisposeEntity> getSearch_dispose_list() {
            return search_dispose_list;
        }

        public SearchHotWordEntity getSearch_hot_books() {
            return search_hot_books;
        }

        public SearchHotWordEntity getSearch_hot_tags() {
            return search_hot_tags;
        }

        public void setSearch_dispose(SearchDisposeEntity search_dispose) {
            this.search_dispose = search_dispose;
        }

        public void setSearch_dispose_list(List<SearchDisposeEntity> search_dispose_list) {
            this.search_dispose_list = search_dispose_list;
        }

        public void setSearch_hot_books(SearchHotWordEntity search_hot_books) {
            this.search_hot_books = search_hot_books;
        }

        public void setSearch_hot_tags(SearchHotWordEntity search_hot_tags) {
            this.search_hot_tags = search_hot_tags;
        }
    }

    /**
     * One hot list, used for both books and tags: its title, the hot_words entries, the books and
     * the stat code and params sent on click.
     */
    public static class SearchHotWordEntity implements INetEntity {
        /**
         * 书籍热搜、标签热搜标题
         */
        private String title;
        /**
         * 热度词
         */
        private List<HotWordEntity> hot_words;
        /**
         * 点击埋点
         */
        private String stat_code;
        /**
         * 点击埋点参数
         */
        private String stat_params;
        /**
         * 书籍热搜 书籍
         */
        private List<BookStoreBookEntity> books;
        /**
         * Starts false and changes only through setShowCounted.
         */
        private boolean isShowCounted = false;

        public List<BookStoreBookEntity> getBooks() {
            return books;
        }

        public List<HotWordEntity> getHot_words() {
            return hot_words;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_params() {
            return stat_params;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowCounted() {
            return isShowCounted;
        }

        public void setBooks(List<BookStoreBookEntity> books) {
            this.books = books;
        }

        public void setHot_words(List<HotWordEntity> hot_words) {
            this.hot_words = hot_words;
        }

        public void setShowCounted(boolean showCounted) {
            isShowCounted = showCounted;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public void setStat_params(String stat_params) {
            this.stat_params = stat_params;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One hot word entry: display text, show_type, jump target, click stat code and params, and
     * its own shown flag.
     */
    public static class HotWordEntity implements INetEntity {
        /**
         * 1:热词
         */
        private String show_type;

        private String title;
        /**
         * 点击跳转地址
         */
        private String jump_url;
        private String stat_code;
        private String stat_params;
        /**
         * Defaults to false, and only setShowCounted changes it.
         */
        private boolean isShowCounted;

        public HotWordEntity() {
        }

        /**
         * Builds an entry locally from title and show_type alone; jump_url and both stat fields
         * stay null.
         */
        public HotWordEntity(String title, String show_type) {
            this.title = title;
            this.show_type = show_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getShow_type() {
            return show_type;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_params() {
            return stat_params;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHotType() {
            // Only show_type "1" counts as a hot word; null or any other value returns false.
            return "1".equals(show_type);
        }

        public boolean isShowCounted() {
            return isShowCounted;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setShowCounted(boolean showCounted) {
            isShowCounted = showCounted;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public void setStat_params(String stat_params) {
            this.stat_params = stat_params;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
