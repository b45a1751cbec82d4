/*
 * Carries a text position of three ints (paragraph, element, character index) through a Parcel.
 * writeToParcel writes them in that order and the Parcel constructor reads them back in the same
 * order, so the two lists must change together.
 */
package com.torlebex.qmreader.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place in a book's text (paragraph, element, character), handed from the reader to the voice
 * screens in an intent.
 */
public class BookPosition implements Parcelable {

    public int paragraphIndex;

    public int elementIndex;

    public int charIndex;

    public BookPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    protected BookPosition(Parcel in) {
        paragraphIndex = in.readInt();
        elementIndex = in.readInt();
        charIndex = in.readInt();
    }

    public static final Creator<BookPosition> CREATOR = new Creator<BookPosition>() {
        @Override
        public BookPosition createFromParcel(Parcel in) {
            return new BookPosition(in);
        }

        @Override
        public BookPosition[] newArray(int size) {
            return new BookPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, or the indexes come
        // back swapped without any error.
        dest.writeInt(paragraphIndex);
        dest.writeInt(elementIndex);
        dest.writeInt(charIndex);
    }
}
