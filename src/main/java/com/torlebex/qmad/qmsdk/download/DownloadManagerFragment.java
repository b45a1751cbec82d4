/*
 * Download manager screen showing three groups of apps: ready to install, downloading and
 * installed. Each group is fed by a LiveData from DownloadManagerViewModel. inject creates the
 * view model and attaches the observers, and onLoadData asks it to load the apps. The groups'
 * close and clear actions go through DeleteDownloadConfirmDialog before the view model deletes
 * anything.
 */
package com.torlebex.qmad.qmsdk.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.download.view.DownloadCompleteGroupView;
import com.torlebex.qmad.qmsdk.download.view.DownloadGroupView;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

import java.util.List;

import unnamed.AppDeleteListener;
import unnamed.AppDownloadInfo;

/**
 * Implements AppDeleteListener so the two DownloadGroupView instances can report a close request
 * for a single app through onClose.
 */
public class DownloadManagerFragment extends BaseProjectFragment implements AppDeleteListener {

    public DownloadGroupView readyInstallGroup;
    public DownloadGroupView downloadingGroup;
    public DownloadCompleteGroupView completeGroup;
    public DownloadManagerViewModel viewModel;

    @Override
    public View createSuccessView(@Nullable ViewGroup rootView) {
        View download = LayoutInflater.from(getContext()).inflate(R.layout.fragment_download_manager, rootView, false);
        initView(download);
        return download;
    }

    /**
     * The three group fields are assigned here and used by the LiveData observers, so this view
     * must be built before any list value is delivered.
     */
    public final void initView(View rootView) {
        readyInstallGroup = rootView.findViewById(R.id.dg_ready_install);
        readyInstallGroup.setTitle(getString(R.string.app_manager_group_ready_install_title));
        readyInstallGroup.setCloseListener(this);

        downloadingGroup = rootView.findViewById(R.id.dg_downloading);
        downloadingGroup.setTitle(getString(R.string.app_manager_group_downloading_title));
        downloadingGroup.setCloseListener(this);

        completeGroup = rootView.findViewById(R.id.dg_already_install);
        completeGroup.setEmptyTaskImgRes(getEmptyImageRes());
        completeGroup.setOnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child fragment manager ties the dialog to this fragment; only confirm clears
                // the installed apps, and cancel does nothing.
                DeleteDownloadConfirmDialog.showConfirm(getChildFragmentManager(), getString(R.string.app_manager_clear_all_dialog_notice), new DeleteDownloadConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        viewModel.clearInstalledApps();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {
        // ViewModelProvider(this) scopes the view model to this fragment's ViewModelStore;
        // viewModel is assigned only here, so onLoadData and the dialog callbacks depend on inject
        // having run.
        viewModel = new ViewModelProvider(this).get(DownloadManagerViewModel.class);
        viewModel.getReadyInstallLiveData().observe(this, new Observer<List<AppDownloadInfo>>() {
            @Override
            public void onChanged(List<AppDownloadInfo> appDownloadInfos) {
                readyInstallGroup.setAppList(appDownloadInfos);
            }
        });
        viewModel.getDownloadingLiveData().observe(this, new Observer<List<AppDownloadInfo>>() {
            @Override
            public void onChanged(List<AppDownloadInfo> appDownloadInfos) {
                downloadingGroup.setAppList(appDownloadInfos);
            }
        });

        viewModel.getInstalledLiveData().observe(this, new Observer<List<AppDownloadInfo>>() {
            @Override
            public void onChanged(List<AppDownloadInfo> appDownloadInfos) {
                completeGroup.setAppList(appDownloadInfos);
            }
        });
    }

    @Override
    public void onLoadData() {
        viewModel.loadApps();
    }

    @Override
    public void onClose(final AppDownloadInfo appInfo) {
        // The notice string is formatted with the app name, and the captured appInfo makes confirm
        // remove exactly that entry.
        DeleteDownloadConfirmDialog.showConfirm(getChildFragmentManager(), getString(R.string.app_manager_delete_dialog_notice, appInfo.getAppName()), new DeleteDownloadConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                viewModel.removeApp(appInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Drawable handed to the installed group through setEmptyTaskImgRes; being public and
     * non-final, it can be overridden.
     */
    public int getEmptyImageRes() {
        return R.drawable.app_down_empty_task;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }
}
