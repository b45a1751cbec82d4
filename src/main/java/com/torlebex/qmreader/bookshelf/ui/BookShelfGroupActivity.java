/*
 * Runs the screen for one bookshelf group: a view pager holding a single group fragment, a title
 * bar whose right button opens a more-menu or finishes editing, and a bottom edit menu with
 * select-all, delete and move actions. The adapter reports selection changes and edit start and
 * end through a listener. The activity mirrors these in selectedCount and inEditMode and redraws
 * the edit menu with refreshEditMenu after each change. Delete, move and create or rename dialogs
 * go through the shared dialog helper stored in initDialog, and their callbacks lead back into the
 * adapter. The group comes from the launching intent, and a missing group ends the activity.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.ui.adapter.BookshelfGroupActivityAdapter;
import com.torlebex.qmreader.bookshelf.ui.widget.BookshelfGroupTitleBar;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.tools.SetToast;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BookShelfGroupDialog;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.CreateGroupDialog;
import unnamed.DeleteGroupDialog;

/**
 * Implements the delete dialog's listener so that both the delete and the ungroup confirmations
 * arrive in onConfirm and onCancel.
 */
@NBSInstrumented
public class BookShelfGroupActivity extends BaseQMReaderActivity implements DeleteGroupDialog.DeleteListener {
    public CustomViewPager viewPager;
    @Deprecated
    public KMViewPagerSlidingTabStrip tabStrip;
    public BookshelfGroupTitleBar titleBar;
    public BookshelfGroupActivityAdapter adapter;
    public KMBookGroup bookGroup;
    public KMDialogHelper dialogHelper;
    public BookShelfGroupDialog groupDialog;
    public CreateGroupDialog createGroupDialog;
    public LinearLayout editMenu;
    public TextView deleteView;
    public TextView moveView;
    public TextView selectAllView;
    /**
     * Passes true, so a click always leaves edit mode and never enters it.
     */
    public View.OnClickListener exitEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            BookShelfGroupActivity.this.switchEditMode(true);
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * Built in inject and opened or closed by the title bar's right button when not in edit mode.
     */
    public BookshelfMenuPopup menuPopup;
    public NBSTraceUnit traceUnit;
    /**
     * Cached by showEditMenu on every call and used as the slide distance for both the show and
     * the hide animation.
     */
    public int editMenuHeight = 0;
    /**
     * Kept in step with the adapter through onSelectChanged; refreshEditMenu and the select-all
     * handler compare it with the adapter's item count.
     */
    public int selectedCount = 0;
    /**
     * Callers toggle with switchEditMode(inEditMode), since passing the current value true leaves
     * edit mode and false enters it.
     */
    public boolean inEditMode = false;

    /**
     * Leaves edit mode when {@code exit} is true, otherwise enters it.
     */
    public final void switchEditMode(boolean exit) {
        if (exit) {
            this.inEditMode = false;
            // Paging and tab clicks are unlocked again; entering edit mode locks them so the
            // selection stays on one page.
            this.viewPager.setScrollLeftRight(true);
            this.tabStrip.setScrollbleOrClick(true);
            this.titleBar.switchRight(2);
            this.adapter.setInEditMode(false);
            // 0 is View.VISIBLE, restoring the back button that edit mode hides with View.GONE
            // (8).
            this.titleBar.setLeftVisibility(0);
            showEditMenu(false);
        } else {
            this.inEditMode = true;
            this.viewPager.setScrollLeftRight(false);
            this.tabStrip.setScrollbleOrClick(false);
            this.titleBar.switchRight(1);
            this.adapter.setInEditMode(true);
            this.titleBar.setLeftVisibility(8);
            showEditMenu(true);
        }
        // The count is reset to zero in both directions, and the refresh then shows a zero delete
        // count with move and delete greyed out.
        setSelectedCount(0);
        refreshEditMenu();
    }

    public void showEditMenu(boolean show) {
        // Measure spec mode 0 is UNSPECIFIED, so the menu reports its natural height even while
        // GONE, when it has no laid-out size.
        this.editMenu.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        this.editMenuHeight = this.editMenu.getMeasuredHeight();
        if (show) {
            // Showing is skipped when the menu is already visible, so repeated calls don't restart
            // the slide.
            if (this.editMenu.getVisibility() != 0) {
                this.editMenu.setVisibility(0);
                // The menu is placed one full height below its resting spot and slides up to 0
                // over 200 ms.
                this.editMenu.setTranslationY(this.editMenuHeight);
                this.editMenu.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
            }
        } else if (this.editMenu.getVisibility() != 8) {
            this.editMenu.setTranslationY(0.0f);
            // The menu slides down by its own height; visibility becomes GONE only in the end
            // action, so it stays drawn during the slide.
            this.editMenu.animate().translationY(this.editMenuHeight).withEndAction(new Runnable() {
                @Override
                public void run() {
                    BookShelfGroupActivity.this.editMenu.setVisibility(8);
                }
            }).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
        }
    }

    public final void refreshEditMenu() {
        // The delete label is formatted with the current count, e.g. 3 selected books put 3 into
        // the string.
        this.deleteView.setText(getString(R.string.user_reading_record_delete, new Object[]{Integer.valueOf(this.selectedCount)}));
        BookshelfGroupActivityAdapter bookshelfGroupActivityAdapter = this.adapter;
        if (bookshelfGroupActivityAdapter != null) {
            // When every item is selected (e.g. 5 of 5) the button offers to cancel the selection;
            // otherwise it offers select-all.
            if (this.selectedCount == bookshelfGroupActivityAdapter.getItemCount()) {
                this.selectAllView.setText(getString(R.string.user_reading_record_cancel_select_all));
            } else {
                this.selectAllView.setText(getString(R.string.user_reading_record_select_all));
            }
        }
        // With nothing selected both actions are greyed out and the method returns before the
        // active colours are set.
        if (this.selectedCount == 0) {
            this.moveView.setTextColor(getResources().getColor(R.color.edit_select_no_data_color));
            this.deleteView.setTextColor(getResources().getColor(R.color.edit_select_select_no_data_color));
            return;
        }
        this.moveView.setTextColor(getResources().getColor(R.color.color_222222));
        this.deleteView.setTextColor(getResources().getColor(R.color.edit_select_select_color));
    }

    @Override
    public View createSuccessView() {
        // The layout is inflated without a parent. findView has to run before initView, because
        // initView uses the pager and tab strip it assigns.
        View inflate = LayoutInflater.from(this).inflate(R.layout.bookshelf_group_activity, null);
        findView(inflate);
        initView();
        return inflate;
    }

    public final void findView(View view) {
        this.viewPager = (CustomViewPager) view.findViewById(R.id.vp_record_viewpager);
        this.tabStrip = (KMViewPagerSlidingTabStrip) view.findViewById(R.id.vp_record_navigation);
        this.editMenu = (LinearLayout) view.findViewById(R.id.bookshelf_group_fragment_edit_menu);
        this.deleteView = (TextView) view.findViewById(R.id.bookshelf_group_fragment_del);
        this.moveView = (TextView) view.findViewById(R.id.bookshelf_group_fragment_move);
        this.selectAllView = (TextView) view.findViewById(R.id.bookshelf_group_fragment_cancel_sec);
        // Select-all works as a toggle. If the count equals the item count, everything is
        // unselected and the count becomes 0. Otherwise all items are selected and the count
        // becomes the item count. Only the select path is reported.
        this.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (BookShelfGroupActivity.this.adapter != null) {
                    if (BookShelfGroupActivity.this.adapter.getItemCount() == BookShelfGroupActivity.this.selectedCount) {
                        BookShelfGroupActivity.this.adapter.unSelectAll();
                        BookShelfGroupActivity.this.setSelectedCount(0);
                    } else {
                        BookShelfGroupActivity.this.adapter.selectAll();
                        BookShelfGroupActivity.this.setSelectedCount(BookShelfGroupActivity.this.adapter.getItemCount());
                        ClickEventReporter.reportClick("group_manage_selectall_click");
                    }
                    BookShelfGroupActivity.this.refreshEditMenu();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // With no selection a toast is shown. Otherwise the delete dialog is added and
                // shown with this activity as its listener, so confirming reaches onConfirm.
                if (BookShelfGroupActivity.this.selectedCount <= 0) {
                    SetToast.setToastIntShort(BookShelfGroupActivity.this, R.string.user_reading_record_no_choose2);
                } else {
                    String string = BookShelfGroupActivity.this.getResources().getString(R.string.bookshelf_delete_book_info);
                    BookShelfGroupActivity.this.dialogHelper.addAndShowDialog(DeleteGroupDialog.class);
                    DeleteGroupDialog deleteGroupDialog = BookShelfGroupActivity.this.dialogHelper.getDialog(DeleteGroupDialog.class);
                    if (deleteGroupDialog != null) {
                        deleteGroupDialog.setOnDeleteListener(BookShelfGroupActivity.this);
                        deleteGroupDialog.setTitle(string);
                    }
                }
                // The click is reported whenever the adapter exists, whether or not the dialog was
                // shown.
                if (BookShelfGroupActivity.this.adapter != null) {
                    ClickEventReporter.reportClick("group_manage_delete_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.moveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (BookShelfGroupActivity.this.selectedCount <= 0) {
                    SetToast.setToastIntShort(BookShelfGroupActivity.this, R.string.user_reading_record_no_choose2);
                    // The instrumentation exit call must also run on this early return, or the
                    // enter and exit calls would no longer pair up.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ClickEventReporter.reportClick("group_manage_subgroup_click");
                // The move dialog is fetched from the helper once and reused on later clicks.
                if (BookShelfGroupActivity.this.groupDialog == null) {
                    BookShelfGroupActivity.this.groupDialog = BookShelfGroupActivity.this.dialogHelper.getDialog(BookShelfGroupDialog.class);
                }
                BookShelfGroupActivity.this.groupDialog.setShowMoveItem(true);
                // The dialog is told the current group's id before it is shown.
                BookShelfGroupActivity.this.groupDialog.setGroupId(BookShelfGroupActivity.this.bookGroup.getGroup_id());
                // A new listener is set on every click and replaces the previous one.
                BookShelfGroupActivity.this.groupDialog.setBookGroupClickListener(new BookShelfGroupDialog.GroupClickListener() {
                    @Override
                    public void onMoveBack() {
                        // The count is checked again because the selection may have changed while
                        // the dialog was open.
                        if (BookShelfGroupActivity.this.selectedCount <= 0) {
                            SetToast.setToastIntShort(BookShelfGroupActivity.this, R.string.user_reading_record_no_choose2);
                        } else if (BookShelfGroupActivity.this.adapter != null) {
                            BookShelfGroupActivity.this.adapter.finishEdit();
                        }
                    }

                    @Override
                    public void onCreateGroup(List<KMBookGroup> list) {
                        // The create dialog is shared with rename; mode, group list and listener
                        // are set anew each time, so the last caller decides its behaviour.
                        if (BookShelfGroupActivity.this.createGroupDialog == null) {
                            BookShelfGroupActivity.this.createGroupDialog = BookShelfGroupActivity.this.dialogHelper.getDialog(CreateGroupDialog.class);
                        }
                        BookShelfGroupActivity.this.createGroupDialog.setMode(1);
                        BookShelfGroupActivity.this.createGroupDialog.setGroups(list);
                        BookShelfGroupActivity.this.createGroupDialog.setCreateListener(new CreateGroupDialog.CreateListener() {
                            @Override
                            public void onGroupSubmit(KMBookGroup group) {
                                if (BookShelfGroupActivity.this.adapter != null) {
                                    // A newly created group is passed with true, while picking an
                                    // existing group passes false. Every open dialog is then
                                    // dismissed.
                                    BookShelfGroupActivity.this.adapter.addGroup(group, true);
                                }
                                BookShelfGroupActivity.this.dialogHelper.dismissAllDialog();
                            }
                        });
                        BookShelfGroupActivity.this.dialogHelper.showDialog(CreateGroupDialog.class);
                    }

                    @Override
                    public void onGroupClick(KMBookGroup group) {
                        // A null group counts as a failed move: edit mode is left and a failure
                        // toast is shown.
                        if (group == null) {
                            BookShelfGroupActivity.this.switchEditMode(true);
                            SetToast.setToastIntShort(BookShelfGroupActivity.this, R.string.bookshelf_move_group_fail);
                        } else if (BookShelfGroupActivity.this.adapter != null) {
                            BookShelfGroupActivity.this.adapter.addGroup(group, false);
                        }
                    }
                });
                BookShelfGroupActivity.this.dialogHelper.showDialog(BookShelfGroupDialog.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Cancelling needs no action, since nothing has been changed before confirmation.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(int type) {
        // Type 1 only refreshes the current page; any other type deletes the selected items.
        if (type == 1) {
            BookshelfGroupActivityAdapter bookshelfGroupActivityAdapter = this.adapter;
            if (bookshelfGroupActivityAdapter != null) {
                bookshelfGroupActivityAdapter.refreshCurrent();
                return;
            }
            return;
        }
        BookshelfGroupActivityAdapter bookshelfGroupActivityAdapter2 = this.adapter;
        if (bookshelfGroupActivityAdapter2 != null) {
            bookshelfGroupActivityAdapter2.deleteSelect();
        }
    }

    @Override
    public boolean needInject() {
        return false;
    }

    /**
     * Creates the more-menu popup; each entry dismisses the popup before it acts.
     */
    @Override
    public void inject() {
        this.menuPopup = new BookshelfMenuPopup(this);
        this.menuPopup.setOnBookshelfMenuClickListener(new BookshelfMenuPopup.OnMenuClickListener() {
            @Override
            public void onManageClick() {
                BookShelfGroupActivity.this.menuPopup.dismiss();
                if (BookShelfGroupActivity.this.adapter != null) {
                    ClickEventReporter.reportClick("group_more_manage_click");
                    // The toast is shown when the adapter's hasSelection returns false. Otherwise
                    // edit mode is toggled, which enters it from normal mode.
                    if (!BookShelfGroupActivity.this.adapter.hasSelection()) {
                        SetToast.setToastIntShort(BookShelfGroupActivity.this, R.string.user_reading_record_empty2);
                    } else {
                        BookShelfGroupActivity.this.switchEditMode(BookShelfGroupActivity.this.inEditMode);
                    }
                }
            }

            @Override
            public void onRenameClick() {
                BookShelfGroupActivity.this.menuPopup.dismiss();
                ClickEventReporter.reportClick("group_more_modify_click");
                if (BookShelfGroupActivity.this.createGroupDialog == null) {
                    BookShelfGroupActivity.this.createGroupDialog = BookShelfGroupActivity.this.dialogHelper.getDialog(CreateGroupDialog.class);
                }
                // Mode 2 with the current group is used for renaming. The group list comes from
                // getSelectedGroups, or null when there is no adapter.
                BookShelfGroupActivity.this.createGroupDialog.setMode(2);
                BookShelfGroupActivity.this.createGroupDialog.setGroup(BookShelfGroupActivity.this.bookGroup);
                BookShelfGroupActivity.this.createGroupDialog.setGroups(BookShelfGroupActivity.this.adapter != null ? BookShelfGroupActivity.this.adapter.getSelectedGroups() : null);
                BookShelfGroupActivity.this.createGroupDialog.setCreateListener(new CreateGroupDialog.CreateListener() {
                    @Override
                    public void onGroupSubmit(KMBookGroup group) {
                        // On submit the activity adopts the returned group, retitles the bar and
                        // passes the group to the adapter's moveToGroup.
                        BookShelfGroupActivity.this.bookGroup = group;
                        BookShelfGroupActivity.this.titleBar.setTitleBarName(group.getGroupName());
                        if (BookShelfGroupActivity.this.adapter != null) {
                            BookShelfGroupActivity.this.adapter.moveToGroup(group);
                        }
                    }
                });
                BookShelfGroupActivity.this.dialogHelper.showDialog(CreateGroupDialog.class);
            }

            @Override
            public void onUngroupClick() {
                BookShelfGroupActivity.this.menuPopup.dismiss();
                ClickEventReporter.reportClick("group_more_split_click");
                // Reuses the delete dialog with a hard-coded title and message; confirming it also
                // ends in onConfirm.
                BookShelfGroupActivity.this.dialogHelper.addAndShowDialog(DeleteGroupDialog.class);
                DeleteGroupDialog deleteGroupDialog = BookShelfGroupActivity.this.dialogHelper.getDialog(DeleteGroupDialog.class);
                if (deleteGroupDialog != null) {
                    deleteGroupDialog.setOnDeleteListener(BookShelfGroupActivity.this);
                    deleteGroupDialog.setTitle("确定解散分组吗？");
                    deleteGroupDialog.showDeleteMessage("解散分组后，分组会删除，分组内的书籍将自动移至书架");
                }
            }
        });
    }

    @Override
    public void initDialog(KMDialogHelper kMDialogHelper) {
        // The helper is stored for the click handlers. Two dialog classes are registered up front,
        // while the delete dialog is added on demand through addAndShowDialog.
        super.initDialog(kMDialogHelper);
        this.dialogHelper = kMDialogHelper;
        kMDialogHelper.addDialog(BookShelfGroupDialog.class);
        kMDialogHelper.addDialog(CreateGroupDialog.class);
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // The reference is kept because edit-mode changes, renaming and page changes all update
        // this title bar.
        this.titleBar = new BookshelfGroupTitleBar(this);
        return this.titleBar;
    }

    @Override
    public String getTitleBarName() {
        KMBookGroup group = this.bookGroup;
        // Falls back to a fixed default title when no group has been loaded.
        return group != null ? group.getGroupName() : "书架分组";
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        this.titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The left button goes through setExitSwichLayout, which closes a dialog, then
                // edit mode, before it leaves the screen.
                if (view.getId() == R.id.tb_left_button) {
                    BookShelfGroupActivity.this.setExitSwichLayout();
                }
            }

            @Override
            public void onRightClick(View view, int type) {
                // Rapid repeat taps are dropped. In edit mode the tap finishes editing (passing
                // true); otherwise it toggles the more-menu under the title bar's more layout.
                if (!ClickGuard.isFastClick()) {
                    if (BookShelfGroupActivity.this.inEditMode) {
                        BookShelfGroupActivity.this.switchEditMode(BookShelfGroupActivity.this.inEditMode);
                        ClickEventReporter.reportClick("group_manage_finish_click");
                    } else if (BookShelfGroupActivity.this.menuPopup.isShowing()) {
                        BookShelfGroupActivity.this.menuPopup.dismiss();
                    } else {
                        BookShelfGroupActivity.this.menuPopup.showAtAnchor(BookShelfGroupActivity.this.titleBar.getmMoreLinearLayout());
                    }
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        // Nothing is fetched here, because the group arrives with the intent; the method only
        // passes status 2 to the base class.
        notifyLoadStatus(2);
    }

    public final void initView() {
        // The adapter is created before the intent is read, so it exists even on the path that
        // finishes early.
        this.adapter = new BookshelfGroupActivityAdapter(getSupportFragmentManager());
        Intent intent = getIntent();
        if (intent != null) {
            this.bookGroup = (KMBookGroup) intent.getSerializableExtra("bookShelfGroupData");
        }
        KMBookGroup group = this.bookGroup;
        // A missing group or an empty name is sent to the error reporter with the name or "null".
        // A missing group then shows a toast and finishes before any fragment is added. An empty
        // name is set to "" and the user is asked to rename the group.
        if (group == null || TextUtils.isEmpty(group.getGroupName())) {
            ApiErrorReporter.reportErrorToBugly(new Exception("BookShelfGroupActivity"), ReportErrorEntity.createBuilderInstance().setInfo("BookShelfGroupActivity", "KMBookGroup = " + (this.bookGroup != null ? this.bookGroup.getGroupName() : "null")).build(), true);
            if (this.bookGroup == null) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "分组出错!");
                finish();
                return;
            }
            this.bookGroup.setGroupName("");
            SetToast.setToastStrShort(AppContextHolder.getContext(), "分组名出错，请修改分组名");
        }
        // The pager holds a single fragment built from the group, and the tab strip is bound only
        // after the pager has its adapter.
        this.adapter.addFragment(BookShelfGroupFragment.newInstance(this.bookGroup), getString(R.string.user_reading_browse_title));
        this.viewPager.setAdapter(this.adapter);
        this.tabStrip.setViewPager(this.viewPager);
        this.adapter.setActionListener(new BookshelfGroupActivityAdapter.GroupActionListener() {
            @Override
            public void onSelectChanged(boolean isChoose) {
                if (isChoose) {
                    // The pre-increment updates the field before it is stored, e.g. 2 selected
                    // plus one more stores 3, and deselecting from 2 stores 1.
                    BookShelfGroupActivity.this.setSelectedCount(++BookShelfGroupActivity.this.selectedCount);
                } else {
                    BookShelfGroupActivity.this.setSelectedCount(--BookShelfGroupActivity.this.selectedCount);
                }
                BookShelfGroupActivity.this.refreshEditMenu();
            }

            @Override
            public void onEditStart() {
                if (BookShelfGroupActivity.this.adapter != null) {
                    BookShelfGroupActivity.this.inEditMode = true;
                    // The count starts at 1, not at 0 as in switchEditMode, so the delete label
                    // counts one item as soon as editing begins.
                    BookShelfGroupActivity.this.setSelectedCount(1);
                    BookShelfGroupActivity.this.viewPager.setScrollLeftRight(false);
                    BookShelfGroupActivity.this.tabStrip.setScrollbleOrClick(false);
                    BookShelfGroupActivity.this.adapter.setInEditMode(true);
                    BookShelfGroupActivity.this.titleBar.switchRight(1);
                    BookShelfGroupActivity.this.adapter.setInEditMode(true);
                    BookShelfGroupActivity.this.titleBar.setLeftVisibility(8);
                    BookShelfGroupActivity.this.showEditMenu(true);
                    BookShelfGroupActivity.this.refreshEditMenu();
                }
            }

            @Override
            public void onItemOpen() {
                if (BookShelfGroupActivity.this.adapter != null) {
                    if (!BookShelfGroupActivity.this.adapter.hasSelection()) {
                        // 4 is View.INVISIBLE: the right button is hidden while hasSelection is
                        // false, and made visible (0) only outside edit mode.
                        BookShelfGroupActivity.this.titleBar.setRightVisibility(4);
                    } else if (!BookShelfGroupActivity.this.inEditMode) {
                        BookShelfGroupActivity.this.titleBar.setRightVisibility(0);
                    }
                }
            }

            @Override
            public void onEditEnd() {
                if (BookShelfGroupActivity.this.adapter != null) {
                    // The count is reset only when items remain. In every case edit mode is then
                    // left through switchEditMode(true).
                    if (!BookShelfGroupActivity.this.adapter.hasSelection()) {
                        BookShelfGroupActivity.this.titleBar.setRightVisibility(4);
                    } else {
                        BookShelfGroupActivity.this.setSelectedCount(0);
                        BookShelfGroupActivity.this.refreshEditMenu();
                    }
                    BookShelfGroupActivity.this.switchEditMode(true);
                }
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                // The sliding pane is closed for every page except the first.
                BookShelfGroupActivity.this.setCloseSlidingPane(position != 0);
                if (BookShelfGroupActivity.this.adapter != null) {
                    BookShelfGroupActivity.this.adapter.setCurrentPosition(position);
                    // The right button's visibility follows the newly selected page's hasSelection
                    // result.
                    if (BookShelfGroupActivity.this.adapter.hasSelection()) {
                        BookShelfGroupActivity.this.titleBar.setRightVisibility(0);
                    } else {
                        BookShelfGroupActivity.this.titleBar.setRightVisibility(4);
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    /**
     * Plain setter; callers pair it with refreshEditMenu to update the labels.
     */
    public final void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Clearing the saved fragment state before super.onCreate stops the fragment manager from
        // restoring old fragments; initView then adds a fresh one.
        if (bundle != null) {
            bundle.putParcelable("android:support:fragments", null);
        }
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        // Each lifecycle method brackets its super call with the instrumentation agent's start and
        // end markers.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is recorded before super.onStop, and no end marker follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // keyCode 4 is KEYCODE_BACK. While a dialog is showing, back dismisses only the most
        // recently shown one and consumes the event; all other keys use the default handling.
        if (4 != keyCode || this.dialogHelper == null || !this.dialogHelper.isDialogShow()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.dialogHelper.dismissLastShowDialog();
        return true;
    }

    @Override
    public void setExitSwichLayout() {
        // The order is: first a shown dialog is closed, then edit mode is left, and only after
        // that does the base class exit the screen.
        if (this.dialogHelper != null && this.dialogHelper.isDialogShow()) {
            this.dialogHelper.dismissLastShowDialog();
        } else if (this.adapter == null || !this.inEditMode) {
            super.setExitSwichLayout();
        } else {
            switchEditMode(this.inEditMode);
        }
    }
}
