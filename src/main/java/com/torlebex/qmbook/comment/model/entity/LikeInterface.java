/*
 * Lets like and reward payloads carry a result (success flag, error title) and a unique string;
 * most setters return this for chaining.
 */
package com.torlebex.qmbook.comment.model.entity;

/**
 * 点赞、打赏传递的数据需要添加这两个属性
 */
public interface LikeInterface {

    LikeInterface setErrorTitle(String errorTitle);

    void setIs_like(String is_like);

    LikeInterface setSuccess(boolean success);

    LikeInterface setUniqueString(String uniqueString);

    String getComment_id();

    String getUniqueString();
}
