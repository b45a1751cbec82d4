package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * Why the server held back a comment (sensitive words): the title and text of the dialog shown.
 */
public class SensitiveModel implements INetEntity {
    private String title;
    private String content;

    public String getTitle() {
        return TextUtil.replaceNullString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return TextUtil.replaceNullString(content);
    }

    public void setContent(String content) {
        this.content = content;
    }
}
