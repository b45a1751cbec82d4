/*
 * Packs the state a large-image preview needs into a Parcelable, so it can travel in an Intent or
 * a Bundle. writeToParcel and the Parcel constructor handle the four fields in one fixed order,
 * and Android rebuilds the object from the parcel through CREATOR.
 */
package com.torlebex.qmuser.feedback.model.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开大图预览时带过去的内容：图片列表、点开的是第几张、每张缩略图在屏幕上的位置，以及图片来自
 * 用户（"user"）还是客服（"staff"）
 */
public class ImageInfoEntity implements Parcelable {
    private List<FeedbackInfoResponse.ImageInfo> imgs;
    private int position;
    private String type;
    /**
     * Declared as ArrayList, the type that createTypedArrayList returns when the list is rebuilt.
     */
    private ArrayList<Rect> rects;

    public ImageInfoEntity() {
    }

    protected ImageInfoEntity(Parcel in) {
        // The reads must follow the order of writeToParcel exactly; swapping two lines on either
        // side would read the wrong data into each field.
        imgs = in.createTypedArrayList(FeedbackInfoResponse.ImageInfo.CREATOR);
        position = in.readInt();
        type = in.readString();
        rects = in.createTypedArrayList(Rect.CREATOR);
    }

    public static final Creator<ImageInfoEntity> CREATOR = new Creator<ImageInfoEntity>() {
        @Override
        public ImageInfoEntity createFromParcel(Parcel in) {
            return new ImageInfoEntity(in);
        }

        @Override
        public ImageInfoEntity[] newArray(int size) {
            return new ImageInfoEntity[size];
        }
    };

    public List<FeedbackInfoResponse.ImageInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<FeedbackInfoResponse.ImageInfo> imgs) {
        this.imgs = imgs;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Rect> getRects() {
        return rects;
    }

    public void setRects(ArrayList<Rect> rects) {
        this.rects = rects;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a null list, writeTypedList writes a marker that createTypedArrayList reads back as
        // null, so null imgs or rects survive the round trip.
        dest.writeTypedList(imgs);
        dest.writeInt(position);
        dest.writeString(type);
        dest.writeTypedList(rects);
    }
}
