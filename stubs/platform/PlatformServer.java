// Stand-in for the platform server (guest sign-in and orders): a small JDK HttpServer on this machine.
// Every call is a form POST answered with JSON; an unknown path or a refused call gets 403.
//   /config                 the paths the app reads
//   /login   device         a guest user: uid, token, code, ts
//   /order   code, token, ditch, ts, subject, paytype
//                           an order for a token and code that /login gave: order, price, goods_name, and
//                           for the WeChat pay type the prepay fields
//   /query   order          always unpaid (a billing stand-in)
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds all its state in memory for the life of the process. /login adds a token-to-{code, uid}
 * entry to users, /order checks the posted token and code against that entry and records the new
 * order in orders, and /query answers only for an order found there. One counter feeds both uids
 * and order numbers, starting at 100001, so a uid and an order never share a number. /config
 * builds its URLs from the request's Host header, so they point back at whatever address the app
 * used.
 */
public class PlatformServer {

    // the pay type that the app sends for WeChat Pay
    public static final String WEIXIN = "13";

    public final HttpServer http;
    // token -> {code, uid}
    public final Map<String, String[]> users = new ConcurrentHashMap<>();
    // order -> uid
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);

    public PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> form = form(exchange.getRequestBody());
                String answer = answer(path, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                System.out.println("PlatformServer " + path + " " + form + " -> " + (answer == null ? "403" : answer));
                reply(exchange, answer);
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer(Integer.parseInt(args[0]));
    }

    private String answer(String path, Map<String, String> form, String base) {
        switch (path) {
            case "/config":
                return json("login", base + "/login", "generate", base + "/order", "query", base + "/query",
                        "notify", base + "/notify");
            case "/login":
                String uid = String.valueOf(ids.incrementAndGet());
                String token = UUID.randomUUID().toString().replace("-", "");
                String code = UUID.randomUUID().toString().substring(0, 8);
                users.put(token, new String[]{code, uid});
                return json("uid", uid, "token", token, "code", code, "ts", String.valueOf(System.currentTimeMillis() / 1000));
            case "/order":
                String[] user = users.get(String.valueOf(form.get("token")));
                if (user == null || !user[0].equals(form.get("code")))
                    return null;
                String order = String.valueOf(ids.incrementAndGet());
                orders.put(order, user[1]);
                String subject = String.valueOf(form.get("subject"));
                if (!WEIXIN.equals(form.get("paytype")))
                    return json("order", order, "price", subject, "goods_name", subject + "朵鲜花");
                return json("order", order, "price", subject, "goods_name", subject + "朵鲜花",
                        "appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + order,
                        "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            case "/query":
                return orders.containsKey(String.valueOf(form.get("order"))) ? json("order", form.get("order"), "result", "NOTPAY") : null;
            default:
                return null;
        }
    }

    public static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = (answer == null ? "{}" : answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 403 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2)
            sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        return sb.append('}').toString();
    }
}
