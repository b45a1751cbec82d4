/*
 * Declares like-related operations: setters that return LikeInterface for chaining, a comment id,
 * a like flag, and a get and set pair for a unique string.
 */
package com.torlebex.qmservice.bookstore.entity;

public interface LikeInterface {
    public LikeInterface setSuccess(boolean isSucceed);

    public LikeInterface setErrorTitle(String errorMsg);

    public String getComment_id();

    public void setIs_like(String is_like);

    public String getUniqueString();

    public LikeInterface setUniqueString(String uniqueString);
}
