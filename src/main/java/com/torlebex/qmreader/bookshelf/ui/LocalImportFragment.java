/*
 * Shows a list of book files the user can pick and add to the local bookshelf, in one of two modes
 * chosen by the channel argument. Channel 0 loads a scanned list from the view model and groups
 * rows under sticky date headers; any other channel browses folders starting at the external
 * storage root, with a header for moving up a level. Every successful load goes through
 * onBooksLoaded, which stores the list, fills the adapter and recomputes the three counters that
 * drive the select-all label and the add button. onCreate reads the arguments before setupViews
 * uses channel and currentPath, and setupViews relies on the views that findView assigns.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.base.BaseReaderLazyLoadFragment;
import com.torlebex.qmreader.bookshelf.model.entity.LocalBookFileEntity;
import com.torlebex.qmreader.bookshelf.viewmodel.LocalImportViewModel;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import com.torlebex.qmres.loading.LoadingViewManager;

/**
 * 本地导入书籍 表格
 *
 */
public class LocalImportFragment extends BaseReaderLazyLoadFragment implements LocalImportBookAdapter.OnItemClickListener {
    /**
     * View fields are assigned in findView and stay null until the layout is inflated in
     * createSuccessView.
     */
    public ConstraintLayout importLayout;
    public LinearLayout headLayout;
    public TextView curPathText;
    public TextView parentDirText;
    public RecyclerView recyclerView;
    public TextView cancelText;
    public TextView okText;
    public LocalImportBookAdapter adapter;
    public LocalImportViewModel viewModel;

    public static final String TAG = "LocalImportFragment";
    /**
     * Read from the arguments in initArguments; 0 selects the scanned list with date headers and a
     * hidden path header, any other value selects folder browsing.
     */
    public int channel = 0;
    public final static String CHANNEL_KEY = "local_import_channel";
    /**
     * Folder being shown; it starts at the external storage root and changes on folder clicks and
     * on the parent-folder click.
     */
    public String currentPath;
    /**
     * The last loaded list, which is also handed to the adapter, so the sticky header callbacks
     * can look up rows by adapter position.
     */
    public List<LocalBookFileEntity> entities;
    /**
     * Recomputed by updateSelectionState: fileCount counts non-folder rows, inShelfCount counts
     * rows already on the shelf, and selectedCount counts selected rows that are not on the shelf.
     */
    public int fileCount = 0;
    public int selectedCount = 0;
    public int inShelfCount = 0;

    /**
     * The channel goes into the arguments so that initArguments can read it back in onCreate.
     */
    public static LocalImportFragment newInstance(int channel) {
        final Bundle args = new Bundle();
        args.putInt(CHANNEL_KEY, channel);
        final LocalImportFragment fragment = new LocalImportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        viewModel = new ViewModelProvider(this).get(LocalImportViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Nullable
    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bookshelf_fragment_local_import, container, false);
        findView(view);
        return view;
    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onLoadData() {
        loadBooks();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Without arguments, channel keeps its default of 0; currentPath is always reset to the
     * external storage root.
     */
    public final void initArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getInt(CHANNEL_KEY);
        }
        currentPath = Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public boolean isFragmentLoadingEnable() {
        return false;
    }

    public final void setupViews() {
        adapter = new LocalImportBookAdapter(channel);
        adapter.setOnItemClickListener(this);
        KMMainEmptyDataView empty = new KMMainEmptyDataView(mActivity);
        empty.setShowStyle(0);
        adapter.setEmptyView(empty);
        recyclerView.setAdapter(adapter);
        // Date headers are added only in the scanned-list mode.
        if (channel == 0) {
            recyclerView.addItemDecoration(new StickyItemDecoration(new StickyItemDecoration.OnTagListener() {
                @Override
                public String getTagName(int position) {
                    // Used for an empty list and also for any dateType other than 1, 2 or 3.
                    String time = "一天以内";
                    if (entities != null && entities.size() > 0) {
                        switch (entities.get(position).getDateType()) {
                            case 1:
                                time = "一天以内";
                                break;
                            case 2:
                                time = "一个月以内";
                                break;
                            case 3:
                                time = "一个月以前";
                                break;
                        }
                    }
                    return time;
                }

                @Override
                public boolean isStickyPosition(int position) {
                    // A header starts at position 0 and wherever dateType differs from the row
                    // before; for dateTypes [1, 1, 2, 3] the headers fall at positions 0, 2 and 3.
                    return entities != null && entities.size() > 0 && (position == 0 || entities.get(position - 1).getDateType() != entities.get(position).getDateType());
                }

                @Override
                public boolean isEmpty() {
                    return entities == null || entities.size() <= 0;
                }
            }));
        }
        curPathText.setText(currentPath);

        if (channel == 0) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }
        // The import bar stays hidden until onBooksLoaded shows it after the first successful
        // load.
        importLayout.setVisibility(View.GONE);
    }

    /**
     * The scanned list is loaded in channel 0 and the current folder in all other channels; folder
     * clicks, parent clicks and onLoadData all go through here.
     */
    public final void loadBooks() {
        if (channel == 0) {
            loadAllBooks();
        } else {
            loadLocalDirectory();
        }
    }

    public final void loadAllBooks() {
        Disposable disposable = viewModel.loadIntelligentBooks().subscribe(new Consumer<List<LocalBookFileEntity>>() {
            @Override
            public void accept(List<LocalBookFileEntity> data) throws Exception {
                onBooksLoaded(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
            }
        });
        addSubscription(disposable);
    }

    public final void loadLocalDirectory() {
        // The folder is taken from currentPath at call time, so callers set currentPath before
        // calling.
        File root = new File(currentPath);
        Disposable disposable = viewModel.loadDirectoryFiles(root).subscribe(new Consumer<List<LocalBookFileEntity>>() {
            @Override
            public void accept(List<LocalBookFileEntity> data) throws Exception {
                onBooksLoaded(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // On failure, currentPath falls back to the path still shown in curPathText. That
                // text is updated only after a successful load, so it holds the last folder that
                // loaded.
                currentPath = curPathText.getText().toString();
            }
        });
        addSubscription(disposable);
    }

    public final void findView(View view) {
        importLayout = view.findViewById(R.id.ll_local_import_layout);
        headLayout = view.findViewById(R.id.ll_local_import_head_layout);
        curPathText = view.findViewById(R.id.tv_local_import_cur_path);
        parentDirText = view.findViewById(R.id.tv_local_import_parent_dir);
        recyclerView = view.findViewById(R.id.rv_base_list);
        cancelText = view.findViewById(R.id.tv_local_import_cancel);
        okText = view.findViewById(R.id.tv_local_import_ok);
        parentDirText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(currentPath) && mActivity != null) {
                    return;
                }
                File curPath = new File(currentPath);
                // Moves up one level and reloads; for example, "/storage/emulated/0" becomes
                // "/storage/emulated". If the path is missing or has no parent, the hosting
                // activity is finished.
                if (curPath.exists() && curPath.getParentFile() != null) {
                    currentPath = curPath.getParent();
                    loadBooks();
                } else {
                    // 退出
                    ((Activity) mActivity).finish();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all has nothing to act on when there are no files or every file is
                // already on the shelf.
                if (fileCount == 0 || inShelfCount == fileCount) {
                    // 设置toast 所有的书籍都已经加入书架了。无需导入
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.bookshelf_local_import_file_toast_remind_no_books));
                    return;
                }
                toggleSelectAll();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one selected book that is not yet on the shelf is required before
                // anything is sent.
                if (selectedCount == 0) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.bookshelf_local_import_file_toast_remind));
                    return;
                }
                // The loading view is removed in both the result and error callbacks.
                LoadingViewManager.addLoadingView(getActivity());
                // The full adapter list is passed, not only the selected rows.
                Disposable disposable = viewModel.addToBookshelf(adapter.getData()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        LoadingViewManager.removeLoadingView();
                        if (success) {
                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.bookshelf_local_import_file_toast_remind_success));
                        } else {
                            // 失败
                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.bookshelf_local_import_file_toast_remind_fail));
                        }
                        // Called for both outcomes; onAddedToShelf returns at once when success is
                        // false.
                        onAddedToShelf(success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path skips onAddedToShelf, so the current selections stay as
                        // they are.
                        LoadingViewManager.removeLoadingView();
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.bookshelf_local_import_file_toast_remind_fail));
                    }
                });
                addSubscription(disposable);
            }
        });
    }

    @Override
    public void onItemClick(View view, LocalBookFileEntity entity) {
        // Opening a folder sets currentPath and reloads through loadBooks, which still chooses the
        // load by channel.
        if (entity.isDir()) {
            // 打开文件夹
            currentPath = entity.getFilePath();
            loadBooks();
        } else {
            // 书。切换选中状态
            if (!entity.isInLocalShelf()) {
                entity.setSelected(!entity.isSelected());
                adapter.notifyDataSetChanged();
                updateSelectionState();
            }

        }
    }

    public final void refreshCurrentPath() {
        curPathText.setText(currentPath);
    }

    /**
     * Recounts from the adapter data. For example, 2 folders and 3 files, one file on the shelf
     * and one selected, gives fileCount 3, inShelfCount 1 and selectedCount 1; 3 - 1 != 1, so the
     * label stays as select-all.
     */
    public final void updateSelectionState() {
        List<LocalBookFileEntity> data = adapter.getData();
        fileCount = 0;
        selectedCount = 0;
        inShelfCount = 0;
        if (data != null) {
            for (LocalBookFileEntity entity : data) {
                if (!entity.isDir()) {
                    fileCount++;
                }
                if (entity.isInLocalShelf()) {
                    inShelfCount++;
                } else if (entity.isSelected()) {
                    selectedCount++;
                }
            }
        }
        // The label offers "cancel select all" only when every file not yet on the shelf is
        // selected, and at least one is.
        updateSelectAllText(selectedCount > 0 && fileCount - inShelfCount == selectedCount);
        // Both the label and the add button depend on the counts just computed, so they are
        // updated last.
        updateAddButton(selectedCount);
    }

    /**
     * When all is true, the label offers to cancel the selection; otherwise it offers to select
     * all.
     */
    public final void updateSelectAllText(boolean all) {
        if (all) {
            cancelText.setText(getString(R.string.user_reading_record_cancel_select_all));
        } else {
            cancelText.setText(getString(R.string.bookshelf_local_import_file_all_selected));
        }
    }

    /**
     * @param count 选择的书籍数量
     */
    public final void updateAddButton(int count) {
        // The count is formatted into the button title, while the text colour depends on the
        // selectedCount field.
        String addTitle = String.format(getString(R.string.bookshelf_local_import_file_add_to_bookshelf), count);
        okText.setText(addTitle);
        if (selectedCount == 0) {
            okText.setTextColor(getResources().getColor(R.color.panda_green_6600c997));
        } else {
            okText.setTextColor(getResources().getColor(R.color.edit_select_select_color));
        }
    }

    /**
     * entities is assigned before the adapter gets the data so that the header callbacks see the
     * new list, and the counters are rebuilt last so they match the new rows.
     */
    public final void onBooksLoaded(List<LocalBookFileEntity> data) {
        importLayout.setVisibility(View.VISIBLE);
        entities = data;
        refreshCurrentPath();
        setAdapterData(data);
        updateSelectionState();
    }

    /**
     * 加入书架成功后，刷新ui
     */
    public final void onAddedToShelf(boolean success) {
        if (!success) {
            return;
        }
        List<LocalBookFileEntity> data = adapter.getData();
        if (data != null) {
            for (LocalBookFileEntity entity : data) {
                // Each selected row is marked as on the shelf. It keeps its selected flag, but
                // updateSelectionState checks the shelf flag first, so the row drops out of
                // selectedCount.
                if (entity.isSelected()) {
                    entity.setInLocalShelf(true);
                }
            }
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    /**
     * 点击全选或者全不选 书籍
     */
    public final void toggleSelectAll() {
        List<LocalBookFileEntity> data = adapter.getData();
        if (data != null) {
            // If every selectable file is already selected, this deselects them all; otherwise it
            // selects them all. With 3 selectable files and 2 selected, 3 != 2, so all 3 become
            // selected.
            boolean selectAll = fileCount - inShelfCount == selectedCount;
            for (LocalBookFileEntity entity : data) {
                // Folders and rows already on the shelf are never changed here.
                if (!entity.isInLocalShelf() && !entity.isDir()) {
                    if (selectAll) {
                        entity.setSelected(false);
                    } else {
                        entity.setSelected(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The counters are refreshed even when the adapter has no data, which resets them to zero.
        updateSelectionState();
    }

    public final void setAdapterData(List<LocalBookFileEntity> data) {
        notifyLoadStatus(2);
        adapter.setNewData(data);
    }

}
