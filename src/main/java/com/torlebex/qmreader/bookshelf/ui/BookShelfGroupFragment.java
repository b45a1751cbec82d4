/*
 * Shows the books of one bookshelf group in a RecyclerView and sends the user's edit actions
 * (select, delete, move, ungroup, open) to a BookShelfGroupViewModel. The group comes in through
 * the fragment arguments and is read in onCreate. createSuccessView then builds a list or grid
 * adapter, chosen by a stored preference. dataBinding and inject observe the view model's
 * LiveData; new book lists come back through updateBookList, and delete or move results come back
 * through the refresh event. Edit-state changes are reported to the host through the
 * GroupActionListener given to setGroupListener. When the group becomes empty, the host activity
 * is finished.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.base.BaseReaderLazyLoadFragment;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.adapter.BookshelfGroupActivityAdapter;
import com.torlebex.qmreader.bookshelf.ui.adapter.BookshelfGroupAdapter;
import com.torlebex.qmreader.bookshelf.ui.adapter.GroupActivityGridAdapter;
import com.torlebex.qmreader.bookshelf.ui.widget.GridGroupShelfItemDecoration;
import com.torlebex.qmreader.bookshelf.viewmodel.BookShelfGroupViewModel;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppContextHolder;
import unnamed.BaseBookshelfAdapter;
import unnamed.BookPlayListener;
import unnamed.ClickGuard;
import unnamed.GridItemListener;
import unnamed.PermissionUtil;
import unnamed.ReaderInitDialog;
import unnamed.ReaderRouter;
import unnamed.ReaderStorage;
import unnamed.VoiceFloatBallManager;

/**
 * Fragment: 书架分组列表
 */
public class BookShelfGroupFragment extends BaseReaderLazyLoadFragment implements BaseQuickAdapter.OnLoadMoreListener, EditAdapter<List<BookshelfEntity>> {

	public RecyclerView recyclerView;
	public KMBookGroup currentGroup; //当前分组
	public int itemSpacing;
	public GridGroupShelfItemDecoration itemDecoration;
	public BaseBookshelfAdapter adapter;
	public BookShelfGroupViewModel viewModel;
	/**
	 * Lets the first onResume skip onLoadData, so only later resumes reload the group's books,
	 * corners and group list.
	 */
	public boolean firstResume = true;

	public List<KMBookGroup> groupList;

	public List<BookshelfEntity> bookList;

	public BookshelfGroupActivityAdapter.GroupActionListener groupListener;

	public interface GroupAdapterListener {
		void onEditChanged(boolean isShow);

		void onDataChanged();

		void onBookClicked(BookshelfEntity book);
	}

	/**
	 * onCreate reads the group back from the "bookShelfGroupData" key into currentGroup.
	 */
	public static BookShelfGroupFragment newInstance(KMBookGroup group) {
		Bundle args = new Bundle();
		args.putSerializable("bookShelfGroupData", group);
		BookShelfGroupFragment fragment = new BookShelfGroupFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 设置分组列表数据
	 */
	public void setGroupList(List<KMBookGroup> bookGroupList) {
		this.groupList = bookGroupList;
	}

	/**
	 * 获取分组列表数据
	 */
	public List<KMBookGroup> getGroupList() {
		return groupList;
	}

	/**
	 * 加载分组内书籍列表
	 */
	public void updateBookList(List<BookshelfEntity> bookList) {
		// Kept so reloadGroupBooks can pass the last received list to ungroup.
		this.bookList = bookList;
		// A non-empty list replaces the adapter contents, clearing before appending, and reports
		// status 2. A null or empty list clears the adapter, reports status 3 and finishes the
		// activity, so an emptied group closes its screen.
		if (null != bookList && bookList.size() > 0) {
			notifyLoadStatus(2);
			adapter.getBookList().clear();
			adapter.appendBooks(bookList);
		} else {
			if (null != adapter.getBookList()) {
				adapter.getBookList().clear();
			}
			notifyLoadStatus(3);
			getActivity().finish();
		}

		notifyGroupChanged();
	}

	@Override
	public boolean needInject() {
		return false;
	}

	/**
	 * Asks the view model to remove the adapter's selected books from the group. Nothing happens
	 * without an adapter, a view model or book data.
	 */
	public void moveSelectedBooks() {
		if (null != this.adapter) {
			if (this.adapter.hasBookData() && null != this.viewModel) {
				this.viewModel.removeBooksFromGroup(this.adapter.getSelect());
			}
		}
	}

	/**
	 * 注册播放状态监听器
	 */
	public void registerPlayListener() {
		// The listener is keyed by this fragment's hashCode and forwards each book id's play state
		// to the adapter. It runs on every onResume.
		if (mActivity != null && null != this.adapter
				&& VoiceFloatBallManager.getInstance().getVoiceBall(mActivity) != null) {
			VoiceFloatBallManager.getInstance().getVoiceBall(mActivity).addStatusListener(new BookPlayListener() {
				@Override
				public void onPlayStateChanged(String bookId, boolean isPlaying) {
					adapter.setPlaying(bookId, isPlaying);
				}
			}, hashCode());
		}
	}

	/**
	 * 获取选中状态中的第一本书籍
	 */
	public CommonBook getFirstSelectedBook() {
		// Returns the first selected book's CommonBook, or null when nothing is selected. The
		// adapter must already exist.
		List<BookshelfEntity> selectedBooks = this.adapter.getSelect();
		if (selectedBooks.size() > 0) {
			return selectedBooks.get(0).getCommonBook();
		} else {
			return null;
		}
	}

	public final void initAdapter() {
		// Grid mode comes from the MMKV key and defaults to false, which gives the list adapter.
		// Only the grid adapter also receives a GridItemListener.
		boolean isGridShelf = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false);
		if (isGridShelf) {
			GridItemListener listener = new GridItemListener() {
				@Override
				public void onAdStateChanged(boolean selected) {
					if (groupListener != null) {
						groupListener.onEditStart();
					}
				}

				@Override
				public void onBookClicked(final CommonBook commonBook) {
					if (ClickGuard.isFastClick()) {
						return;
					}

					// Resets the group's list position to 0 before opening a book; the
					// read-continue event later sets it to -1.
					currentGroup.setListPosition(0);
					viewModel.openBook(getActivity(), commonBook);
				}
			};
			adapter = new GroupActivityGridAdapter(mActivity, listener);
		} else {
			adapter = new BookshelfGroupAdapter(mActivity);
		}

		// Both adapter types share this listener. Edit visibility goes to onSelectChanged, and
		// data changes go to onEditStart.
		adapter.setActionListener(new GroupAdapterListener() {
			@Override
			public void onEditChanged(boolean isShow) {
				if (null != groupListener) {
					groupListener.onSelectChanged(isShow);
				}
			}

			@Override
			public void onDataChanged() {
				if (groupListener != null) {
					groupListener.onEditStart();
				}
			}

			@Override
			public void onBookClicked(BookshelfEntity book) {
				if (ClickGuard.isFastClick()) {
					return;
				}
				currentGroup.setListPosition(0);
				viewModel.openBook(getActivity(), book.getCommonBook());
			}
		});

		// The list adapter gets a vertical LinearLayoutManager. The grid adapter gets
		// BookshelfFragment.gridColumnCount columns plus the itemDecoration built in onCreate, so
		// onCreate must run before this.
		if (adapter instanceof BookshelfGroupAdapter) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL,
					false);
			recyclerView.setLayoutManager(layoutManager);
		} else if (adapter instanceof GroupActivityGridAdapter) {
			GridLayoutManager layoutManager = new GridLayoutManager(mActivity, BookshelfFragment.gridColumnCount);
			recyclerView.addItemDecoration(itemDecoration);
			recyclerView.setLayoutManager(layoutManager);
		}
		recyclerView.setAdapter(adapter instanceof BookshelfGroupAdapter ? (BookshelfGroupAdapter) adapter : (GroupActivityGridAdapter) adapter);

		// shouldBindLoadMore returns false here, so load-more is not bound unless an override
		// returns true.
		if (shouldBindLoadMore()) {
			adapter.bindLoadMoreListener(this, recyclerView);
		}
	}


	public String getFragmentTag() {
		return "bookshelfgroupfragment";
	}

	/**
	 * 设置当前处于哪个分组
	 */
	public void setCurrentGroup(KMBookGroup currentGroup) {
		// The view model renames the group only once the adapter exists, that is, after the view
		// has been created.
		this.currentGroup = currentGroup;
		if (null != adapter) {
			viewModel.modifyGroupName(currentGroup);
		}
	}

	public void reloadGroupBooks() {
		// Passes the current group and the last list from updateBookList. The ungroup event
		// observed in dataBinding then finishes the activity.
		viewModel.ungroup(currentGroup, bookList);
	}

	public void notifyGroupChanged() {
		if (groupListener != null) {
			groupListener.onItemOpen();
		}
	}

	@Override
	public View createSuccessView(@Nullable ViewGroup container) {
		// recyclerView must be assigned before initAdapter, which attaches the layout manager and
		// adapter to it.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.reading_record_fragment,
				container, false);
		recyclerView = view.findViewById(R.id.rv_reading_record);
		initAdapter();
		return view;
	}

	public BookShelfGroupViewModel createViewModel() {
		// The view model is scoped to this fragment, so repeated calls return the same instance
		// while the fragment lives.
		return new ViewModelProvider(this).get(BookShelfGroupViewModel.class);
	}

	public final void dataBinding() {
		// Every observer below uses this fragment as lifecycle owner, so viewModel must exist
		// before any of them is registered.
		viewModel = createViewModel();

		viewModel.getToastMessage().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String message) {
				showToast(message);
			}

			protected void showToast(@Nullable String message) {
				SetToast.setToastStrShort(AppContextHolder.getContext(), message);
			}
		});


		viewModel.getUngroupEvent().observe(this, new Observer<Void>() {
			@Override
			public void onChanged(Void s) {
				getActivity().finish();
			}
		});

		viewModel.getReadContinueEvent().observe(this, new Observer<Void>() {
			@Override
			public void onChanged(@Nullable Void event) {
				// Marks the group's list position as -1, unlike the 0 set just before a book is
				// opened.
				currentGroup.setListPosition(-1);
			}
		});


		viewModel.getRefreshEvent().observe(this, new Observer<Void>() {
			@Override
			public void onChanged(@Nullable Void aVoid) {
				// Drops the selected items from the adapter and ends edit mode. If no books
				// remain, it also deletes the group itself and finishes the activity.
				if (adapter != null) {
					adapter.deleteSelect();
				}
				if (groupListener != null) {
					groupListener.onEditEnd();
				}

				if (!hasBooks()) {
					notifyLoadStatus(3);
					viewModel.deleteGroup(currentGroup);
					getActivity().finish();
				}
			}
		});

		viewModel.getBookshelfEntities().observe(this, new Observer<List<BookshelfEntity>>() {
			@Override
			public void onChanged(@Nullable List<BookshelfEntity> bookshelfEntities) {
				// Replaces the shown books and always ends edit mode, even when updateBookList has
				// finished the activity.
				updateBookList(bookshelfEntities);
				if (groupListener != null) {
					groupListener.onEditEnd();
				}
			}
		});

		viewModel.getGroupList().observe(this, new Observer<List<KMBookGroup>>() {
			@Override
			public void onChanged(@Nullable List<KMBookGroup> bookGroups) {
				setGroupList(bookGroups);
			}
		});
	}

	@Override
	public void setInEditMode(boolean isInEditMode) {
		if (null != this.adapter) {
			this.adapter.setInEditMode(isInEditMode);
		}
	}

	@Override
	public void selectAll() {
		if (null != this.adapter) {
			this.adapter.selectAll();
		}
	}

	@Override
	public int getItemCount() {
		// Counts the books in the adapter, or returns 0 when the adapter or its list is missing.
		int itemCount = 0;
		if (null != this.adapter && null != this.adapter.getBookList()) {
			itemCount = this.adapter.getBookList().size();
		}
		return itemCount;
	}

	@Override
	public void unSelectAll() {
		if (null != this.adapter) {
			this.adapter.unSelectAll();
		}
	}

	@Override
	public void addSelect() {

	}

	@Override
	public List<BookshelfEntity> getSelect() {
		return null;
	}

	@Override
	public void deleteSelect() {
		// Asks the view model to delete the adapter's selected books, skipped when there is no
		// book data.
		if (null != this.adapter) {
			if (this.adapter.hasBookData() && null != this.viewModel) {
				this.viewModel.deleteCommonBooks(this.adapter.getSelect());
			}
		}
	}

	public boolean hasBooks() {
		return null != adapter && null != adapter.getBookList() && adapter.getBookList().size() > 0;
	}


	public void setGroupListener(BookshelfGroupActivityAdapter.GroupActionListener groupListener) {
		this.groupListener = groupListener;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, currentGroup stays null until setCurrentGroup is called.
		if (null != getArguments()) {
			currentGroup = (KMBookGroup) getArguments().getSerializable("bookShelfGroupData");
		}
		// The decoration gets twice the base spacing: if dp_10 resolves to 30px, itemSpacing is 30
		// and the decoration receives 60.
		itemSpacing = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_10);
		itemDecoration = new GridGroupShelfItemDecoration(mActivity, BookshelfFragment.gridColumnCount, BookshelfFragment.bookshelfItemHeightPx, itemSpacing * 2);
	}

	@Override
	public void onResume() {
		super.onResume();

		registerPlayListener();

		// The first resume only registers the play listener. Each later resume also reloads data.
		if (firstResume) {
			firstResume = false;
			return;
		}
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// Refreshes the group's corners, reloads its books into getBookshelfEntities, then reloads
		// the group list for setGroupList.
		viewModel.refreshGroupCorners(currentGroup);
		viewModel.loadGroupBooks(currentGroup);
		viewModel.reloadGroups();
	}

	/**
	 * 是否滑动到底部自动加载更多。
	 */
	public boolean shouldBindLoadMore() {
		return false;
	}

	@Override
	public void onLoadMoreRequested() {

	}

	public final void showPermissionDeniedDialog(final List<String> deniedList) {
		// The message lists the denied permissions. The positive button opens the app settings
		// screen, and the negative button only closes the dialog.
		String content = PermissionUtil.buildPermissionMessage(getContext(), deniedList);
		PermissionUtil.PermissionDialogParams params = new PermissionUtil.PermissionDialogParams(-1, content, "去设置", false, false);
		new AlertDialogBuilder.AlertBuilder(getActivity()).setParams(params)
				.setPositiveButton(new AlertDialogBuilder.DialogClickAction() {
					@Override
					public void onClick() {
						PermissionUtil.openAppSettings(null, mActivity);
					}
				})
				.setNegativeButton(new AlertDialogBuilder.DialogClickAction() {
					@Override
					public void onClick() {

					}
				})
				.create()
				.show();
	}

	@Override
	public void inject() {
		// dataBinding must run first because the observer below needs viewModel.
		dataBinding();
		viewModel.getBookOpenEvent().observe(this, new Observer<KMBook>() {

			@Override
			public void onChanged(@Nullable final KMBook event) {
				// With read storage permission, the reader is opened if the activity is still
				// alive. If that attempt fails, a ReaderInitDialog is shown, and the same open is
				// retried once initialization succeeds.
				if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
					if (getActivity() != null && !getActivity().isDestroyed()) {
						if (!ReaderRouter.tryOpenReaderWithToast(getActivity(), event, "action.fromShelf", false, false)) {
							new ReaderInitDialog(getActivity(), new ReaderInitListener() {
								@Override
								public void initSuccess() {
									ReaderRouter.tryOpenReaderWithToast(getActivity(), event, "action.fromShelf", false, false);
								}
							}).show();
						}
					}
				} else {
					// Requests both write and read storage. Granting follows the same
					// open-or-initialize path. A denial, or a "don't ask again" answer, shows the
					// settings dialog, but only while the activity is alive.
					PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
						@Override
						public void onPermissionsGranted(List<String> grantedList) {
							if (getActivity() != null && !getActivity().isDestroyed()) {
								if (!ReaderRouter.tryOpenReaderWithToast(getActivity(), event, "action.fromShelf", false, false)) {
									new ReaderInitDialog(getActivity(), new ReaderInitListener() {
										@Override
										public void initSuccess() {
											ReaderRouter.tryOpenReaderWithToast(getActivity(), event, "action.fromShelf", false, false);
										}
									}).show();
								}
							}
						}

						@Override
						public void onPermissionsDenied(List<String> deniedList) {
							if (getActivity() != null && !getActivity().isDestroyed()) {
								showPermissionDeniedDialog(deniedList);
							}
						}

						@Override
						public void onPermissionsDontAskAgain(List<String> deniedList) {
							if (getActivity() != null && !getActivity().isDestroyed()) {
								showPermissionDeniedDialog(deniedList);
							}
						}
					}, mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
				}
			}
		});
	}

	/**
	 * 保存分组书籍
	 */
	public void saveGroup(KMBookGroup kmBookGroup, boolean isNewGroup) {
		// Moves the adapter's selected books into the given group; isNewGroup tells the view model
		// whether that group is new.
		if (null != adapter) {
			viewModel.moveBooksToGroup(kmBookGroup, isNewGroup, adapter.getSelect());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only delegates to the base fragment.
		super.onHiddenChanged(hidden);
	}
}
