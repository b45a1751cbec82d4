/*
 * Hosts the font settings screen: it inflates a font list and a preview text, loads the font
 * entities through ReadFontSettingViewModel and hands them to FontSettingAdapter. The activity
 * acts as the adapter's OnFontChangeListener. It turns a selected font path into a Typeface on the
 * preview, and a download request into a call on the shared font download manager. It also
 * registers as that manager's DownloadListener and passes start, progress, end and error events
 * for files under the app's font download directory back to the adapter. createSuccessView builds
 * the adapter that initData and the callbacks use, and onDestroy unregisters what onCreate and
 * initData registered.
 */
package com.torlebex.qmreader.reader.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseReadActivity2;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.entity.FontEntity;
import com.torlebex.qmreader.reader.viewmodel.ReadFontSettingViewModel;
import com.torlebex.qmres.itemdecoration.DividerItemDecoration;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.DownloadEntity;
import unnamed.DownloadListener;
import unnamed.DownloadTaskManager;
import unnamed.NetworkMonitor;
import unnamed.FontDownloadHelper;
import unnamed.ReaderSkinInflaterFactory;
import unnamed.ViewInflater;

/**
 * 字体设置页面，用来下载，选择字体
 */
@NBSInstrumented
public class ReadFontSettingActivity extends BaseReadActivity2 implements DownloadListener {

    public RecyclerView fontList;
    public FontSettingAdapter adapter;
    public TextView previewText;
    public ReadFontSettingViewModel viewModel;
    public DownloadTaskManager downloadManager;
    public ReaderSkinInflaterFactory skinHelper;
    public NBSTraceUnit _nbs_trace;

    public final void applySkin() {
        // skinHelper is set only in initLayoutInflater; until then this call does nothing.
        if (skinHelper != null) {
            skinHelper.refreshSkin();
        }
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.reader_activity_font_setting, null);
        fontList = view.findViewById(R.id.font_setting_list);
        previewText = view.findViewById(R.id.font_preview_text);

        // initView creates the adapter, so it must run before initData, onLoadData or any download
        // callback touches adapter.
        initView();
        return view;
    }

    @Override
    public void initData() {
        downloadManager = FontDownloadHelper.getInstance(this);
        // After this call the activity receives callbacks for every download the shared manager
        // runs, which is why each callback checks the save path.
        downloadManager.registerListener(this);

        adapter.setOnFontChangeListener(new FontSettingAdapter.OnFontChangeListener() {
            @Override
            public void onFontSelected(String fontPath){
                // Empty paths are ignored. The path "default" takes the typeface of a new Paint,
                // with Typeface.DEFAULT as the fallback. Any other path is loaded from file; a
                // missing or unreadable file throws, the exception is caught, and the preview
                // keeps its last typeface.
                if (TextUtils.isEmpty(fontPath)) return;
                try {
                    Typeface tf;
                    if("default".equals(fontPath)) {
                        tf = new Paint().getTypeface();
                        if(tf == null)
                            tf = Typeface.DEFAULT;
                    } else {
                        tf = Typeface.createFromFile(fontPath);
                    }
                    if(null!=tf){
                        previewText.setTypeface(tf);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onDownloadRequested(String fontUrl, String fontPath) {
                // The local path is split for the manager; for example, fonts/kai.ttf gives the
                // name kai.ttf and the parent directory fonts.
                File file = new File(fontPath);
                downloadManager.download(fontUrl, file.getName(), file.getParent());
            }
        });
    }

    @Override
    public void initLayoutInflater(ViewInflater layoutInflater) {
        super.initLayoutInflater(layoutInflater);

        skinHelper = new ReaderSkinInflaterFactory();
        // Adds the skin factory to the inflater, so applySkin later has a helper to refresh.
        layoutInflater.addFactory(skinHelper);
    }
    public final void initView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, 1);
        // The divider is swapped for its night drawable only when night mode is on as the view is
        // built.
        if (AudioPlayerManager.getInstance().isNightMode()) {
            itemDecoration.setDivider(getResources().getDrawable(R.drawable.km_ui_recycler_view_item_decoration_two_night));
        }
        fontList.addItemDecoration(itemDecoration);
        adapter = new FontSettingAdapter(this);
        fontList.setAdapter(adapter);
        // The result is RESULT_OK with the launching intent. It is set as soon as the view is
        // built, whatever the user does afterwards.
        setResult(RESULT_OK, getIntent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        // Night mode is applied before super.onCreate, so the AppCompat theme it selects is in
        // effect while the base class builds the views.
        AppCompatDelegate.setDefaultNightMode(AudioPlayerManager.getInstance().getThemeMode(this));
        super.onCreate(savedInstanceState);

        boolean nightMode = AudioPlayerManager.getInstance().isNightMode();
        LinearLayout mContentLayout = getContentLayout();
        if (mContentLayout != null) {
            mContentLayout.setBackgroundColor(getResources().getColor(nightMode ? R.color.reader_bg_ffffff_night : R.color.reader_bg_ffffff));
        }
        applySkin();
        setNightNavBarColor(true);
        // 注册observer
        NetworkMonitor.getInstance().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void inject() {
        // The view model is scoped to this activity through ViewModelProvider; it is created here
        // because needInject returns true.
        viewModel = new ViewModelProvider(this).get(ReadFontSettingViewModel.class);
    }

    @Override
    public boolean isSetActivityBackground() {
        return false;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTitleBarName() {
        return getResources().getString(R.string.reader_font_title_bar_name);
    }

    @Override
    public void onLoadData() {
        addSubscription(viewModel.loadFontList().
                subscribe(new Consumer<ArrayList<FontEntity>>() {
                    @Override
                    public void accept(ArrayList<FontEntity> fontEntities) throws Exception {
                        // A null or empty list is reported with status 3, and a filled one is
                        // shown with status 2. The error path below follows the same rule for the
                        // local list.
                        if (null == fontEntities || fontEntities.size() <= 0) {
                            notifyLoadStatus(3);
                        } else {
                            adapter.setData(fontEntities);
                            notifyLoadStatus(2);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //如果获取数据失败，则使用备用数据
                        List<FontEntity> fontEntityList=viewModel.getLocalFontList();
                        if (null == fontEntityList || fontEntityList.size() <= 0) {
                            notifyLoadStatus(3);
                        } else {
                            adapter.setData(fontEntityList);
                            notifyLoadStatus(2);
                        }
                    }
                }));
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    	NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager comes from a shared getInstance helper; unregistering stops its callbacks
        // into this activity once it is destroyed.
        if (downloadManager != null) {
            downloadManager.unregisterListener(this);
        }
        // 注销observer
        NetworkMonitor.getInstance().unregister(this);
    }

    @Override
    public void progress(DownloadEntity kmDownloadEntity) {
        // getSavePath is used only for filtering, while updateProgress matches rows by
        // getFilePath.
        String destPath = kmDownloadEntity.getSavePath();
        if (isFontPathInDownloadDir(destPath)) {
            if (adapter != null) {
                adapter.updateProgress(kmDownloadEntity);
            }
        }
    }

    public final boolean isFontPathInDownloadDir(String destFilePath) {
        // A null or empty path counts as outside the font download directory; any other path must
        // start with that directory to pass.
        if (TextUtils.isEmpty(destFilePath)) return false;
        return destFilePath.startsWith(BridgeManager.getFileConfig().getAppDownLoadFont(AppContext.getContext()));
    }

    @Override
    public void taskEnd(DownloadEntity kmDownloadEntity) {
        String destPath = kmDownloadEntity.getSavePath();
        // The finished download also reaches updateProgress, so its row is rebound and
        // FontDownloadHelper's new status decides the button.
        if (isFontPathInDownloadDir(destPath)) {
            if (adapter != null) {
                adapter.updateProgress(kmDownloadEntity);
            }
        }
    }

    @Override
    public void taskStart(DownloadEntity kmDownloadEntity) {
        String destPath = kmDownloadEntity.getSavePath();
        if (isFontPathInDownloadDir(destPath)) {
            if (adapter != null) {
                adapter.updateProgress(kmDownloadEntity);
            }
        }
    }

    /**
     * Warnings, pauses and pending states are ignored, so the row keeps its last text until
     * another event arrives.
     */
    @Override
    public void warn(DownloadEntity kmDownloadEntity) {
    }

    @Override
    public void taskError(DownloadEntity kmDownloadEntity) {
        String destPath = kmDownloadEntity.getSavePath();
        if (isFontPathInDownloadDir(destPath) && adapter != null) {
            // The toast appears only for font downloads while the adapter exists. The row is then
            // rebound, and the task is removed from the manager by its id.
            SetToast.setToastStrShort(this, getResources().getString(R.string.reader_font_download_error));

            adapter.updateProgress(kmDownloadEntity);
            downloadManager.removeTask(kmDownloadEntity.getTaskId());
        }
    }

    @Override
    public void pause(DownloadEntity kmDownloadEntity) {
    }

    @Override
    public void pending(DownloadEntity kmDownloadEntity) {
    }
}
