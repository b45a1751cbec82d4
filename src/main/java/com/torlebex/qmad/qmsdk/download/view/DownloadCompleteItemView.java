/*
 * Shows one installed app as a row with its icon, its name and an open label. Tapping the button
 * area launches the app by package name. initView sets everything up once from the AppDownloadInfo
 * given to the constructor. The row registers no download listener and does not change afterwards.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.bookshelf.KMAdImageView;

import unnamed.AdManager;
import unnamed.AppDownloadInfo;

public class DownloadCompleteItemView extends FrameLayout {

    public final AppDownloadInfo appInfo;

    public DownloadCompleteItemView(@NonNull Context context, @NonNull AppDownloadInfo appInfo) {
        super(context);
        this.appInfo = appInfo;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_complete_item, this, true);
        //图标
        KMAdImageView ivIcon = (KMAdImageView) findViewById(R.id.iv_icon);
        int iconRes = AdManager.getConfig().getNotificationIcon();
        // The config placeholder is used only for a positive resource id. A non-empty icon URL
        // then loads at the dp_46 size.
        if(iconRes > 0) {
            ivIcon.setPlaceholderImage(iconRes);
        }
        if (!TextUtils.isEmpty(appInfo.getIconUrl())) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_46);
            ivIcon.setImageURI(appInfo.getIconUrl(), iconSize, iconSize);
        }

        //APP 名称
        TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvAppName.setText(appInfo.getAppName());

        TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setText(R.string.app_manager_open_app);

        // Only the button area responds to taps, not the whole row.
        ViewGroup statusLayout = (ViewGroup) findViewById(R.id.fl_button);
        statusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppManagerUtils.startApp(getContext(), appInfo.getPackageName(),null);
            }
        });
    }

}
