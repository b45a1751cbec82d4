/*
 * Tracks the app's live activities in one shared static stack, with the most recently pushed
 * activity on top. An activity can also sit in one of three bounded queues that cap how many
 * activities of a kind stay alive; cacheActivity evicts and finishes the oldest entry of a full
 * queue before adding. The finish and remove methods take an activity out of the stack and all
 * three queues together, so these structures stay in step. The observer variants attach an
 * ActivityFinishObserver to each matched FragmentActivity and count them, then arm it so
 * onFinishAll runs once every counted activity reports ON_DESTROY.
 */
package com.torlebex.qmsdk.app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmsdk.tools.LogCat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * activity管理类
 **/
public class AppManager {
    /**
     * 堆栈
     */
    public static Stack<Activity> activityStack;
    /**
     * 大个数缓存队列
     */
    public static Queue<Activity> largeCacheQueue;
    /**
     * 第一优先级
     */
    public static Queue<Activity> firstCacheQueue;
    /**
     * 第二优先级
     */
    public static Queue<Activity> secondCacheQueue;
    /**
     * 大队列缓存队列大小
     */
    public static final int LARGE_QUEUE_CAPACITY = 5;
    /**
     * 第一优先级缓存队列大小
     */
    public static final int FIRST_QUEUE_CAPACITY = 2;
    /**
     * 第二优先级缓存队列大小
     */
    public static final int SECOND_QUEUE_CAPACITY = 2;
    public static final String TAG = "AppManager";
    /**
     * Created lazily by getInstance. The stack and queues are static, so every instance shares
     * them.
     */
    public static AppManager instance;


    /**
     * Replaces the static stack and all three queues with empty ones, so building a second
     * instance drops everything tracked so far.
     */
    public AppManager() {
        activityStack = new Stack<>();
        // ArrayBlockingQueue has a fixed size and its add throws when the queue is full, so
        // cacheActivity evicts an entry first.
        largeCacheQueue = new ArrayBlockingQueue<>(LARGE_QUEUE_CAPACITY);
        firstCacheQueue = new ArrayBlockingQueue<>(FIRST_QUEUE_CAPACITY);
        secondCacheQueue = new ArrayBlockingQueue<>(SECOND_QUEUE_CAPACITY);
    }

    /**
     * Double-checked creation. The outer check skips the lock once an instance exists. The inner
     * check, made under the class lock, lets a thread that waited on the lock reuse the instance
     * the first thread built.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }

        return instance;
    }

    ///////////////////////页面缓存 begin//////////////

    /**
     * 缓存Activity
     */
    public void cacheActivity(Activity activity, int type) {
        // The type picks the queue. TYPE_NONE or an unknown type skips the queues and only pushes
        // onto the stack. Example: with five activities in the large queue, a sixth TYPE_LARGE
        // call removes the oldest from the queue and the stack, finishes it, then adds the new
        // one, leaving five.
        Activity removeActivity;
        switch (type) {
            case QueueType.TYPE_LARGE:
                if (largeCacheQueue == null) {
                    largeCacheQueue = new ArrayBlockingQueue<>(LARGE_QUEUE_CAPACITY);
                } else {
                    // Evicts only when exactly full; a bounded queue never holds more, so this
                    // keeps the add below from throwing.
                    if (largeCacheQueue.size() == LARGE_QUEUE_CAPACITY) {
                        removeActivity = largeCacheQueue.remove();
                        activityStack.remove(removeActivity);
                        if (removeActivity != null && (!removeActivity.isFinishing() || !removeActivity.isDestroyed())) {
                            removeActivity.finish();
                        }
                    }
                }
                largeCacheQueue.add(activity);
                break;
            case QueueType.TYPE_FIRST:
                if (firstCacheQueue == null) {
                    firstCacheQueue = new ArrayBlockingQueue<>(FIRST_QUEUE_CAPACITY);
                } else {
                    if (firstCacheQueue.size() == FIRST_QUEUE_CAPACITY) {
                        removeActivity = firstCacheQueue.remove();
                        activityStack.remove(removeActivity);
                        if (removeActivity != null && (!removeActivity.isFinishing() || !removeActivity.isDestroyed())) {
                            removeActivity.finish();
                        }
                    }
                }
                firstCacheQueue.add(activity);
                break;
            case QueueType.TYPE_SECOND:
                if (secondCacheQueue == null) {
                    secondCacheQueue = new ArrayBlockingQueue<>(SECOND_QUEUE_CAPACITY);
                } else {
                    if (secondCacheQueue.size() == SECOND_QUEUE_CAPACITY) {
                        removeActivity = secondCacheQueue.remove();
                        activityStack.remove(removeActivity);
                        if (removeActivity != null && (!removeActivity.isFinishing() || !removeActivity.isDestroyed())) {
                            removeActivity.finish();
                        }
                    }
                }
                secondCacheQueue.add(activity);
                break;
            default:
                break;
        }
        // Every cached activity is also pushed on the stack, whatever its type. A separate
        // pushActivity call for it would add it a second time.
        pushActivity(activity);
    }

    /**
     * 缓存页面类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueueType {
        /**
         * 没有缓存
         */
        int TYPE_NONE = 0;
        /**
         * 大个数的缓存，存储5个
         */
        int TYPE_LARGE = 17;
        /**
         * 第一等级的缓存，存储2个
         */
        int TYPE_FIRST = 18;
        /**
         * 第二等级的缓存，存储2个
         */
        int TYPE_SECOND = 19;
    }

    /**
     * 缓存Activity
     */
    public final void pushActivity(Activity activity) {
        // Recreates the stack if it is null. There is no duplicate check, so one activity can
        // appear more than once.
        if (activityStack == null)
            activityStack = new Stack<>();
        activityStack.add(activity);
    }

    /**
     * Compares exact classes, so a subclass of activityClass does not match.
     */
    public boolean hasActivity(Class<? extends Activity> activityClass) {
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            if (i.next().getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束当前Activity
     */
    public void finishCurrentActivity() {
        // On an empty stack lastElement throws NoSuchElementException. getTopActivity catches that
        // case and returns null instead.
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定Activity
     */
    public void finishActivity(Activity activity) {
        // Ignores null. Otherwise it removes the activity from the stack and every queue before
        // calling finish().
        if (activity != null) {
            activityStack.remove(activity);
            removeFromQueues(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定Activity
     */
    public void finishActivitiesByClass(Class<? extends Activity> cls) {
        // Removes through the iterator. Calling activityStack.remove inside this loop would make
        // the fail-fast iterator throw ConcurrentModificationException.
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            Activity activity = i.next();
            if (activity.getClass().equals(cls)) {
                i.remove();
                removeFromQueues(activity);
                activity.finish();
            }
        }
    }

    public void finishActivitiesWithObserver(Class<? extends Activity> cls, ActivityFinishObserver observer) {
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            Activity activity = i.next();
            if (activity.getClass().equals(cls)) {
                // Counted before finish(), so the observer expects one ON_DESTROY per matched
                // FragmentActivity.
                if (activity instanceof FragmentActivity) {
                    observer.incrementCount();
                }
                LogCat.d(String.format("AppManager activity %1s |  count+1 = %2s", activity.getClass().getSimpleName(), observer.getCount()));
                i.remove();
                removeFromQueues(activity);
                // Attached before finish() so the observer is registered by the time ON_DESTROY
                // arrives.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getLifecycle().addObserver(observer);
                }
                activity.finish();
            }
        }
        // The observer is armed only after the loop, so a destroy reported while matches are still
        // being counted can't trigger onFinishAll early. If nothing was counted and the count
        // started at zero, onFinishAll runs right here.
        ActivityFinishObserver.enableFinishAllFor(observer);
    }

    /**
     * Same flow as finishActivitiesWithObserver, but each stacked activity is checked against
     * every class in cls.
     */
    public void finishActivitiesByClasses(Class<? extends Activity>[] cls, ActivityFinishObserver observer) {
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            Activity activity = i.next();
            for (Class<? extends Activity> aClass : cls) {
                if (activity.getClass().equals(aClass)) {
                    // Only a FragmentActivity reports ON_DESTROY to the observer, so only it is
                    // counted.
                    if (activity instanceof FragmentActivity) {
                        observer.incrementCount();
                    }
                    LogCat.d(String.format("AppManager activity %1s |  count+1 = %2s", activity.getClass().getSimpleName(), observer.getCount()));
                    i.remove();
                    removeFromQueues(activity);
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getLifecycle().addObserver(observer);
                    }
                    activity.finish();
                }
            }
        }
        ActivityFinishObserver.enableFinishAllFor(observer);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // Finishes the activities by index, then clears the stack and all queues afterwards, so
        // nothing is removed while the loop runs.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
        largeCacheQueue.clear();
        firstCacheQueue.clear();
        secondCacheQueue.clear();
    }

    /**
     * 结束多余的当前Activity
     */
    public void finishDuplicateActivities(Activity excludeActivity) {
        // Keeps excludeActivity and finishes every other stacked activity of exactly its class.
        // Matches are collected first and finished afterwards, because finishActivity removes from
        // the stack and would break the running iterator.
        if (excludeActivity == null) {
            return;
        }
        // Any Throwable is swallowed, so a failure silently skips the remaining finishes.
        try {
            Class<? extends Activity> cls = excludeActivity.getClass();
            ArrayList<Activity> deleteList = null;
            for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
                Activity activity = i.next();
                if (activity.getClass().equals(cls) && activity != excludeActivity) {
                    if (deleteList == null) {
                        deleteList = new ArrayList<>();
                    }
                    deleteList.add(activity);
                }
            }
            if (deleteList != null) {
                for (Activity activity : deleteList) {
                    finishActivity(activity);
                }
            }
        } catch (Throwable th) {
            // ignore
        }
    }

    /**
     * 从顶部开始获取指定位置的Activity
     *
     * @param position 0 为第一位
     */
    public Activity getActivityFromTop(int position) {

        // Counts from the top. With three activities, position 0 gives index 2 and position 2
        // gives index 0; any value outside 0..size-1 gives null.
        if (position < 0 || position >= activityStack.size()) {
            return null;
        }

        return activityStack.get(activityStack.size() - 1 - position);
    }

    /**
     * 根据类名找出对应的Activity对象
     **/
    public <T extends Activity> T findActivity(Class<? extends Activity> cls) {
        // Walks from the bottom, so it returns the oldest instance; findActivityFromTop returns
        // the newest. Matching is by class name, and a null cls never matches.
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            Activity activity = i.next();
            if (activity != null) {
                if (cls != null && cls.getName().equals(activity.getClass().getName())) {
                    // Unchecked cast: if T doesn't fit the found class, the ClassCastException
                    // surfaces at the caller's assignment.
                    return (T) activity;
                }
            }
        }
        return null;
    }

    /**
     * 从栈顶查找对应的Activity对象实例
     */
    public <T extends Activity> T findActivityFromTop(Class<? extends Activity> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && (cls != null && cls.getName().equals(activity.getClass().getName()))) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * 打印当前正在运行的Activity
     */
    public void logActivities() {
        for (Iterator<Activity> i = activityStack.iterator(); i.hasNext(); ) {
            Activity activity = i.next();
            LogCat.d(String.format("activity===> %1s", activity.getClass().getName()));
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            removeFromQueues(activity);
        }
    }

    public final void removeFromQueues(@NonNull Activity activity) {
        largeCacheQueue.remove(activity);
        firstCacheQueue.remove(activity);
        secondCacheQueue.remove(activity);
    }

    /**
     * Finishes and pops activities from the top until it reaches one of exactly class cls, which
     * stays. Example: with stack A,B,C,D and cls B, D and C are finished and B is kept. Nothing
     * happens if no activity has that class. Index 0 is never finished here.
     */
    public void finishActivitiesAbove(Class<? extends Activity> cls) {
        if (hasActivity(cls)) {
            for (int i = activityStack.size() - 1; i > 0; i--) {
                if (null != activityStack.get(i)) {
                    if (activityStack.get(i).getClass().equals(cls)) {
                        return;
                    }
                    activityStack.get(i).finish();
                    activityStack.pop();
                }
            }
        }
    }

    public void releaseActivities(Context context) {
        try {
            finishAllActivities();
        } catch (Exception ignored) {
        }
    }

    /**
     * An empty stack makes lastElement throw; that exception is caught and returned as null.
     */
    public Activity getTopActivity() {
        try {
            return activityStack.lastElement();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The activity on top of the stack (getTopActivity), or null.
     */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public <T extends Activity> T getActivity(Class<? extends Activity> cls) {
        return findActivity(cls);
    }

    public Activity getActivity(int positionFromTop) {
        return getActivityFromTop(positionFromTop);
    }

    public void recordActivity(Activity activity) {
        pushActivity(activity);
    }

    /**
     * Unchecked array cast. A class that isn't an Activity never equals an activity's class, so it
     * just matches nothing.
     */
    @SuppressWarnings("unchecked")
    public void finishActivities(Class<?>[] cls, ActivityFinishObserver observer) {
        finishActivitiesByClasses((Class<? extends Activity>[]) cls, observer);
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    /**
     * Stack.search returns the 1-based distance from the top: 1 for the top activity, 2 for the
     * one below it, -1 if absent.
     */
    public int getActivityPosition(Activity target) {
        return activityStack.search(target);
    }

    /**
     * One instance is attached to several activities. Each matched FragmentActivity increments
     * activityCount and each ON_DESTROY decrements it. Once allActivitiesRequested is set,
     * onFinishAll runs whenever the count is at or below zero.
     */
    public static abstract class ActivityFinishObserver implements LifecycleObserver {
        public boolean allActivitiesRequested = false;
        public int activityCount;

        public abstract void onFinishAll();

        public void onActivityDestroyed() {
            activityCount--;
            LogCat.d(String.format("AppManager activity onDestroy |  count-1 = %1s", getCount()));
            checkFinishAll();
        }

        public final void checkFinishAll() {
            // Both conditions are needed, because a count of zero reached before arming must not
            // fire. Every passing check calls onFinishAll again: a further ON_DESTROY after zero
            // takes the count to -1 and fires it a second time.
            if (allActivitiesRequested && activityCount <= 0) {
                LogCat.d("AppManager finish all activity");
                onFinishAll();
            }
        }

        public final void enableFinishAll() {
            allActivitiesRequested = true;
            checkFinishAll();
        }

        public static void enableFinishAllFor(ActivityFinishObserver observer) {
            observer.enableFinishAll();
        }

        public void incrementCount() {
            activityCount++;
        }

        public int getCount() {
            return activityCount;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            onActivityDestroyed();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            LogCat.d("AppManager activity onPause");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            LogCat.d("AppManager activity onStop");
        }
    }

}
