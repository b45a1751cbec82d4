/*
 * Stands in for the app's backend (the hosts of the domain keys): the endpoint table of the
 * replacement server. Not part of the app.
 */
package backend;

import java.util.Map;
import java.util.TreeMap;

/**
 * Endpoints by path. Where two backends share a path, the key is "host path", the host being the
 * X-Backend-Host header that the app's net layer sets to the original host.
 */
final class Routes {

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /**
     * For paths under a prefix, such as files fetched by name.
     */
    interface PrefixHandler {
        Reply handle(Request request, String rest) throws Exception;
    }

    private final Map<String, Handler> exact = new TreeMap<>();
    private final Map<String, PrefixHandler> prefixes = new TreeMap<>();

    void add(String path, Handler handler) {
        String key = Request.normalizePath(path.startsWith("/") ? path : "/" + path);
        if (exact.put(key, handler) != null) {
            throw new IllegalStateException("endpoint served twice: " + key);
        }
    }

    /**
     * For a path that two backends share: served only to requests sent for that host.
     */
    void addForHost(String host, String path, Handler handler) {
        String key = host + " " + Request.normalizePath(path);
        if (exact.put(key, handler) != null) {
            throw new IllegalStateException("endpoint served twice: " + key);
        }
    }

    void addPrefix(String prefix, PrefixHandler handler) {
        prefixes.put(prefix, handler);
    }

    Reply dispatch(Request request) throws Exception {
        String host = request.headers.getFirst("X-Backend-Host");
        if (host != null) {
            Handler byHost = exact.get(host + " " + request.path);
            if (byHost != null) {
                return byHost.handle(request);
            }
        }
        Handler handler = exact.get(request.path);
        if (handler != null) {
            return handler.handle(request);
        }
        for (Map.Entry<String, PrefixHandler> entry : prefixes.entrySet()) {
            if (request.path.startsWith(entry.getKey())) {
                return entry.getValue().handle(request, request.path.substring(entry.getKey().length()));
            }
        }
        return Reply.notFound(request.path);
    }

    Iterable<String> paths() {
        return exact.keySet();
    }
}
