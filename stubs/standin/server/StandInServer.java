package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SY server (own code, not the real service): a small HTTP server on 127.0.0.1
 * answering in the SY envelope {"ret":..,"msg":..,"content":..} (ret 1 = success).
 * One context per path; add an endpoint with another createContext line in {@link #start(int)}.
 * <p>
 * By hand, after a build: {@code java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
 * standin.server.StandInServer 18339}
 */
public final class StandInServer {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    /**
     * Age after which a 4399 login state counts as expired (code 82).
     */
    private static volatile long stateMaxAgeMillis = 30 * 60 * 1000L;
    /**
     * Fx game secrets by xx_game_id.
     */
    private static final Map<String, String> FX_SECRETS = new HashMap<>();

    static {
        FX_SECRETS.put("1001", "fx_demo_secret_1001");
    }

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18339);
        System.out.println("SY stand-in server on http://127.0.0.1:" + port + "/");
    }

    /**
     * Starts the server once per JVM (port 0: any free port).
     *
     * @return the port it serves on; a later call returns the running server's port
     */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/third-service/thirdlogin/26", StandInServer::thirdLogin);
            s.createContext("/third-service/paysign/97", StandInServer::paySign);
            s.createContext("/fx/", StandInServer::fxToken);
            s.createContext("/game/info/", StandInServer::protocol);
            s.start();
            server = s;
        }
        return server.getAddress().getPort();
    }

    public static void setStateMaxAgeMillis(long millis) {
        stateMaxAgeMillis = millis;
    }

    /**
     * 4399 login check, form (state, uid, key): code 100 with result.uid for a fresh state issued
     * to that uid for that game key, code 82 for an expired one; ret 0 when the request is not a
     * valid check.
     */
    private static void thirdLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(readBody(exchange));
        String uid = form.get("uid");
        String[] state = FtnnState.parse(form.get("state"));
        if (state == null || uid == null || !uid.equals(state[0]) || !state[2].equals(form.get("key"))) {
            reply(exchange, 0, "登录校验参数错误", null);
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        if (System.currentTimeMillis() - Long.parseLong(state[1]) > stateMaxAgeMillis) {
            content.put("code", 82);
            content.put("message", "state已过期");
        } else {
            Map<String, String> result = new HashMap<>();
            result.put("uid", uid);
            content.put("code", 100);
            content.put("message", "ok");
            content.put("result", result);
        }
        reply(exchange, 1, "ok", content);
    }

    /**
     * Pay sign for a 4399 order (JSON body): content.ts is the server's signing time in seconds.
     */
    private static void paySign(HttpExchange exchange) throws IOException {
        JsonObject order;
        try {
            order = GSON.fromJson(readBody(exchange), JsonObject.class);
        } catch (JsonSyntaxException e) {
            order = null;
        }
        if (order == null || !order.has("cpTradeNo")) {
            reply(exchange, 0, "订单参数错误", null);
            return;
        }
        Map<String, String> content = new HashMap<>();
        content.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        reply(exchange, 1, "ok", content);
    }

    /**
     * Fx server sign-in, POST {Fx host}oauth/token (the Fx hosts are /fx/ paths), form xx_game_id,
     * authorize_code, ip, ext_info, channel, time, sign: recomputes the md5 sign as the demo builds
     * it, with the secret held here for that game id (the demo's FX_GAME_ID / FX_GAME_SECRET), and
     * answers user_id, user_name and a fresh access_token; ret 0 with the reason otherwise.
     * Also serves the VIP customer-service page, GET {Fx host}customer/vip.
     */
    private static void fxToken(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/customer/vip")) {
            //VIP客服页，showVIPCustomerWindow在WebView中打开
            page(exchange, "VIP客服", "VIP玩家专属客服在线");
            return;
        }
        if (!exchange.getRequestURI().getPath().endsWith("/oauth/token")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> f = form(readBody(exchange));
        String gameId = f.get("xx_game_id");
        String secret = FX_SECRETS.get(gameId);
        if (secret == null) {
            reply(exchange, 0, "未知的游戏: " + gameId, null);
            return;
        }
        String origin = "authorize_code=" + f.get("authorize_code") + "&channel=" + f.get("channel")
                + "&ext_info=" + f.get("ext_info") + "&ip=" + f.get("ip") + "&time=" + f.get("time")
                + "&xx_game_id=" + gameId + "&xx_game_secret=" + secret;
        if (!md5(origin).equals(f.get("sign"))) {
            reply(exchange, 0, "签名错误", null);
            return;
        }
        Map<String, String> content = new LinkedHashMap<>();
        content.put("user_id", "fx" + f.get("authorize_code"));
        content.put("user_name", f.get("channel") + "_" + f.get("authorize_code"));
        content.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        reply(exchange, 1, "ok", content);
    }

    /**
     * The two protocol pages of the user-agreement screen, GET /game/info/user and
     * /game/info/private (the manifest's WX_PROTOCOL_USER / WX_PROTOCOL_PRIVATE).
     */
    private static void protocol(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/game/info/user")) {
            page(exchange, "用户协议", "使用本游戏即表示您同意本用户协议。");
        } else if (path.equals("/game/info/private")) {
            page(exchange, "隐私政策", "我们仅为提供游戏服务收集必要的信息。");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void page(HttpExchange exchange, String title, String line) throws IOException {
        byte[] page = ("<html><body><h3>" + title + "</h3><p>" + line + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int ret, String msg, Object content) throws IOException {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("ret", ret);
        resp.put("msg", msg);
        resp.put("content", content);
        byte[] bytes = GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
