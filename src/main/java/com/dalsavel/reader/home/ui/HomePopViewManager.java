/*
 * Wraps the bookshelf edit dialog that the activity's dialog helper owns. The dialog is looked up
 * once, in the constructor. Show requests toggle it, dismissals notify the stored callback, and
 * selection counts are forwarded to it so its menu can update.
 */
package com.dalsavel.reader.home.ui;

import android.content.Context;

import com.dalsavel.reader.home.view.HomeBaseView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.CommonBook;

import unnamed.BookshelfEditDialog;
import unnamed.EditMenuCallback;

public class HomePopViewManager extends HomeBaseView {
    public BookshelfEditDialog dialog;
    public EditMenuCallback shelfEditListener;
    public HomePopViewManager(BaseProjectActivity homeActivity) {
        super(homeActivity);
        // This may be null. Every later use of dialog checks it, while the show and dismiss calls
        // go through the helper by class.
        dialog = getActivity().getDialogHelper().getDialog(BookshelfEditDialog.class);
    }

    public void setEditMenuShown(boolean show, final EditMenuCallback onShelfEditClickListener){
        // The listener is kept even when the dialog is null, so that dismissEditMenu can still
        // report the dismissal.
        shelfEditListener =  onShelfEditClickListener;
        if(dialog != null){
            dialog.setOnShelfEditClickListener(onShelfEditClickListener);
        }

        // With show true, the call toggles: a menu that is already visible gets dismissed. That
        // path skips onDismissEditMenu, unlike dismissEditMenu.
        if (show) {
            if(isEditMenuShown()){
                getActivity().getDialogHelper().dismissDialogByType(BookshelfEditDialog.class);
            } else {
                getActivity().getDialogHelper().showDialog(BookshelfEditDialog.class);
            }
        } else {
            dismissEditMenu();
        }
    }

    public void dismissEditMenu(){
        // The callback fires only when the menu was actually showing, so a repeated dismiss does
        // not notify twice.
        if(isEditMenuShown()) {
            getActivity().getDialogHelper().dismissDialogByType(BookshelfEditDialog.class);
            if(shelfEditListener!=null) {
                shelfEditListener.onDismissEditMenu();
            }
        }
    }

    public void updateEditMenu(Context context,int selectCount,int totalDataSize,CommonBook currentClickData){


        if(dialog!=null){
            dialog.updateMenu(context,selectCount,totalDataSize,currentClickData);
        }

    }
    /**
     * Visibility is read from the dialog helper each time, not cached here.
     */
    public boolean isEditMenuShown(){
        return getActivity().getDialogHelper().isDialogShow(BookshelfEditDialog.class);
    }
}
