package com.torlebex.adblock.clickhook;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.torlebex.adblock.ui.ShakeInterceptDialogActivity;

import java.util.ArrayList;

import unnamed.ActivityTracker;
import unnamed.AdBlockHelper;
import unnamed.DecorViewHooker;

/**
 * A View list that inspects each added view and, when it is a DecorView other than the current
 * activity's own decor, passes it to DecorViewHooker before storing it.
 */
public class WrapViewsList extends ArrayList<View> {
    public WrapViewsList(ArrayList<View> views) {
        if (views != null && views.size() > 0) {
            this.addAll(views);
        }

    }

    @Override
    public boolean add(View view) {
        // Hook decor views that are not the current activity's own decor view
        if (view != null && view.getClass().getName().contains("DecorView")) {
            ActivityTracker tracker = AdBlockHelper.getActivityTracker();
            if (tracker != null) {
                Activity activity = tracker.getCurrentActivity();
                // Nothing is hooked while the foreground activity is the intercept dialog, or when
                // no activity is tracked.
                if (activity != null && !(activity instanceof ShakeInterceptDialogActivity)) {
                    Window window = activity.getWindow();
                    // peekDecorView does not create a decor, so it may be null; in that case every
                    // DecorView added here gets hooked.
                    View decorView = window.peekDecorView();
                    if (view != decorView) {
                        DecorViewHooker.hook(view);
                    }
                }
            }
        }

        // The view is added in every case, whether or not it was hooked.
        return super.add(view);
    }
}
