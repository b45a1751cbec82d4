/*
 * Shows an app's version and developer from the response's app data, and opens its permission list
 * or privacy policy when tapped. The permission list opens as a web page in QMADWebViewActivity
 * when it starts with "http". Otherwise its text, with each newline turned into an HTML line-break
 * tag, goes to AppManagerUtils.startAdPermissionListActivity. Any failure while starting the
 * activity is logged through KMAdLogCat, not thrown.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.activity.QMADWebViewActivity;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RewardPrivacyView extends FrameLayout implements View.OnClickListener {
    /**
     * The last response given to renderViewData; it is only read there.
     */
    private AdResponse mAdResponse;
    private TextView versionText; //版本
    private TextView authorTextView; //开发者
    private TextView perText; //权限
    private TextView priText; //隐私协议
    /**
     * Taken from the response's ads on render. A later response without ads leaves the previous
     * value in place, and if none ever had ads it becomes an empty entity.
     */
    private AdSelfOperateEntity adSelfOperate;

    public RewardPrivacyView(@NonNull Context context) {
        this(context, null);
    }

    public RewardPrivacyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardPrivacyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this FrameLayout; the layout must hold the four ids looked up below.
        View.inflate(getContext(), R.layout.km_reward_privacy_info_include, this);

        versionText = findViewById(R.id.km_ad_nor_dialog_version);
        authorTextView = findViewById(R.id.km_ad_nor_dialog_author);
        priText = findViewById(R.id.km_ad_nor_dialog_privacy);
        perText = findViewById(R.id.km_ad_nor_dialog_per_list);
        // Only the privacy and permission labels react to taps; version and developer are
        // display-only.
        priText.setOnClickListener(this);
        perText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.km_ad_nor_dialog_per_list) {
            // 查看应用权限信息
            String permissionList = adSelfOperate.getApp().getPermissionList();
            // adSelfOperate and its app must be set before a tap, because those lookups sit
            // outside the try. A null list falls to the else branch and opens an empty list.
            try {
                if (!TextUtils.isEmpty(permissionList) && (permissionList.startsWith("http") || permissionList.startsWith("https"))) {
                    Intent intent = new Intent(getContext(), QMADWebViewActivity.class);
                    intent.putExtra("url", permissionList);
                    AppManagerUtils.startActivity(getContext(), intent);
                } else {
                    AppManagerUtils.startAdPermissionListActivity(getContext(),
                            TextUtils.isEmpty(permissionList) ? "" : permissionList.replace("\n", "<br/>"));
                }
            } catch (Exception e) {
                // The error is only logged, and the exit instrumentation call below still runs.
                KMAdLogCat.e(e.toString());
            }

        } else if (view.getId() == R.id.km_ad_nor_dialog_privacy) {
            // The privacy policy goes to the web view as is, with no scheme or empty check, unlike
            // the permission list.
            String privacyPolicy = adSelfOperate.getApp().getPrivacyPolicy();
            try {
                Intent intent = new Intent(getContext(), QMADWebViewActivity.class);
                intent.putExtra("url", privacyPolicy);
                AppManagerUtils.startActivity(getContext(), intent);
            } catch (Exception e) {
                KMAdLogCat.e(e.toString());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void renderViewData(AdResponse response) {
        mAdResponse = response;
        // getApp() must be non-null whenever ads exist, because it is dereferenced here without a
        // check.
        if (mAdResponse != null && mAdResponse.getAds() != null) {
            adSelfOperate = mAdResponse.getAds();
            versionText.setText(String.format("版本:%s", adSelfOperate.getApp().getAppVersion()));
            authorTextView.setText(adSelfOperate.getApp().getAppSource());
        }

        // Makes sure adSelfOperate is an object after any render, even with a null response or no
        // ads.
        if (adSelfOperate == null) {
            adSelfOperate = new AdSelfOperateEntity();
        }
    }
}
