package com.torlebex.qmbook.store.view.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Compares the store list before and after a reload: a row is the same row when it has the same
 * item type, and unchanged when the rows are equal (BookStoreMapEntity.equals compares what that
 * type shows).
 */
public class BookStoreDiffUtilCallback extends DiffUtil.Callback {

    public List<BookStoreMapEntity> oldData = new ArrayList<>();
    public List<BookStoreMapEntity> newData = new ArrayList<>();

    public void setOldData(List<BookStoreMapEntity> oldData) {
        this.oldData = oldData != null ? new ArrayList<>(oldData) : new ArrayList<BookStoreMapEntity>();
    }

    public void setNewData(List<BookStoreMapEntity> newData) {
        this.newData = newData != null ? new ArrayList<>(newData) : new ArrayList<BookStoreMapEntity>();
    }

    @Override
    public int getOldListSize() {
        return oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BookStoreMapEntity oldItem = oldData.get(oldItemPosition);
        BookStoreMapEntity newItem = newData.get(newItemPosition);
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }
        return oldItem.getItemType() == newItem.getItemType();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldData.get(oldItemPosition), newData.get(newItemPosition));
    }
}
