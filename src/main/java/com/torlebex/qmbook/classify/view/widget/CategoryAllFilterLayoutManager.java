package com.torlebex.qmbook.classify.view.widget;

// SKELETON-CORE-D: to be filled
public class CategoryAllFilterLayoutManager extends androidx.recyclerview.widget.RecyclerView.LayoutManager {
}
