/*
 * Holds the detail of one feedback entry: the user's submission, the staff reply and the automatic
 * reply. Each part has a date and text, and the user and staff parts also carry picture lists. The
 * nested beans expose only getters, so their values arrive already filled in. ImageInfo is the one
 * Parcelable bean, so a picture's two addresses can travel in a Parcel.
 */
package com.torlebex.qmuser.feedback.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 一条反馈的详情：用户提交的内容、智能回复（resolved_reply）和客服回复（reply）
 */
public class FeedbackInfoResponse extends BaseResponse {
    /**
     * Null until set or filled in, so read getData before reaching into the beans.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {
        private UserBean user;
        private ReplyBean reply;
        /**
         * Kept apart from reply, and carries its own solved state in is_solve.
         */
        private ResolvedReplyBean resolved_reply;
        private String resolved_info;
        private String unsolved_info;

        public UserBean getUser() {
            return user;
        }

        public ReplyBean getReply() {
            return reply;
        }

        public ResolvedReplyBean getResolved_reply() {
            return resolved_reply;
        }

        public String getResolved_info() {
            return resolved_info;
        }

        public String getUnsolved_info() {
            return unsolved_info;
        }
    }

    public static class UserBean implements INetEntity {
        private String nickname;
        private String avatar;
        /**
         * The submission date stays a string exactly as received and is never parsed here.
         */
        private String cdate;
        private String content;
        /**
         * The user's pictures; null rather than empty when the list is absent.
         */
        private List<ImageInfo> pics;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCdate() {
            return cdate;
        }

        public String getContent() {
            return content;
        }

        public List<ImageInfo> getPics() {
            return pics;
        }
    }

    public static class ReplyBean implements INetEntity {
        private String nickname;
        private String avatar;
        private String reply_date;
        private String content;
        /**
         * The staff pictures, under a different key from the user's pics.
         */
        private List<ImageInfo> reply_pics;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getReply_date() {
            return reply_date;
        }

        public String getContent() {
            return content;
        }

        public List<ImageInfo> getReply_pics() {
            return reply_pics;
        }
    }

    /**
     * is_solve："0" 待用户确认，"1" 已解决，"2" 未解决
     */
    public static class ResolvedReplyBean implements INetEntity {
        private String reply_date;
        private String content;
        /**
         * Held as a string, so compare with "0", "1" or "2" as strings; null matches none of them.
         */
        private String is_solve;

        public String getReply_date() {
            return reply_date;
        }

        public String getContent() {
            return content;
        }

        public String getIs_solve() {
            return is_solve;
        }
    }

    /**
     * 一张图片的原图与缩略图地址
     */
    public static class ImageInfo implements INetEntity, Parcelable {
        private String source_pic;
        private String thumb_pic;

        public ImageInfo() {
        }

        /**
         * Reads in the same order writeToParcel writes, source_pic then thumb_pic. Changing one
         * order without the other would swap the two addresses.
         */
        protected ImageInfo(Parcel in) {
            source_pic = in.readString();
            thumb_pic = in.readString();
        }

        /**
         * Android needs this static CREATOR to rebuild ImageInfo objects and arrays from a Parcel.
         */
        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel in) {
                return new ImageInfo(in);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };

        public String getSource_pic() {
            return source_pic;
        }

        public String getThumb_pic() {
            return thumb_pic;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor's read order.
            dest.writeString(source_pic);
            dest.writeString(thumb_pic);
        }
    }
}
