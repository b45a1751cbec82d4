/*
 * Keeps one dialog instance per dialog class for a single Activity, creating it by reflection
 * through a public one-argument constructor that accepts that Activity. Class-name overloads
 * resolve the name with Class.forName and then delegate to the Class-based methods. A dialog must
 * be registered with addDialog before showDialog, isDialogShow or dismissDialogByType can act on
 * it; unregistered classes simply yield false or do nothing. The map keeps registration order, and
 * dismissLastShowDialog chooses among the showing dialogs by their mShowOrder.
 */
package com.torlebex.qmres.dialog;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 一个页面的弹窗管理：弹窗按类登记（每类一个实例，以页面 Activity 为参数构造），按类显示、关闭、查询。
 */
public class KMDialogHelper {
    private static final String TAG = "KMDialogHelper";

    public final Activity mActivity;
    /**
     * 按登记顺序保存的弹窗
     */
    public final LinkedHashMap<Class<?>, AbstractCustomDialog> mDialogs = new LinkedHashMap<>();

    public KMDialogHelper(Activity activity) {
        this.mActivity = activity;
    }

    public static KMDialogHelper create(Activity activity) {
        return new KMDialogHelper(activity);
    }

    /**
     * 登记一个弹窗：已登记的不再重复创建。创建后即建好视图（隐藏），调用方可在显示前设置数据。
     *
     * @return 是否已登记（新建或原有）
     */
    public boolean addDialog(Class<? extends AbstractCustomDialog> dialogClass) {
        if (dialogClass == null) {
            return false;
        }
        if (mDialogs.containsKey(dialogClass)) {
            return true;
        }
        // On failure newDialog has already logged the reason, so nothing is stored and a later
        // call retries the creation.
        AbstractCustomDialog dialog = newDialog(dialogClass);
        if (dialog == null) {
            return false;
        }
        mDialogs.put(dialogClass, dialog);
        // initView runs only for a newly created instance, so calling addDialog again for the same
        // class never rebuilds the view.
        dialog.initView();
        return true;
    }

    /**
     * 按类名登记
     */
    @SuppressWarnings("unchecked")
    public boolean addDialog(String dialogClassName) {
        Class<? extends AbstractCustomDialog> dialogClass = classOf(dialogClassName);
        // An empty or unknown name, or a class that is not an AbstractCustomDialog, yields false
        // without registering anything.
        return dialogClass != null && addDialog(dialogClass);
    }

    public boolean addAndShowDialog(Class<? extends AbstractCustomDialog> dialogClass) {
        // Short-circuits: if registration fails, showDialog is not attempted.
        return addDialog(dialogClass) && showDialog(dialogClass);
    }

    public boolean addAndShowDialog(String dialogClassName) {
        Class<? extends AbstractCustomDialog> dialogClass = classOf(dialogClassName);
        return dialogClass != null && addAndShowDialog(dialogClass);
    }

    @SuppressWarnings("unchecked")
    public <D extends AbstractCustomDialog> D getDialog(Class<D> dialogClass) {
        if (dialogClass == null) {
            return null;
        }
        return (D) mDialogs.get(dialogClass);
    }

    /**
     * 显示已登记的弹窗；未登记的不显示
     */
    public boolean showDialog(Class<? extends AbstractCustomDialog> dialogClass) {
        AbstractCustomDialog dialog = getDialog(dialogClass);
        // A dialog is not shown for a missing or finishing Activity; nothing here checks whether
        // it is already showing.
        if (dialog == null || mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        dialog.showDialog();
        return true;
    }

    /**
     * 是否有弹窗正在显示
     */
    public boolean isDialogShow() {
        for (AbstractCustomDialog dialog : mDialogs.values()) {
            if (dialog.isShow()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDialogShow(Class<? extends AbstractCustomDialog> dialogClass) {
        AbstractCustomDialog dialog = getDialog(dialogClass);
        return dialog != null && dialog.isShow();
    }

    /**
     * 按类名判断弹窗是否正在显示；空类名为否
     */
    public boolean isDialogShow(String dialogClassName) {
        Class<? extends AbstractCustomDialog> dialogClass = classOf(dialogClassName);
        return dialogClass != null && isDialogShow(dialogClass);
    }

    public void dismissDialogByType(Class<? extends AbstractCustomDialog> dialogClass) {
        AbstractCustomDialog dialog = getDialog(dialogClass);
        if (dialog != null && dialog.isShow()) {
            dialog.dismissDialog();
        }
    }

    /**
     * 关闭最后显示且仍在显示的弹窗
     */
    public void dismissLastShowDialog() {
        AbstractCustomDialog last = null;
        for (AbstractCustomDialog dialog : mDialogs.values()) {
            // The strict comparison means that on equal mShowOrder the earlier registered dialog
            // wins. For example, showing dialogs with orders 3, 7 and 5 select the one with 7.
            if (dialog.isShow() && (last == null || dialog.mShowOrder > last.mShowOrder)) {
                last = dialog;
            }
        }
        if (last != null) {
            last.dismissDialog();
        }
    }

    public void dismissAllDialog() {
        // A dismiss may add or show other dialogs, so the loop runs over a copy.
        List<AbstractCustomDialog> dialogs = new ArrayList<>(mDialogs.values());
        for (AbstractCustomDialog dialog : dialogs) {
            if (dialog.isShow()) {
                dialog.dismissDialog();
            }
        }
    }

    public void removeDialog(Class<? extends AbstractCustomDialog> dialogClass) {
        // The dialog is dropped from the map and its view detached without calling dismissDialog,
        // and later show or query calls for this class find nothing.
        AbstractCustomDialog dialog = mDialogs.remove(dialogClass);
        if (dialog != null && dialog.mContentView != null && dialog.mDialogView != null) {
            dialog.mContentView.removeView(dialog.mDialogView);
        }
    }

    private AbstractCustomDialog newDialog(Class<? extends AbstractCustomDialog> dialogClass) {
        try {
            // getConstructors returns public constructors only. The first one taking a single
            // parameter that the Activity is an instance of is used, so a constructor declared
            // with Activity or with the Activity's own class both match. A null mActivity matches
            // none, because isInstance(null) is false.
            for (Constructor<?> constructor : dialogClass.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(mActivity)) {
                    return (AbstractCustomDialog) constructor.newInstance(mActivity);
                }
            }
            Log.e(TAG, "no (Activity) constructor: " + dialogClass.getName());
        } catch (Exception e) {
            Log.e(TAG, "create dialog failed: " + dialogClass.getName(), e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends AbstractCustomDialog> classOf(String dialogClassName) {
        if (dialogClassName == null || dialogClassName.isEmpty()) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(dialogClassName);
            // A class that loads but is not an AbstractCustomDialog returns null without a log
            // entry.
            if (AbstractCustomDialog.class.isAssignableFrom(cls)) {
                return (Class<? extends AbstractCustomDialog>) cls;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "dialog class not found: " + dialogClassName);
        }
        return null;
    }
}
