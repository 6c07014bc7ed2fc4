/*
 * Stand-in for the SDK's sign-in and advertise-config server, which is not to be had here.
 * It registers each device id it sees and answers that user with status "1", or "0" for the
 * device ids it is told to refuse; it answers the advertise config it is given; it prints each
 * request. Run it alone on this machine:
 *   java stubs/SignInServer.java PORT [ADTYPE [TSPLASH [REFUSED_DEVICE_ID ...]]]
 */
package com.ls.rxgame.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    public final HttpServer server;

    public SignInServer(int port, String adtype, String tsplash, List<String> refused) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/loginOrReg", exchange -> {
            String deviceId = param(exchange, "deviceId");
            String status = refused.contains(deviceId) ? "0" : "1";
            answer(exchange, (devices.add(deviceId) ? "registered" : "logged in") + " " + deviceId,
                    "{\"user\":{\"deviceId\":" + quote(deviceId) + ",\"status\":\"" + status + "\"}}");
        });
        server.createContext("/advertise", exchange -> answer(exchange, "config",
                "{\"adtype\":" + quote(adtype) + ",\"tsplash\":" + quote(tsplash) + "}"));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String what, String json) throws IOException {
        System.out.println("[server] " + exchange.getRequestURI() + " -> " + what + ": " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        SignInServer stub = new SignInServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "",
                args.length > 2 ? args[2] : "", Arrays.asList(args).subList(Math.min(3, args.length), args.length));
        System.out.println("[server] listening on http://127.0.0.1:" + stub.port());
    }
}
