package com.torlebex.qmreader.bookshelf.model;

/**
 * A list that can be edited (the shelf groups, the reading records): edit mode, selecting all or
 * none, and acting on the selection, which getSelect hands out.
 *
 * @param <T> what the selection is given as
 */
public interface EditAdapter<T> {

    void setInEditMode(boolean inEditMode);

    void selectAll();

    void unSelectAll();

    void addSelect();

    void deleteSelect();

    T getSelect();

    int getItemCount();
}
