/*
 * Wraps a list of topic items, each an id plus a title, that can be passed between Android
 * components as Parcelable objects. The outer list is stored and returned as given and may be
 * null.
 */
package com.torlebex.qmbook.comment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

public class BookFriendTopicsEntity implements INetEntity {

    private List<BookFriendTopicItem> topic_item;

    public List<BookFriendTopicItem> getTopic_item() {
        return topic_item;
    }

    public void setTopic_item(List<BookFriendTopicItem> topic_item) {
        this.topic_item = topic_item;
    }

    public static class BookFriendTopicItem implements INetEntity, Parcelable{

        private String topic_id;
        private String title;

        public BookFriendTopicItem(){

        }

        public BookFriendTopicItem( String topic_id, String title ){
            this.topic_id = topic_id;
            this.title = title;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            // Returns 0 because an item holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes topic_id before title, and the Parcel constructor reads them back in that
            // same order. The two must change together, or the values swap.
            dest.writeString(this.topic_id);
            dest.writeString(this.title);
        }

        public BookFriendTopicItem(Parcel in) {
            this.topic_id = in.readString();
            this.title = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild items from a Parcel through the Parcel constructor and
         * to allocate typed arrays when unparceling.
         */
        public static final Creator<BookFriendTopicItem> CREATOR = new Creator<BookFriendTopicItem>() {
            @Override
            public BookFriendTopicItem createFromParcel(Parcel source) {
                return new BookFriendTopicItem(source);
            }

            @Override
            public BookFriendTopicItem[] newArray(int size) {
                return new BookFriendTopicItem[size];
            }
        };
    }
}
