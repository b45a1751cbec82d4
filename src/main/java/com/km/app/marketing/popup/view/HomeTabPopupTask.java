/*
 * Chooses and shows one activity popup image from a list of PopupEntity candidates on the home
 * tabs, or hands off to the next popup when none qualifies. setData merges cached show counts and
 * times into the list. execute then resets counts on a new day, picks the first candidate passing
 * every check, records and persists that show, and calls showDialog. Show history lives as a JSON
 * map in the app object cache under its own key, separate from the floating banner's. Tapping the
 * image follows the entity's jump URL, and closing or pressing back reports a close event for the
 * current tab.
 */
package com.km.app.marketing.popup.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmmodulecore.appinfo.entity.HomeTabActivityEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;
import com.xk.qreader.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AdManager2;
import unnamed.AppCacheManager;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.GsonProvider2;
import unnamed.LinkNavigator;
import unnamed.LogUtil;

/**
 * 类介绍：弹窗
 */
public class HomeTabPopupTask extends PopupTaskDialog<List<HomeTabActivityEntity.PopupEntity>> {
    public KMImageView image;
    public View closeView;
    /**
     * Timestamp taken at each candidate check in execute; it is used both for the day comparison
     * and as the recorded show time.
     */
    public long lastShowTime;
    /**
     * Candidate chosen by execute; showDialog binds and reports only this entity.
     */
    public HomeTabActivityEntity.PopupEntity currentEntity;
    public HashMap<String, HomeTabActivityEntity.PopupEntity> entities;
    public static final String popupInfoKey = "KEY_POPUPES_INFO";
    /**
     * Static and per process, so a popup id chosen once is skipped by every later execute until
     * the process restarts.
     */
    public static final HashSet<String> shownIds = new HashSet<>();


    public HomeTabPopupTask(Activity activity) {
        super(activity);
        // A missing or empty cache value makes Gson return null, which is replaced by an empty
        // map.
        String info = AppCacheManager.getAppObjectCache().getString(popupInfoKey, "");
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
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_tab_popup_layout, null);
        findView(mDialogView);
        return mDialogView;
    }


    @Override
    public void execute() {
        boolean canShow = false;
        if (TextUtil.isNotEmpty(mData)) {
            // On a daily first open after the update flag is set, all candidates are skipped; both
            // sides of the & are always evaluated.
            boolean daily = AppCacheManager.getObjectStore().getInt("KEY_APP_ON_UPDATED", 0) == 1 &
                    DeviceConfigStore.getInstance().isDailyFirstOpenApp(mContext);
            if (!daily)
                for (HomeTabActivityEntity.PopupEntity popupEntity : mData) {
                    boolean cold = shownIds.contains(popupEntity.getId());
                    lastShowTime = System.currentTimeMillis();
                    // A new day resets the count before the count check: a count of 3 last shown
                    // yesterday becomes 0, so the popup may show again.
                    if (!DateTimeUtil.isInSameDay2(popupEntity.getLastShowTime(), lastShowTime)) {
                        // 跨天清空计数
                        popupEntity.setShowedCount(0);
                        popupEntity.setLastShowTime(lastShowTime);
                        LogUtil.log("运营弹窗", "显示次数清空");
                    }
                    LogUtil.log("运营弹窗", String.format("gap?%1s, !cold?%2s, actTime?%3s, showedCount?%4s, canshowCount?%5s, canshow?%6s, id?%7s", true, !cold, popupEntity.isActTime(), popupEntity.getShowedCount(), popupEntity.getShow_count(), popupEntity.canShowByCount(), popupEntity.getId()));

                    // Candidates are tried in list order, and the first to pass the id, count,
                    // config, current-tab and activity-time checks wins; later ones are not
                    // examined.
                    if (!shownIds.contains(popupEntity.getId()) && popupEntity.canShowByCount() &&
                            AppConfigStore.getInstance().isNetProfitOpen() && popupEntity.tabCanShow(AdManager2.getInstance().currentHomeTabIndex()) &&
                            popupEntity.isActTime()) {
                        // The show is counted and persisted here in execute, before showDialog
                        // runs.
                        shownIds.add(popupEntity.id);
                        canShow = true;
                        popupEntity.setLastShowTime(lastShowTime);
                        popupEntity.addShowedCount();
                        saveEntity(popupEntity);
                        currentEntity = popupEntity;
                        break;
                    }

                }
        }
        if (canShow) {
            showDialog();
        } else {
            // When no candidate qualifies, this task shows nothing and passes control on through
            // showNextPopup.
            showNextPopup();
        }

    }

    /**
     * Rewrites the whole map to the cache each time; a null entity writes nothing.
     */
    public void saveEntity(HomeTabActivityEntity.PopupEntity data) {
        if (data != null) {
            entities.put(data.getId(), data);
            AppCacheManager.getAppObjectCache().putString(popupInfoKey, GsonProvider2.getInstance().getGson().toJson(entities));
        }
    }

    public final void findView(View view) {
        image = view.findViewById(R.id.imageView);
        closeView = view.findViewById(R.id.imageView_close);
        // An empty listener makes the root view clickable, so taps on it are consumed without
        // effect; only the image and the close button act.
        view.setOnClickListener((v) -> {
        });
        closeView.setOnClickListener((v) -> {
            dismissDialog();
            reportClose();
        });

    }

    /**
     * Tabs 0, 1 and 4 map to close events; other tabs report nothing.
     */
    public final void reportClose() {
        int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
        if (currentHomeTabIndex == 0) {
            CommonMethod.reportClickEvent("shelf_actwin_close_click");
        } else if (currentHomeTabIndex == 1) {
            CommonMethod.reportClickEvent("bs_actwin_close_click");
        } else if (currentHomeTabIndex == 4) {
            CommonMethod.reportClickEvent("my_actwin_close_click");
        }
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE - 10000;
    }

    @Override
    public boolean needDropAfterShowed() {
        return false;
    }

    @Override
    public void setData(List<HomeTabActivityEntity.PopupEntity> data) {
        super.setData(data);
        // Copies the cached count and last show time onto candidates with a non-empty id; entries
        // with no cache record keep their own values, and the day reset happens later in execute.
        for (HomeTabActivityEntity.PopupEntity popupEntity : data) {
            if (popupEntity != null && TextUtil.isNotEmpty(popupEntity.getId())) {
                HomeTabActivityEntity.PopupEntity entity = entities.get(popupEntity.getId());
                if (entity != null) {
                    popupEntity.setShowedCount(entity.getShowedCount());
                    popupEntity.setLastShowTime(entity.getLastShowTime());
                }
            }
        }
    }

    @Override
    public boolean interceptOnKeyBack() {
        reportClose();
        return super.interceptOnKeyBack();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (currentEntity != null) {
            image.setImageURI(currentEntity.getImage());
            // The listener reads currentEntity at tap time, not at bind time.
            image.setOnClickListener(v -> {
                boolean handled = LinkNavigator.with(mContext, false, false).handleUrl(currentEntity.getJump_url());
                LogUtil.log("运营弹窗", "点击 handled=" + handled);
                dismissDialog();
                int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
                HashMap<String, String> param = new HashMap<>(4);
                param.put("tagid", currentEntity.getId());
                if (currentHomeTabIndex == 0) {
                    CommonMethod.reportClickEventWithMap("shelf_actwin_#_click", param);
                } else if (currentHomeTabIndex == 1) {
                    CommonMethod.reportClickEventWithMap("bs_actwin_#_click", param);
                } else if (currentHomeTabIndex == 4) {
                    CommonMethod.reportClickEventWithMap("my_actwin_#_click", param);
                }
            });
            // A show event tagged with the entity id is reported each time showDialog runs with a
            // chosen entity, for tabs 0, 1 and 4.
            int currentHomeTabIndex = AdManager2.getInstance().currentHomeTabIndex();
            HashMap<String, String> param = new HashMap<>(4);
            param.put("tagid", currentEntity.getId());
            if (currentHomeTabIndex == 0) {
                CommonMethod.reportClickEventWithMap("shelf_actwin_#_show", param);
            } else if (currentHomeTabIndex == 1) {
                CommonMethod.reportClickEventWithMap("bs_actwin_#_show", param);
            } else if (currentHomeTabIndex == 4) {
                CommonMethod.reportClickEventWithMap("my_actwin_#_show", param);
            }
        }
    }

}
