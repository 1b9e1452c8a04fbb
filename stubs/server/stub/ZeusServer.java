/*
 * Stand-in for the Zeus game server (not rebuilt here): answers each path that the SDK calls with
 * the fields that the SDK reads, computed from the request, and prints every request it gets.
 * Start it on its own with: java stubs/server/stub/ZeusServer.java [port]   (default 18790, the
 * port of ZEUS_HOST in src/main/assets/ares_developer_config.properties).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZeusServer {
    public static final int PORT = 18790;

    /** One request as the server got it. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Received(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            for (String name : new String[] {"Self-Agent", "Custom-UA", "token"}) {
                headers.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            this.body = body;
        }
    }

    public static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    /** The ad config served at /client/channel/loadAdConf: per type, the scenes and their ratios. */
    public static volatile String adConfig = "{\"banner\":[{\"sence\":\"main\",\"ratio\":100}],"
            + "\"interstitial\":[{\"sence\":\"main\",\"ratio\":100},{\"sence\":\"home\",\"ratio\":0},"
            + "{\"sence\":\"switchin\",\"ratio\":100}],\"video\":[{\"sence\":\"gift\",\"ratio\":100}]}";

    /** Redemption codes and what each gives; a code is used once. */
    private static final Map<String, String> codes = new HashMap<>(Map.of("FLOWER2026", "gift_flower_pack",
            "SPRING88", "gift_spring_dress"));
    private static final Map<String, String> orders = new HashMap<>();
    private static int orderCount = 0;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ZeusServer::handle);
        server.start();
        System.out.println("zeus server stand-in: listening on 127.0.0.1:" + port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Received request = new Received(exchange, body);
        received.add(request);
        System.out.println("zeus server stand-in: " + request.method + " " + exchange.getRequestURI()
                + " token=" + request.headers.get("token") + " Custom-UA=" + request.headers.get("Custom-UA")
                + (body.isEmpty() ? "" : " body=" + body));
        String answer = answer(request);
        System.out.println("zeus server stand-in: -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized String answer(Received request) {
        String body = request.body;
        switch (request.path) {
            case "/client/user/login": {
                String checksum = param(request.query, "checksum");
                if (checksum == null || checksum.isEmpty()) {
                    return failure("no checksum");
                }
                String userId = "u" + md5(checksum).substring(0, 12);
                String deviceId = request.headers.get("token");
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = "d" + md5(request.headers.get("Self-Agent") + request.headers.get("Custom-UA")
                            + System.nanoTime()).substring(0, 16);
                }
                String token = md5(userId + System.nanoTime());
                return "{\"success\":true,\"data\":{\"userId\":\"" + userId + "\",\"deviceId\":\"" + deviceId
                        + "\",\"token\":\"" + token + "\"}}";
            }
            case "/client/event/payevent":
            case "/client/paylog/uploadLog": {
                if (!body.contains("\"data\":[{")) {
                    return failure("no data");
                }
                if (request.path.endsWith("uploadLog") && field(body, "payNo") == null) {
                    return failure("no payNo");
                }
                return "{\"success\":true}";
            }
            case "/client/channel/loadAdConf":
                if (param(request.query, "appKey") == null) {
                    return failure("no appKey");
                }
                return "{\"success\":true,\"data\":" + adConfig + "}";
            case "/client/pay/order": {
                String productId = field(body, "productId");
                String price = field(body, "price");
                if (productId == null || price == null || Integer.parseInt(price) <= 0) {
                    return failure("bad order");
                }
                String orderId = "o" + (++orderCount) + "_" + System.currentTimeMillis();
                String extension = md5(orderId + productId).substring(0, 16);
                orders.put(extension, productId);
                return "{\"success\":true,\"data\":{\"orderId\":\"" + orderId + "\",\"extension\":\"" + extension
                        + "\"}}";
            }
            case "/client/pay/charge": {
                String extension = field(body, "extension");
                String productId = extension == null ? null : orders.remove(extension);
                if (productId == null || !productId.equals(field(body, "productId"))) {
                    return failure("no such order");
                }
                return "{\"success\":true}";
            }
            case "/client/redemption/use": {
                String reward = codes.remove(String.valueOf(field(body, "code")));
                return "{\"success\":true,\"data\":\"" + (reward == null ? "-1" : reward) + "\"}";
            }
            default:
                return "{\"success\":true}";
        }
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":\"" + message + "\"}";
    }

    /** A string or number field of a flat JSON body, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
