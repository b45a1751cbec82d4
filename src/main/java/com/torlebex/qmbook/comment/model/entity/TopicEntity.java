package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * A topic as the book-friend pages list it; the same fields as the topic of a comment.
 */
public class TopicEntity extends BookCommentDetailEntity.TopicEntity {
}
