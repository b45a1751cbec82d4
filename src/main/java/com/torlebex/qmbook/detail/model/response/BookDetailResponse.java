/*
 * Models the book-detail response: a wrapper around one DataBean that nests author, promotion,
 * book, attribute and comment beans, plus a lazily built list of map entities and a comment
 * response supplied separately. Most members only store and return values, but several getters
 * swap null for "" or "0" so that callers can bind the values without null checks. BookBean turns
 * its raw fields into reader objects (AudioBook, KMBook) and formats the intro and update time,
 * while CommentBean copies its fields into a fresh BookCommentResponse. Flags arrive as strings
 * and are tested against codes such as "1" or "2", so null or any other value reads as false.
 */
package com.torlebex.qmbook.detail.model.response;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FoldEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.BookConfigManager;

public class BookDetailResponse extends BaseResponse implements INetEntity {

	
	private DataBean      data;
	
	/**
	 * Nothing in this class fills this from data.comment; it stays null until setCommentResponse
	 * is called.
	 */
	private BookCommentResponse commentResponse;
	/**
	 * Created on first access by getMapEntities, so read it only through that getter.
	 */
	private ArrayList<BookDetailMapEntity> mapEntities;

    public BookCommentResponse getCommentResponse() {
        return commentResponse;
    }

    public DataBean getData() {
		return data;
	}

	@NonNull
	public ArrayList<BookDetailMapEntity> getMapEntities() {
		// On the first call an empty list is created and kept, so every later caller receives and
		// mutates the same instance, and the @NonNull contract holds even before anything is
		// added.
		if (this.mapEntities == null) {
			this.mapEntities = new ArrayList<>();
		}

		return this.mapEntities;
	}

	public void setCommentResponse(BookCommentResponse commentResponse) {
		this.commentResponse = commentResponse;
	}

	/**
	 * Type is a string code: "1" marks a book rating and "2" a ticket. Any other code, including
	 * null, makes both checks false.
	 */
	public static class ExtraInfo implements INetEntity {

		private String type;
		private String sub_title;
		private String value;
		private String unit;

		public String getSub_title() {
			return sub_title;
		}

		public String getType() {
			return type;
		}

		public String getUnit() {
			return unit;
		}
		
		public String getValue() {
			return value;
		}

		public boolean isBookRating() {
			return "1".equals(type);
		}

		public boolean isTicket() {
			return "2".equals(type);
		}

		public void setSub_title(String sub_title) {
			this.sub_title = sub_title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Groups the main payload. Only active_info, author_info and sections have setters; the other
	 * fields can be filled only from outside this class.
	 */
	public static class DataBean implements INetEntity {
		private AuthorInfo author_info;
		/** 运营活动 */
		private ActiveInfo active_info;
		private BookBean   book;
		private CommentBean comment;
		private List<BookStoreSectionEntity> sections;
		private String id;
		private String title;
		private String type;
		private String btn_text;

		public ActiveInfo getActive_info() {
			return this.active_info;
		}

		public AuthorInfo getAuthor_info() {
			return author_info;
		}
		
		public BookBean getBook() {
			return book;
		}

		/**
		 * A null button text becomes "", so callers can compare or display it directly.
		 */
		public String getBtn_text() {
			return TextUtil.replaceNullString(btn_text,"");
		}

		public CommentBean getComment() {
			return comment;
		}

		public String getId() {
			return id;
		}
		
		public List<BookStoreSectionEntity> getSections() {
			return sections;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public void setActive_info(ActiveInfo active_info) {
			this.active_info = active_info;
		}

		public void setAuthor_info(AuthorInfo author_info) {
			this.author_info = author_info;
		}

		public void setSections(List<BookStoreSectionEntity> sections) {
			this.sections = sections;
		}

		/**
		 * follow_status codes: "0" means not following, "1" means following, "2" means following
		 * each other.
		 */
		public static class AuthorInfo implements INetEntity {

			private String image_url;
			private String name;
			private String jump_url;
			private String desc;
			private String follow_status;
			private String authorId;
			private String bookId;
			private String identity;

			public String getAuthorId() {
				return authorId;
			}

			public String getBookId() {
				return bookId;
			}

			public String getDesc() {
				return desc;
			}

			/**
			 * A missing status is reported as "0", the not-following code.
			 */
			public String getFollow_status() {
				return TextUtil.replaceNullString(follow_status,"0");
			}

			public String getIdentity() {
				return identity;
			}

			public String getImage_url() {
				return image_url;
			}

			public String getJump_url() {
				return jump_url;
			}

			public String getName() {
				return name;
			}

			/**
			 * These checks read the raw field rather than getFollow_status, so a null status makes
			 * all three return false.
			 */
			public boolean isFollowEachOther() {
				return "2".equals(follow_status);
			}

			public boolean isFollowNon() {
				return "0".equals(follow_status);
			}

			public boolean isFollowOthers() {
				return "1".equals(follow_status);
			}

			/**
			 * True for status "1" or "2". It is false for "0", for null and for any unknown code.
			 */
			public boolean isFollowed() {
				return isFollowOthers() || isFollowEachOther();
			}

			public void setAuthorId(String authorId) {
				this.authorId = authorId;
			}

			public void setBookId(String bookId) {
				this.bookId = bookId;
			}

			public void setDesc(String desc) {
				this.desc = desc;
			}

			public void setFollow_status(String follow_status) {
				this.follow_status = follow_status;
			}

			public void setIdentity(String identity) {
				this.identity = identity;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}

			public void setJump_url(String jump_url) {
				this.jump_url = jump_url;
			}

			public void setName(String name) {
				this.name = name;
			}
		}

		/**
		 * Promotion entry: an image and jump target, with a stat code and params that go with it.
		 */
		public static class ActiveInfo implements INetEntity {

			private String stat_code;
			private String stat_params;
			private String image_url;
			private String jump_url;

			public String getImage_url() {
				return image_url;
			}

			public String getJump_url() {
				return jump_url;
			}

			public String getStat_code() {
				return stat_code;
			}

			public String getStat_params() {
				return stat_params;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}

			public void setJump_url(String jump_url) {
				this.jump_url = jump_url;
			}

			public void setStat_code(String stat_code) {
				this.stat_code = stat_code;
			}

			public void setStat_params(String stat_params) {
				this.stat_params = stat_params;
			}
		}

		/**
		 * Score, reading info and rank block of a book. getLeaderboardTitle and getRank_title both
		 * return rank_title.
		 */
		public static class Attribute implements INetEntity {

			private String score_title;
			private String score;
			private String[] reading_info_list;
			private List<ExtraInfo> extra_info_list;
			private String rank_title;
			private String rank_image_url;
			private String rank_jump_url;

			public List<ExtraInfo> getExtra_info_list() {
				return extra_info_list;
			}

			public String getLeaderboardTitle() {
				return rank_title;
			}

			public String getRank_image_url() {
				return rank_image_url;
			}

			/**
			 * Null becomes "", so callers can test the jump URL for emptiness without a null
			 * check.
			 */
			public String getRank_jump_url() {
				return rank_jump_url == null ? "" : rank_jump_url;
			}

			public String getRank_title() {
				return rank_title;
			}

			public String[] getReading_info_list() {
				return reading_info_list;
			}

			public String getScore() {
				return score;
			}

			public String getScoreTitle() {
				return score_title;
			}

			public void setExtra_info_list(List<ExtraInfo> extra_info_list) {
				this.extra_info_list = extra_info_list;
			}

			public void setRank_image_url(String rank_image_url) {
				this.rank_image_url = rank_image_url;
			}
		}
		
		/**
		 * Book fields as delivered. Several getters normalise values: author, category1_name,
		 * first chapter text and title become "" when null, and id and image_link go through
		 * TextUtil.replaceNullString.
		 */
		public static class BookBean implements INetEntity {

			/**
			 * Tags are carried as store book entities and returned as the same list reference.
			 */
			private List<BookStoreBookEntity> book_tag_list;//书籍标签
			private String title;
			private String alias_title;//别名
			private String author;
			private String id;
			/** 来源 */
			private String source;
			/** 来源ID */
			private String source_id;
			/** 是否显示删除线 */
			private String is_show_delete_line= "1";
			private String image_link;
			public String intro;
			private String thumb_image_link;
			private String label;
			private String is_over;
			private String chapters;
			private String chapter_list_desc;
			private String book_preference;
			private String latest_chapter_id;
			private String first_chapter_id;
			private String first_chapter_title;
			private String first_chapter_content;
			private String second_chapter_id;
			private String latest_chapter_title;
			private String update_time;
			private String update_time_desc;
			private int chapter_ver;
			private String category1_name;
			private String category2_name;
			private List<String> publish_desc_list;
			private String share_image_link;
			private String share_link;
			/** 是否展开章节介绍 */
			private boolean isChapterExpand;
			private String link;
			private String type;
			private String characters;
			private Attribute attribute;

			private String original_jump_url;

			public void setCategory_channel(String category_channel) {
				this.category_channel = category_channel;
			}

			/** 书籍频道 */
			private String category_channel;
			/** 完结字数 */
			private String category_over_words;
			private String statement;
			/** 专辑ID */
			private String album_id;
			private AuthorInfo authorInfo;
			/** 七猫书籍图片，标记使用 */
			private String prev_type;
			private String author_uid;
			/** 处理后的简介 */
			private CharSequence processedProfile;
			private String dominant_hue;

			public String getAlbum_id() {
				return album_id;
			}

			/**
			 * A new AudioBook is built on each call from the raw fields: cover to album image,
			 * title to album title, author to album company, id to book id. Null values pass
			 * through unchanged here, unlike in getAuthor().
			 */
			public AudioBook getAudioBook() {
				AudioBook audioBook = new AudioBook();
				audioBook.setAlbumImageUrl(image_link);
				audioBook.setAlbumTitle(title);
				audioBook.setAlbumId(album_id);

				audioBook.setLatestChapterId(latest_chapter_id);
				audioBook.setAlbumCompany(author);
				audioBook.setBookId(id);
				return audioBook;
			}
			
			public String getAlias_title() {
				return TextUtil.trimStringTwo(alias_title);
			}

			public Attribute getAttribute() {
				return attribute;
			}

			public String getAuthor() {
				return author == null ? "" : author;
			}

			public AuthorInfo getAuthorInfo() {
				return authorInfo;
			}

			public String getAuthor_uid() {
				return author_uid;
			}
			
			public String getBook_preference() {
				return book_preference;
			}

			public List<BookStoreBookEntity> getBook_tag_list() {
				return book_tag_list;
			}

			public String getCategory1_name() {
				return category1_name == null ? "" : category1_name;
			}
			
			public String getCategory_channel() {
				return category_channel;
			}
			
			public String getCategory_over_words() {
				return category_over_words;
			}

			public String getChapter_list_desc() {
				return chapter_list_desc;
			}

			public String getCharacters() {
				return TextUtil.trimStringTwo(characters);
			}
			
			public String getDesc() {
				// A null or empty intro yields "". Otherwise the intro is returned after
				// TextUtil.bookDetailIntroTrimString.
				if (TextUtil.isNotEmpty(intro)) {
					return TextUtil.bookDetailIntroTrimString(intro);
				}
				return "";
			}

			/**
			 * Same text as getDesc but prefixed with the "简介：" label. An empty intro gives ""
			 * without the label.
			 */
			public String getDescription() {
				if (TextUtil.isNotEmpty(intro)) {
					return String.format("简介：%s", TextUtil.bookDetailIntroTrimString(intro));
				}
				return "";
			}

			public String getDominant_hue() {
				return dominant_hue;
			}

			public String getFirst_chapter_content() {
				return first_chapter_content == null ? "" : first_chapter_content;
			}
			
			public String getFirst_chapter_id() {
				return first_chapter_id;
			}

			public String getFirst_chapter_title() {
				return first_chapter_title == null ? "" : first_chapter_title;
			}

			public String getId() {
				return TextUtil.replaceNullString(id);
			}

			public String getImage_link() {
				return TextUtil.replaceNullString(image_link, "");
			}
			
			/**
			 * update_time is read as seconds and turned into milliseconds, so "120" becomes
			 * 120000. A null or unparsable value makes Long.parseLong throw, the empty catch
			 * swallows it, and the timestamp stays 0.
			 */
			public KMBook getKMBook() {
			    long longValue = 0;
		        try {
		            longValue = Long.parseLong(update_time) * 1000;
                } catch (Exception e) {}
				// Only the author goes through its getter (null becomes ""); id, title, image_link
				// and the other values are passed raw. The constant "0" and the empty strings fill
				// the constructor slots for which this bean has no data.
				KMBook kmBook = new KMBook(id, "0", type, title, getAuthor(), "",
										   "", image_link, longValue, "",
										   chapter_ver, 0, latest_chapter_id,
										   category1_name, category2_name, source_id,
										   label, alias_title);
				// Over type is 1 only when is_over is exactly "1"; any other value, null included,
				// gives 0.
				kmBook.setBookOverType(isOver() ? 1 : 0);
				kmBook.setBookChapters(chapters);
				kmBook.setSourceName(source);
				// The classify model is set to 1 only when the global config enables it. Otherwise
				// it keeps whatever KMBook holds by default.
				if (BookConfigManager.getInstance().isBookClassifyEnabled()) {
					kmBook.setBookClassifyModel(1);
				}
				return kmBook;
			}
			
			public String getLink() {
				return link;
			}
			
			public String getOriginal_jump_url() {
				return original_jump_url;
			}

			public String getPrev_type() {
				return prev_type;
			}

			/**
			 * Falls back to getDescription() while no processed profile has been set or it is
			 * empty, so callers always get the labelled intro or "".
			 */
			public CharSequence getProcessedProfile() {
				return TextUtil.isEmpty(processedProfile) ? getDescription() : processedProfile;
			}

			public List<String> getPublish_desc_list() {
				return publish_desc_list;
			}

			public String getSecond_chapter_id() {
				return second_chapter_id;
			}
			
			public String getShare_image_link() {
				return share_image_link;
			}

			public String getShare_link() {
				return share_link;
			}
			
			public String getStatement() {
				return statement;
			}

			public String getThumb_image_link() {
				return thumb_image_link;
			}

			public String getTitle() {
				return TextUtil.replaceNullString(title, "");
			}

			/**
			 * Formats update_time, read as epoch seconds, as yyyy-MM-dd. If parsing or formatting
			 * throws, the raw string is returned instead, which can be null.
			 */
			public String getUpdate_time() {
				try {
					return DateTimeUtil.transferLongToDate(
							"yyyy-MM-dd", Long.parseLong(update_time) * 1000);
				} catch (Exception e) {
					return update_time;
				}
			}

			public String getUpdate_time_desc() {
				return update_time_desc;
			}

			public boolean isChapterExpand() {
				return isChapterExpand;
			}

			/**
			 * Only "1" counts as finished.
			 */
			public boolean isOver() {
				return "1".equals(is_over);
			}

			/**
			 * True only when prev_type is "1".
			 */
			public boolean isTorleBexImg() {
				return "1".equals(prev_type);
			}

			/**
			 * The field starts as "1", so this is true until a different value is set; setting
			 * null or any other string makes it false.
			 */
			public boolean isShowDeleteLine() {
				return "1".equals(is_show_delete_line);
			}

			public void setAlbum_id(String album_id) {
				this.album_id = album_id;
			}

			public void setAuthorInfo(AuthorInfo authorInfo) {
				this.authorInfo = authorInfo;
			}

			public void setAuthor_uid(String author_uid) {
				this.author_uid = author_uid;
			}

			public void setBook_preference(String book_preference) {
				this.book_preference = book_preference;
			}

			public void setBook_tag_list(List<BookStoreBookEntity> book_tag_list) {
				this.book_tag_list = book_tag_list;
			}

			public void setCategory_over_words(String category_over_words) {
				this.category_over_words = category_over_words;
			}

			/**
			 * Holds UI state only: whether the chapter intro is expanded.
			 */
			public void setChapterExpand(boolean chapterExpand) {
				isChapterExpand = chapterExpand;
			}

			public void setChapter_list_desc(String chapter_list_desc) {
				this.chapter_list_desc = chapter_list_desc;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setImage_link(String image_link) {
				this.image_link = image_link;
			}
			
			public void setIntro(String intro) {
				this.intro = intro;
			}

			public void setIs_show_delete_line(String is_show_delete_line) {
				this.is_show_delete_line = is_show_delete_line;
			}

			public void setPrev_type(String prev_type) {
				this.prev_type = prev_type;
			}

			public void setProcessedProfile(CharSequence processedProfile) {
				this.processedProfile = processedProfile;
			}

			public void setThumb_image_link(String thumb_image_link) {
				this.thumb_image_link = thumb_image_link;
			}
			
			public void setTitle(String title) {
				this.title = title;
			}

			public void setUpdate_time_desc(String update_time_desc) {
				this.update_time_desc = update_time_desc;
			}
		}
		
		/**
		 * Comment section of the detail page, which getBookCommentResponse turns into a
		 * BookCommentResponse.
		 */
		public static class CommentBean implements INetEntity {

			private String comment_count;
			private String next_id;
			/** 评论开关：1-开启 */
			private String comment_switch;
			private String bookId;
			private FoldEntity fold_data;
			private List<TagEntity> tag_list;
			private List<BookCommentDetailEntity> comment_list;

			/**
			 * Builds a new response on every call. Count and switch go through their getters, so
			 * null becomes ""; next_id, list, fold data and tags are handed over as held, and
			 * bookId is not carried over.
			 */
			public BookCommentResponse getBookCommentResponse() {
				BookCommentResponse response = new BookCommentResponse();
				response.setComment_count(getComment_count());
				response.setComment_switch(getComment_switch());
				response.setNext_id(getNext_id());
				response.setComment_list(getComment_list());
				response.setFold_data(getFold_data());
				response.setTag_list(getTag_list());
				return response;
			}

			public String getBookId() {
				return bookId;
			}

			/**
			 * A missing count is returned as "", not "0", so callers must cope with an empty
			 * string before parsing it as a number.
			 */
			public String getComment_count() {
				return TextUtil.replaceNullString(comment_count,"");
			}
		
			public List<BookCommentDetailEntity> getComment_list() {
				return comment_list;
			}

			/**
			 * Null becomes "". isCommentSwitchOpen reads the raw field instead of this getter.
			 */
			public String getComment_switch() {

				return TextUtil.replaceNullString(comment_switch,"");
			}

			public FoldEntity getFold_data() {
				return fold_data;
			}

			public String getNext_id() {
				return next_id;
			}

			public List<TagEntity> getTag_list() {
				return tag_list;
			}

			public boolean isCommentSwitchOpen() {
				// Both conditions must hold: the book's switch must be exactly "1" and the app's
				// comment switch (config "comment_switch") must not be "0". Null or any other book
				// switch value keeps comments closed.
				return "1".equals(comment_switch) && !"0".equals(AppConfigStore.getInstance().getCommentSwitch(AppContextHolder.getContext()));
			}

			/**
			 * bookId is set only through this setter and, unlike the other fields, is not copied
			 * into the BookCommentResponse.
			 */
			public void setBookId(String bookId) {
				this.bookId = bookId;
			}

			public void setComment_count(String comment_count) {
				this.comment_count = comment_count;
			}

			public void setComment_list(List<BookCommentDetailEntity> comment_list) {
				this.comment_list = comment_list;
			}

			public void setComment_switch(String comment_switch) {
				this.comment_switch = comment_switch;
			}

			public void setFold_data(FoldEntity fold_data) {
				this.fold_data = fold_data;
			}

			public void setNext_id(String next_id) {
				this.next_id = next_id;
			}

			public void setTag_list(List<TagEntity> tag_list) {
				this.tag_list = tag_list;
			}
		}
	}
}
