package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of BookDao that maps rows of the books table onto KMBook entities by
 * column name.
 */
public final class BookDao_Impl implements BookDao {


  /**
   * Every query in this DAO runs against this database.
   */
  private final RoomDatabase __db;

  @Override
  public List<KMBook> queryAllTypeBooks(final String bookType) {
    String query = "SELECT * FROM books where book_type = ? ORDER BY book_timestamp DESC";
    // The query comes from Room's shared pool and is sized for exactly one bind argument. It must
    // be released once and never used after that.
    RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(query, 1);
    // SQL equality never matches NULL, so a null bookType binds but returns an empty list rather
    // than books with no type.
    if (bookType == null) {
      acquire.bindNull(1);
    } else {
      acquire.bindString(1, bookType);
    }
    // Room rejects this blocking query when it is called from inside a suspending transaction on
    // this database.
    this.__db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor backed by the database instead of copying it into memory. The
    // null means the query cannot be cancelled.
    Cursor queryDbFiled = DBUtil.query(this.__db, acquire, false, null);
    try {
      // Every index is resolved once, before the loop. A missing column throws here, and the
      // finally block still closes the cursor and releases the query.
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_id");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_url_id");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_type");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_name");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_author");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_chapter_id");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_chapter_name");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_image_link");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_timestamp");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_path");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_auto_buy_next");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_version");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_corner");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_last_chapter_id");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_download_state");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_over_type");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_exit_type");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_add_type");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_sync_date");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_classify_model");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "first_category");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "second_category");
      int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "content_label");
      int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "source_id");
      int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "source_name");
      int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "category_channel");
      int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_group_id");
      int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "alias_title");
      int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_update_time");
      int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_progress_n");
      int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_progress");
      int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_id");
      int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "paragraph_index");
      int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "element_index");
      int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "char_index");
      int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_fun_type");
      int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_voice");
      int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "original_path");
      int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "extra");
      int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_finished");
      int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "total_chapter_num");
      int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "cloud_latest_chapter_id");
      // getCount only sizes the list up front. The loop still decides how many entries are added.
      List<KMBook> arrayList = new ArrayList<>(queryDbFiled.getCount());
      while (queryDbFiled.moveToNext()) {
        KMBook kMBook = new KMBook();
        // Numeric columns are read with no isNull check, so the entity always gets a primitive
        // value. Only text columns are turned into Java null.
        kMBook.id = queryDbFiled.getInt(columnIndexOrThrow);
        kMBook.setBookId(queryDbFiled.isNull(columnIndexOrThrow2) ? null : queryDbFiled.getString(columnIndexOrThrow2));
        kMBook.setBookUrlId(queryDbFiled.isNull(columnIndexOrThrow3) ? null : queryDbFiled.getString(columnIndexOrThrow3));
        kMBook.setBookType(queryDbFiled.isNull(columnIndexOrThrow4) ? null : queryDbFiled.getString(columnIndexOrThrow4));
        kMBook.setBookName(queryDbFiled.isNull(columnIndexOrThrow5) ? null : queryDbFiled.getString(columnIndexOrThrow5));
        kMBook.setBookAuthor(queryDbFiled.isNull(columnIndexOrThrow6) ? null : queryDbFiled.getString(columnIndexOrThrow6));
        kMBook.setBookChapterId(queryDbFiled.isNull(columnIndexOrThrow7) ? null : queryDbFiled.getString(columnIndexOrThrow7));
        kMBook.setBookChapterName(queryDbFiled.isNull(columnIndexOrThrow8) ? null : queryDbFiled.getString(columnIndexOrThrow8));
        kMBook.setBookImageLink(queryDbFiled.isNull(columnIndexOrThrow9) ? null : queryDbFiled.getString(columnIndexOrThrow9));
        kMBook.setBookTimestamp(queryDbFiled.getLong(columnIndexOrThrow10));
        kMBook.setBookPath(queryDbFiled.isNull(columnIndexOrThrow11) ? null : queryDbFiled.getString(columnIndexOrThrow11));
        kMBook.setIsAutoBuyNext(queryDbFiled.isNull(columnIndexOrThrow12) ? null : queryDbFiled.getString(columnIndexOrThrow12));
        kMBook.setBookVersion(queryDbFiled.getInt(columnIndexOrThrow13));
        kMBook.setBookCorner(queryDbFiled.getInt(columnIndexOrThrow14));
        kMBook.setBookLastChapterId(queryDbFiled.isNull(columnIndexOrThrow15) ? null : queryDbFiled.getString(columnIndexOrThrow15));
        kMBook.setBookDownloadState(queryDbFiled.getInt(columnIndexOrThrow16));
        kMBook.setBookOverType(queryDbFiled.getInt(columnIndexOrThrow17));
        kMBook.setBookExitType(queryDbFiled.getInt(columnIndexOrThrow18));
        kMBook.setBookAddType(queryDbFiled.getInt(columnIndexOrThrow19));
        kMBook.setBookSyncDate(queryDbFiled.isNull(columnIndexOrThrow20) ? null : queryDbFiled.getString(columnIndexOrThrow20));
        kMBook.setBookClassifyModel(queryDbFiled.getInt(columnIndexOrThrow21));
        kMBook.setFirstCategory(queryDbFiled.isNull(columnIndexOrThrow22) ? null : queryDbFiled.getString(columnIndexOrThrow22));
        kMBook.setSecondCategory(queryDbFiled.isNull(columnIndexOrThrow23) ? null : queryDbFiled.getString(columnIndexOrThrow23));
        kMBook.setContentLabel(queryDbFiled.isNull(columnIndexOrThrow24) ? null : queryDbFiled.getString(columnIndexOrThrow24));
        kMBook.setSourceId(queryDbFiled.isNull(columnIndexOrThrow25) ? null : queryDbFiled.getString(columnIndexOrThrow25));
        kMBook.setSourceName(queryDbFiled.isNull(columnIndexOrThrow26) ? null : queryDbFiled.getString(columnIndexOrThrow26));
        kMBook.setCategoryChannel(queryDbFiled.isNull(columnIndexOrThrow27) ? null : queryDbFiled.getString(columnIndexOrThrow27));
        kMBook.setBookGroupId(queryDbFiled.getLong(columnIndexOrThrow28));
        kMBook.setAliasTitle(queryDbFiled.isNull(columnIndexOrThrow29) ? null : queryDbFiled.getString(columnIndexOrThrow29));
        kMBook.setVoiceUpdateTime(queryDbFiled.getLong(columnIndexOrThrow30));
        // The column voice_progress_n feeds setVoiceProgress as text, while voice_progress goes to
        // setVoiceProgress_old as a long. The mapping follows column names, not setter names, so
        // keep the pairs together if either column is renamed.
        kMBook.setVoiceProgress(queryDbFiled.isNull(columnIndexOrThrow31) ? null : queryDbFiled.getString(columnIndexOrThrow31));
        kMBook.setVoiceProgress_old(queryDbFiled.getLong(columnIndexOrThrow32));
        kMBook.setVoiceId(queryDbFiled.isNull(columnIndexOrThrow33) ? null : queryDbFiled.getString(columnIndexOrThrow33));
        kMBook.setParagraphIndex(queryDbFiled.isNull(columnIndexOrThrow34) ? null : queryDbFiled.getString(columnIndexOrThrow34));
        kMBook.setElementIndex(queryDbFiled.isNull(columnIndexOrThrow35) ? null : queryDbFiled.getString(columnIndexOrThrow35));
        kMBook.setCharIndex(queryDbFiled.isNull(columnIndexOrThrow36) ? null : queryDbFiled.getString(columnIndexOrThrow36));
        kMBook.setBookFunType(queryDbFiled.isNull(columnIndexOrThrow37) ? null : queryDbFiled.getString(columnIndexOrThrow37));
        kMBook.setIsVoice(queryDbFiled.isNull(columnIndexOrThrow38) ? null : queryDbFiled.getString(columnIndexOrThrow38));
        kMBook.setOriginalPath(queryDbFiled.isNull(columnIndexOrThrow39) ? null : queryDbFiled.getString(columnIndexOrThrow39));
        kMBook.setExtra(queryDbFiled.isNull(columnIndexOrThrow40) ? null : queryDbFiled.getString(columnIndexOrThrow40));
        kMBook.setIsFinished(queryDbFiled.getInt(columnIndexOrThrow41));
        kMBook.setTotalChapterNum(queryDbFiled.getInt(columnIndexOrThrow42));
        kMBook.setCloudLatestChapterId(queryDbFiled.isNull(columnIndexOrThrow43) ? null : queryDbFiled.getString(columnIndexOrThrow43));
        arrayList.add(kMBook);
      }
      // The list is never null. It is empty when no row matches.
      return arrayList;
    } finally {
      // Close the cursor before releasing the query back to the pool. Both steps run on success
      // and on any exception from the mapping code.
      queryDbFiled.close();
      acquire.release();
    }
  }
}
