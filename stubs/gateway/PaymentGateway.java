/*
 * Stand-in for the shop's Alipay and WeChat payment gateways (a billing service, not rebuilt):
 * a small HTTP server on 127.0.0.1 that reads the posted form and answers unpaid, unless a test's
 * own call to setPaid(true) says otherwise. POST /alipay answers JSON, POST /wxpay answers
 * SUCCESS/<trade no>/<amount>/<buyer>/<time> or FAIL/<reason>.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentGateway {
    private final HttpServer server;
    private final AtomicLong tradeNumbers = new AtomicLong(System.currentTimeMillis());
    private volatile boolean paid;

    public PaymentGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/alipay", exchange -> answer(exchange, alipay(form(exchange))));
        server.createContext("/wxpay", exchange -> answer(exchange, wxpay(form(exchange))));
        server.start();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The address of a path on this server, e.g. url("/alipay"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private String alipay(Map<String, String> form) {
        try {
            if (!paid) {
                return new JSONObject().put("msg", "Business Failed")
                        .put("sub_msg", "用户未付款 " + form.get("out_trade_no")).toString();
            }
            return new JSONObject().put("msg", "Success")
                    .put("total_amount", form.get("total_amount"))
                    .put("trade_no", String.valueOf(tradeNumbers.incrementAndGet()))
                    .put("buyer_logon_id", buyer(form))
                    .put("gmt_payment", now()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String wxpay(Map<String, String> form) {
        if (!paid) {
            return "FAIL/USERPAYING";
        }
        return "SUCCESS/" + tradeNumbers.incrementAndGet() + "/" + form.get("total_fee") + "/"
                + buyer(form) + "/" + now();
    }

    private static String buyer(Map<String, String> form) {
        return "buyer-" + form.get("auth_code");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
