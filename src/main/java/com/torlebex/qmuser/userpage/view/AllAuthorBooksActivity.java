/*
 * Shows every book of one author in a vertical list, taking the data from the launching intent
 * instead of loading it. inject() reads the user id and a JSON array of books from the intent
 * extras and refills bookList. createSuccessView() then builds the RecyclerView from that list, so
 * the list stays blank unless inject() has filled it first. The lifecycle overrides only wrap the
 * superclass calls with monitoring-agent start and end hooks.
 */
package com.torlebex.qmuser.userpage.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.view.adapter.items.BookCommentFooterItem;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AuthorBookAdapter;
import unnamed.BaseItemAdapter2;
import unnamed.GsonProvider2;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;

/**
 * 全部作品
 */
@NBSInstrumented
public class AllAuthorBooksActivity extends BaseUserActivity {

    /**
     * Stays empty until inject() reads KEY_USER_ID, and may become null if that extra is absent;
     * isSelfPage() compares the signed-in id against it.
     */
    public String userId = "";
    public static final String INTENT_KEY_ALL_BOOKS = "INTENT_AUTHOR_ALL_BOOKS";

    public NBSTraceUnit traceUnit;

    /**
     * This one final instance is cleared and refilled in place by inject() and handed to the item
     * adapter, so the adapter and the footer count see the same contents.
     */
    public final List<BookCommentDetailEntity> bookList = new ArrayList<>();

    @Override
    public View createSuccessView() {
        // Records an open event each time the content view is built, not once per activity
        // instance.
        StatisticsEventTracker.trackClick("allbooks_#_#_open");
        // The view is inflated with no parent and returned for the base class to attach.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_all_comment, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
    }

    /**
     * True only when the signed-in user's id string equals userId; the result is passed as
     * AuthorBookAdapter's second constructor argument.
     */
    public final boolean isSelfPage() {
        String selfUserId = UserManager.getInstance().getUserId(this);
        return selfUserId.equals(userId);
    }

    public final void initView(View rootView) {
        // With no books, binding stops here and the RecyclerView is left with no adapter or layout
        // manager.
        if (TextUtil.isEmpty(bookList)) {
            return;
        }
        RecyclerView rvComment = rootView.findViewById(R.id.recycler_view);
        RecyclerDelegateAdapter recyclerDelegateAdapter = new RecyclerDelegateAdapter(this);
        BaseItemAdapter2 itemAdapter = new AuthorBookAdapter(this, isSelfPage(), true);
        itemAdapter.setData(bookList);
        BookCommentFooterItem mBookFooterItem = new BookCommentFooterItem();
        mBookFooterItem.setFooterStatus(4);
        // The footer count is 0 for fewer than 20 books and 1 otherwise: 19 books give 0, 20 or 35
        // give 1.
        mBookFooterItem.setCount(bookList.size() < 20 ? 0 : 1);

        // Items are registered in this order, so the book rows come before the footer.
        recyclerDelegateAdapter.registerItem(itemAdapter)
                .registerItem(mBookFooterItem);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        rvComment.setAdapter(recyclerDelegateAdapter);
    }

    @Override
    public String getTitleBarName() {
        return "全部作品";
    }

    @Override
    public void inject() {
        if (getIntent() == null) {
            return;
        }
        userId = getIntent().getStringExtra("KEY_USER_ID");

        // Expected to hold a JSON array of BookCommentDetailEntity objects; it may be null when
        // the extra is missing.
        String stringExtra = getIntent().getStringExtra(INTENT_KEY_ALL_BOOKS);
        Gson gson = GsonProvider2.getInstance().getGson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BookCommentDetailEntity objects rather than plain maps.
        Type type = new TypeToken<List<BookCommentDetailEntity>>() {
        }.getType();
        // parsing goes through the monitoring agent's Gson wrapper
        List<BookCommentDetailEntity> books = (List<BookCommentDetailEntity>) (!(gson instanceof Gson)
                ? gson.fromJson(stringExtra, type)
                : NBSGsonInstrumentation.fromJson(gson, stringExtra, type));

        // A null or empty parse result keeps whatever bookList already held.
        if (TextUtil.isNotEmpty(books)) {
            bookList.clear();
            bookList.addAll(books);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // traced span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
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
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
