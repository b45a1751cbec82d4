package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

// SKELETON-CORE-D: to be filled
public class BookTwoScoreViewHolder  {
}
