/*
 * Shows a timed floating banner on the home tabs from one PopupEntity, with a title, an optional
 * image and a button, and limits how often each entity appears. Per-entity show counts and last
 * show times are kept as a JSON map in the app object cache. The constructor reads that map,
 * setData merges it into incoming data, and showDialog writes it back. canShowDialog gates display
 * on app-update, config, activity-time, count and per-process rules. showDialog then schedules an
 * automatic dismissal after the entity's countdown, and every dismissal path goes through
 * dismissDialog, which cancels that countdown and runs the optional dismiss listener.
 */
package com.km.app.marketing.popup.view;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.km.widget.UpSlideCloseConstraintLayout;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmmodulecore.appinfo.entity.HomeTabActivityEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.textview.KMEllipsizeEndTextView;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.screen.KMScreenInfoUtil;
import com.xk.qreader.R;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.AdManager2;
import unnamed.AppCacheManager;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.GsonProvider2;
import unnamed.LinkNavigator;
import unnamed.LogUtil;

/**
 * 类介绍：启动悬浮窗
 */
public class HomeTabFloatTask extends PopupTaskDialog<HomeTabActivityEntity.PopupEntity> {
    public TextView button;
    public KMImageView image;
    public KMEllipsizeEndTextView title;
    /**
     * Run after every dismissal, whether it comes from the close button, the slide-up gesture, a
     * tap, the countdown or removeCountdown.
     */
    public Runnable dismissListener;
    public View closeView;
    /**
     * Show history keyed by entity id; it is loaded once per instance and rewritten in full to the
     * cache after each show.
     */
    public HashMap<String, HomeTabActivityEntity.PopupEntity> entities;
    public static final String tabFloatInfoKey = "KEY_TAB_FLOAT_INFO";
    /**
     * Pending auto-dismiss posted on mDialogView; it is null when no countdown is scheduled.
     */
    public Runnable countdownTask;
    /**
     * Static, so an id shown once stays blocked for every instance until the process ends; it is a
     * different set from the one in HomeTabPopupTask.
     */
    public static final HashSet<String> shownIds = new HashSet<>();

    public HomeTabFloatTask(Activity activity) {
        super(activity);
        // An empty or missing cache value makes Gson return null, which falls through to a fresh
        // empty map below.
        String info = AppCacheManager.getAppObjectCache().getString(tabFloatInfoKey, "");
        HashMap<String, HomeTabActivityEntity.PopupEntity> hashMap = GsonProvider2.getInstance().getGson().fromJson(info, new TypeToken<HashMap<String, HomeTabActivityEntity.PopupEntity>>() {
        }.getType());
        if (hashMap != null) {
            this.entities = hashMap;
        } else {
            this.entities = new HashMap<>();
        }
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_tab_float_layout, null, true);
        findView(mDialogView);
        return mDialogView;
    }

    @Override
    public void execute() {

    }

    @Override
    public void dismissDialog() {
        // Cancelling first keeps a queued countdown from calling dismissDialog again after the
        // banner is already gone.
        if (countdownTask != null) {
            mDialogView.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        super.dismissDialog();
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    public final void findView(View dialogView) {
        title = dialogView.findViewById(com.km.qmid.R.id.title);
        title.setAlertColor(ContextCompat.getColor(mContext, R.color.color_444));
        image = dialogView.findViewById(com.km.qmid.R.id.image);
        button = dialogView.findViewById(com.km.qmid.R.id.dialog_button);
        closeView = dialogView.findViewById(R.id.imageView_close);
        // The close button, and the slide-up animation's end or cancel below, each dismiss and
        // then report a close for the current tab.
        closeView.setOnClickListener(v -> {
            dismissDialog();
            reportClose();
        });


        UpSlideCloseConstraintLayout layout = dialogView.findViewById(R.id.cl_parent);
        layout.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissDialog();
                reportClose();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissDialog();
                reportClose();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Posted so the offset applies once the layout is attached; it pushes the banner below the
        // status bar and falls back to the dp_40 dimension if the lookup or the FragmentActivity
        // cast throws.
        layout.post(() -> {
            try {
                int height = KMScreenInfoUtil.getStatusBarHeight((FragmentActivity) mContext).height;
                layout.setTranslationY(height);
            } catch (Exception e) {
                layout.setTranslationY(AppContextHolder.getContext().getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_40));
            }
        });
        // A tap opens the entity's jump URL, dismisses, and reports a click tagged with the entity
        // id, only for tab 0 or tab 1.
        layout.setOnClickListener(v -> {
            if (mData != null) {
                LinkNavigator.with(mContext, false, false).handleUrl(mData.getJump_url());
            }
            dismissDialog();

            HashMap<String, String> param = new HashMap<>(4);
            param.put("tagid", mData.getId());
            int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
            if (currentHomeTabIndex == 0) {
                CommonMethod.reportClickEventWithMap("shelf_topwin_#_click", param);
            } else if (currentHomeTabIndex == 1) {
                CommonMethod.reportClickEventWithMap("bs_topwin_#_click", param);
            }
        });
    }

    @Override
    public boolean interceptOnKeyBack() {
        reportClose();
        return super.interceptOnKeyBack();
    }

    /**
     * Only tab indices 0 and 1 map to close events; any other tab reports nothing.
     */
    public final void reportClose() {
        int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
        if (currentHomeTabIndex == 0) {
            CommonMethod.reportClickEvent("shelf_topwin_close_click");
        } else if (currentHomeTabIndex == 1) {
            CommonMethod.reportClickEvent("bs_topwin_close_click");
        }
    }

    public boolean canShowDialog() {
        if (mData == null) {
            return false;
        }
        // Blocked when the stored update flag is 1 and this is the day's first app open, so the
        // banner skips that launch.
        if (AppCacheManager.getObjectStore().getInt("KEY_APP_ON_UPDATED", 0) == 1 &&
                DeviceConfigStore.getInstance().isDailyFirstOpenApp(mContext)) {
            return false;
        }

        if (!AppConfigStore.getInstance().isNetProfitOpen()) {
            return false;
        }
        LogUtil.log("运营浮层", String.format("gap?%1s, cold?%2s, actTime?%3s, showedCount?%4s, canshowCount?%5s, id?%6s", true, shownIds.contains(mData.getId()), mData.isActTime(), mData.getShowedCount(), mData.getShow_count(), mData.getId()));
        // Final gate: the entity must be inside its activity time, under its count limit and not
        // yet shown in this process.
        return mData != null &&
                mData.isActTime() && mData.canShowByCount() && !shownIds.contains(mData.getId());
    }

    @Override
    public int getPriority() {
        // Same fixed priority value as HomeTabPopupTask.
        return Integer.MAX_VALUE - 10000;
    }

    @Override
    public void setData(HomeTabActivityEntity.PopupEntity data) {
        super.setData(data);
        if (data != null) {
            // Carries the cached count onto fresh data, reset on a new day: a cached count of 2
            // last shown yesterday gives 0, while one shown earlier today stays 2.
            HomeTabActivityEntity.PopupEntity entity = entities.get(data.getId());
            if (entity != null) {
                data.setShowedCount(entity.getShowedCount());
                //date改变了，显示次数清空
                if (!DateTimeUtil.isInSameDay2(entity.getLastShowTime(), System.currentTimeMillis())) {
                    data.setShowedCount(0);
                }
            }
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (mData != null) {
            title.setText(mData.getTitle());
            String imageUrl = mData.getImage();
            if (TextUtil.isNotEmpty(mData.getButton_title())) {
                button.setText(mData.getButton_title());
            }
            // With an image the title sits dp_10 from the left; without one the image is removed
            // from layout and the title gets dp_16; requestLayout applies the changed margin.
            if (TextUtil.isNotEmpty(imageUrl)) {
                image.setVisibility(View.VISIBLE);
                image.setImageURI(mData.getImage());
                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).leftMargin = mContext.getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_10);

            } else {
                image.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).leftMargin = mContext.getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_16);
            }
            title.requestLayout();
            //上报广告展示事件

            HashMap<String, String> param = new HashMap<>(4);
            param.put("tagid", mData.getId());
            int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
            if (currentHomeTabIndex == 0) {
                CommonMethod.reportClickEventWithMap("shelf_topwin_#_show", param);
            } else if (currentHomeTabIndex == 1) {
                CommonMethod.reportClickEventWithMap("bs_topwin_#_show", param);
            }

            // Blocks the id for this process, bumps the count, stamps the time and persists the
            // whole map, so limits survive restarts.
            shownIds.add(mData.getId());
            mData.addShowedCount();
            mData.setLastShowTime(System.currentTimeMillis());
            entities.put(mData.getId(), mData);
            AppCacheManager.getAppObjectCache().putString(tabFloatInfoKey, GsonProvider2.getInstance().getGson().toJson(entities));
            // Created once and cleared on dismiss, so the next show builds a fresh one.
            if (countdownTask == null) {
                countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        countdownTask = null;
                    }
                };
            }
            // The countdown is in seconds: a countdown of 5 posts the dismissal 5000 ms later.
            mDialogView.postDelayed(countdownTask, mData.getCountdown() * 1000);
        }
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Cancels the scheduled countdown and runs it at once, so the banner is dismissed immediately
     * instead of waiting; it does nothing when no countdown is pending.
     */
    public void removeCountdown() {
        if (countdownTask != null) {
            LogUtil.log("运营浮层", "removeRunnable");
            mDialogView.removeCallbacks(countdownTask);
            countdownTask.run();
        }
    }
}
