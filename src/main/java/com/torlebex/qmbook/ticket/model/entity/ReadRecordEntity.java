/*
 * Holds one reading-record entry for the ticket screens. It wraps a CommonBook and adds page,
 * ticket count, category channel, flags and statistic fields. The book-derived getters and checks
 * all read through the wrapped book and test it for null first, so callers need no null check of
 * their own. Setters for the reference and string fields return this so they can be chained, while
 * the boolean and int setters return void.
 */
package com.torlebex.qmbook.ticket.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

/**
 * 阅读记录数据
 *
 */
public class ReadRecordEntity implements INetEntity {
	//当前页
	private int page;

	/**
	 * Only source for id, name, chapter, image, shelf state and corner value; it may be null, and
	 * every reader checks for that before use.
	 */
	private CommonBook book;

	private int bookOverType;

	private boolean isAudioBook = false;

	private boolean isStory;

	private String ticket_num;

	private String category_channel;

	private boolean isCounted;

	//统计
	private String stat_code;
	private String stat_params;

	/**
	 * With no book the record counts as not shelved rather than throwing.
	 */
	public boolean isInShelf() {
		if (book == null) {
			return false;
		}
		return book.isBookInBookshelf();
	}

	public boolean isRemoved() {
		if (book == null) {
			return false;
		}
		// True only when the corner value is exactly 2; any other value, or a null book, gives
		// false.
		return book.getBookCorner() == 2;
	}

	@Override
	@NonNull
	public String toString() {
		// Book fields go through the getters, so a null book prints as empty text; the flags and
		// stat fields are not included.
		return "{" +
				"bookId='" + getBookId() + '\'' +
				", bookName='" + getBookName() + '\'' +
				", chapterName='" + getChapterName() + '\'' +
				", page=" + page +
				", ticket_num='" + ticket_num + '\'' +
				", category_channel='" + category_channel + '\'' +
				", imageUrl='" + getImageUrl() + '\'' +
				'}';
	}

	public ReadRecordEntity() {
	}

	public ReadRecordEntity(CommonBook book) {
		this.book = book;
	}

	@NonNull
	public String getBookId() {
		// An empty string is passed through TextUtil.replaceNullString when there is no book,
		// backing the @NonNull contract.
		return TextUtil.replaceNullString(book != null ? book.getBookId() : "");
	}

	public String getBookName() {
		return book != null ? book.getBookName() : "";
	}

	public int getBookOverType() {
		return bookOverType;
	}

	/**
	 * Returns the same reference as getCommonBook; the two getters are interchangeable.
	 */
	public CommonBook getBookRecord() {
		return book;
	}

	public String getCategory_channel() {
		return category_channel;
	}

	public String getChapterName() {
		// The chapter name, or an empty string when there is no book, is passed to
		// replaceNullString with 封面页 as the second argument.
		return TextUtil.replaceNullString(book != null ? book.getBookChapterName() : "", "封面页");
	}

	public CommonBook getCommonBook() {
		return book;
	}

	public String getImageUrl() {
		return book != null ? book.getImageUrl() : "";
	}

	public int getPage() {
		return page;
	}

	@NonNull
	public String getStat_code() {
		// stat_code goes through replaceNullString to match @NonNull, while getStat_params returns
		// its field raw and may return null.
		return TextUtil.replaceNullString(stat_code);
	}

	public String getStat_params() {
		return stat_params;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	public boolean isAudioBook() {
		return isAudioBook;
	}

	public boolean isCounted() {
		return isCounted;
	}

	public boolean isStory() {
		return isStory;
	}

	public void setStory(boolean story) {
		isStory = story;
	}

	public void setAudioBook(boolean audioBook) {
		isAudioBook = audioBook;
	}

	public void setBookOverType(int bookOverType) {
		this.bookOverType = bookOverType;
	}

	/**
	 * Replaces the book set by the constructor; every book-derived getter reflects the new value
	 * at once.
	 */
	public ReadRecordEntity setBookRecord(CommonBook bookRecord) {
		book = bookRecord;
		return this;
	}

	public ReadRecordEntity setCategory_channel(String category_channel) {
		this.category_channel = category_channel;
		return this;
	}

	public void setCounted(boolean counted) {
		isCounted = counted;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ReadRecordEntity setStat_code(String stat_code) {
		this.stat_code = stat_code;
		return this;
	}

	public ReadRecordEntity setStat_params(String stat_params) {
		this.stat_params = stat_params;
		return this;
	}

	public ReadRecordEntity setTicket_num(String ticket_num) {
		this.ticket_num = ticket_num;
		return this;
	}
}
