/*
 * Base Activity that builds a standard screen in onCreate and leaves its content, title,
 * injection, night shading and data loading to subclasses. View factories are installed before
 * super.onCreate. Boolean hook methods then decide whether a loading-status container, a title bar
 * and swipe-back are built, and the pieces are stacked in a vertical LinearLayout set as the
 * content view. Each flag is assigned from its hook just before the init method that reads it, and
 * the content layout is assembled only after the title bar and status view exist. The class also
 * keeps RxJava disposables cleared in onDestroy, a dialog helper and permission requester created
 * on first use, and registers itself with AppManager on create and removes itself on destroy.
 */
package com.torlebex.qmsdk.base.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackActivityBase;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackActivityHelper;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackUtils;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.R;
import com.torlebex.qmsdk.app.AppManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import unnamed.BaseCompatActivity;
import unnamed.CustomFontInflater;
import unnamed.EyeCareModeManager;
import unnamed.PermissionRequester2;
import unnamed.PermissionUtil;
import unnamed.ResourceAttributeInflater;
import unnamed.StatusBarUtil;
import unnamed.ViewInflater;

public abstract class BaseProjectActivity extends BaseCompatActivity implements SwipeBackActivityBase {
	public final static boolean TEXT_SIZE_CHANGED_BY_SYS = false;
	/**
	 * 标题
	 */
	public KMBaseTitleBar mTitleBarView;
	/**
	 * 状态页
	 */
	public KMLoadStatusView mLoadStatusLayout;
	/**
	 * 主内容布局
	 */
	public LinearLayout mContentLayout;
	/**
	 * 弹窗管理
	 */
	public KMDialogHelper mDialogHelper;
	/**
	 * Assigned in onCreate from isExecuteOnLoadDataOnCreateViewEnable() and read only there to
	 * decide whether onLoadData runs during creation.
	 */
	private boolean isExecuteOnLoadDataOnCreateView;//是否在 onCreate 中执行 onLoadData
	public SwipeBackActivityHelper swipeBackActivityHelper;
	public SwipeBackLayout mSlidingPaneLayout;               //侧滑返回布局
	public CompositeDisposable compositeSubscription;//订阅
	/**
	 * Non-null only when themeSkinEnable() returned true while onCreate built the inflater; both
	 * setTheme overloads use it to refresh already-inflated views.
	 */
	private ResourceAttributeInflater themeFactory;

	public PermissionRequester2 permissionView;
	/**
	 * Overwritten in onCreate with the window's navigation bar colour, so Color.BLACK only applies
	 * before that; setNightNavBarColor(false) restores this value.
	 */
	public int mDefaultColor = Color.BLACK;
	/**
	 * 成功页（未开启 Loading 时创建）
	 */
	public View successView;
	/**
	 * 是否开启Loading状态
	 */
	public boolean isLoadingEnable = true;
	/**
	 * 是否显示标题
	 */
	public boolean isShowTitleBar = true;
	/**
	 * 是否开启SwipeBack状态
	 */
	public boolean isSwipeBackEnable = true;
	/**
	 * 是否开启返回键
	 */
	public boolean isKeycodeBackDownEnable = true;

	/**
	 * Needs initTitleBar and initLoadStatusView to have run first, because it adds mTitleBarView
	 * and mLoadStatusLayout as they stand; the title bar goes on top and the status or success
	 * view fills the rest.
	 */
	private LinearLayout createContentLayout() {
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setFitsSystemWindows(fitSoftInput());

		if (isSetActivityBackground()) {
			contentLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if (isShowTitleBar) {
			contentLayout.addView(mTitleBarView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, // 宽度铺满
					ViewGroup.LayoutParams.WRAP_CONTENT)); // 高度自适应
		}

		if (isLoadingEnable) {
			contentLayout.addView(mLoadStatusLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, // 宽度铺满
					ViewGroup.LayoutParams.MATCH_PARENT)); // 高度铺满
		} else {
			// With loading disabled, initLoadStatusView has already stored the subclass view here;
			// the else branch builds one if it is still null.
			if (successView != null){
				contentLayout.addView(successView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, // 宽度铺满
						ViewGroup.LayoutParams.MATCH_PARENT)); // 高度铺满
			} else {
				contentLayout.addView(createSuccessView(), new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, // 宽度铺满
						ViewGroup.LayoutParams.MATCH_PARENT)); // 高度铺满
			}
		}
		return contentLayout;
	}

	/**
	 * Creates the helper, then hands it to the public overload so subclasses can register their
	 * dialogs.
	 */
	private void initDialog() {
		mDialogHelper = KMDialogHelper.create(this);
		initDialog(mDialogHelper);
	}

	public void initDialog(KMDialogHelper dialogHelper) {
	}

	/**
	 * The font factory is always added; the skin factory is added only when themeSkinEnable() is
	 * true and is kept so setTheme can refresh it.
	 */
	private void initLayoutInflaters(ViewInflater viewInflater) {
		viewInflater.addFactory(new CustomFontInflater());

		if (themeSkinEnable()) {//换肤
			themeFactory = new ResourceAttributeInflater();
			viewInflater.addFactory(themeFactory);
		}

	}

	/*初始化加载状态布局*/
	private void initLoadStatusView() {
		if (isLoadingEnable) {
			// The anonymous subclass routes the status view's success content back to the
			// activity's createSuccessView.
			mLoadStatusLayout = new KMLoadStatusView(this) {
				@Override
				public View createSuccessView() {
					return BaseProjectActivity.this.createSuccessView();
				}
			};
			setEmptyViewListener(mLoadStatusLayout.getEmptyDataView());
			// Starts in status 1, the same value the empty-view retry button sets before
			// reloading; the onCreate comment calls this the loading state.
			notifyLoadStatus(1);
		} else {
			successView = createSuccessView();
		}
	}

	/**
	 * 增加订阅
	 */
	public void addSubscription(Disposable disposable) {
		// Null disposables are ignored; the composite is created on the first add.
		if (disposable == null) {
			return;
		}
		if (compositeSubscription != null) {
			compositeSubscription.add(disposable);
		} else {
			compositeSubscription = new CompositeDisposable();
			compositeSubscription.add(disposable);
		}
	}

	/*创建并初始化标题*/
	public void createAndInitTitle() {
		// Runs only when isShowTitleBar is true; createTitleBar may be overridden, and the brand
		// colour step runs only if isTitleBarBrandColorEnable() returns true.
		mTitleBarView = createTitleBar();
		setTitleBtnListener();
		mTitleBarView.setTitleBarName(getTitleBarName());
		if (isTitleBarBrandColorEnable()) {
			setTitleBarBrandColor();
		}
	}


	/*获取弹窗管理*/
	public KMDialogHelper getDialogHelper() {
		// onCreate calls this, so mDialogHelper is non-null after onCreate; before that, the first
		// caller creates it.
		if (mDialogHelper == null) {//保障弹窗对象不空
			initDialog();
		}
		return mDialogHelper;
	}

	public LinearLayout getContentLayout() {
		return mContentLayout;
	}

	public KMLoadStatusView getLoadStatusLayout() {
		return mLoadStatusLayout;
	}


	public PermissionRequester2 getPermissionView() {
		// Created on first use; requestPermission, setPermissionListener and the result callback
		// all share this one instance.
		if (permissionView == null) {
			permissionView = new PermissionRequester2(this);
		}
		return permissionView;
	}

	/*===================================init Layout==========================*/
	public void initDefaultNavigationBarColor() {
		Activity activity = this;
		mDefaultColor = activity.getWindow().getNavigationBarColor();
	}

	public void initSlidingPaneBack() {
		// The helper is always created, but its create hooks run only when swipe-back is enabled,
		// so mSlidingPaneLayout stays null otherwise.
		swipeBackActivityHelper = new SwipeBackActivityHelper(this, this);
		if (isSwipeBackEnable) {
			swipeBackActivityHelper.onActivityCreate();
			swipeBackActivityHelper.onPostCreate();
			mSlidingPaneLayout = swipeBackActivityHelper.getSwipeBackLayout();
			swipeBackActivityHelper.getSwipeBackLayout().setEdgeSize(100);
		}

	}

	public void initTitleBar() {
		if (isShowTitleBar) {
			createAndInitTitle();
		}
	}

	/**
	 * 改变状态布局
	 */
	public void notifyLoadStatus(int loadStatus) {
		// Null when loading is disabled or onCreate took the custom-view path; status changes are
		// then ignored.
		if (null == mLoadStatusLayout) {
			return;
		}
		mLoadStatusLayout.notifyLoadStatus(loadStatus);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The factories are installed before super.onCreate so they are in place before any view
		// is inflated.
		ViewInflater viewInflater = new ViewInflater(this);//字体管理器
		initLayoutInflaters(viewInflater);
		initLayoutInflater(viewInflater);
		viewInflater.install();
		super.onCreate(savedInstanceState);

		inject();  //注入

		initSubStatusBar();  //初始化状态栏

		if (isNeedLoadCreateView()) {
			// Each flag is read from its hook right before the init that uses it; swapping these
			// lines would build the views from the field defaults instead.
			isLoadingEnable = isActivityLoadingEnable();  //根据Activity加载状态是否开启
			initLoadStatusView();     ///初始化显示加载中状态
			isShowTitleBar = isActivityTitleBarEnable();  //根据Activity标题栏是否显示
			initTitleBar(); ///初始化标题（由于需要依赖isShowTitleBar，所以调用要在isShowTitleBar赋值之后）
			mContentLayout = createContentLayout();       //为mContentLayout赋值
			setContentView(mContentLayout);
			isSwipeBackEnable = isSlidingPaneBackEnable();//根据Activity侧滑返回是否开启
			initSlidingPaneBack(); ///初始化SwipeBackLayout
		} else {
			// Custom-view path: no title bar, status layout or swipe helper is created, so
			// mLoadStatusLayout and swipeBackActivityHelper stay null.
			setContentView(createSuccessView());
		}

		getDialogHelper();
		initKMNightShadow();
		initData();
		isExecuteOnLoadDataOnCreateView = isExecuteOnLoadDataOnCreateViewEnable();  //根据onLoadData是否在onCreate中加载
		// onLoadData runs after initData, so data prepared there is available to the first load.
		if (isExecuteOnLoadDataOnCreateView) {
			onLoadData();
		}

		// The colour is captured after the content view is set, then the subclass no-arg hook may
		// change it.
		initDefaultNavigationBarColor();
		setNavigationBarColor();

		// Registered with the code from getStintCode(); onDestroy removes the same instance.
		AppManager.getInstance().cacheActivity(this, getStintCode());

		EyeCareModeManager.getInstance().applyGrayscaleTheme(this);
	}

	public void initLayoutInflater(ViewInflater viewInflater) {
	}

	/**
	 * Activity 黑夜主题
	 */
	public abstract void initKMNightShadow();

	/**
	 * 是否在 onCreate 中执行 onLoadData
	 */
	public boolean isExecuteOnLoadDataOnCreateViewEnable() {
		return true;
	}

	public int getStintCode() {
		return 0;
	}

	/*设置导航栏颜色，默认空实现*/
	public void setNavigationBarColor(){
	}

	/**
	 * 设置虚拟按键颜色
	 *
	 * @param color
	 */
	public void setNavigationBarColor(Window window, int color) {
		// The window must not be translucent-navigation and must draw system bar backgrounds, or
		// setNavigationBarColor has no visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setNavigationBarColor(color);
	}

	/**
	 * onCreate 中调用的数据初始化
	 */
	public void initData() {
	}

	/**
	 * true forces black and false restores mDefaultColor, writing only when the colour differs;
	 * for example, with a white default, true sets black and a later false sets white again.
	 */
	public void setNightNavBarColor(boolean isBrigent) {
		Activity activity = this;
		Window window = activity.getWindow();
		int color = window.getNavigationBarColor();
		if (isBrigent) { //夜间模式
			if (color != Color.BLACK) {
				setNavigationBarColor(window, Color.BLACK);
			}
		} else {
			if (color != mDefaultColor) {
				setNavigationBarColor(window, mDefaultColor);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear() disposes every held disposable but leaves the composite reusable.
		AppManager.getInstance().removeActivity(this);
		unCPSubscribe();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to setExitSwichLayout, which finishes by default;
		// subclasses override that method to change how the screen exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
			return true;
		}

		boolean result = false;
		// Other keys go to the superclass; an exception there is printed and the key is reported
		// as unhandled.
		try {
			result = super.onKeyDown(keyCode, event);
		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Calls the superclass directly, skipping the back-key routing above.
	 */
	public boolean onKeyDown1(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are forwarded to the shared requester, which is created here if it does not
		// exist yet.
		getPermissionView().onPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 退出当前页面关闭
	 */
	public void setExitSwichLayout() {
		finish();
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
		// themeFactory is null when skinning is off, so only skinned activities refresh views.
		if (null != themeFactory) {
			themeFactory.refreshAll();
		}
	}

	@Override
	public void setTheme(@Nullable Resources.Theme theme) {
		super.setTheme(theme);
		if (null != themeFactory) {
			themeFactory.refreshAll();
		}
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackActivityHelper.getSwipeBackLayout();
	}

	@Override
	public void scrollToFinishActivity() {
		// The window is made translucent before the swipe layout scrolls the activity out.
		SwipeBackUtils.convertActivityToTranslucent(this);
		this.getSwipeBackLayout().scrollToFinishActivity();
	}

	/**
	 * 设置是否开启侧滑
	 */
	public void setCloseSlidingPane(boolean enabled) {
		// The helper is null when onCreate took the custom-view path.
		if (swipeBackActivityHelper != null) {
			swipeBackActivityHelper.setEnableSlidingPane(enabled);
		}
	}

	public void initSubStatusBar() {
		StatusBarUtil.makeStatusBarTransparent(this);
	}

	/**
	 * 设置状态栏颜色
	 */
	public void setStatusBarColor(Window window, int color) {
		// Same flag rule as the navigation bar: draw bar backgrounds and clear translucency so the
		// colour shows.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
	}

	public void requestPermission(String[] permission) {
		getPermissionView().requestPermissions2(permission, permissionStatusBgColor());
	}

	public int permissionStatusBgColor() {
		return ContextCompat.getColor(this, R.color.standard_shade_7f000000);
	}

	public void setPermissionListener(PermissionUtil.PermissionCallback callback) {
		getPermissionView().setListener(callback);
	}

	@Nullable
	public KMBaseTitleBar getTitleBarView() {
		return mTitleBarView;
	}  //标题栏 对象

	/**
	 * @return 标题栏名字
	 */
	public abstract String getTitleBarName();

	public KMBaseTitleBar createTitleBar() {
		return new KMSubPrimaryTitleBar(this);
	}  //创建标题栏  模板方法,可自定义

	public void setmLoadStatusLayout(KMLoadStatusView mLoadStatusLayout) {
		this.mLoadStatusLayout = mLoadStatusLayout;
	}

	/**
	 * Only sets the flag; onCreate overwrites it from isSlidingPaneBackEnable() and reads it once,
	 * so later calls should use setCloseSlidingPane instead.
	 */
	@Override
	public void setSwipeBackEnable(boolean enabled) {
		isSwipeBackEnable = enabled;
	}//是否开启SwipeBack状态

	public void setKeycodeBackDownEnable(boolean enabled) {
		isKeycodeBackDownEnable = enabled;
	}//是否开启返回键

	public boolean getKeycodeBackDownEnable() {
		return isKeycodeBackDownEnable;
	}

	public boolean hasValidData() {
		// Requires the status layout, so it is meaningful only when loading was enabled in
		// onCreate.
		return mLoadStatusLayout.hasValidData();
	} //是否加载成功，有效数据

	/*设置状态页点击后监听*/
	public void setEmptyViewListener(KMMainEmptyDataView mEmptyDataView) {
		// Retry resets to status 1 and reloads through onLoadData; the instrumentation calls
		// bracket the click.
		Button btn = (Button) mEmptyDataView.getEmptyDataButton();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				notifyLoadStatus(1);
				onLoadData();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	public void setTitleBtnListener() {
		// The left button exits the same way as the back key; right-button clicks do nothing by
		// default.
		mTitleBarView.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
			@Override
			public void onLeftClick(View view) {
				setExitSwichLayout();
			}

			@Override
			public void onRightClick(View view, int index) {
			}
		});
	}//设置点击事件

	@Override
	public void onSlidingCloseStart() {
	}//侧滑监听等

	@Override
	public void onSlidingPaneStart() {
	}

	@Override
	public void onSlidingPaneClosed() {
	}

	public void setTitleBarBrandColor() {//设置标题栏品牌色

		// Only the sub-primary title bar supports this; the status bar placeholder colour is
		// applied once the bar is attached to the window.
		if (!(mTitleBarView instanceof KMSubPrimaryTitleBar)) {
			return;
		}
		KMSubPrimaryTitleBar titleBar = (KMSubPrimaryTitleBar) mTitleBarView;

		titleBar.setRootBackgroundResource(R.color.km_ui_title_bar_background_brand);
		View statusBar = titleBar.getStatusBar();
		titleBar.setAttachToWindowListener(new KMSubPrimaryTitleBar.AttachToWindowListener() {
			@Override
			public void attachToWindow(View view) {
				StatusBarUtil.setPlaceholderColor(BaseProjectActivity.this, statusBar,
						getResources().getColor(R.color.km_ui_title_bar_background_brand));
			}
		});
	}

	/**
	 * 加载数据
	 */
	public abstract void onLoadData();

	public abstract View createSuccessView();


	public boolean showDialog(@NonNull Class<? extends AbstractCustomDialog> dialogClazz) {
		// Shows an already registered dialog, or registers and shows it; relies on mDialogHelper,
		// which onCreate creates.
		if (mDialogHelper.getDialog(dialogClazz) != null) {
			return mDialogHelper.showDialog(dialogClazz);
		} else {
			return mDialogHelper.addAndShowDialog(dialogClazz);
		}
	}

	public void unCPSubscribe() {
		if (compositeSubscription != null) {
			compositeSubscription.clear();
		}
	}

	/**
	 * 是否处于灰色模式
	 *
	 * @return true：处于灰色模式  false：关闭灰色模式
	 */
	public boolean isGrayTheme() {
		return false;
	}

	public boolean themeSkinEnable() {
		return false;
	}

	/**
	 * Returning false makes onCreate use createSuccessView directly as the whole content.
	 */
	public boolean isNeedLoadCreateView() {
		return true;
	}//是否需要加载默认的视图，有些需要自定义，在此处设置

	public boolean isActivityLoadingEnable() {
		return true;
	}//是否开启加载状态

	public boolean isActivityTitleBarEnable() {
		return true;
	}//是否默认显示标题

	public boolean enableEyeCareMode() {
		return false;
	}//是否开启护眼模式

	public boolean isBavBarInterestedToDayNight() {
		return true;
	}

	public boolean isSlidingPaneBackEnable() {
		return true;
	}//是否开启侧滑

	public boolean isSetActivityBackground() {
		return true;
	}//是否开启Activity背景色

	public boolean isTitleBarBrandColorEnable() {
		return false;
	}//标题栏是否强制品牌色，默认为false

	/**
	 * Becomes fitsSystemWindows on the content layout.
	 */
	public boolean fitSoftInput() {
		return false;
	}

	public boolean needInject() {
		return true;
	}//是否需要注入

	public abstract void inject();//注入
}
