/*
 * Holds one book's record as server strings and formats it for display. Null-safe getters return
 * "" (or "0" for getIs_over). The read and collection getters shorten large counts to a "w+" form,
 * and the update time, given in seconds, is turned into a date text. getKMBook converts the record
 * into the reader's KMBook, with the update time in milliseconds and the finished flag as 1 or 0.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import java.text.DecimalFormat;

import unnamed.WordCountFormatter;

public class AllCommentBookEntity {

    private String id;
    private String title;
    private String author;
    private String type;
    private String intro;
    private String words_num;
    private String is_over;
    private String category1;
    private String category1_name;
    private String category2;
    private String category2_name;
    private String category_type;
    private String update_time;
    private String order;
    private String ptags;
    private String score;
    private String image_link;
    private String source;
    private String source_id;
    private String label;

    //阅读进度相关
    private String latest_chapter_id;
    private String latest_chapter_title;
    //优化--
    private String chapter_id;
    private String chapter_title;
    private String paragraph_id;
    private String reader_remain;
    private String offset_info;
    private String collection;  //收藏数

    private String publish_price;//定价
    private String read_once;   //>万

    private String chapters;    //章节
    private String chapter_md5; //章节
    private int chapter_ver;    //版本
    private String first_chapter_id;
    private String first_chapter_content;

    private String characters;//人物
    private String statement;

    private String alias_title;//副标题--
    //优化--
    private String first_chapter_over;
    private String first_chapter_title;

    //Banner图片颜色
    private String dominant_hue;
    private String link;
    private String whole_book_link;//阅读活动跳转阅读器使用

    private String second_chapter_id;  //原文截取 第2章章节ID
    private String select_content;     //原文截取 “一追再追,段落末尾 拼接


    public String getOffset_info() {
        return offset_info;
    }

    public String getChapter_id() {
        // Reading-progress getters differ in null handling: chapter id and title go through
        // replaceNullString, while offset_info and paragraph_id are returned raw.
        return TextUtil.replaceNullString(chapter_id, "");
    }

    public String getChapter_title() {
        return TextUtil.replaceNullString(chapter_title,"");
    }

    public String getParagraph_id() {
        return paragraph_id;
    }

    public String getRead_once() {
        // Any count up to 10000, including 0, shows "1w+". Above that, integer division is used,
        // so 25000 gives 2 + "w+" = "2w+". Null or non-numeric text makes parseInt throw, and the
        // raw value is returned, so null stays null.
        try {
            int count = Integer.parseInt(read_once);
            return count <= 10000 ? "1w+" : count / 10000 + "w+";
        } catch (Exception ex) {
            return read_once;
        }
    }

    public String getPrice() {
        return TextUtil.replaceNullString(publish_price, "");
    }

    public String getCollection() {
        try {
            // Counts below 10000 are returned as the original text. For 20000, (20000/1000)%10 is
            // 0, so the result is "2w+". For 12345, 12%10 is 2, so the value is formatted as
            // "1.2w+". For 19999, 1.9999 is rounded by DecimalFormat to "2.0w+". Unparsable text
            // or null is returned raw.
            int count = Integer.parseInt(collection);
            if (count >= 10000) {
                return (count / 1000) % 10 == 0 ? (count / 10000) + "w+" : new DecimalFormat("#.0").format(count / 10000f) + "w+";
            } else {
                return collection;
            }
        }catch (Exception ex){
            return collection;
        }
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public  String getChapter_md5(){
        return chapter_md5;
    }

    public KMBook getKMBook(){
        // The update time is in seconds and is multiplied by 1000. For example, "120" becomes
        // 120000. A null or unparsable value leaves 0 without any error.
        long update = 0l;
        try {
            update = Long.parseLong(update_time) * 1000L;
        }catch (Exception ex){

        }

        KMBook mKMBook = new KMBook(id, "0", type, title, getAuthor(), "",
                "", image_link, update, "",chapter_ver, 0,
                latest_chapter_id,category1_name,
                category2_name, source_id, label,alias_title);
        // The book counts as finished only when is_over is exactly "1"; null, "0" or any other
        // text gives 0.
        mKMBook.setBookOverType(isOver()?1:0);
        mKMBook.setBookChapters(chapters);
        return mKMBook;
    }

    public String getCategory1() {
        return category1 == null ? "" : category1;
    }

    public String getCategory1_name() {
        return category1_name == null ? "" : category1_name;
    }

    public String getCategory2() {
        return category2 == null ? "" : category2;
    }

    public String getCategory2_name() {
        return category2_name == null ? "" : category2_name;
    }

    public String getCategory_type() {
        return category_type == null ? "" : category_type;
    }

    public String getId() {
        return TextUtil.replaceNullString(id, "");
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link, "");
    }

    public String getIntro() {
        // An empty intro gives ""; otherwise the text is passed through the detail-intro trim
        // helper.
        return TextUtil.isNotEmpty(intro) ? TextUtil.bookDetailIntroTrimString(intro) : "";
    }

    public String getIsOver() {
        // For a null value, this getter and getIs_over disagree: this one falls back through
        // replaceNullString with "", while getIs_over returns "0".
        return TextUtil.replaceNullString(this.is_over, "");
    }

    public boolean isOver() {
        return "1".equals(is_over);
    }

    public String getIs_over() {
        return is_over == null ? "0" : is_over;
    }

    public String getAlias_title() {
        return TextUtil.trimStringTwo(alias_title);
    }

    public String getOrder() {
        return TextUtil.replaceNullString(order,"");
    }

    public String getPtags() {
        return TextUtil.replaceNullString(ptags,"");
    }


    public String getScore() {
        return TextUtil.replaceNullString(score,"");
    }


    public String getTitle() {
        return TextUtil.replaceNullString(title,"");
    }


    public String getUpdate_time() {
        try {
            // Treats the value as seconds, multiplies it by 1000, and formats it as yyyy-MM-dd. If
            // parsing fails, the raw text is returned, so null stays null.
            return DateTimeUtil.transferLongToDate("yyyy-MM-dd", Long.parseLong(update_time) * 1000L);
        } catch (Exception ex) {
            return update_time;
        }
    }
    public String getWords_num() {
        return TextUtil.replaceNullString(words_num, "");
    }

    /**
     * Returns the formatted count for display; getWords_num returns the raw number text.
     */
    public String getWords() {
        return WordCountFormatter.format(words_num);
    }

    public String getFirst_chapter_id() {
        return first_chapter_id;
    }

    public String getFirst_chapter_title() {
        return first_chapter_title == null ? "" : first_chapter_title;
    }

    public String getFirst_chapter_content() {
        return first_chapter_content == null ? "" : first_chapter_content;
    }

    public String getFirst_chapter_over() {
        return first_chapter_over;
    }

    public String getCharacters() {
        return TextUtil.trimStringTwo(characters);
    }

    public String getWhole_book_link() {
        return whole_book_link;
    }

    public String getSecond_chapter_id() {
        return second_chapter_id;
    }

    public String getSelect_content() {
        return select_content;
    }

    /**
     * Only a few fields have setters; the rest are filled by whatever builds this object from the
     * server data.
     */
    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }
    public void setOrder(String order){
        this.order = order;
    }

    public void setPtags(String ptags){
        this.ptags = ptags;
    }

    public void setScore(String score){
        this.score = score;
    }

    public void setWhole_book_link(String whole_book_link) {
        this.whole_book_link = whole_book_link;
    }
}
