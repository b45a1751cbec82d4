/*
 * Shares one lazily started background HandlerThread and its Handler for reading work, a Handler
 * on the main looper, and a set of extra named threads. getReadThread creates the thread and its
 * handler together under the class lock. release empties the handler's queue, quits the thread and
 * nulls both, so the next getReadHandler or getReadThread call starts a fresh pair.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 阅读相关的后台线程统一管理
 */
public class ReadThreadManager {

    public static final String DEFAULT_READ_THREAD_NAME = "default_read_thread";
    public static volatile HandlerThread readThread;
    public static volatile Handler readHandler;
    public static volatile Handler mainHandler = new Handler(Looper.getMainLooper());
    public static HashSet<HandlerThread> threads = new HashSet<>();

    public static void release() {
        synchronized (ReadThreadManager.class) {
            if (readHandler != null) {
                // Pending work is removed before quitSafely, so nothing already queued runs after
                // release.
                readHandler.removeCallbacksAndMessages(null);
                readHandler = null;
            }
            if (readThread != null) {
                readThread.quitSafely();
                readThread = null;
            }
            // Threads from createThread are only dropped from the set here; they are not quit.
            threads.clear();
        }
    }

    public static Handler getReadHandler() {
        if (readHandler == null) {
            getReadThread();
        }
        return readHandler;
    }

    public static HandlerThread getReadThread() {
        synchronized (ReadThreadManager.class) {
            if (readThread == null) {
                readThread = new HandlerThread(DEFAULT_READ_THREAD_NAME);
                readThread.start();
                // getLooper waits until the new thread has prepared its looper, so the handler is
                // bound to a running looper.
                readHandler = new Handler(readThread.getLooper());
            }
            return readThread;
        }
    }

    /**
     * Dead threads are removed from the set before the new one is started and added; nothing in
     * this class quits the returned thread.
     */
    public static HandlerThread createThread(String threadName) {
        //先清理死掉的线程
        Iterator<HandlerThread> prepareRemoveElement = threads.iterator();
        while (prepareRemoveElement.hasNext()) {
            HandlerThread thread = prepareRemoveElement.next();
            if (!thread.isAlive()) {
                prepareRemoveElement.remove();
            }
        }
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        threads.add(thread);
        return thread;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
