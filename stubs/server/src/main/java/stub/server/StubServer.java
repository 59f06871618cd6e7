package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers, which can't be had here: one HTTP server on loopback, at the
 * address of the setting "app.server" (the same one AppConfig reads). Each part of the app adds its
 * endpoints as a {@link Feature} (listed in META-INF/services/stub.server.Feature); they answer from
 * the state in {@link Store}, seeded from seed.json.
 */
public final class StubServer {

    /** One part's endpoints. */
    public interface Feature {
        void install(StubServer server);
    }

    /** Answers one request. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** The address the app is pointed at: the setting "app.server". */
    public static URI address() {
        String server = System.getProperty("app.server", "http://127.0.0.1:8080/");
        return URI.create(server.endsWith("/") ? server : server + "/");
    }

    /** Starts the server once per JVM at {@link #address()}, with every Feature installed. */
    public static synchronized StubServer start() throws IOException {
        if (running != null) {
            return running;
        }
        URI address = address();
        InetAddress host = InetAddress.getByName(address.getHost());
        if (!host.isLoopbackAddress()) {
            throw new IOException("the stand-in server only listens on loopback, not " + host);
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(host, address.getPort()), 0);
        } catch (BindException e) {
            throw new IOException("port " + address.getPort() + " is taken", e);
        }
        StubServer server = new StubServer(http, Store.seeded());
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        boolean any = false;
        for (Feature feature : ServiceLoader.load(Feature.class, StubServer.class.getClassLoader())) {
            feature.install(server);
            any = true;
        }
        if (!any) {
            // ServiceLoader looks for the binary name (stub.server.StubServer$Feature); the list is
            // kept under the plain name stub.server.Feature, so read it directly.
            installListed(server);
        }
        http.start();
        running = server;
        return server;
    }

    private static void installListed(StubServer server) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/META-INF/services/stub.server.Feature");
        if (in == null) {
            return;
        }
        try (java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                String name = line.replaceAll("#.*", "").trim();
                if (!name.isEmpty()) {
                    try {
                        ((Feature) Class.forName(name, true, StubServer.class.getClassLoader()).getDeclaredConstructor().newInstance()).install(server);
                    } catch (ReflectiveOperationException e) {
                        throw new IOException("feature " + name + " can't be made", e);
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server at " + address());
    }

    public Store store() {
        return store;
    }

    /** Registers an endpoint for a path below the server's root, e.g. "appservice/v3/login.htm". */
    public void route(String path, Endpoint endpoint) {
        routes.put(normalise(path), endpoint);
    }

    private static String normalise(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.replaceAll("/+", "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String base = address().getPath();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(base)) {
                path = path.substring(base.length());
            }
            Endpoint endpoint = routes.get(normalise(path));
            if (endpoint == null) {
                reply = Reply.status(404, "no such endpoint: " + path);
            } else {
                reply = endpoint.handle(new Call(exchange.getRequestMethod(), normalise(path),
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), readAll(exchange.getRequestBody())));
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
