/*
 * Shows the bookshelf reading-record list as a ReadingRecordFragment that loads the whole list
 * through a fragment-scoped BookshelfRecordViewModel and never pages. onLoadData starts a load and
 * can be called from several places: a network change when no valid data is shown, bus event type
 * 331778, or the retry and login buttons. onRecordUpdated then either fills the adapter or
 * switches the load-status layout to an empty or error state, wiring its button for that state.
 * The fragment is registered with the network monitor for its whole lifetime, but with the event
 * bus only while its view exists.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper2;
import com.torlebex.qmreader.bookshelf.viewmodel.BookshelfRecordViewModel;
import com.torlebex.qmreader.bookshelf.viewmodel.ReadingRecordViewModel;
import com.torlebex.qmreader2.R;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdManager2;
import unnamed.BookVipStatistics;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import unnamed.NetworkMonitor;
import unnamed.NetworkType;
import unnamed.UserManager;
import unnamed.EventBus;

@NBSInstrumented
public class BookshelfRecordFragment extends ReadingRecordFragment {
    /**
     * Public field read nowhere in this class; it sits beside the instrumentation calls that wrap
     * the lifecycle methods.
     */
    public NBSTraceUnit traceUnit;
    /**
     * Page number consulted by onRecordUpdated: at 1 the adapter is cleared and fully refreshed.
     * Nothing in this class changes it.
     */
    public int pageIndex = 1;

    /**
     * Sets an empty arguments bundle, so getArguments() returns a bundle even though it holds no
     * keys.
     */
    public static ReadingRecordFragment newInstance() {
        Bundle bundle = new Bundle();
        ReadingRecordFragment fragment = new BookshelfRecordFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Called by the network monitor on a connectivity change, after registration in onCreate. It
     * reloads only when hasValidData() is false, so a list already on screen is not fetched again;
     * status 1 is set before the request starts.
     */
    @OnNetworkChange
    public void onRefreshEvent(NetworkType networkType, NetworkType oldType) {
        if (!hasValidData()) {
            notifyLoadStatus(1);
            onLoadData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so this registration outlives view recreation,
        // unlike the event-bus one.
        NetworkMonitor.getInstance().register(this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment", container);
        // The view can be created more than once while the fragment lives. The isRegistered guard
        // stops a later onCreateView from registering this subscriber a second time; onDestroyView
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment");
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMonitor.getInstance().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView, so bus events stop arriving once the view is
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because a reload touches the UI. Only event type 331778 starts
     * a reload; every other type falls through to the empty default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics booksync) {
        switch (booksync.getEventType()) {
            case 331778:
                onLoadData();
                break;
            default:
                break;
        }
    }

    /**
     * Paging is off for this list; onLoadMoreRequested is correspondingly empty.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }


    /**
     * Handles each loaded result. With no throwable, non-empty data shows status 2 and replaces
     * the adapter contents, while null or empty data shows status 3. A KMBaseException with id 3
     * shows status 5 and a login prompt. Any other KMBaseException shows status 4 with its message
     * and a retry button, and any other throwable shows status 4 through setEmptyViewListener.
     * Every path ends with notifyEditFinished.
     */
    @Override
    public void onRecordUpdated(ReadingRecordWrapper2 readingRecords) {
        // The adapter is emptied before the result is inspected, so an error or empty result
        // leaves no old rows on screen.
        recordAdapter.clearData();
        Throwable throwable = readingRecords.getThrowable();
        if (throwable == null) {
            List<ReadingRecordEntity> data = readingRecords.getReadingRecordEntities();

            if (data != null && !data.isEmpty()) {
                notifyLoadStatus(2);
                // The clear and the explicit notifyDataSetChanged only happen on page 1.
                if (pageIndex == 1) {
                    recordAdapter.clearData();
                }
                recordAdapter.setNewData(data);
                if (pageIndex == 1) {
                    recordAdapter.notifyDataSetChanged();
                }
            } else {
                notifyLoadStatus(3);
            }
            notifyEditFinished();
        } else {
            if ((throwable instanceof KMBaseException)) {
                KMBaseException baseException = (KMBaseException) throwable;
                if (baseException.getId() == 3) {
                    notifyLoadStatus(5);
                    // Relabels the shared empty-data view with the bookshelf not-login strings and
                    // blanks the tips text, so no leftover text from an earlier state shows.
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.user_reading_record_bookshelf_not_login));
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.user_reading_record_bookshelf_not_login_text));
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText("");
                    ((Button) getLoadStatusLayout().getEmptyDataView().getEmptyDataButton()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // A user who has logged in since the error simply reloads. Otherwise
                            // the login flow starts through getUserCallWithStart with the hosting
                            // activity.
                            if (UserManager.getInstance().isUserLogin()) {
                                onLoadData();
                            } else {
                                Disposable disposable = AdManager2
                                        .getInstance()
                                        .getUserCallWithStart("login", getActivityForLogin(BookshelfRecordFragment.this))
                                        .filter(new Predicate<Boolean>() {
                                            @Override
                                            public boolean test(Boolean aBoolean) throws Exception {
                                                return aBoolean;
                                            }
                                        })
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {

                                            }
                                        });
                                // The disposable goes to addSubscription through a static helper
                                // that takes the outer fragment explicitly.
                                addLoginSubscription(BookshelfRecordFragment.this, disposable);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // Any other KMBaseException shows status 4, uses the exception message as the
                    // text and relabels the button as retry.
                    notifyLoadStatus(4);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.online_error_retry));
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(baseException.getMessage());
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText("");
                    ((Button) getLoadStatusLayout().getEmptyDataView().getEmptyDataButton()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Same login check as the id-3 branch, but here a true emission from
                            // the login flow also calls onLoadData, so the retry finishes after a
                            // successful login.
                            if (UserManager.getInstance().isUserLogin()) {
                                onLoadData();
                            } else {
                                Disposable disposable = AdManager2
                                        .getInstance()
                                        .getUserCallWithStart("login", getActivityForRetry(BookshelfRecordFragment.this))
                                        .filter(new Predicate<Boolean>() {
                                            @Override
                                            public boolean test(Boolean aBoolean) throws Exception {
                                                return aBoolean;
                                            }
                                        })
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                onLoadData();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {

                                            }
                                        });
                                addRetrySubscription(BookshelfRecordFragment.this, disposable);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                // Failures that are not a KMBaseException use the listener from
                // setEmptyViewListener and status 4, with no custom text or button label.
                setEmptyViewListener(getLoadStatusLayout().getEmptyDataView());
                notifyLoadStatus(4);
            }
            notifyEditFinished();
        }
    }

    /**
     * Exposes the outer fragment's mActivity to the anonymous click listeners. The login and retry
     * variants return the same field.
     */
    public static BaseProjectActivity getActivityForLogin(BookshelfRecordFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Both subscription helpers pass the disposable to the same addSubscription call.
     */
    public static void addLoginSubscription(BookshelfRecordFragment fragment, Disposable disposable) {
        fragment.addSubscription(disposable);
    }

    public static BaseProjectActivity getActivityForRetry(BookshelfRecordFragment fragment) {
        return fragment.mActivity;
    }

    public static void addRetrySubscription(BookshelfRecordFragment fragment, Disposable disposable) {
        fragment.addSubscription(disposable);
    }

    @Override
    public void onLoadData() {
        // Every load, whether from the network callback, the bus event or the buttons, goes
        // through the view model.
        viewModel.loadRecords();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public ReadingRecordViewModel createViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same
        // BookshelfRecordViewModel instance survives configuration changes. It is returned as the
        // ReadingRecordViewModel type the base class declares.
        return new ViewModelProvider(this).get(BookshelfRecordViewModel.class);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfRecordFragment");
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public String getPageName() {
        // Names this screen "shelfhistory", distinct from the browse-history fragment's
        // "browsinghistory".
        return "shelfhistory";
    }
}
