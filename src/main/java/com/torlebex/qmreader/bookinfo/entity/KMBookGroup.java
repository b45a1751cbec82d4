package com.torlebex.qmreader.bookinfo.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 书架分组: one row of the bookgroup table. Books point at a group through book_group_id; 0 means
 * no group.
 */
@Entity(tableName = "bookgroup")
public class KMBookGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    // Room assigns the key on insert when it is 0.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "group_id")
    public long group_id;

    @ColumnInfo(name = "group_name")
    private String groupName;

    // Where the group stands in the shelf list; not stored.
    @Ignore
    private int listPosition;

    public KMBookGroup() {
    }

    @Ignore
    public KMBookGroup(String groupName) {
        this.groupName = groupName;
    }

    @Ignore
    public KMBookGroup(long group_id, String groupName) {
        this.group_id = group_id;
        this.groupName = groupName;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
