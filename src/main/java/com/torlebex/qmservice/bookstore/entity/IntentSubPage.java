/*
 * Carries a tab type, sub type and title between screens as a Parcelable; the Parcel constructor
 * reads the three strings in the order writeToParcel writes them.
 */
package com.torlebex.qmservice.bookstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens a book store sub page: which tab and sub list to load, and its title.
 */
public class IntentSubPage implements Parcelable {
    public String tabType;
    public String subType;
    public String title;

    public IntentSubPage() {
    }

    /**
     * Keep the order tabType, subType, title on both sides, or values land in the wrong fields.
     */
    protected IntentSubPage(Parcel in) {
        tabType = in.readString();
        subType = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabType);
        dest.writeString(subType);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by this name when unparcelling.
     */
    public static final Creator<IntentSubPage> CREATOR = new Creator<IntentSubPage>() {
        @Override
        public IntentSubPage createFromParcel(Parcel in) {
            return new IntentSubPage(in);
        }

        @Override
        public IntentSubPage[] newArray(int size) {
            return new IntentSubPage[size];
        }
    };
}
