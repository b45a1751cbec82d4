/*
 * Holds one download task's description and progress as a mutable record that can be passed
 * between Android components as a Parcelable. The constructors and setRealFileName tie
 * filenameFromResponse to whether a file name was given. A null or empty name leaves the flag
 * true, and a non-empty name makes it false. writeToParcel and the Parcel constructor move the
 * same sixteen fields in the same order; extra and downloadInfo are not carried. equals and
 * hashCode use the unique key when one is set, and otherwise the triple of url, parent directory
 * and file name.
 */
package com.lanlerix.downloadmanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import unnamed.DownloadInfo;

/**
 * 下载项信息Entity
 */
public class TaskEntity implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<TaskEntity> CREATOR = new Parcelable.Creator<TaskEntity>() {
        public TaskEntity createFromParcel(Parcel in) {
            return new TaskEntity(in);
        }

        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
    /**
     * 下载渠道
     */
    public int type = 0;
    /**
     * 下载项ID
     */
    public int id;
    /**
     * 唯一键(唯一)
     */
    public String uniqueKey;
    /**
     * 下载文件的地址
     */
    @NonNull
    public String url;
    /**
     * 下载文件存放的父目录
     */
    public String parentDir;
    /**
     * 下载任务名字
     */
    public String taskName;
    /**
     * 下载文件的名字
     */
    public String realFileName;
    /**
     * 下载任务描述
     */
    public String description;
    /**
     * 下载图标地址
     */
    public String iconUrl;
    /**
     * 当前下载的进度
     */
    public long currentLength;
    /**
     * 文件总大小
     */
    public long totalLength;
    /**
     * 状态
     */
    public int status = 0;
    /**
     * 开始下载时间
     */
    public long startTime;
    /**
     * 结束下载时间
     */
    public long endTime;
    /**
     * md5
     */
    public String md5;
    /**
     * 文件名字是否从请求头中获取
     */
    public boolean filenameFromResponse = true;
    /**
     * 扩展字段
     */
    @NonNull
    public Map<String, String> extra = new HashMap<>();

    /**
     * 工具扩展字段(不持久化)
     */
    public DownloadInfo downloadInfo;

    /**
     * 下载项构建
     *
     * @param url 文件的下载地址
     */
    public TaskEntity(@NonNull String url) {
        // The null literal cannot match the int overload, so this resolves to the parentDir
        // constructor. parentDir and realFileName end up null, type keeps its default 0 and
        // filenameFromResponse is true.
        this(url, null);
    }

    /**
     * 下载项构建
     *
     * @param url   文件下载地址
     * @param type 下载渠道
     */
    public TaskEntity(@NonNull String url, int type) {
        // Passes a null file name, so the three-argument constructor sets filenameFromResponse to
        // true, and parentDir stays null.
        this(url, type, null);
    }

    /**
     * 下载项构建
     *
     * @param url   文件下载地址
     * @param type       下载渠道
     * @param realFileName 文件的名称
     */
    public TaskEntity(@NonNull String url, int type, @Nullable String realFileName) {
        this.url = url;
        this.type = type;
        this.realFileName = realFileName;
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty name turns the flag off;
        // for example "app.apk" gives false and null gives true.
        this.filenameFromResponse = TextUtils.isEmpty(realFileName);
    }

    /**
     * 下载项构建
     *
     * @param url 文件下载地址
     * @param parentDir 文件的存放路径
     */
    public TaskEntity(@NonNull String url, @Nullable String parentDir) {
        // Delegates with a null file name; type is not set on this path and stays 0.
        this(url, parentDir, null);
    }

    /**
     * 下载项构建
     *
     * @param url   文件下载地址
     * @param parentDir  文件的存放路径
     * @param realFileName 文件的名称
     */
    public TaskEntity(@NonNull String url, @Nullable String parentDir, @Nullable String realFileName) {
        this.url = url;
        this.parentDir = parentDir;
        this.realFileName = realFileName;
        this.filenameFromResponse = TextUtils.isEmpty(realFileName);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFilenameFromResponse(boolean filenameFromResponse) {
        this.filenameFromResponse = filenameFromResponse;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }


    /**
     * Also recomputes filenameFromResponse from the new name, overwriting any value set earlier
     * through setFilenameFromResponse.
     */
    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
        this.filenameFromResponse = TextUtils.isEmpty(realFileName);
    }

    /**
     * With filenameFromResponse true the stored flag is left as it was, not forced to true. With
     * false the flag follows the name as in the one-argument form, so setRealFileName("a.apk",
     * false) stores false and setRealFileName(null, false) stores true.
     */
    public void setRealFileName(@Nullable String realFileName, boolean filenameFromResponse) {
        this.realFileName = realFileName;
        if (!filenameFromResponse) {
            this.filenameFromResponse = TextUtils.isEmpty(realFileName);
        }
    }

    /**
     * Replaces the map reference itself, so later putExtra calls write into the caller's map.
     */
    public void setExtra(@NonNull Map<String, String> extra) {
        this.extra = extra;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Writes into whatever map extra currently refers to; a repeated key overwrites the earlier
     * value.
     */
    public void putExtra(String key, String value) {
        this.extra.put(key, value);
    }

    public String getTaskName() {
        return taskName;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isFilenameFromResponse() {
        return filenameFromResponse;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public int getId() {
        return id;
    }

    public String getParentDir() {
        return parentDir;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getRealFileName() {
        return realFileName;
    }

    @Nullable
    public String getExtraValue(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return extra.get(key);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in this entity.
     */
    @NonNull
    public Map<String, String> getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field, and a
     * new field has to go at the same position in both. extra and downloadInfo are not written, so
     * a copy rebuilt from a parcel has an empty extra map and a null downloadInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(uniqueKey);
        dest.writeString(url);
        dest.writeString(parentDir);
        dest.writeString(taskName);
        dest.writeString(realFileName);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeLong(currentLength);
        dest.writeLong(totalLength);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(md5);
        // Stored as one byte, 1 for true and 0 for false, and read back as true for any nonzero
        // byte.
        dest.writeByte(filenameFromResponse ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initializers run before this body, so extra starts as a new empty HashMap while type
     * and status are then overwritten from the parcel.
     */
    public TaskEntity(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        uniqueKey = in.readString();
        url = in.readString();
        parentDir = in.readString();
        taskName = in.readString();
        realFileName = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        currentLength = in.readLong();
        totalLength = in.readLong();
        status = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        md5 = in.readString();
        filenameFromResponse = in.readByte() != 0;
    }

    /**
     * The unique key decides equality whenever either side has a non-empty one. Two tasks with the
     * same key are equal even with different urls, and a task with a non-empty key never equals
     * one whose key is null or empty. Only when both keys are empty must url, parentDir and
     * realFileName all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskEntity that = (TaskEntity) o;
        // 唯一键为空时不能作为相等依据，与 hashCode 保持一致
        return (!TextUtils.isEmpty(uniqueKey) || !TextUtils.isEmpty(that.uniqueKey)) ? Objects.equals(uniqueKey, that.uniqueKey) :
                (Objects.equals(url, that.url) && Objects.equals(parentDir, that.parentDir) && Objects.equals(realFileName, that.realFileName));
    }

    /**
     * Mirrors equals: a non-empty key is hashed alone, otherwise url, parentDir and realFileName
     * are hashed, so objects that equals accepts get the same hash. The hashed fields should not
     * change while the entity is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(uniqueKey)) {
            return Objects.hash(uniqueKey);
        } else {
            return Objects.hash(url, parentDir, realFileName);
        }
    }

    @Override
    public String toString() {
        // Prints every field including extra but not downloadInfo; uniqueKey is printed without
        // quotes, unlike the other strings.
        return "TaskEntity{" +
                "type=" + type +
                ", id=" + id +
                ", uniqueKey=" + uniqueKey +
                ", url='" + url + '\'' +
                ", parentDir='" + parentDir + '\'' +
                ", taskName='" + taskName + '\'' +
                ", realFileName='" + realFileName + '\'' +
                ", description='" + description + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", md5='" + md5 + '\'' +
                ", isFilenameFromResponse=" + filenameFromResponse +
                ", extra=" + extra +
                '}';
    }
}
