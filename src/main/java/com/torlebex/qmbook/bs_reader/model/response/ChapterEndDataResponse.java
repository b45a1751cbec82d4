package com.torlebex.qmbook.bs_reader.model.response;

import com.torlebex.qmbook.author_word.entity.AuthorSaidEntity;
import com.torlebex.qmbook.ticket.model.entity.AuthorInfoEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The chapter-end data of the chapters asked for (/api/v1/comment/author-idea, ICommentApi): one
 * entry a chapter in idea_list. data is null when the payload has none.
 */
public class ChapterEndDataResponse extends BaseResponse implements INetEntity {

    private ChapterEndData data;

    public ChapterEndData getData() {
        return data;
    }

    public static class ChapterEndData implements INetEntity {

        private List<ChapterEnd> idea_list;

        public List<ChapterEnd> getIdea_list() {
            return idea_list;
        }
    }

    /**
     * One chapter's end: its id, the book's id and title, and the chapter's comment count.
     */
    public static class ChapterEnd implements INetEntity {

        private String id;

        private String book_id;

        private String book_title;

        private String count;

        /** The author as the chapter-end vote bubble shows him (AuthorInfoEntity). */
        private AuthorInfoEntity author_info;

        public AuthorInfoEntity getAuthorInfo() {
            return author_info;
        }

        /** The author's words under the chapter; null when the author wrote none. */
        private AuthorSaidEntity author_said;

        public String getId() {
            return id;
        }

        public String getBookId() {
            return book_id;
        }

        public String getBookTitle() {
            return book_title;
        }

        public AuthorSaidEntity getAuthorSaid() {
            return author_said;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
