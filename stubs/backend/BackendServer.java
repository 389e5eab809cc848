/*
 * Stand-in for the app's backend server: a small working replacement server for tests and local
 * runs. It serves the app's form-encoded POSTs at http://127.0.0.1:<port>/taskApp/Rest/<name>
 * (endpoints: Backend.java) with the JDK's com.sun.net.httpserver and org.json,
 * keeping all data in memory. This file holds the HTTP part and the reply envelope; Backend holds
 * the endpoints, Model the records.
 *
 * Start: java -cp <classes>:<org.json on the class path> backend.BackendServer [port]   (default 8080)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The HTTP server: parses the form, hands it to {@link Backend}, and writes the one-line JSON reply. */
public final class BackendServer {
    private static final String PREFIX = "/taskApp/Rest/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend = new Backend();

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer s = new BackendServer(http, pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        http.setExecutor(pool);
        http.start();
        return s;
    }

    /** http://127.0.0.1:port/taskApp */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/taskApp";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend listening at " + s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> form = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), form);
            String path = exchange.getRequestURI().getPath();
            JSONObject out;
            if (path.startsWith(PREFIX) && path.length() > PREFIX.length()
                    && path.indexOf('/', PREFIX.length()) < 0) {
                out = backend.handle(path.substring(PREFIX.length()), form);
            } else {
                out = Backend.envelope(new JSONObject(), "404", "Unknown request: " + path);
            }
            reply = out.toString();
        } catch (Exception e) {
            reply = errorReply("500", "Server error: " + e);
        }
        byte[] bytes = (reply.replace("\n", " ").replace("\r", " ") + "\n").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String errorReply(String code, String message) {
        try {
            return Backend.envelope(new JSONObject(), code, message).toString();
        } catch (JSONException e) {
            return "{\"status\":\"failure\",\"status_code\":\"500\",\"statusCode\":\"500\",\"statusMessage\":\"Server error\"}";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8; a repeated key keeps its last value. */
    private static void parseForm(String body, Map<String, String> form) throws UnsupportedEncodingException {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
