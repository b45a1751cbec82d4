/*
 * Base for app start-up tasks. It answers the AppTask queries with defaults (run it, no delay, not
 * singleton or critical, priority 10, default thread pool) and keeps state flags for a scheduler.
 * Its CountDownLatch is sized by the dependency list at construction. awaitLatch blocks until
 * release has been called that many times, and with no dependencies it returns at once.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class BaseAppTask implements AppTask {
    public String taskName;
    public boolean mainProcess;
    public CountDownLatch latch;
    public Context context;
    // 延时时间
    public long delayMs;
    // 任务状态标记
    public volatile boolean mRunned, mExecuted;
    /**
     * Volatile so flags set on one thread are visible on others.
     */
    public volatile boolean mRunOnThread, mRunOnSerial;

    /**
     * getDependencies runs here before any subclass constructor body, so overrides must not read
     * subclass fields; two listed dependencies give a latch count of 2.
     */
    public BaseAppTask() {
        this.taskName = this.getClass().getSimpleName();
        this.context = AppEnv.getContext();
        this.mainProcess = AppEnv.isMainProcess();
        // count down latch with dependencies size
        latch = new CountDownLatch(getDependencies() == null ? 0 : getDependencies().size());
    }

    public void awaitLatch() {
        // On interrupt the method returns with the latch still open, and await has already cleared
        // the thread's interrupt flag.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Runnable getRunnable() {
        return null;
    }

    @Override
    public boolean shouldRun() {
        return true;
    }

    @Override
    public void onEvent(TaskContext taskContext) {
    }

    @Override
    public boolean isDelayed() {
        return false;
    }

    @Override
    public List<Class<? extends BaseAppTask>> getDependencies() {
        return null;
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public int priority() {
        return 10;
    }

    public void setDelayMs(long delayTime) {
        this.delayMs = delayTime;
    }

    public boolean isIdle() {
        return false;
    }

    /**
     * Calls after the count reaches zero do nothing.
     */
    public void release() {
        // decrease the latch's count
        latch.countDown();
    }

    public void setStarted(boolean started) {
        mRunned = started;
    }

    public void setCompleted(boolean completed) {
        mExecuted = completed;
    }

    public void setAsync(boolean async) {
        mRunOnThread = async;
    }

    public boolean isStarted() {
        return mRunned;
    }

    public boolean isCompleted() {
        return mExecuted;
    }

    public boolean isAsync() {
        return mRunOnThread;
    }

    public void setSerial(boolean b) {
        mRunOnSerial = b;
    }

    public boolean isSerial() {
        return mRunOnSerial;
    }

    public long getDelayMs() {
        return delayMs;
    }

    @Override
    public ExecutorService getExecutor() {
        return ThreadPools.getDefault();
    }
}
