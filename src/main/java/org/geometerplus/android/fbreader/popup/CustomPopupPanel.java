/*
 * Base for reader popups that live in a CustomPopupWindow attached under the reader's root layout.
 * show_ asks the subclass to build or refresh its window through createControlPanel with the show
 * arguments, then displays it. hide_ hides it and, unless setOnHideRemove disabled this, detaches
 * it on a later pass of the root's message queue. Subclasses share isShowing and myWindow and rely
 * on a non-null myWindow for the same activity to skip rebuilding.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public abstract class CustomPopupPanel extends PopupPanel {
    private volatile RelativeLayout myRoot;
    public volatile CustomPopupWindow myWindow;
    public boolean isShowing = false;
    private boolean isOnHideRemove = true; //判断隐藏时候是否去移除弹窗
    private boolean isTopOfNavigationWhenFullScreen = false; // 全屏时是否显示在导航栏之上

    public CustomPopupPanel(FBReader activity) {
        super(activity);
        // The root layout is taken once at construction and used for every later build.
        myRoot = activity.getRootView();
    }


    @Override
    public void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
        isShowing = false;
        removeWindow();
    }

    public void removeWindow() { // 需要切回主线程执行
        if (!isOnHideRemove || myWindow == null) {
            return;
        }
        // A window that was never attached has no parent; it is only hidden and stays in myWindow.
        final ViewGroup root = (ViewGroup) myWindow.getParent();
        myWindow.hide();
        isShowing = false;
        if (root == null) {
            return;
        }
        final CustomPopupWindow window = myWindow;
        // Removal is deferred and checked again when it runs. If show_ ran in between and the same
        // window is showing, it stays attached. If a new window replaced it, only the old one is
        // removed and the field keeps the new window.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing && myWindow == window) {
                    return;
                }
                if (root != null) {
                    root.removeView(window);
                }
                if (myWindow == window) {
                    myWindow = null;
                }
            }
        });
    }

    @Override
    public void show_(Object... pArgs) {
        // Without a reader nothing is built, but an existing window is still shown.
        if (fbReader != null) {
            createControlPanel(fbReader, myRoot, pArgs);
        }
        if (myWindow != null) {
            myWindow.show();
        }
        isShowing = true;
    }

    public void setCanOnTopOfNavigation(boolean topOfNavigation) {
        isTopOfNavigationWhenFullScreen = topOfNavigation;
    }

    /**
     * 判断隐藏时候是否去移除弹窗
     */
    public void setOnHideRemove(boolean onHideRemove) {
        isOnHideRemove = onHideRemove;
    }


    /**
     * 子类实现
     */
    public abstract void createControlPanel(final FBReader activity, RelativeLayout rootPanel);

    /**
     * 子类重写
     */
    public abstract void createControlPanel(final FBReader activity, RelativeLayout rootPanel, Object... params);

    @Override
    public View getView() {
        // Returns null once the window has been removed by removeWindow.
        return myWindow;
    }

    public final void cleanSkin() {
        if (fbReader == null) {
            return;
        }
        fbReader.clearSkinItem();
    }


    public final FBReaderApp getReaderApp() {
        return fbReader.getFBReaderApp();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Closes this popup through the reader, which keeps track of the active one.
     */
    public void closePopup() {
        fbReader.hideActivatePopup();
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public boolean isTopOfNavigationWhenFullScreen() {
        return isTopOfNavigationWhenFullScreen;
    }

    /**
     * 子类按需重写
     */
    public void onResumePop(boolean alreadyInitView) {
    }

}
