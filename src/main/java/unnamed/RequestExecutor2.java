/*
 * Contract for running a network request: a context holds the request and its callback and can run
 * them, returning a Future.
 */
package unnamed;

import anet.channel.request.Request;

import java.util.concurrent.Future;

/**
 * 请求执行器
 */
public interface RequestExecutor2 {
    interface RequestContext {
        Request request();

        RequestCallback callback();

        Future execute(Request request, RequestCallback callback);
    }

    Future execute(RequestContext context);
}
