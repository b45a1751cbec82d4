package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Data access for the `books` table. Every adapter and statement below is bound to __db and
 * compiled once, then reused for each call. The `?` positions in each query must line up exactly
 * with the bind indexes used for it.
 */
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook;

  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook_1;

  private final EntityDeletionOrUpdateAdapter<KMBook> __deletionAdapterOfKMBook;

  private final EntityDeletionOrUpdateAdapter<KMBook> __updateAdapterOfKMBook;

  private final EntityDeletionOrUpdateAdapter<CloudKMBookInfo> __updateAdapterOfCloudKMBookInfoAsKMBook;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBook;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBook_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBookOverType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBookSyncDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBookDownloadState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBookLastChapterId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBooks;

  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKMBook = new EntityInsertionAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // An unsaved book carries id 0, and nullif sends that 0 as NULL so the key column gets a
        // new value from the database instead of a literal 0. Any other id is stored as given. If
        // a row already holds that id or another unique value, REPLACE deletes it and writes this
        // one in its place.
        return "INSERT OR REPLACE INTO `books` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_download_state`,`book_over_type`,`book_exit_type`,`book_add_type`,`book_sync_date`,`book_classify_model`,`first_category`,`second_category`,`content_label`,`source_id`,`source_name`,`category_channel`,`book_group_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`paragraph_index`,`element_index`,`char_index`,`book_fun_type`,`is_voice`,`original_path`,`extra`,`is_finished`,`total_chapter_num`,`cloud_latest_chapter_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // Positions run 1..43 in the same order as the column list above. Moving a column in the
        // query without moving its bind lands the value in the wrong column, with no error as long
        // as the count still matches.
        stmt.bindLong(1, value.id);
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookType());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookChapterId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookChapterId());
        }
        if (value.getBookChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookChapterName());
        }
        if (value.getBookImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookImageLink());
        }
        // Getters bound with bindLong have no null check; only the text-valued getters can produce
        // NULL in the row.
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        stmt.bindLong(13, value.getBookVersion());
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBookSyncDate());
        }
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        // Column voice_progress_n (position 31) is filled from getVoiceProgress(), and column
        // voice_progress (position 32) from getVoiceProgress_old(). The names differ, so keep this
        // pairing when editing either side.
        stmt.bindLong(30, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        // isVoice() is bound as text, not as a number, and a null result is stored as NULL.
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
      }
    };
    // Same column list and binding as the REPLACE adapter, but a conflicting row is left unchanged
    // and this insert is skipped.
    this.__insertionAdapterOfKMBook_1 = new EntityInsertionAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // With IGNORE, inserting a book whose key or unique value already exists writes nothing.
        // Use the REPLACE adapter when new data must overwrite.
        return "INSERT OR IGNORE INTO `books` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_download_state`,`book_over_type`,`book_exit_type`,`book_add_type`,`book_sync_date`,`book_classify_model`,`first_category`,`second_category`,`content_label`,`source_id`,`source_name`,`category_channel`,`book_group_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`paragraph_index`,`element_index`,`char_index`,`book_fun_type`,`is_voice`,`original_path`,`extra`,`is_finished`,`total_chapter_num`,`cloud_latest_chapter_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // Binding must stay identical to the REPLACE adapter's, since both share one column list.
        stmt.bindLong(1, value.id);
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookType());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookChapterId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookChapterId());
        }
        if (value.getBookChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookChapterName());
        }
        if (value.getBookImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookImageLink());
        }
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        stmt.bindLong(13, value.getBookVersion());
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBookSyncDate());
        }
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        stmt.bindLong(30, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
      }
    };
    // Only value.id is read here. A book with id 0 or an id that no row has deletes nothing.
    this.__deletionAdapterOfKMBook = new EntityDeletionOrUpdateAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `books` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Rewrites every column of the row whose id matches. Fields left null or 0 on the object
    // overwrite the stored values with NULL or 0.
    this.__updateAdapterOfKMBook = new EntityDeletionOrUpdateAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its own changes. A
        // missing id matches no row and changes nothing.
        return "UPDATE OR ABORT `books` SET `id` = ?,`book_id` = ?,`book_url_id` = ?,`book_type` = ?,`book_name` = ?,`book_author` = ?,`book_chapter_id` = ?,`book_chapter_name` = ?,`book_image_link` = ?,`book_timestamp` = ?,`book_path` = ?,`is_auto_buy_next` = ?,`book_version` = ?,`book_corner` = ?,`book_last_chapter_id` = ?,`book_download_state` = ?,`book_over_type` = ?,`book_exit_type` = ?,`book_add_type` = ?,`book_sync_date` = ?,`book_classify_model` = ?,`first_category` = ?,`second_category` = ?,`content_label` = ?,`source_id` = ?,`source_name` = ?,`category_channel` = ?,`book_group_id` = ?,`alias_title` = ?,`voice_update_time` = ?,`voice_progress_n` = ?,`voice_progress` = ?,`voice_id` = ?,`paragraph_index` = ?,`element_index` = ?,`char_index` = ?,`book_fun_type` = ?,`is_voice` = ?,`original_path` = ?,`extra` = ?,`is_finished` = ?,`total_chapter_num` = ?,`cloud_latest_chapter_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        stmt.bindLong(1, value.id);
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookType());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookChapterId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookChapterId());
        }
        if (value.getBookChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookChapterName());
        }
        if (value.getBookImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookImageLink());
        }
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        stmt.bindLong(13, value.getBookVersion());
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBookSyncDate());
        }
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        stmt.bindLong(30, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
        // Position 44 is the WHERE id, bound from the same field as position 1, so the SET `id`
        // step writes back the value the row already has.
        stmt.bindLong(44, value.id);
      }
    };
    // Partial update from cloud data. Only the 14 listed columns are written, so local fields such
    // as download state, reading position and voice progress keep their stored values.
    this.__updateAdapterOfCloudKMBookInfoAsKMBook = new EntityDeletionOrUpdateAdapter<CloudKMBookInfo>(__db) {
      @Override
      public String createQuery() {
        // 15 placeholders: 14 SET values, then the id for the WHERE. The column order here differs
        // from the full-row query, so bind indexes do not carry over between them.
        return "UPDATE OR ABORT `books` SET `id` = ?,`book_id` = ?,`book_author` = ?,`book_name` = ?,`alias_title` = ?,`book_type` = ?,`book_version` = ?,`book_image_link` = ?,`book_last_chapter_id` = ?,`book_chapter_id` = ?,`book_chapter_name` = ?,`book_over_type` = ?,`book_timestamp` = ?,`book_group_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudKMBookInfo value) {
        // Id comes from getId() here, not from a public id field; position 15 repeats it for the
        // WHERE.
        stmt.bindLong(1, value.getId());
        if (value.getBook_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBook_id());
        }
        if (value.getBook_author() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBook_author());
        }
        if (value.getBook_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBook_name());
        }
        if (value.getAlias_title() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlias_title());
        }
        if (value.getBook_type() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBook_type());
        }
        stmt.bindLong(7, value.getBook_version());
        if (value.getBook_image_link() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBook_image_link());
        }
        if (value.getBook_last_chapter_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBook_last_chapter_id());
        }
        if (value.getBook_chapter_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBook_chapter_id());
        }
        if (value.getBook_chapter_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBook_chapter_name());
        }
        stmt.bindLong(12, value.getBook_over_type());
        stmt.bindLong(13, value.getBook_timestamp());
        stmt.bindLong(14, value.getBook_group_id());
        stmt.bindLong(15, value.getId());
      }
    };
    // These statements match on book_id AND book_type together. A row with the same book_id but
    // another book_type is not touched, and no match changes nothing without raising an error.
    this.__preparedStmtOfUpdateBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: timestamp, book_id, book_type.
        final String _query = "UPDATE books SET book_timestamp = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBook_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // 14 placeholders: the 12 SET values in the order written, then book_id and book_type. A
        // caller must bind all 14 in this order.
        final String _query = "UPDATE books SET book_chapter_id = ?, book_chapter_name = ?, book_last_chapter_id = ?, book_version = ?, book_corner = ?, book_timestamp = ?, book_over_type = ?, book_exit_type =?,is_finished = ? ,paragraph_index = ? , element_index = ? , char_index = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookOverType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: over type, book_id, book_type.
        final String _query = "UPDATE books SET book_over_type = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookSyncDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: sync date, book_id, book_type.
        final String _query = "UPDATE books SET book_sync_date = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookDownloadState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: download state, book_id, book_type.
        final String _query = "UPDATE books SET book_download_state = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookLastChapterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // 6 placeholders: last chapter id, version, over type and total chapter count, then
        // book_id and book_type.
        final String _query = "UPDATE books SET book_last_chapter_id = ?, book_version = ?, book_over_type = ? ,total_chapter_num = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the updates, this deletes by book_id alone, removing every row with that id
        // whatever its book_type.
        final String _query = "DELETE FROM books WHERE book_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBooks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: this empties the whole table.
        final String _query = "DELETE FROM books";
        return _query;
      }
    };
  }

}
