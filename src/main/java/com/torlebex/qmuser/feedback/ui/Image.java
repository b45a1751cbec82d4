/*
 * Describes one gallery picture by its path, name, time, MIME type, size, id and a selected flag,
 * and can be written to a Parcel. equals and hashCode depend only on the path, ignoring case. Two
 * Image objects for the same path therefore match in lists and sets even when other fields,
 * selected among them, differ. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.torlebex.qmuser.feedback.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * 相册里的一张图片。两张图片的路径相同即视为同一张（选中列表据此比较）。
 */
public class Image implements Parcelable {
    private String path;
    private String name;
    private long time;
    private String mimeType;
    private long size;
    private long id;
    /**
     * Not part of equals or hashCode, so toggling it never changes which list entry matches.
     */
    private boolean selected;

    public Image() {
    }

    protected Image(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        mimeType = in.readString();
        size = in.readLong();
        id = in.readLong();
        // Stored as one byte; any non-zero byte reads as true, and writeToParcel only writes 1 or
        // 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(obj instanceof Image)) {
            return false;
        }
        String other = ((Image) obj).path;
        // Two null paths are equal, while a null and a non-null path are not; "/DCIM/a.JPG" equals
        // "/dcim/a.jpg".
        return path == null ? other == null : path.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        // Lower-cases before hashing so paths that differ only in case, such as "/DCIM/a.JPG" and
        // "/dcim/a.jpg", hash alike, as equals requires. A null path hashes to 0.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(id);
        // The boolean becomes byte 1 or 0, matching the constructor's non-zero check.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
