/*
 * Holds a book item as received from the network and converts it into the reader's book models.
 * Most string getters pass the raw field through TextUtil.replaceNullString. getKMBook builds its
 * KMBook from those getters, while getAudioBook copies the raw fields directly. getCommonBook
 * wraps either conversion in a BsCommonBook. The flag strings is_audio, is_over and flow_show_type
 * are read by comparing against "1".
 */
package com.torlebex.qmbook.store.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.base.BsCommonBook;
import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

public class BookEntity extends StatisticalEntity implements INetEntity {

    /**
     * 书类型
     */
    public String type = "0";

    /**
     * 书籍id
     */
    public String id;

    /**
     * 书籍名称
     */
    public String title;

    /**
     * 封面
     */
    public String image_link;

    /**
     * 标签
     */
    private String label;

    /**
     * 作者
     */
    public String author;

    /**
     * 一级分类
     */
    private String category1_name;

    /**
     * 二级分类
     */
    public String category2_name;
    //是否在听书里
    private String is_audio;

    /**
     * Copied into the AudioBook built by getAudioBook; no other method here reads it.
     */
    private String album_id;

    /**
     * 章节更新状态，0:连载, 1:完结
     */
    private String is_over;

    /**
     * 副标题
     */
    private String sub_title;

    /**
     * 评分
     */
    private String score;

    private String original_title;
    /**
     * 1为新样式
     */
    private String flow_show_type;

    /**
     * 书籍频道
     */
    private String category_channel;

    /**
     * 是否为加载更多条目
     */
    private boolean isLoadMoreItem = false;

    /**
     * 适配布局使用的类型
     */
    private int itemSubType;

    public String getAlbum_id() {
        return album_id;
    }

    /**
     * Reads the fields directly rather than through the getters, so values reach AudioBook without
     * replaceNullString; only album id, title, cover and book id are copied.
     */
    public AudioBook getAudioBook() {
        AudioBook audioBook = new AudioBook();
        audioBook.setAlbumId(album_id);
        audioBook.setAlbumTitle(title);
        audioBook.setAlbumImageUrl(image_link);
        audioBook.setBookId(id);
        return audioBook;
    }

    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public String getCategory1_name() {
        return TextUtil.replaceNullString(category1_name);
    }

    public String getCategory2_name() {
        return TextUtil.replaceNullString(category2_name);
    }

    public String getCategory_channel() {
        return TextUtil.replaceNullString(category_channel);
    }

    /**
     * The choice comes from the caller's isAudio argument, not from is_audio, so a caller can
     * build either form for the same entity.
     */
    public BsCommonBook getCommonBook(boolean isAudio) {
        return isAudio ? new BsCommonBook(getAudioBook()) : new BsCommonBook(getKMBook());
    }

    public String getId() {
        return id;
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public String getIsOver() {
        return TextUtil.replaceNullString(is_over);
    }

    public int getItemSubType() {
        return itemSubType;
    }

    /**
     * Builds a fresh KMBook on every call. The url id is fixed at "0". The over type is 1 only
     * when is_over is exactly "1" and 0 for any other value. BookStoreBookEntity overrides this
     * method and adds version, alias, last chapter and source name on top.
     */
    @NonNull
    public KMBook getKMBook() {
        KMBook book = new KMBook();
        book.setBookId(getId());
        book.setBookUrlId("0");
        // getType passes "0" as the fallback to replaceNullString, the same value the type field
        // starts with.
        book.setBookType(getType());
        book.setBookName(getTitle());
        book.setBookAuthor(getAuthor());
        book.setBookImageLink(getImage_link());
        book.setFirstCategory(getCategory1_name());
        book.setSecondCategory(getCategory2_name());
        book.setBookOverType(getIsOver().equals("1") ? 1 : 0);
        book.setCategoryChannel(getCategory_channel());
        return book;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Falls back to the title when original_title is empty; for example, original_title "" with
     * title "A" returns "A".
     */
    @NonNull
    public String getOriginalTitle() {
        if (TextUtil.isEmpty(getOriginal_title())) {
            return getTitle();
        }
        return getOriginal_title();
    }

    public String getOriginal_title() {
        return TextUtil.replaceNullString(original_title);
    }

    public String getScore() {
        return TextUtil.replaceNullString(score);
    }

    @NonNull
    public String getSub_title() {
        return TextUtil.replaceNullString(sub_title);
    }

    public String getTitle() {
        return TextUtil.replaceNullString(title);
    }

    public String getType() {
        return TextUtil.replaceNullString(type, "0");
    }


    /**
     * Only the exact string "1" counts; null or any other value returns false because the literal
     * is the receiver of equals.
     */
    public boolean isAudioBook() {
        return "1".equals(is_audio);
    }

    public boolean isLoadMoreItem() {
        return isLoadMoreItem;
    }

    /**
     * Same literal-first test on flow_show_type, so a null value returns false.
     */
    public boolean isNewStyle() {
        return "1".equals(flow_show_type);
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory1_name(String category1_name) {
        this.category1_name = category1_name;
    }

    public void setCategory2_name(String category2_name) {
        this.category2_name = category2_name;
    }

    public void setCategory_channel(String category_channel) {
        this.category_channel = category_channel;
    }

    public void setFlow_show_type(String flow_show_type) {
        this.flow_show_type = flow_show_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setIsOver(String is_over) {
        this.is_over = is_over;
    }


    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public void setItemSubType(int itemSubType) {
        this.itemSubType = itemSubType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLoadMoreItem(boolean loadMoreItem) {
        isLoadMoreItem = loadMoreItem;
    }

    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
