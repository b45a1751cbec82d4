/*
 * Holds an app-update reply and carries it between Android components as a Parcelable. The day and
 * frequency settings are stored as strings and turned into ints only when their getters are
 * called; those getters return 0 when parsing fails. Most string getters pass their field through
 * TextUtil.replaceNullString. writeToParcel and the Parcel constructor must keep the same field
 * order, because a parcel stores values by position, not by name.
 */
package com.torlebex.qmservice.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

public class AppUpdateResponse implements Parcelable, INetEntity {



    public int repair_id;
    /*下载地址*/
    public String download_url;
    public String update_type;
    public String filename;

    public String version_code;

    public String version;
    /*更新日志*/
    public String update_log;
    public String update_interval_day;
    public String update_pop_frequency;
    public String message;
    public boolean need_show_dialog;
    /**
     * Sets only message. The other fields keep Java defaults: 0 for repair_id, false for
     * need_show_dialog and null for every string.
     */
    public AppUpdateResponse(String message) {
        this.message = message;
    }
    /**
     * This field is declared after the constructor, but it is written last in writeToParcel and
     * read last in the Parcel constructor.
     */
    public String update_pop_close_day;

    /**
     * Integer.parseInt throws NumberFormatException for null or for text such as "7d". The
     * exception is caught and printed, so the method returns 0 instead. For example, "7" gives 7,
     * and a missing value gives 0.
     */
    public int getUpdateIntervalDay() {
        int intervalDay = 0;
        try {
            intervalDay = Integer.parseInt(update_interval_day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intervalDay;
    }

    /**
     * Uses the same parse-or-0 rule as getUpdateIntervalDay, applied to update_pop_close_day.
     */
    public int getUpdatePopCloseDay() {
        int popCloseDay = 0;
        try {
            popCloseDay = Integer.parseInt(update_pop_close_day);
        } catch (Exception e) {
            e.printStackTrace();
        }

       return popCloseDay;
    }

    /**
     * Uses the same parse-or-0 rule, applied to update_pop_frequency; for example, "3" gives 3.
     */
    public int getUpdatePopFrequency() {
        int updatePopFrequency = 0;
        try {
            updatePopFrequency = Integer.parseInt(update_pop_frequency);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatePopFrequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are twelve values in a fixed order, and the Parcel constructor reads them back in
        // that same order. To add a field, insert it at the same position in both places, or every
        // later field will be read into the wrong slot.
        dest.writeInt(this.repair_id);
        dest.writeString(this.download_url);
        dest.writeString(this.update_type);
        dest.writeString(this.filename);
        dest.writeString(this.version_code);
        dest.writeString(this.version);
        dest.writeString(this.update_log);
        dest.writeString(this.update_interval_day);
        dest.writeString(this.update_pop_frequency);
        dest.writeString(this.message);
        // Parcel has no boolean writer used here, so the flag goes in as byte 1 or 0. The
        // constructor turns any nonzero byte back into true.
        dest.writeByte((byte) (this.need_show_dialog ? 1 : 0));
        dest.writeString(this.update_pop_close_day);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, from repair_id through
     * update_pop_close_day.
     */
    public AppUpdateResponse(Parcel p) {
        this.repair_id = p.readInt();
        this.download_url = p.readString();
        this.update_type = p.readString();
        this.filename = p.readString();
        this.version_code = p.readString();
        this.version = p.readString();
        this.update_log = p.readString();
        this.update_interval_day = p.readString();
        this.update_pop_frequency = p.readString();
        this.message = p.readString();
        this.need_show_dialog = p.readByte() != 0;
        this.update_pop_close_day = p.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a parcel.
     * createFromParcel hands off to the Parcel constructor.
     */
    public static final Creator<AppUpdateResponse> CREATOR = new Creator<AppUpdateResponse>() {
        @Override
        public AppUpdateResponse createFromParcel(Parcel p) {
            return new AppUpdateResponse(p);
        }

        @Override
        public AppUpdateResponse[] newArray(int size) {
            return new AppUpdateResponse[size];
        }
    };

    public String getDownload_url() {
        return TextUtil.replaceNullString(download_url);
    }

    public String getFilename() {
        return TextUtil.replaceNullString(filename);
    }

    public String getMessage() {
        return TextUtil.replaceNullString(message);
    }

    /**
     * repair_id is returned as is, unlike the string getters, which go through replaceNullString.
     */
    public int getRepair_id() {
        return repair_id;
    }

    public String getUpdate_log() {
        return TextUtil.replaceNullString(update_log);
    }

    public String getUpdate_type() {
        return TextUtil.replaceNullString(update_type);
    }

    public String getVersion() {
        return TextUtil.replaceNullString(version);
    }

    public boolean isNeed_show_dialog() {
        return need_show_dialog;
    }

    /**
     * This is one of only two setters. The other fields are assigned directly, since they are
     * public.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeed_show_dialog(boolean need_show_dialog) {
        this.need_show_dialog = need_show_dialog;
    }

}
