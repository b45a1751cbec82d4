/*
 * Shows a two-page pager of reading records, browse records first and bookshelf records second,
 * with a tab strip above it and an edit mode with a bottom menu to select, delete or add records.
 * The adapter reports item taps and selection changes through an edit listener. The activity keeps
 * its own selected count, which refreshEditButtons turns into button labels and colours. Edit mode
 * is switched by setEditMode from the title bar's right button, from the back handling in
 * setExitSwichLayout and from adapter callbacks; while it is on, paging and tab clicks are locked
 * and the left button is hidden. Deleting goes through a dialog whose confirm callback asks the
 * adapter to delete the selection.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bookshelf.ui.adapter.ReadingRecordFragmentAdapter;
import com.torlebex.qmreader.bookshelf.ui.widget.ReadingRecordTitleBar;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;

import unnamed.ClickEventReporter;
import unnamed.DeleteGroupDialog;
import unnamed.UserManager;
import unnamed.RouteAnnotation;

@RouteAnnotation(host = "reader", path = "/reading-record")
@NBSInstrumented
public class ReadingRecordActivity extends BaseQMReaderActivity implements DeleteGroupDialog.DeleteListener {
    public ReadingRecordFragmentAdapter mAdapter;
    public ReadingRecordTitleBar mTitleBar;

    public CustomViewPager mViewPager;
    public KMViewPagerSlidingTabStrip mViewPageSlidingTable;
    public KMDialogHelper mDialogHelper;
    public NBSTraceUnit traceUnit;

    /**
     * True while paging is locked and the edit menu is meant to be shown; the right-button handler
     * and back handling read it to decide which way to toggle.
     */
    public boolean mInEditMode;
    /**
     * Kept by hand from adapter callbacks rather than read from the adapter, so every path that
     * changes the selection must update it, or the labels and the select-all toggle will disagree
     * with what is checked.
     */
    public int mSelectedCount;

    public LinearLayout mEditMenu;
    public TextView mDeleteButton;
    public TextView mMoveButton;
    public TextView mSelectAllButton;
    /**
     * Last measured height of the edit menu, used as the distance it slides off the bottom.
     */
    public int mEditMenuHeight = 0;

    public ReadingRecordActivity() {
        mInEditMode = false;
        mSelectedCount = 0;
    }

    @Override
    public View createSuccessView() {
        View rootView = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.reading_record_activity, null);
        // findView must run before initView, because initView hands mViewPager to the adapter and
        // tab strip and its listeners use the menu buttons.
        findView(rootView);
        initView();
        return rootView;
    }

    public final void findView(View rootView) {
        mViewPager = rootView.findViewById(R.id.vp_record_viewpager);
        mViewPageSlidingTable = rootView.findViewById(R.id.vp_record_navigation);
        mEditMenu = rootView.findViewById(R.id.bookshelf_group_fragment_edit_menu);
        mDeleteButton = rootView.findViewById(R.id.bookshelf_group_fragment_del);
        mMoveButton = rootView.findViewById(R.id.bookshelf_group_fragment_move);
        mSelectAllButton = rootView.findViewById(R.id.bookshelf_group_fragment_cancel_sec);
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mAdapter != null) {
                    // The toggle depends on count equality: with 5 items and 5 selected it clears
                    // all and sets the count to 0; with 2 of 5 selected it selects all and the
                    // count becomes 5.
                    if (mAdapter.getItemCount() == mSelectedCount) {
                        mAdapter.unSelectAll();
                        mSelectedCount = 0;
                        ClickEventReporter.reportClick(String.format("%s_manage_cancelselect_click", mAdapter.getRecordType()));
                    } else {
                        mAdapter.selectAll();
                        mSelectedCount = mAdapter.getItemCount();
                        ClickEventReporter.reportClick(String.format("%s_manage_selectall_click", mAdapter.getRecordType()));
                    }
                    refreshEditButtons();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With nothing selected only a toast is shown, but the click is still reported
                // below.
                if (mSelectedCount <= 0) {
                    SetToast.setToastIntShort(ReadingRecordActivity.this, R.string.user_reading_record_no_choose2);
                } else {
                    String title = ReadingRecordActivity.this.getString(R.string.user_reading_record_browse_delete_title);
                    // Position 1 is the second page added in initView, the bookshelf records, so
                    // it gets its own dialog title; the position is stored by onPageSelected.
                    if (mAdapter != null && mAdapter.getCurrentPosition() == 1) {
                        title = ReadingRecordActivity.this.getString(R.string.user_reading_record_bookshelf_delete_title);
                    }
                    // mDialogHelper comes from initDialog and is used here without a null check,
                    // so initDialog must have run before this click. The dialog is fetched after
                    // showing so its listener and title can be set.
                    mDialogHelper.addAndShowDialog(DeleteGroupDialog.class);
                    DeleteGroupDialog deleteGroupDialog = mDialogHelper.getDialog(DeleteGroupDialog.class);
                    if (deleteGroupDialog != null) {
                        deleteGroupDialog.setOnDeleteListener(ReadingRecordActivity.this);
                        deleteGroupDialog.setTitle(title);
                    }
                }
                if (mAdapter != null) {
                    ClickEventReporter.reportClick(String.format("%s_manage_delete_click", mAdapter.getRecordType()));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSelectedCount <= 0) {
                    SetToast.setToastIntShort(ReadingRecordActivity.this, R.string.user_reading_record_no_choose2);
                } else {
                    if (mAdapter != null) {
                        // Acts on the adapter's current selection; the selected count is not reset
                        // here.
                        mAdapter.addSelect();
                    }
                }
                if (mAdapter != null) {
                    ClickEventReporter.reportClick(String.format("%s_manage_#_join", mAdapter.getRecordType()));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        mDialogHelper = dialogHelper;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.user_reading_record_title);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // The typed reference is kept so later code can call setRightText, setRightVisibility and
        // setLeftVisibility on it.
        mTitleBar = new ReadingRecordTitleBar(ReadingRecordActivity.this);
        return mTitleBar;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightText(R.string.user_reading_record_manager);
        // The manage button starts hidden and becomes visible only in onNoneSelected or
        // onPageSelected, when the adapter reports selected items.
        mTitleBar.setRightVisibility(View.GONE);
        mTitleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (view.getId() == R.id.tb_left_button) {
                    setExitSwichLayout();
                }
            }

            @Override
            public void onRightClick(View view, int type) {
                if (mAdapter != null) {
                    if (mInEditMode) {
                        // The event name reflects the mode before the toggle below: "complete"
                        // when leaving edit mode, "manage" when entering.
                        ClickEventReporter.reportClick(String.format("%s_manage_complete_click", mAdapter.getRecordType()));
                    } else {
                        ClickEventReporter.reportClick(String.format("%s_manage_#_click", mAdapter.getRecordType()));
                    }
                    if (mAdapter.hasSelectedItems()) {
                        // Passing the current flag toggles the mode, since true leaves and false
                        // enters; without selected items in the adapter only a toast is shown.
                        setEditMode(mInEditMode);
                    } else {
                        SetToast.setToastIntShort(ReadingRecordActivity.this, R.string.user_reading_record_empty2);
                    }
                }
            }
        });
    }

    public final void initView() {
        // Page order matters: index 0 is browse and index 1 is bookshelf, which the delete-title
        // check depends on.
        mAdapter = new ReadingRecordFragmentAdapter(getSupportFragmentManager());
        mAdapter.addFragment(BrowseRecordFragment.newInstance(), getString(R.string.user_reading_browse_title));
        mAdapter.addFragment(BookshelfRecordFragment.newInstance(), getString(R.string.user_reading_bookshelf_title));
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it can read the pages and their
        // titles.
        mViewPageSlidingTable.setViewPager(mViewPager);
        mAdapter.setEditListener(new ReadingRecordFragmentAdapter.EditListener() {
            @Override
            public void onEditModeChanged(boolean isChoose) {
                if (isChoose) {
                    // The count follows each single toggle: with 2 selected, checking one more
                    // gives 3 and unchecking one gives 2 again.
                    mSelectedCount++;
                    if (mAdapter != null) {
                        ClickEventReporter.reportClick(String.format("%s_manage_select_click", mAdapter.getRecordType()));
                    }
                } else {
                    mSelectedCount--;
                }
                refreshEditButtons();
            }

            @Override
            public void onAllSelected() {
                if (mAdapter != null) {
                    mInEditMode = true;
                    // Enters edit mode the same way setEditMode(false) does, but sets the count
                    // straight to 1 instead of resetting it to 0, and reports a long-press event.
                    mSelectedCount = 1;
                    mViewPager.setScrollLeftRight(false);
                    mViewPageSlidingTable.setScrollbleOrClick(false);
                    mAdapter.setInEditMode(true);
                    mTitleBar.setRightText(R.string.bookshelf_menu_done);
                    mAdapter.setInEditMode(true);
                    mTitleBar.setLeftVisibility(View.GONE);
                    showEditMenu(true);
                    refreshEditButtons();
                    ClickEventReporter.reportClick(String.format("%s_#_#_longpress", mAdapter.getRecordType()));
                }
            }

            @Override
            public void onNoneSelected() {
                if (mAdapter != null) {
                    // The manage button shows only when the adapter has selected items and edit
                    // mode is off. With items in edit mode nothing changes; without items it is
                    // hidden.
                    if (mAdapter.hasSelectedItems()) {
                        if (!mInEditMode) {
                            mTitleBar.setRightText(R.string.user_reading_record_manager);
                            mTitleBar.setRightVisibility(View.VISIBLE);
                        }
                    } else {
                        mTitleBar.setRightVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                if (mAdapter != null) {
                    // When nothing is left after a delete, edit mode is left, because true means
                    // leave, and the manage button is hidden. Otherwise edit mode stays on and the
                    // count restarts at 0.
                    if (!mAdapter.hasSelectedItems()) {
                        setEditMode(true);
                        mTitleBar.setRightVisibility(View.GONE);
                    } else {
                        mSelectedCount = 0;
                        refreshEditButtons();
                    }
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                // closeLeft is false only on the first page; every other page passes true.
                boolean closeLeft = true;
                if (position == 0) {
                    closeLeft = false;
                }
                setCloseSlidingPane(closeLeft);
                if (mAdapter != null) {
                    // Stores the visible page so the delete button can pick the dialog title for
                    // that page.
                    mAdapter.setCurrentPosition(position);
                    if (mAdapter.hasSelectedItems()) {
                        mTitleBar.setRightText(R.string.user_reading_record_manager);
                        mTitleBar.setRightVisibility(View.VISIBLE);
                    } else {
                        mTitleBar.setRightVisibility(View.GONE);
                    }
                    if (position == 0) {
                        // The first page reports a fixed event name; the other page splits the
                        // event by login state.
                        ClickEventReporter.reportClick("browsinghistory_#_#_open");
                    } else {
                        if (UserManager.getInstance().isLoggedIn()) {
                            ClickEventReporter.reportClick(String.format("%s_loggedin_#_open", mAdapter.getRecordType()));
                        } else {
                            ClickEventReporter.reportClick(String.format("%s_loggedout_#_open", mAdapter.getRecordType()));
                        }
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so the open event for page
        // 0 is reported once here.
        ClickEventReporter.reportClick("browsinghistory_#_#_open");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(int position) {
        if (mAdapter != null) {
            // The position argument is ignored; whatever the adapter has selected is deleted.
            mAdapter.deleteSelect();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Discard saved fragment state so the pager fragments are created anew
        if (savedInstanceState != null) {
            // This must come before super.onCreate, because the saved fragment state under this
            // key is read during that call.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setExitSwichLayout() {
        // Back handling order: an open dialog is dismissed first, then edit mode is left, and only
        // then does the screen exit normally.
        if (mDialogHelper != null && mDialogHelper.isDialogShow()) {
            mDialogHelper.dismissLastShowDialog();
        } else if (mAdapter != null && mInEditMode) {
            // mInEditMode is true in this branch, so this call leaves edit mode.
            setEditMode(mInEditMode);
        } else {
            super.setExitSwichLayout();
        }
    }

    // true leaves edit mode, false enters it
    public final void setEditMode(boolean inEditMode) {
        if (inEditMode) {
            mInEditMode = false;
            mViewPager.setScrollLeftRight(true);
            mViewPageSlidingTable.setScrollbleOrClick(true);
            mTitleBar.setRightText(R.string.user_reading_record_manager);
            mAdapter.setInEditMode(false);
            mTitleBar.setLeftVisibility(View.VISIBLE);
            showEditMenu(false);
        } else {
            mInEditMode = true;
            mViewPager.setScrollLeftRight(false);
            mViewPageSlidingTable.setScrollbleOrClick(false);
            mTitleBar.setRightText(R.string.bookshelf_menu_done);
            mAdapter.setInEditMode(true);
            mTitleBar.setLeftVisibility(View.GONE);
            showEditMenu(true);
        }
        // The count restarts at 0 on every toggle, so the delete and add labels read zero until
        // items are checked again.
        mSelectedCount = 0;
        refreshEditButtons();
    }

    public void showEditMenu(boolean show) {
        // Measuring with UNSPECIFIED in both directions gives the menu's natural height even while
        // it is GONE, when its laid-out height would be 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mEditMenu.measure(w, h);
        mEditMenuHeight = mEditMenu.getMeasuredHeight();
        if (show) {
            // Returning early stops repeated show calls from snapping a visible menu back down and
            // replaying the slide.
            if (mEditMenu.getVisibility() == View.VISIBLE) {
                return;
            }
            mEditMenu.setVisibility(View.VISIBLE);
            // The menu starts one full height below its place and slides up to 0 over 200 ms.
            mEditMenu.setTranslationY(mEditMenuHeight);
            mEditMenu.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200)
                    .start();
        } else {
            if (mEditMenu.getVisibility() == View.GONE) {
                return;
            }
            mEditMenu.setTranslationY(0);
            // The menu slides down by its measured height and becomes GONE only when the animation
            // ends, so it stays visible while it moves.
            mEditMenu.animate().translationY(mEditMenuHeight)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mEditMenu.setVisibility(View.GONE);
                        }
                    })
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200)
                    .start();
        }
    }

    public final void refreshEditButtons() {
        mDeleteButton.setText(getString(R.string.user_reading_record_delete, mSelectedCount));
        mMoveButton.setText(getString(R.string.user_reading_record_add, mSelectedCount));
        if (mAdapter != null) {
            int count = mAdapter.getItemCount();
            // With 4 items and 4 selected the button offers to cancel the selection; any other
            // count offers select all.
            if (mSelectedCount == count) {
                mSelectAllButton.setText(getString(R.string.user_reading_record_cancel_select_all));
            } else {
                mSelectAllButton.setText(getString(R.string.user_reading_record_select_all));
            }
        }
        // A zero count dims both buttons, matching the toast their handlers show when nothing is
        // selected.
        if (mSelectedCount == 0) {
            mDeleteButton.setTextColor(getResources().getColor(R.color.edit_select_no_data_color));
            mMoveButton.setTextColor(getResources().getColor(R.color.edit_select_select_no_data_color));
        } else {
            mDeleteButton.setTextColor(getResources().getColor(R.color.color_222222));
            mMoveButton.setTextColor(getResources().getColor(R.color.edit_select_select_color));
        }
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
    }

    @Override
    public void onResume() {
        // The tracing calls bracket super.onResume so the time spent in it is measured; the other
        // lifecycle methods below follow the same pattern.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
