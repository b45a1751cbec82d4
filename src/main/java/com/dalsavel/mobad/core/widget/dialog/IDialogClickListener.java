package com.dalsavel.mobad.core.widget.dialog;

/**
 * The answer to one of the own ad SDK's dialogs (download confirm, privacy).
 */
public interface IDialogClickListener {

    void okClick();

    void cancelClick();
}
