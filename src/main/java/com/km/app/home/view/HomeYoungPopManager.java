/*
 * Drives the bottom edit bar shown while bookshelf items are being selected. The bar is a
 * PopupWindow with a cancel/select-all button and a delete button; it slides up from the bottom
 * and slides back down before it is dismissed. showEditMenu builds the popup once and then toggles
 * it. updateSelectCount keeps the delete label, its colour and the cancel button's role in step
 * with the selection. dismissEditMenu hides the bar and tells the last listener. The allSelected
 * flag, set by updateSelectCount, decides which callback the cancel button fires.
 */
package com.km.app.home.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.xk.qreader.R;

import unnamed.EditMenuCallback;
import unnamed.EyeCareModeManager;

public class HomeYoungPopManager implements LifecycleObserver {
    /**
     * Pixel height of the bar, computed on the first showEditMenu call from
     * KMScreenUtil.dpToPx(activity, 48f). It is both the popup height and the slide distance, so 0
     * means it has not been computed yet.
     */
    private int popHeight = 0;
    private final Lifecycle lifecycle;

    private PopupWindow popupWindow;
    private View menuFrame;
    private TextView cancelView, deleteView;
    /**
     * True when the cancel button currently offers select-all, so a click calls onAllSelected
     * instead of onCancelSelected.
     */
    private boolean allSelected;
    /**
     * Replaced on every showEditMenu call and read only by dismissEditMenu.
     */
    private EditMenuCallback editListener;

    public HomeYoungPopManager(@NonNull Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // A null lifecycle skips observer registration instead of failing.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * With isShow true the call toggles: it shows the bar if hidden and slides it out if already
     * showing. With isShow false it only hides. Hiding through this method does not call
     * onDismissEditMenu, unlike dismissEditMenu.
     */
    public void showEditMenu(Activity activity, View anchor, boolean isShow, final EditMenuCallback listener) {
        editListener = listener;
        if (popHeight == 0) {
            popHeight = KMScreenUtil.dpToPx(activity, 48f);
        }
        // 开始编辑
        if (isShow) {
            // The view tree and click handlers are built only once. The handlers capture the
            // listener passed on this first call, so later calls with a different listener change
            // only editListener.
            if (popupWindow == null) {
                View pop = LayoutInflater.from(activity).inflate(R.layout.bookshelf_edit_young_menu, null);
                cancelView = pop.findViewById(R.id.bookshelf_edit_cancel);
                menuFrame = pop.findViewById(R.id.bookshelf_edit_framelayout);
                deleteView = pop.findViewById(R.id.bookshelf_edit_delete);
                // The delete label starts at a count of 0 until updateSelectCount supplies the
                // real number.
                deleteView.setText(activity.getString(R.string.bookshelf_menu_delete, 0));
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (listener != null) {
                            if (allSelected) {
                                listener.onAllSelected();
                            } else {
                                listener.onCancelSelected();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (listener != null) {
                            listener.deleteItems();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                        popHeight);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            View popV = popupWindow.getContentView();
            if (popupWindow.isShowing()) {
                popV.setTranslationY(0);
                // Slides down by popHeight over 200 ms and dismisses only when the animation ends,
                // so isMenuShowing stays true while it slides.
                popV.animate().translationY(popHeight).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
            } else {
                // Style and eye-care tint are reapplied on every show, so the bar follows any
                // setting changed while it was hidden.
                CommonMethod.updateViewStyle(menuFrame);
                EyeCareModeManager.getInstance().applyToView(popupWindow.getContentView());
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                // The bar is placed at the bottom first, then offset by its own height and
                // animated back to 0, so it rises into view instead of appearing at once.
                popV.setTranslationY(popHeight);
                popV.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
            }
        } else {
            if (isMenuShowing()) {
                View popV = popupWindow.getContentView();
                popV.setTranslationY(0);
                popV.animate().translationY(popHeight).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
            }
        }

    }

    public void dismissEditMenu() {
        if (isMenuShowing()) {
            View popV = popupWindow.getContentView();
            popV.setTranslationY(0);
            popV.animate().translationY(popHeight).withEndAction(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
            // The listener is told at once, before the 200 ms slide has finished.
            if (editListener != null) {
                editListener.onDismissEditMenu();
            }
        }
    }

    /**
     * Does nothing to the text until the popup has been built, because deleteView is null before
     * the first show. Example: deleteSize 3 with bookshelfSize 10 sets allSelected and shows the
     * select-all text. A deleteSize of 10 out of 10 clears it and shows the cancel-select-all
     * text.
     */
    public void updateSelectCount(Context context, int deleteSize, int bookshelfSize) {
        if (deleteView != null && context != null && deleteSize >= 0) {
            deleteView.setText(context.getString(R.string.bookshelf_menu_delete, deleteSize));
            if (deleteSize < bookshelfSize) {
                allSelected = true;
                // cancelView is assigned together with deleteView, so it is non-null whenever this
                // branch runs.
                cancelView.setText(context.getResources().getString(R.string.bookshelf_menu_all));
            } else {
                allSelected = false;
                cancelView.setText(context.getResources().getString(R.string.user_reading_record_cancel_select_all));
            }
        }
        // The colour differs between zero selected and some selected. This runs even when a
        // negative deleteSize skipped the text update above.
        if (deleteView != null && context != null) {
            if (deleteSize == 0) {
                deleteView.setTextColor(context.getResources().getColor(R.color.panda_green_6600c997));
            } else {
                deleteView.setTextColor(context.getResources().getColor(R.color.edit_select_select_color));
            }
        }
    }


    public boolean isMenuShowing() {
        // False until showEditMenu has built the popup, and false again once the dismiss at the
        // end of a slide-out has run.
        return popupWindow != null && popupWindow.isShowing();
    }
}
