/*
 * Shows an ad's privacy details (publisher, version, app name, source platform) in a frame whose
 * inner layout is chosen once, at construction, from a custom layout-style attribute. initView
 * inflates that layout and keeps its child views in fields. setData, setTextColors,
 * applyNightMode, setMaxPublisherWidth and setAdPlatForm later write into those views, so they
 * depend on initView having run, which every constructor does first. Taps on the permission and
 * privacy rows reach onClick, which reads the entity stored by setData and opens a web or
 * permission-list screen; until setData gets a non-null entity, taps do nothing.
 */
package com.torlebex.qmad.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmsdk.tools.SetToast;

import com.dalsavel.mobad.util.AppManagerUtils;
import unnamed.AppContextHolder;

/**
 * 广告隐私信息展示view
 * <p>
 * 根据多样的布局样式，自定义属性自定义参数
 */

@NBSInstrumented
public class AdPrivacyInfoView extends FrameLayout implements View.OnClickListener {

    /**
     * Default style. It is also what any attribute value other than 1 or 2 falls into, because
     * initView's final else branch handles every other number.
     */
    public static final int LAYOUT_STYLE_DEFAULT = 0;

    public static final int LAYOUT_STYLE_1 = 1;
    public static final int LAYOUT_STYLE_2 = 2;
    /**
     * Style 3 reuses the default layout and only zeroes the root background's corner radius.
     */
    public static final int LAYOUT_STYLE_3 = 3;

    public Context context;

    public TextView publisherView;

    public TextView versionView;

    public TextView privacyView;

    public TextView permissionView;

    public View dividerView;

    /**
     * Last value passed to setData. It is null until then, and onClick returns early while it is
     * null.
     */
    public PrivacyInfoEntity entity;

    /**
     * Set only from the XML attribute. A view built with the one-argument constructor keeps 0 and
     * gets the default layout.
     */
    public int layoutStyle;

    /**
     * Later methods null-check this and platformView, since findViewById returns null when the
     * inflated layout has no such id.
     */
    public TextView appNameView;

    public TextView platformView;

    public AdPrivacyInfoView(@NonNull Context context) {
        super(context);
        // With null attrs the attribute block is skipped, so layoutStyle stays 0 and the default
        // layout is used.
        initView(context, null);
    }

    public AdPrivacyInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AdPrivacyInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * 根据自定义属性 设置控制不同的布局样式
     */
    public final void initView(@NonNull Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdPrivacyInfoView);
            // The value must be read before recycle() below, because a recycled TypedArray must
            // not be used again.
            layoutStyle = array.getInt(R.styleable.AdPrivacyInfoView_customer_layout_style, 0);
            array.recycle();
        }

        View view;
        if (layoutStyle == LAYOUT_STYLE_1) {
            // With attachToRoot true, inflate returns this view itself, so the findViewById calls
            // below search the newly added children.
            view = LayoutInflater.from(this.context).inflate(R.layout.ad_privacy_info_include_1, this, true);
        } else if (layoutStyle == LAYOUT_STYLE_2) {
            view = LayoutInflater.from(this.context).inflate(R.layout.ad_privacy_info_include_2, this, true);
        } else {
            //默认样式和样式3用同一个布局，样式3去掉圆角
            view = LayoutInflater.from(this.context).inflate(R.layout.ad_privacy_info_include, this, true);
            if (layoutStyle == LAYOUT_STYLE_3) {
                ViewGroup clRoot = view.findViewById(R.id.cl_root);
                if (clRoot.getBackground() != null) {
                    // The cast expects the root background to be a GradientDrawable; a radius of 0
                    // gives square corners.
                    GradientDrawable gradientDrawable = (GradientDrawable) clRoot.getBackground();
                    gradientDrawable.setCornerRadius(0);
                }
            }
        }

        RelativeLayout layout1 = view.findViewById(R.id.permission_list_layout);
        RelativeLayout layout2 = view.findViewById(R.id.privacy_policy_layout);

        publisherView = view.findViewById(R.id.tv_ad_publisher);
        versionView = view.findViewById(R.id.tv_ad_version);
        permissionView = view.findViewById(R.id.tv_under_permission);
        privacyView = view.findViewById(R.id.tv_under_privacy);
        dividerView = view.findViewById(R.id.divider_line);

        //app 名称
        appNameView = view.findViewById(R.id.tv_ad_appname);

        platformView = view.findViewById(R.id.tv_ad_platform);

        // Both rows share this listener, and onClick tells them apart by view id.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    /**
     * Recolours the four text views and the divider; the app name and platform views keep their
     * own colours.
     */
    public void setTextColors(@ColorInt int color) {
        privacyView.setTextColor(color);
        permissionView.setTextColor(color);
        publisherView.setTextColor(color);
        versionView.setTextColor(color);
        dividerView.setBackgroundColor(color);
    }

    public void applyNightMode(boolean isNight) {
        // Only style 2 switches colours; other styles keep the layout's colours or whatever
        // setTextColors applied.
        if (layoutStyle != LAYOUT_STYLE_2) {
            return;
        }
        if (isNight) {
            // Colours are resolved through the application-wide context, not this view's context,
            // and each call looks the resource up again.
            publisherView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
            versionView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
            privacyView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
            permissionView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
            dividerView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
            if (appNameView != null) {
                // In night mode the app name gets its own title colour, while the other texts
                // share the translucent white.
                appNameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.reader_bottom_ad_title_night));
            }
            if (platformView != null) {
                platformView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4dffffff));
                platformView.setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ad_bottom_five_elements_from_night_shape));
            }

        } else {
            publisherView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
            versionView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
            privacyView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
            permissionView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
            dividerView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
            if (appNameView != null) {
                appNameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_cc000000));
            }
            if (platformView != null) {
                platformView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
                platformView.setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ad_bottom_five_elements_from_day_shape));
            }
        }
    }

    //设置隐私信息数据
    public void setData(PrivacyInfoEntity data) {
        // The entity is stored before the null check. Passing null therefore disables clicks but
        // leaves the previously shown texts in place.
        entity = data;
        if (entity == null) {
            return;
        }

        publisherView.setText(entity.getmAdCompany());
        // An empty or null version leaves versionView's current text untouched.
        if (!TextUtils.isEmpty(entity.getmAppVersion())) {
            String versionValue;
            // Style 2 drops the colon. For version "3.2", style 2 shows "版本3.2" and every other
            // style shows "版本：3.2".
            if (layoutStyle == LAYOUT_STYLE_2) {
                versionValue = "版本%1s";
            } else {
                versionValue = "版本：%1s";
            }
            versionView.setText(String.format(versionValue, entity.getmAppVersion()));
        }

        if (appNameView != null) {
            // data is the same object as entity at this point.
            appNameView.setText(data.getmAppName());
        }
    }

    /**
     * 设置最大宽度
     *
     * @param isVertical 是否为竖屏
     */
    public void setMaxPublisherWidth(boolean isVertical) {
        // Only the default style caps the publisher width, at the dp_208 dimension converted to
        // pixels.
        if (layoutStyle == LAYOUT_STYLE_DEFAULT) {
            publisherView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_208));
        }
    }


    //按钮跳转
    @Override
    public void onClick(View v) {
        // Every exit path, including the early returns, calls onClickEventExit so that each enter
        // is paired with an exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (entity == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.privacy_policy_layout) {
            // An empty policy address shows a short load-error toast instead of opening a page.
            if (TextUtils.isEmpty(entity.getmPrivacyPolicy())) {
                SetToast.setToastStrShort(context, context.getResources().getString(R.string.web_page_load_error));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            AppManagerUtils.startWebActivity(context, entity.getmPrivacyPolicy());
        } else if (v.getId() == R.id.permission_list_layout) {
            // Platform 1 treats the privacy text as an address and opens it in a web screen.
            // Platform 0 opens the permission list instead. Any other platform value does nothing.
            if (1 == entity.getPlatform()) {
                AppManagerUtils.startWebActivity(context, entity.getmPrivacyText());
            } else if (entity.getPlatform() == 0) {
                if (!TextUtils.isEmpty(entity.getmPrivacyText())) {
                    // Newlines become <br/> so line breaks survive HTML display; for example
                    // "A\nB" is passed as "A<br/>B". Empty text sends "".
                    AppManagerUtils.startAdPermissionListActivity(context, entity.getmPrivacyText().replace("\n", "<br/>"));
                } else {
                    AppManagerUtils.startAdPermissionListActivity(context, "");
                }
            }
        }
        // Reached after either row is handled, and also for ids that match neither row.
        NBSActionInstrumentation.onClickEventExit();
    }

    //显示广告平台来源
    public void setAdPlatForm(String platForm) {
        if (platformView != null) {
            // Made visible on every call, even when platForm is null or empty.
            platformView.setVisibility(VISIBLE);
            platformView.setText(platForm);
        }
    }

}
