/*
 * Hooks the decor views of dialog and popup windows as they are added to this list of views. When
 * a view whose class name contains DecorView is added, the top activity of the application's
 * activity stack is looked up. The view is passed to DecorViewHooker.hook only if that activity is
 * not the intercept dialog and the view is not that activity's own window decor. Every view is
 * still stored in the list.
 */
package com.torlebex.qmapp.amshook;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmapp.amshook.ui.ShakeInterceptDialogActivity;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.DecorViewHooker;

/**
 * 支持拦截Dialog
 */
public class WrapViewsList extends ArrayList<View> {
    public WrapViewsList(ArrayList<View> views) {
        super();
        if (views != null && views.size() > 0) {
            this.addAll(views);
        }
    }

    @Override
    public boolean add(View o) {
        if (o != null && o.getClass().getName().contains("DecorView")) {
            Activity activity = ((MainApplication) AppContextHolder.getContext()).getActivityStack().getTopActivity();
            // 拦截弹窗自身的窗口不再处理
            if (activity != null && !(activity instanceof ShakeInterceptDialogActivity)) {
                try {
                    // Comparing by identity with the activity's own decor view leaves activity
                    // windows unhooked, so only other windows such as dialogs are hooked. Any
                    // exception from this lookup or the hook is swallowed, so the add below always
                    // runs.
                    if (o != activity.getWindow().getDecorView()) {
                        DecorViewHooker.hook(o);
                        Log.d("WrapWindowCallback", "hookDialog activity: " + activity.getClass().getName());
                    }
                } catch (Exception e) {
                }
            }
        }
        return super.add(o);
    }
}
