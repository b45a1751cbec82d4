/*
 * Forwards each uncaught exception to handleUncaught along with the handler stored by
 * setPreHandler, letting an implementation chain to a previous handler.
 */
package unnamed;

/**
 * 未捕获异常处理时，调用链之间的链式传递
 */
public abstract class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler preHandler;

    public void setPreHandler(Thread.UncaughtExceptionHandler preHandler) {
        this.preHandler = preHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // preHandler is null until setPreHandler runs.
        handleUncaught(t, e, preHandler);
    }

    /**
     * 处理未捕获异常
     *
     * @param t 发生异常的线程
     * @param e 未捕获异常
     * @param p 前一个异常处理器
     */
    public abstract void handleUncaught(Thread t, Throwable e, Thread.UncaughtExceptionHandler p);
}
