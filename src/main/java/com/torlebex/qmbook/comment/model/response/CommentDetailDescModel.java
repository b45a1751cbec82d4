package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The comment rules shown beside the comment editor: a title and its text.
 */
public class CommentDetailDescModel implements INetEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
