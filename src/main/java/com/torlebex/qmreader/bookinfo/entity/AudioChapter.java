/*
 * Describes one audio chapter row as Room stores it. Room builds rows read back through the
 * no-argument constructor and the setters, while code that makes chapters itself uses the @Ignore
 * constructor, which fills every column but id. Because of the unique (album_id, chapter_id)
 * index, inserting a chapter that is already stored conflicts with the stored row, and the DAO's
 * conflict strategy decides what happens.
 */
package com.torlebex.qmreader.bookinfo.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 有声书章节: a chapter of an album. A chapter id is unique within its album.
 */
@Entity(tableName = "AudioChapter", indices = {@Index(value = {"album_id", "chapter_id"}, unique = true)})
public class AudioChapter {
    // Room assigns the key on insert when it is 0.
    @PrimaryKey(autoGenerate = true)
    private long id;

    // The empty-string default keeps a row built through the no-argument constructor valid for the
    // NOT NULL column that Room derives from @NonNull.
    @NonNull
    @ColumnInfo(name = "album_id")
    private String albumId = "";

    // Paired with album_id in the unique index, so one album cannot hold two rows with the same
    // chapter id.
    @NonNull
    @ColumnInfo(name = "chapter_id")
    private String albumChapterId = "";

    @ColumnInfo(name = "chapter_name")
    private String albumChapterName;

    @ColumnInfo(name = "free_type")
    private int free_type;

    // AudioChapterDao returns an album's chapters sorted ascending on this column.
    @ColumnInfo(name = "chapter_index")
    private int chapterIndex;

    // 1 once the chapter has been listened to.
    @ColumnInfo(name = "is_listen")
    private int isListened;

    // Kept as text, so the code shown does no arithmetic on it.
    @ColumnInfo(name = "duration")
    private String duration;

    public AudioChapter() {
    }

    // Marked @Ignore so that Room uses only the no-argument constructor. id stays 0 here, so an
    // insert gets a generated key.
    @Ignore
    public AudioChapter(@NonNull String albumId, @NonNull String albumChapterId, String albumChapterName,
                        int free_type, int chapterIndex, int isListened, String duration) {
        this.albumId = albumId;
        this.albumChapterId = albumChapterId;
        this.albumChapterName = albumChapterName;
        this.free_type = free_type;
        this.chapterIndex = chapterIndex;
        this.isListened = isListened;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(@NonNull String albumId) {
        this.albumId = albumId;
    }

    @NonNull
    public String getAlbumChapterId() {
        return albumChapterId;
    }

    public void setAlbumChapterId(@NonNull String albumChapterId) {
        this.albumChapterId = albumChapterId;
    }

    public String getAlbumChapterName() {
        return albumChapterName;
    }

    public void setAlbumChapterName(String albumChapterName) {
        this.albumChapterName = albumChapterName;
    }

    public int getFree_type() {
        return free_type;
    }

    public void setFree_type(int free_type) {
        this.free_type = free_type;
    }

    /**
     * 1 marks a paid chapter, as the VIP flag does for text chapters.
     */
    public boolean isFreeType() {
        // Any other value, including the default 0, gives false.
        return free_type == 1;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getIsListened() {
        return isListened;
    }

    public void setIsListened(int isListened) {
        this.isListened = isListened;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
