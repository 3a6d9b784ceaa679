/*
 * Stand-in for the operations server, which is not here: a plain-JDK HTTP server on 127.0.0.1
 * that answers the SDK's services from what it receives. POST /upload takes a multipart form and
 * answers with the url of the file it received and an aid that it counts up; POST /cs/forward
 * takes a form of game_id and sso_token and answers with a forward_url on itself for that game.
 * Run: java -cp target/classes server.OperationsServer [port]   (0 or none: any free port)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class OperationsServer {
    private final HttpServer server;
    private final AtomicLong aids = new AtomicLong();

    public OperationsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/cs/forward", this::forward);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new OperationsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form's fields by name; a file field's value is its file name. */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        for (String part : body.split("--" + type.substring(at + 9))) {
            int end = part.indexOf("\r\n\r\n");
            String headers = end < 0 ? "" : part.substring(0, end);
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            String file = attribute(headers, "filename");
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            fields.put(name, new String((file != null ? file : value).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        return at < 0 ? null : headers.substring(at + name.length() + 3, headers.indexOf('"', at + name.length() + 3));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> form = multipart(exchange);
        String file = form.get("file");
        if (file == null || file.isEmpty()) {
            answer(exchange, "{\"code\":1,\"msg\":\"no file\",\"data\":{}}");
            return;
        }
        long aid = aids.incrementAndGet();
        answer(exchange, "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":" + quote(baseUrl() + "/files/" + aid + "/" + file)
                + ",\"aid\":" + aid + ",\"item_id\":" + quote(String.valueOf(form.get("item_id"))) + "}}");
    }

    private void forward(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        String token = form.get("sso_token");
        if (token == null || token.isEmpty()) {
            answer(exchange, "{\"code\":1,\"msg\":\"no sso token\",\"data\":{}}");
            return;
        }
        answer(exchange, "{\"code\":0,\"msg\":\"\",\"data\":{\"forward_url\":"
                + quote(baseUrl() + "/cs/page?game_id=" + URLEncoder.encode(String.valueOf(form.get("game_id")), StandardCharsets.UTF_8)) + "}}");
    }
}
