/*
 * Builds a dialog that lists the reader's book groups so the user can pick one, move books out of
 * a group, or start a new group. createDialogView inflates the layout and calls findView, which
 * wires the close controls and then calls init. init loads all groups from the reader database,
 * builds the adapter with its header row, and attaches the adapter to the RecyclerView. Loaded
 * groups are kept whole in groupList, while the adapter receives them minus the group whose id
 * equals groupId. Picks and header taps are forwarded to groupClickListener, and hiding sets the
 * root view to GONE rather than removing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.ui.adapter.BookShelfGroupViewDialogAdapter;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IGroupProvider;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BookShelfGroupDialog extends AbstractCustomDialog {
    public View bonusView;

    public LinearLayout headerLayout;

    public View rootView;

    public TextView closeView;

    public TextView okView;

    public KMImageView removeFromGroupIcon;

    public TextView removeFromGroupName;

    public RecyclerView recyclerView;

    public BookShelfGroupViewDialogAdapter adapter;

    public KMImageView newGroupIcon;

    public TextView newGroupName;

    /**
     * Read by init to decide whether the header row is made visible, and again at each click to
     * choose between the group_ and shelf_ event names, so it should be set before the view is
     * created.
     */
    public boolean showMoveItem;

    /**
     * Id of the group to leave out of the list; 0 or negative means no group is excluded. It is
     * applied each time groups are loaded or refreshGroups runs, so it must be set before those.
     */
    public long groupId = 0;

    public IGroupProvider groupProvider;

    public GroupClickListener groupClickListener;

    /**
     * The full, unfiltered result of the last load or refresh, which is handed to onCreateGroup.
     * It can still hold the excluded group that the adapter does not show.
     */
    public List<KMBookGroup> groupList = new ArrayList<>();

    public BookShelfGroupDialog(Activity context) {
        super(context);

    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and returned as the dialog's content. findView must run here
        // because every later view lookup goes through this root.
        rootView = inflater.inflate(R.layout.bookshelf_group_view_dialog, null);
        findView(rootView);
        return rootView;
    }

    @Override
    public void dismissDialog() {
        // Before createDialogView has run there is no view to hide, so the call does nothing.
        if (rootView == null) {
            return;
        }

        // Hides the view rather than detaching it, so showDialog can bring back the same view with
        // its loaded list.
        rootView.setVisibility(View.GONE);
    }

    public final void findView(View root) {
        bonusView = root.findViewById(R.id.view_dialog_bonus);
        // Tapping this view hides the dialog directly, without the exception guard of safeDismiss
        // and without reporting an event.
        bonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        closeView = (TextView) root.findViewById(R.id.book_shelf_group_close);
        okView = (TextView) root.findViewById(R.id.book_shelf_group_ok);
        recyclerView = (RecyclerView) root.findViewById(R.id.book_shelf_group_list);


        // Close dismisses first and reports afterwards, so an exception from dismissing is
        // swallowed and the report still happens.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                safeDismiss();
                ClickEventReporter.reportClick("shelf_subgroup_close_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // init needs recyclerView, found just above, to attach the adapter.
        init();
    }

    public final void init() {
        groupProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();

        // Each emitted list replaces groupList and refills the adapter with a filtered copy. For
        // example, with groupId 3 and groups 1, 3 and 5, groupList keeps all three and the adapter
        // shows 1 and 5.
        groupProvider.queryAllGroups().
                subscribe(new Consumer<List<KMBookGroup>>() {
                    @Override
                    public void accept(List<KMBookGroup> bookGroupList) throws Exception {

                        groupList.clear();
                        groupList.addAll(bookGroupList);

                        List<KMBookGroup> tempList = new ArrayList<>();
                        for (KMBookGroup group : bookGroupList) {
                            if (groupId <= 0 || group.getGroup_id() != groupId) {
                                tempList.add(group);
                            }

                        }
                        adapter.replaceData(tempList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the query fails, the listener gets onGroupClick(null) and the
                        // dialog closes, so listeners must accept a null group.
                        if (groupClickListener != null) {
                            groupClickListener.onGroupClick(null);
                        }

                        safeDismiss();
                    }
                });


        adapter = new BookShelfGroupViewDialogAdapter(mContext);


        // A picked row is reported under a group_ or shelf_ event name depending on showMoveItem,
        // then forwarded. The dialog is dismissed whether or not a listener is set.
        adapter.setGroupClickListener(new GroupClickListener() {
            @Override
            public void onGroupClick(KMBookGroup dbBookGroup) {

                if (groupClickListener != null) {
                    if (showMoveItem) {
                        ClickEventReporter.reportClick("group_subgroup_groups_click");
                    } else {
                        ClickEventReporter.reportClick("shelf_subgroup_groups_click");
                    }
                    groupClickListener.onGroupClick(dbBookGroup);
                }

                safeDismiss();
            }

            @Override
            public void onMoveBack() {
                //移出分组

            }

            @Override
            public void onCreateGroup(List<KMBookGroup> groupList) {
                // 新建分组
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);


        View headerView = View.inflate(mContext, R.layout.bookshelf_item_groups_header, null);
        adapter.addHeaderView(headerView);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.bookshelf_header);
        removeFromGroupIcon = (KMImageView) headerView.findViewById(R.id.bookshelf_rm_from_group);
        removeFromGroupName = (TextView) headerView.findViewById(R.id.bookshelf_rm_from_group_name);
        newGroupIcon = (KMImageView) headerView.findViewById(R.id.bookshelf_new_group);
        newGroupName = (TextView) headerView.findViewById(R.id.bookshelf_new_group_name);

        // Only ever made visible here; when showMoveItem is false, the header keeps whatever
        // visibility the layout gives it.
        if (showMoveItem) {
            headerLayout.setVisibility(View.VISIBLE);
        }

        // Both the name and the icon move books back out of the group. They dismiss first, then
        // report and call onMoveBack only when a listener is set.
        removeFromGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                safeDismiss();
                if (groupClickListener != null) {
                    ClickEventReporter.reportClick("group_subgroup_moveback_click");
                    groupClickListener.onMoveBack();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        removeFromGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                safeDismiss();
                if (groupClickListener != null) {
                    ClickEventReporter.reportClick("group_subgroup_moveback_click");
                    groupClickListener.onMoveBack();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both the name and the icon of the new-group entry leave the dialog open. They pass the
        // full groupList, including any excluded group, to onCreateGroup.
        newGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (groupClickListener != null) {
                    if (showMoveItem) {
                        ClickEventReporter.reportClick("group_subgroup_creategroup_click");
                    } else {
                        ClickEventReporter.reportClick("shelf_subgroup_creategroup_click");
                    }
                    groupClickListener.onCreateGroup(groupList);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        newGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (groupClickListener != null) {
                    if (showMoveItem) {
                        ClickEventReporter.reportClick("group_subgroup_creategroup_click");
                    } else {
                        ClickEventReporter.reportClick("shelf_subgroup_creategroup_click");
                    }
                    groupClickListener.onCreateGroup(groupList);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the same filtering as the load in init, for callers that already have the group
     * list. The adapter must already exist, so call this only after the view has been created.
     */
    public void refreshGroups(List<KMBookGroup> list) {

        groupList.clear();
        groupList.addAll(list);

        List<KMBookGroup> tempList = new ArrayList<>();
        for (KMBookGroup group : list) {
            if (groupId <= 0 || group.getGroup_id() != groupId) {
                tempList.add(group);
            }

        }
        adapter.replaceData(tempList);

    }

    @Override
    public void showDialog() {
        // initView comes from the base class and is expected to set rootView; if rootView is still
        // null, the dialog stays hidden.
        initView();

        if (rootView == null) {
            return;
        }

        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Swallows any exception from hiding, so the click and error handlers that call it never fail
     * because of it.
     */
    public void safeDismiss() {
        try {
            dismissDialog();
        } catch (Exception ignore) {

        }
    }

    /**
     * Callbacks out of the dialog. onGroupClick gets the picked group, or null when loading
     * failed; onMoveBack and onCreateGroup come from the header row.
     */
    public interface GroupClickListener {
        void onMoveBack();

        void onGroupClick(KMBookGroup bookGroup);

        void onCreateGroup(List<KMBookGroup> groupList);
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isShowMoveItem() {
        return showMoveItem;
    }

    public void hideDialog() {
        dismissDialog();
    }

    public void setShowMoveItem(boolean showMoveItem) {
        this.showMoveItem = showMoveItem;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Only the listener set here receives events; the adapter gets its own wrapper in init.
     */
    public void setBookGroupClickListener(GroupClickListener bookGroupClickListener) {
        this.groupClickListener = bookGroupClickListener;
    }


}
