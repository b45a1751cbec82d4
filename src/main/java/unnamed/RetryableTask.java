/*
 * Base for a task with a retry count: subclasses implement load(), may override onResult, onError
 * and the two scheduler getters (which return null unless overridden), and incrementAttempts
 * raises attempts by one.
 */
package unnamed;

import androidx.annotation.Nullable;

import io.reactivex.Scheduler;

public abstract class RetryableTask<T> {

    public int attempts = 0;  // 当前尝试次数

    public abstract T load();  // 数据加载操作（需子类实现）

    public void onResult(T result) {  // 成功回调
        // 子类可重写，处理结果
    }

    public void onError(Throwable error) {  // 错误回调
        // 子类可重写，处理错误
    }

    @Nullable
    public Scheduler getSubscribeScheduler() {  // 可选：重写指定加载线程池
        return null;
    }

    @Nullable
    public Scheduler getObserveScheduler() {  // 可选：重写指定结果观察线程池
        return null;
    }
    // 增加尝试次数
    public  final void incrementAttempts() {
        attempts++;
    }
}
