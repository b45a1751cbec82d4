/*
 * Swaps the static sWork list inside android.app.QueuedWork for a proxy that hands pending work to
 * QueuedWork's own Handler. The constructor finds the handler, lock and field by reflection, and
 * installProxy then installs the proxy under that lock. On API 31 and above the proxy drains work
 * when size is queried; below that, when it is cloned.
 */
package com.qm.common.bugfix.spfix;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * 通过代理QueuedWork.sWork，把待处理的任务投递到QueuedWork的Handler上执行
 */
@SuppressLint("PrivateApi")
public class ProcessPendingWorkHook {

    public Handler queueHandler;
    public Object workLock;
    public Field workQueueField;

    /**
     * Any reflection failure is swallowed and leaves the fields null. installProxy then fails
     * inside its own catch and installs nothing.
     */
    public ProcessPendingWorkHook(){
        Class<?> cls = null;
        try {
            cls = Class.forName("android.app.QueuedWork");
            Method getHandler = cls.getDeclaredMethod("getHandler");
            getHandler.setAccessible(true);
            queueHandler = (Handler) getHandler.invoke(null);

            Field sLock = cls.getDeclaredField("sLock");
            sLock.setAccessible(true);
            workLock = sLock.get(null);

            workQueueField = cls.getDeclaredField("sWork");
            workQueueField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public void installProxy(){
        try {
            // 持有QueuedWork.sLock，防止其他线程同时修改sWork。
            synchronized (workLock) {
                LinkedList<Runnable> originWorkQueueProcesser = (LinkedList<Runnable>) workQueueField.get(null);
                SWorkProxy<Runnable> sWorkProxy = new SWorkProxy<>(originWorkQueueProcesser, queueHandler);
                workQueueField.set(null, sWorkProxy);
            }
        } catch (Exception e) {

        }
    }

    public class SWorkProxy<E> extends LinkedList<E>{
        private final LinkedList<E> originList;
        private final Handler sHandler;

        public SWorkProxy(LinkedList<E> originList, Handler sHandler){
            this.originList = originList;
            this.sHandler = sHandler;
        }

        @Override
        public int size() {
            // After posting the backlog it reports zero, so the caller sees nothing left to run
            // itself.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12及以上，在这里处理积压的任务并重新安装代理
                realProcessWorks();
                installProxy();
                return 0;
            } else {
                // Android 12以下直接返回originList的大小
                return originList.size();
            }
        }

        @NonNull
        @Override
        public Object clone() {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                return originList.clone();
            }else {
                // for Android API lower
                realProcessWorks();
                return new LinkedList<E>();
            }
        }

        @Override
        public void clear() {
            // Only these four overrides reach originList. Other inherited LinkedList methods use
            // the proxy's own storage, which nothing here fills.
            originList.clear();
        }

        @Override
        public boolean isEmpty() {
            return originList.isEmpty();
        }

        @Override
        public boolean add(E element) {
            return originList.add(element);
        }

        /**
         * clone上一次任务
         * 清空
         * 投递到handler执行
         */
        private void realProcessWorks(){
            // The list is copied and then cleared before posting, so work added afterwards goes to
            // the emptied list. The posted copy runs in its original order.
            final LinkedList<Runnable> copy = (LinkedList<Runnable>) originList.clone();
            originList.clear();
            sHandler.post(new Runnable(){
                @Override
                public void run() {
                    for(Runnable runnable : copy){
                        runnable.run();
                    }
                }
            });
        }

    }
}
