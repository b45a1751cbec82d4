/*
 * Applies the web page's title-bar look, based on an optional page config and the current scroll
 * state. refreshStyle picks one of three fixed looks (white bar, transparent with white icons,
 * transparent with dark icons) from the config skin and slideStatus. Each look sets the bar
 * background, title colour, back and close icons and status-bar text colour, then redraws.
 * updateTitle copies the config title, and bindRightItems rebuilds the right-hand buttons, whose
 * label, icon and click routing bindOperationItem fills in. refreshAll runs all three after
 * storing the scroll state, while onSlideStatusChanged only restyles the bar.
 */
package com.dalsavel.reader.webview.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalsavel.reader.R;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.app.webview.WebviewConfigModel;
import com.torlebex.qmutil.TextUtil;

import java.util.Iterator;

import unnamed.AppContextHolder;
import unnamed.Logger;
import unnamed.StatusBarUtil2;
import unnamed.LinkNavigator;

/**
 * 内页标题栏样式逻辑封装
 * 根据样式、滑动状态控制Toolbar
 */
public class WebViewTitleStyler {

    /**
     * Source of the title bar and host activity; every style method reads fragment.titleBar, so it
     * must exist before any refresh.
     */
    public final BaseInnerWebFragment fragment;
    /**
     * Null means no page config, and refreshStyle then falls back to applySlideStyle.
     */
    public WebviewConfigModel configModel;
    /**
     * 0 means unscrolled; refreshStyle and bindOperationItem treat every nonzero value as
     * scrolled.
     */
    public int slideStatus;

    public WebViewTitleStyler(BaseInnerWebFragment fragment) {
        this.fragment = fragment;
    }

    public void setConfigModel(WebviewConfigModel configModel) {
        this.configModel = configModel;
    }

    /**
     * 根据当前页面状态刷新标题栏样式
     */
    public void refreshStyle() {

        if (configModel != null) {
            // A config without a skin leaves the bar as it is, unlike a null config, which still
            // gets the slide styling.
            if (configModel.getSkin() == null) {
                return;
            }

            // Only the unscrolled state honours the skin. Example: skin normal "white" at
            // slideStatus 0 gives the transparent bar with white title and icons; the same page at
            // slideStatus 1 gets the white bar with dark text.
            if (slideStatus == 0) {
                String normal = configModel.getSkin() != null ? configModel.getSkin().getNormal() : "default";
                Logger.log("QMWebViewLog", "slideStatus=0 style="+ normal);
                // "black" maps to the transparent bar with dark icons; any unrecognised value
                // falls to the white bar.
                switch (normal) {
                    case "black":
                        applyDarkStyle();
                        break;
                    case "white":
                        applyTransparentStyle();
                        break;
                    case "default":
                    default:
                        applyLightStyle();
                }
            } else {
                Logger.log("QMWebViewLog", "slideStatus=" + slideStatus);
                applyLightStyle();
            }

        } else {
            // Without a config, only slideStatus decides the look.
            applySlideStyle(slideStatus);
        }
    }

    /**
     * 滑动状态变化，设置新样式
     * @param status 0：未滑动  1：滑动超过一个headerHeight
     */
    public void applySlideStyle(int status) {
        // Unscrolled: transparent bar, title hidden, white icons and light status-bar text, so the
        // page content shows behind the bar.
        if (status == 0) {
            // 透明背景
            WebViewTitleBar titleBar = this.fragment.titleBar;
            titleBar.setRootBackground(R.color.transparent);
            // 标题
            titleBar.getTbCenterName().setVisibility(View.GONE);
            titleBar.getTbCenterName().setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
            // 返回
            titleBar.getmRoot().setAlpha(1.f);
            titleBar.setLeftBackImageResource(R.drawable.app_bar_icon_back_white);
            titleBar.setLeftCloseImageResource(R.drawable.app_bar_icon_close_white);

            //状态栏！
            StatusBarUtil2.setStatusBarDarkText(this.fragment.webActivity, false);
            // 重绘
            titleBar.redraw();

        } else if (status == 1) {
            // 滑动到一个标题栏高度
            applyLightStyle();
        }
        else {
            // Any status other than 0 or 1 also gets the white bar, the same as 1.
            applyLightStyle();
        }
    }

    public final void updateTitle() {
        if (configModel != null && configModel.getWidget() != null) {
            // A non-empty title replaces the current one and an empty string clears it; a null
            // title leaves the title already shown.
            if (TextUtil.isNotEmpty(configModel.getWidget().title)) {
                fragment.setTitleText(configModel.getWidget().title);
            }else if ("".equals(configModel.getWidget().title)){
                fragment.setTitleText("");
            }
        }
    }

    // 外部事件更新回调
    public void onSlideStatusChanged(int status) {
        // Only restyles the bar; bindRightItems is not called here, so right items are rebuilt
        // only through refreshAll.
        this.slideStatus = status;
        refreshStyle();
    }

    public void refreshAll(int slideStatus) {
        // Stored first because refreshStyle and bindOperationItem both read slideStatus.
        this.slideStatus = slideStatus;
        // 更新标题
        updateTitle();
        // 更新样式
        refreshStyle();

        bindRightItems();
    }

    /**
     * 白色背景，黑色按钮，黑色字
     * */
    public final void applyLightStyle() {
        WebViewTitleBar titleBar = this.fragment.titleBar;
        // 白色背景
        titleBar.setRootBackground(R.color.white);
        // 设置标题字颜色为黑色
        titleBar.getTbCenterName().setVisibility(View.VISIBLE);
        titleBar.getTbCenterName().setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
        // 返回
        titleBar.getmRoot().setAlpha(1.f);
        titleBar.setLeftBackImageResource(R.drawable.app_bar_icon_back);
        titleBar.setLeftCloseImageResource(R.drawable.app_bar_icon_close);


        // Dark status-bar text keeps it readable above the white bar.
        StatusBarUtil2.setStatusBarDarkText(this.fragment.webActivity, true);
        titleBar.redraw();
    }

    /***
     * 白色透明悬浮样式，无背景，白色按钮
     * */
    public final void applyTransparentStyle() {
        WebViewTitleBar titleBar = this.fragment.titleBar;
        // 透明背景
        titleBar.setRootBackground(R.color.transparent);
        // 文字
        titleBar.getTbCenterName().setVisibility(View.VISIBLE);
        titleBar.getTbCenterName().setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
        // 返回
        titleBar.getmRoot().setAlpha(1.f);
        titleBar.setLeftBackImageResource(R.drawable.app_bar_icon_back_white);
        titleBar.setLeftCloseImageResource(R.drawable.app_bar_icon_close_white);

        // Light status-bar text matches the white icons over the transparent bar.
        StatusBarUtil2.setStatusBarDarkText(this.fragment.webActivity, false);
        titleBar.redraw();
    }

    /**
     * 黑色透明悬浮样式，无背景，黑色按钮
     * */
    public final void applyDarkStyle() {
        // Differs from applyLightStyle only in the transparent background; the title colour, icons
        // and status-bar text are the same dark set.
        WebViewTitleBar titleBar = this.fragment.titleBar;
        // 透明背景
        titleBar.setRootBackground(R.color.transparent);

        // 文字
        titleBar.getTbCenterName().setVisibility(View.VISIBLE);
        titleBar.getTbCenterName().setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
        // 返回
        titleBar.getmRoot().setAlpha(1.f);
        titleBar.setLeftBackImageResource(R.drawable.app_bar_icon_back);
        titleBar.setLeftCloseImageResource(R.drawable.app_bar_icon_close);

        StatusBarUtil2.setStatusBarDarkText(this.fragment.webActivity, true);
        titleBar.redraw();
    }

    /**
     * 绑定右侧按钮样式
     * */
    public void bindRightItems() {
        WebViewTitleBar titleBar = this.fragment.titleBar;
        // A null list leaves the existing right items untouched; a non-null list, even an empty
        // one, clears them first so rebinding does not duplicate buttons.
        if (this.configModel != null && this.configModel.right != null) {
            // 清空
            titleBar.clearRightItems();
            if (this.configModel.right.size() >0) {
                Iterator<WebviewConfigModel.OperationItem> it = this.configModel.right.iterator();
                // 批量
                while (it.hasNext()) {
                    WebviewConfigModel.OperationItem item = it.next();
                    // Null entries are skipped and get no button.
                    if (item == null) {
                        continue;
                    }
                    // Each binder captures its item; the title bar supplies the views and the
                    // position.
                    titleBar.addRightItem(new WebViewTitleBar.RightItemBinder() {
                        @Override
                        public void bind(View view, KMImageView imageView, TextView topView, int tapIndex, int tapAtTotal) {
                            bindOperationItem(view, imageView, topView, tapIndex, tapAtTotal, item);
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定单个右侧按钮的文字、图标与点击事件
     * */
    public void bindOperationItem(View view, KMImageView imageView, TextView topView, final int index, int total, final WebviewConfigModel.OperationItem item) {
        // The label text is the same in both states; only the icon, text size and colour depend on
        // slideStatus.
        topView.setText(item.getText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 跳转路由
                if (TextUtil.isNotEmpty(item.getScheme())) {
                    LinkNavigator.create(fragment.webActivity, false, false)
                            .handle(item.getScheme());
                }
                // 统计
                if (TextUtil.isNotEmpty(item.getEvent())) {
                    // Parameters, when present, are sent with the event; otherwise only the event
                    // name is tracked.
                    if (TextUtil.isNotEmpty(item.getParameters())) {
                        CommonMethod.trackEventWithParams(item.getEvent(), item.getParameters());
                    } else {
                        CommonMethod.trackEvent(item.getEvent());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 正常样式和滑动样式：
        if (slideStatus == 0) {
            //  优先展示图标
            if (TextUtil.isNotEmpty(item.getImage())) {
                // The unscrolled state uses the item's image. A visible icon shrinks the label to
                // sp_10 so both fit; every path that ends without an icon restores sp_14.
                String imageNameOrUrl = item.getImage();
                imageView.setVisibility(View.VISIBLE);
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
                // Only strings that parse as a URI and start with "http" are loaded remotely;
                // anything else is looked up as a drawable name in the app package.
                if (TextUtil.isUri(imageNameOrUrl) && item.getImage().startsWith("http")) {
                    // The last loaded URL is kept under the fresco_img_url tag, so rebinding with
                    // the same URL skips the reload; a null tag or a different URL loads the
                    // image.
                    Object imageTag = imageView.getTag(R.id.fresco_img_url);
                    // 若tag改变才加载，或者tag为空
                    if (!imageNameOrUrl.equals(imageTag)) {
                        Logger.log("INnerWebF", "icon 设置 position=" + index);
                        imageView.setImageURI(imageNameOrUrl);
                        imageView.setTag(R.id.fresco_img_url, imageNameOrUrl);
                    } else {
                        Logger.log("INnerWebF", "icon 不重复设置 position=" + index);
                    }
                } else {
                    int resId = 0;
                    try {
                        // getIdentifier returns 0 for an unknown name, and a thrown exception also
                        // leaves resId at 0, so both cases end in the no-icon branch.
                        resId = fragment.webActivity.getResources().getIdentifier(imageNameOrUrl, "drawable", AppContextHolder.getContext().getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                        // Clears the URL tag, so a later switch back to a remote URL is not
                        // mistaken for one already loaded.
                        imageView.setTag(R.id.fresco_img_url, null);
                    } else {
                        imageView.setVisibility(View.GONE);
                        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                    }
                }
            } else {
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                imageView.setVisibility(View.GONE);
            }

            // With no config or no skin this defaults to dark text; only a "white" skin gives
            // white labels, matching the icons of applyTransparentStyle.
            String normal = this.configModel != null && this.configModel.getSkin() != null ? this.configModel.getSkin().getNormal() : "black";
            if ("white".equals(normal)) {
                topView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
            } else {
                topView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
            }

        }
        //  上滑变色样式
        else {
            // The scrolled state uses the slide image instead. Here any string TextUtil.isUri
            // accepts is loaded as a URI, without the "http" check used above; the same tag
            // caching and drawable fallback apply.
            if (TextUtil.isNotEmpty(item.getSlideImage())) {
                String slideImageNameUrl = item.getSlideImage();
                imageView.setVisibility(View.VISIBLE);
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
                if (TextUtil.isUri(slideImageNameUrl)) {
                    Object imageTag = imageView.getTag(R.id.fresco_img_url);

                    // 若tag改变才加载，或者tag为空
                    if (!slideImageNameUrl.equals(imageTag)) {
                        Logger.log("INnerWebF", "icon 设置 position=" + index);
                        imageView.setImageURI(slideImageNameUrl);
                        imageView.setTag(R.id.fresco_img_url, slideImageNameUrl);
                    } else {
                        Logger.log("INnerWebF", "slideIcon 不重复设置 position=" + index);
                    }
                } else {
                    int resId = 0;
                    try {
                        resId = fragment.webActivity.getResources().getIdentifier(slideImageNameUrl, "drawable", AppContextHolder.getContext().getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                        imageView.setTag(R.id.fresco_img_url, null);
                    } else {
                        imageView.setVisibility(View.GONE);
                        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                    }
                }
            } else {
                topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                imageView.setVisibility(View.GONE);
            }

            // The scrolled bar always uses dark labels; this colour is resolved from the activity
            // rather than the app context used elsewhere.
            topView.setTextColor(ContextCompat.getColor(fragment.webActivity, R.color.standard_font_222));
        }


    }

}
