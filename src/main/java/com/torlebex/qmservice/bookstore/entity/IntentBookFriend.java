/*
 * Holds a chosen book's id, cover link, title, intro, score and tags as strings, and moves them
 * between screens as a Parcelable. writeToParcel writes the six fields in a fixed order, and the
 * Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.torlebex.qmservice.bookstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A book chosen for a book-friend post, handed between the choose and publish screens.
 */
public class IntentBookFriend implements INetEntity, Parcelable {

    private String book_id;
    private String image_link;
    private String title;
    private String intro;
    private String score;
    private String ptags;

    public IntentBookFriend() {
    }

    /**
     * Reads must match writeToParcel's order exactly; swapping two lines would put, say, the title
     * into image_link with no error.
     */
    protected IntentBookFriend(Parcel in) {
        book_id = in.readString();
        image_link = in.readString();
        title = in.readString();
        intro = in.readString();
        score = in.readString();
        ptags = in.readString();
    }

    /**
     * The platform finds CREATOR by this exact name when unparcelling, so renaming it breaks
     * reading.
     */
    public static final Creator<IntentBookFriend> CREATOR = new Creator<IntentBookFriend>() {
        @Override
        public IntentBookFriend createFromParcel(Parcel in) {
            return new IntentBookFriend(in);
        }

        @Override
        public IntentBookFriend[] newArray(int size) {
            return new IntentBookFriend[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeString(book_id);
        dest.writeString(image_link);
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeString(score);
        dest.writeString(ptags);
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPtags() {
        return ptags;
    }

    public void setPtags(String ptags) {
        this.ptags = ptags;
    }
}
