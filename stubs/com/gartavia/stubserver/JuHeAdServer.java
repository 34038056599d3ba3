/*
 * Stand-in for the JuHe ad-check server, on the port and paths of JuHeConstants.
 * Status check: the body is "data=<Base64>&sign=<hex>", sent unescaped; a right sign over data the
 * server has not seen before answers {"code":0} (report), anything else {"code":1} (not report).
 * Pay check: the body is the plain form data; an order_id seen for the first time answers
 * {"code":"1"} (report), a known one {"code":"0"} (not report).
 * Run alone after a build: java -cp target/classes com.gartavia.stubserver.JuHeAdServer
 */
package com.gartavia.stubserver;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JuHeAdServer {

    public static HttpServer start() throws IOException {
        URI status = URI.create(JuHeConstants.JUHE_AD_STATUS_URL_V2);
        URI pay = URI.create(JuHeConstants.JUHE_AD_PAY_STATUS_URL);
        HttpServer server = HttpServer.create(new InetSocketAddress(status.getHost(), status.getPort()), 0);
        Set<String> seenData = ConcurrentHashMap.newKeySet();
        Set<String> seenOrders = ConcurrentHashMap.newKeySet();
        server.createContext(status.getPath(), exchange -> {
            String body = body(exchange);
            int signAt = body.lastIndexOf("&sign=");
            boolean report = false;
            if (body.startsWith("data=") && signAt > 0) {
                String data = body.substring("data=".length(), signAt);
                String sign = body.substring(signAt + "&sign=".length()).trim();
                report = sign.equals(JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET))
                        && seenData.add(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
            }
            reply(exchange, report ? "{\"code\":0}" : "{\"code\":1}");
        });
        server.createContext(pay.getPath(), exchange -> {
            String orderId = null;
            for (String pair : body(exchange).split("&")) {
                if (pair.startsWith("order_id=")) {
                    orderId = pair.substring("order_id=".length());
                }
            }
            reply(exchange, orderId != null && seenOrders.add(orderId) ? "{\"code\":\"1\"}" : "{\"code\":\"0\"}");
        });
        server.start();
        return server;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("JuHe stand-in server on " + JuHeConstants.JUHE_AD_STATUS_URL_V2 + " and " + JuHeConstants.JUHE_AD_PAY_STATUS_URL);
    }
}
