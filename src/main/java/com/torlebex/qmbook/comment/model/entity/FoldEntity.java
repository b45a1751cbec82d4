package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * Whether a book has folded comments ("is_have" is "1"), which the comment lists then offer to
 * open.
 */
public class FoldEntity implements INetEntity {

    private String is_have;

    public boolean isHave() {
        return "1".equals(is_have);
    }
}
