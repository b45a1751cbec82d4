package com.torlebex.qmbook.comment.view.adapter;

// SKELETON-CORE-D: to be filled
public class CommentUserInfoImplView  {
}
