/*
 * Shows a screen with two cache rows, one for book cache and one for ad cache, and lets the user
 * clear each one through a confirm dialog. createSuccessView inflates the layout, binds the row
 * views, then gets ClearCacheViewModel and subscribes to its two LiveData streams. onLoadData asks
 * the view model for sizes, and the results come back as CacheRubbishBean objects tagged
 * "book_cache" or "ad_cache". Those beans are kept in bookCache and adCache, which the click
 * handler reads to choose between a toast and the dialog, and which the dialog's clear callback
 * hands back to the view model. onLoadData and onPermissionsGranted both use the view model, so
 * they rely on createSuccessView having run first.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.CacheRubbishBean;
import com.torlebex.qmuser.view.dialog.ClearCacheDialog;
import com.torlebex.qmuser.viewmodel.ClearCacheViewModel;

import java.util.List;

import unnamed.PermissionUtil;

@NBSInstrumented
public class ClearCacheActivity extends BaseUserActivity implements PermissionUtil.PermissionCallback {
    public NBSTraceUnit _nbs_trace;
    /**
     * Assigned in initView and null until createSuccessView runs, so any call that uses it depends
     * on that order.
     */
    private ClearCacheViewModel clearCacheViewModel;

    public LinearLayout clearBookCacheItem;
    public TextView clearBookSizeTv;
    public LinearLayout clearAdCacheItem;
    public TextView clearAdSizeTv;

    /**
     * Holds the latest book bean from either the scan stream or the clear-result stream; until the
     * first book_cache result arrives it is null, and onViewClicked treats that as nothing to
     * clear.
     */
    private CacheRubbishBean bookCache;
    /**
     * Holds the latest ad bean from either stream, with the same null-until-first-result rule as
     * bookCache.
     */
    private CacheRubbishBean adCache;



    /**
     * Puts both rows into a disabled "扫描中" state before registering the observers, and a row is
     * enabled again only when a bean of its own type arrives. A row whose type never arrives stays
     * disabled. Both observers are bound to this activity's lifecycle through observe(this, ...).
     */
    private void dataBind() {
        clearBookSizeTv.setText("扫描中");
        clearBookCacheItem.setEnabled(false);
        clearAdSizeTv.setText("扫描中");
        clearAdCacheItem.setEnabled(false);

        clearCacheViewModel.getCacheLiveData().observe(this, new Observer<CacheRubbishBean>() {
            @Override
            public void onChanged(@Nullable CacheRubbishBean cacheRubbishBean) {
                // Routes by the type string, so a bean of any other type is ignored; the stored
                // bean replaces the previous one, so later clicks see the newest size.
                if ("book_cache".equals(cacheRubbishBean.getType())) {
                    bookCache = cacheRubbishBean;
                    clearBookCacheItem.setEnabled(true);
                    // A positive size shows the formatted hint text in the dark color; a size of
                    // zero or less shows the "cleared" string and leaves the color as it was.
                    if (cacheRubbishBean.getSize() > 0) {
                        clearBookSizeTv.setText(cacheRubbishBean.getHintSize());
                        clearBookSizeTv.setTextColor(ContextCompat.getColor(ClearCacheActivity.this, R.color.color_222222));
                    } else {
                        clearBookSizeTv.setText(getString(R.string.setting_cleared));
                    }

                } else if ("ad_cache".equals(cacheRubbishBean.getType())) {
                    adCache = cacheRubbishBean;
                    clearAdCacheItem.setEnabled(true);
                    if (cacheRubbishBean.getSize() > 0) {
                        clearAdSizeTv.setText(cacheRubbishBean.getHintSize());

                        clearAdSizeTv.setTextColor(ContextCompat.getColor(ClearCacheActivity.this, R.color.color_222222));
                    } else {
                        clearAdSizeTv.setText(getString(R.string.setting_cleared));
                    }
                }
            }
        });

        // The clear-result stream uses the opposite test: exactly zero means the clear finished
        // and the label turns grey, while any other size keeps the hint text. For example, size 0
        // gives the grey "cleared" label and size 5 gives that bean's hint size.
        clearCacheViewModel.getClearResultLiveData().observe(this, new Observer<CacheRubbishBean>() {
            @Override
            public void onChanged(@Nullable CacheRubbishBean cacheRubbishBean) {
                if ("book_cache".equals(cacheRubbishBean.getType())) {
                    bookCache = cacheRubbishBean;
                    // Re-enables the row once a clear result arrives, whether or not the dialog's
                    // onDismiss has fired.
                    clearBookCacheItem.setEnabled(true);
                    if (cacheRubbishBean.getSize() == 0) {
                        clearBookSizeTv.setText(getString(R.string.setting_cleared));
                        clearBookSizeTv.setTextColor(ContextCompat.getColor(ClearCacheActivity.this, R.color.color_999999));
                    } else {
                        clearBookSizeTv.setText(cacheRubbishBean.getHintSize());
                    }

                } else if ("ad_cache".equals(cacheRubbishBean.getType())) {
                    adCache = cacheRubbishBean;
                    clearAdCacheItem.setEnabled(true);
                    if (cacheRubbishBean.getSize() == 0) {
                        clearAdSizeTv.setText(getString(R.string.setting_cleared));
                        clearAdSizeTv.setTextColor(ContextCompat.getColor(ClearCacheActivity.this, R.color.color_999999));
                    } else {
                        clearAdSizeTv.setText(cacheRubbishBean.getHintSize());
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void findView(View view) {
        // The views are bound before initView because dataBind writes the scanning text into these
        // fields straight away.
        clearBookSizeTv = view.findViewById(R.id.clear_book_size_tv);
        clearBookCacheItem = view.findViewById(R.id.clear_book_cache_item);
        clearAdSizeTv = view.findViewById(R.id.clear_ad_size_tv);
        clearAdCacheItem = view.findViewById(R.id.clear_ad_cache_item);
        // Both rows share onViewClicked, which tells them apart by view id; the enter and exit
        // calls bracket each click for the tracing library.
        clearBookCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onViewClicked(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        clearAdCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onViewClicked(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    private void initView() {
        // The view model is scoped to this activity. dataBind must run after this assignment
        // because it subscribes to the view model's LiveData.
        clearCacheViewModel = new ViewModelProvider(this).get(ClearCacheViewModel.class);
        dataBind();
    }

    @Override
    public View createSuccessView() {
        // Order matters here: findView must fill the view fields before initView, because dataBind
        // sets their text at once.
        View view = LayoutInflater.from(this).inflate(R.layout.clear_cache_activity, null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_clear_cache);
    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onLoadData() {
        // Starts the size scan; the results arrive through the cache LiveData observed in
        // dataBind.
        clearCacheViewModel.loadCacheSizes();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * 缓存项的点击事件
     */
    public void onViewClicked(View view) {
        int i = view.getId();
        // A missing bean, or a size of zero or less, means there is nothing to clear, so only a
        // toast appears and no dialog opens.
        if (i == R.id.clear_book_cache_item) {
            if (bookCache == null || bookCache.getSize() <= 0) {
                SetToast.setToastStrShort(this, getString(R.string.setting_no_book_cache));
            } else {
                // The row is disabled while the dialog is open so rapid taps cannot open it again;
                // onDismiss or the next clear result enables it again.
                clearBookCacheItem.setEnabled(false);
                getDialogHelper().addAndShowDialog(ClearCacheDialog.class);
                // The dialog is fetched after it has been shown, so the bean and listener are
                // attached to a dialog that is already showing.
                ClearCacheDialog clearCacheDialog = getDialogHelper().getDialog(ClearCacheDialog.class);
                clearCacheDialog.setData(bookCache);
                clearCacheDialog.setOnClearClickListener(new ClearCacheDialog.OnClearClickListener() {
                    @Override
                    public void onClearCache() {
                        // bookCache is read when the user confirms, not when the dialog opened, so
                        // a newer bean stored by an observer in between is the one that gets
                        // cleared.
                        clearCacheViewModel.clearCache(bookCache);
                        // The label shows the "clearing" text until the clear-result observer
                        // replaces it.
                        clearBookSizeTv.setText(getString(R.string.setting_clearing));
                    }

                    @Override
                    public void onDismiss() {
                        clearBookCacheItem.setEnabled(true);
                    }
                });

            }
        } else if (i == R.id.clear_ad_cache_item) {
            // Same flow as the book row, using adCache and the ad views.
            if (adCache == null || adCache.getSize() <= 0) {
                SetToast.setToastStrShort(this, getString(R.string.setting_no_ad_cache));
            } else {
                clearAdCacheItem.setEnabled(false);
                getDialogHelper().addAndShowDialog(ClearCacheDialog.class);
                ClearCacheDialog clearCacheDialog = getDialogHelper().getDialog(ClearCacheDialog.class);
                clearCacheDialog.setData(adCache);
                clearCacheDialog.setOnClearClickListener(new ClearCacheDialog.OnClearClickListener() {
                    @Override
                    public void onClearCache() {
                        clearCacheViewModel.clearCache(adCache);
                        clearAdSizeTv.setText(getString(R.string.setting_clearing));
                    }

                    @Override
                    public void onDismiss() {
                        clearAdCacheItem.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * 有权限
     */
    @Override
    public void onPermissionsGranted(List<String> permissions) {
        // After a grant, the sizes are scanned again, just as on first load.
        clearCacheViewModel.loadCacheSizes();
    }

    /**
     * 没有权限时做提示处理，然后弹出去设置权限的dialog
     */
    @Override
    public void onPermissionsDenied(List<String> permissions) {
        // Denied and don't-ask-again both lead to the same settings dialog.
        showRationaleDialog(permissions);
    }

    @Override
    public void onPermissionsDontAskAgain(List<String> permissions) {
        showRationaleDialog(permissions);
    }

    /**
     * Builds a message from the permission list and shows a dialog whose button text is
     * bookstore_go_to_set; the numbers and flags are passed to PermissionUtil as given.
     */
    public void showRationaleDialog(List<String> permissions) {
        String message = PermissionUtil.buildPermissionMessage(this, permissions);
        PermissionUtil.PermissionDialogParams params = new PermissionUtil.PermissionDialogParams(
                2,
                message,
                getString(R.string.bookstore_go_to_set),
                true,
                true
        );
        PermissionUtil.showPermissionDialog(this, params, 2);
    }
}
