/*
 * Stands in for the app's backend: every host of the app's domain keys (unnamed/DomainConfig and
 * the KM_BASE_URL keys, the ".example" hosts). The app's net layer sends those requests here when
 * the Java system property qreader.server holds this server's base URL. Not part of the app.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server answering the endpoints the app calls, from its sample books
 * (backend/data) and from what the app has sent. Start it with {@link #start(int)}, point the
 * app at {@link #baseUrl()} through the qreader.server property, and {@link #stop()} it.
 */
public final class BackendServer {

    /** The port of the command-line start when none is given. */
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Routes routes = new Routes();
    private final String baseUrl;
    private final List<String> unanswered = new CopyOnWriteArrayList<>();

    private BackendServer(HttpServer http, ExecutorService executor, Library library, State state) {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Catalog catalog = new Catalog(library, baseUrl);
        TicketHandler tickets = new TicketHandler(catalog, state);
        new StartHandler().register(routes);
        new AppHandler(catalog, state).register(routes);
        new AccountHandler(state).register(routes);
        new UserHandler(catalog, state).register(routes);
        new FeedbackHandler(state, baseUrl).register(routes);
        new CorrectionHandler(state).register(routes);
        new ShelfHandler(catalog, state).register(routes);
        new ReaderHandler(catalog, state).register(routes);
        CommentHandler comments = new CommentHandler(catalog, state);
        new StoreHandler(catalog, tickets, comments).register(routes);
        new SearchHandler(catalog).register(routes);
        new CategoryHandler(catalog).register(routes);
        new PayHandler().register(routes);
        new BookHandler(catalog).register(routes);
        comments.register(routes);
        tickets.register(routes);
        new ParagraphHandler(catalog, state).register(routes);
        new TopicHandler(catalog, state).register(routes);
        new AdHandler().register(routes);
        new ReaderPartHandler(baseUrl).register(routes);
        new VoiceHandler(catalog, baseUrl).register(routes);
        new SingleBookVipHandler(catalog).register(routes);
        new AppPartHandler().register(routes);
        new HomeHandler().register(routes);
        http.createContext("/", this::serve);
    }

    /**
     * Starts a server on 127.0.0.1 and the given port (0 takes any free port).
     */
    public static BackendServer start(int port) throws IOException {
        Library library = Library.load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger threads = new AtomicInteger();
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-" + threads.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        BackendServer server = new BackendServer(http, executor, library, new State());
        http.start();
        return server;
    }

    /**
     * http://127.0.0.1:&lt;port&gt;, the value for the qreader.server property.
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * The requests no endpoint served (404s and server errors), as "host path".
     */
    public List<String> unanswered() {
        return unanswered;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), exchange.getRequestBody());
            reply = routes.dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.obj().put("errors", Json.obj().put("code", 500)
                    .put("title", "server error: " + e).put("detail", String.valueOf(e)).put("id", "500")).build());
        }
        if (reply.status == 404 || reply.status == 500) {
            unanswered.add(exchange.getRequestHeaders().getFirst("X-Backend-Host") + " " + exchange.getRequestURI().getRawPath());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * The README's start command: runs the server on the given port (18080 by default) until the
     * process ends, and prints the base URL to pass as -Dqreader.server.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = start(port);
        System.out.println("backend replacement serving at " + server.baseUrl());
        System.out.println("start the app with -Dqreader.server=" + server.baseUrl());
        Thread.currentThread().join();
    }
}
