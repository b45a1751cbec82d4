/*
 * Screen for importing local book files, run in one of two flows chosen by
 * SDCardUtil.isSandboxModel(). In sandbox mode it opens the system document picker and passes the
 * chosen URI to LocalImportViewModel. Otherwise it shows a tab strip over a pager of import
 * fragments. Every message the view model posts to its toast live data is shown as a toast and
 * then closes the screen. initView's pager flow needs tabStrip and viewPager already set by
 * findView through createSuccessView, and onActivityResult needs viewModel already set by inject.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bookshelf.viewmodel.LocalImportViewModel;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.devices.SDCardUtil;

import unnamed.RouteAnnotation;

@NBSInstrumented
@RouteAnnotation(host = "reader", path = "/local-import")
public class LocalImportActivity extends BaseQMReaderActivity {

    /**
     * Tags the picker launch so onActivityResult can recognise its answer; any other request code
     * closes the screen.
     */
    public static final int REQUEST_CODE_IMPORT = 200;

    public KMViewPagerSlidingTabStrip tabStrip;
    public CustomViewPager viewPager;
    public LocalImportViewModel viewModel;
    public LocalImportFragmentPagerAdapter pagerAdapter;
    public NBSTraceUnit traceUnit;

    @Override
    public View createSuccessView() {
        // Inflated without a parent, so the layout's root parameters are not applied here;
        // findView then caches the two views the pager flow uses.
        View localImportView = LayoutInflater.from(this).inflate(R.layout.bookshelf_activity_local_import, null);
        findView(localImportView);
        return localImportView;
    }

    /**
     * Must run before initView's non-sandbox branch, which dereferences both fields.
     */
    public final void findView(View root) {
        tabStrip = root.findViewById(R.id.sv_local_import_tablayout);
        viewPager = root.findViewById(R.id.vp_local_import_viewpager);
    }

    public final void initView() {
        if (SDCardUtil.isSandboxModel()) {
            // Sandboxed storage: let the user pick the book through the system document picker
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // EXTRA_MIME_TYPES narrows the wildcard type so the picker offers only plain text,
            // EPUB and MOBI files.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"text/plain", "application/epub+zip", "application/x-mobipocket-ebook"});
            // Requests read access to the picked document and permission to keep that grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_IMPORT);
        } else {
            pagerAdapter = new LocalImportFragmentPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            tabStrip.setViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    // Page 0 passes false and every other page passes true, so the first tab alone
                    // differs.
                    setCloseSlidingPane(position != 0);
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The title bar may be absent; when present, its left button calls setExitSwichLayout
            // and its right button does nothing.
            if (getTitleBarView() != null) {
                getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        setExitSwichLayout();
                    }

                    @Override
                    public void onRightClick(View v, int index) {

                    }
                });
            }
        }
    }

    @Override
    public boolean isActivityLoadingEnable() {
        // Loading state is enabled only for the sandbox flow, where the screen waits on the picker
        // and then the import.
        if (SDCardUtil.isSandboxModel()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTitleBarBrandColorEnable() {
        return true;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(LocalImportViewModel.class);
        // Each message, null included, is toasted and then ends the activity, so any import report
        // closes the screen.
        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(LocalImportActivity.this, s);
                finish();
            }
        });
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to the picker request with a non-null Intent reaches the import;
        // cancellation, another request code or a missing Intent finishes the activity. getData()
        // is passed on unchecked and may be null.
        if (requestCode == REQUEST_CODE_IMPORT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                viewModel.importLocalBooks(uri);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // On recreation in sandbox mode the picker is not launched again, because the earlier
        // launch still delivers its result; the pager flow is rebuilt every time.
        if (savedInstanceState == null || !SDCardUtil.isSandboxModel()) {
            initView();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.title_bar_bookshelf_import_local_book);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override wraps the superclass call in monitoring begin and end markers
     * without changing its behaviour.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
