/*
 * Lets like handling treat comment types alike: it sets the like state, records result and error
 * through chaining setters, and ties an entity to one list with a unique string.
 */
package com.torlebex.qmuser.model.entity;

/**
 * @description 点赞接口
 */
public interface LikeInterface {
    /**
     * 设置是否点赞/取消点赞
     * @param isLike 0/1
     */
    void setIs_like(String isLike);

    String getComment_id();

    LikeInterface setSuccess(boolean success);

    LikeInterface setErrorTitle(String errorTitle);

    LikeInterface setUniqueString(String uniqueString);

    public String getUniqueString();

}
