package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * One page of a store section's book-friend topics; whether it has been reported as shown is
 * kept on it.
 */
public class BookFriendTopicPageEntity extends StatisticalEntity implements INetEntity {

    private List<BookFriendResponse.BookFriendEntity> topic_item;

    private transient boolean showed;

    public List<BookFriendResponse.BookFriendEntity> getTopic_item() {
        return topic_item;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
