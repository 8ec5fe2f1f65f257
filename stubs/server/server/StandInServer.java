// Stand-in for the app's backend, which cannot be had: the HTTP plumbing (JDK HttpServer on a free
// loopback port), the sign check, the token header, the reply envelope {"code","msg","data"}, the
// APK download, placeholder images and an H5 shell page. Started in-process by the start example
// and the tests (start()), or by hand (main).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {
    static final String API = "/app/v1/api/";
    /** appId -> secret, as MyAsyncTask signs with them. */
    static final Map<String, String> APPS = new HashMap<>();
    static {
        APPS.put("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    private static HttpServer http;
    private static ExecutorService pool;
    private static WaitingListSocket socket;
    private static volatile Store store;
    private static String base, wsBase;

    /** Starts once per JVM on a free loopback port; gives the base URL for Configs.url ("http://127.0.0.1:PORT"). */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            store = Store.load();
            socket = new WaitingListSocket(store);
            wsBase = "ws://127.0.0.1:" + socket.startAndWait();
            pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stand-in-http");
                    t.setDaemon(true);
                    return t;
                }
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    StandInServer.handle(ex);
                }
            });
            http.setExecutor(pool);
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            System.out.println("[stand-in] backend " + base + "  socket " + wsBase);
            return base;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    /** The WebSocket base for Configs.socketUrl ("ws://127.0.0.1:PORT"); starts the server if needed. */
    public static synchronized String socketUrl() {
        start();
        return wsBase;
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        if (pool != null) pool.shutdownNow();
        http = null;
        socket = null;
        pool = null;
        base = wsBase = null;
    }

    /** Loads the seed again (forgetting tokens, codes and every change); the ports stay. */
    public static synchronized void reset() {
        start();
        store = Store.load();
        socket.attach(store);
        socket.pushAll();
    }

    /** The store behind the running server. */
    public static Store store() {
        start();
        return store;
    }

    /** The last SMS code sent to this phone (what the SMS gateway would deliver), or null. */
    public static String lastSmsCode(String phone) {
        Store s = store();
        synchronized (s) {
            return s.lastSms(phone);
        }
    }

    /** Lets the SMS code of this phone run out now, as 5 minutes would. */
    public static void expireSmsCode(String phone) {
        Store s = store();
        synchronized (s) {
            s.expireSms(phone);
        }
    }

    /** Sends a request the way MyAsyncTask/OKHTTP do (signed URL, JSON body, header userToken), e.g. to play the other party. */
    public static String post(String path, String token, String body) throws IOException {
        String t = String.valueOf(System.currentTimeMillis());
        URL url = new URL(start() + API + path + "?appId=YOUR_APP_ID&t=" + t + "&sign=" + md5("YOUR_APP_ID" + APPS.get("YOUR_APP_ID") + t));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null && !token.isEmpty()) c.setRequestProperty("userToken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Configs.url         = " + base);
        System.out.println("Configs.socketUrl   = " + wsBase);
        System.out.println("Configs.inputWebUrl = " + base + "/h5/#/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        String result;
        try {
            if (path.equals(API + "version/downloadApp")) {
                result = download(ex, query);
            } else if (path.startsWith(API)) {
                result = api(ex, path.substring(API.length()), query, body);
            } else if (path.startsWith("/files/")) {
                result = send(ex, 200, "image/png", png(path), null);
            } else if (path.startsWith("/h5")) {
                result = send(ex, 200, "text/html; charset=utf-8", h5Page().getBytes("UTF-8"), null);
            } else {
                result = send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes("UTF-8"), null);
        }
        // Passwords are not written to the log.
        String b = body.replaceAll("\\s+", " ").replaceAll("(\"password\"\\s*:\\s*\")[^\"]*", "$1***");
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path + (b.isEmpty() ? "" : " " + (b.length() > 300 ? b.substring(0, 300) + "…" : b))
                + " -> " + result);
    }

    private static String api(HttpExchange ex, String path, Map<String, String> query, String body) throws IOException {
        Store st = store;
        JSONObject reply;
        Object data = null;
        Endpoints.Req req = null;
        try {
            String appId = query.get("appId"), t = query.get("t"), sign = query.get("sign");
            if (appId == null || t == null || sign == null || !APPS.containsKey(appId) || !md5(appId + APPS.get(appId) + t).equalsIgnoreCase(sign))
                throw new Endpoints.Refuse(1, "签名校验失败");
            JSONObject json;
            try {
                json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                throw new Endpoints.Refuse(1, "请求参数格式错误");
            }
            String token = ex.getRequestHeaders().getFirst("userToken");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if ((token == null || token.isEmpty()) && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
            req = new Endpoints.Req(st, json, query, token);
            synchronized (st) {
                data = Endpoints.call(path, req);
            }
            reply = Store.obj("code", 0, "msg", "成功", "data", data);
            for (Iterator<String> it = req.top.keys(); it.hasNext(); ) {
                String k = it.next();
                Store.put(reply, k, req.top.opt(k));
            }
        } catch (Endpoints.Refuse r) {
            reply = Store.obj("code", r.code, "msg", r.getMessage());
        }
        reply = (JSONObject) Store.withBase(reply, base);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"), null);
        return reply.optInt("code") + " " + reply.optString("msg");
    }

    /** The latest APK (a small dummy package); a token given must be valid. */
    private static String download(HttpExchange ex, Map<String, String> query) throws IOException {
        Store st = store;
        String token = query.get("userToken");
        JSONObject version;
        synchronized (st) {
            if (token != null && !token.isEmpty() && st.userByToken(token) == null) {
                send(ex, 200, "application/json; charset=utf-8", Store.obj("code", 401, "msg", "登录已失效").toString().getBytes("UTF-8"), null);
                return "401 登录已失效";
            }
            version = st.db.optJSONObject("version");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Dummy package of the stand-in server, version " + version.optString("clientVersion") + "\n").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray(), version.optString("fileName", "app.apk"));
    }

    /** A small solid-colour PNG, its colour taken from the file name so that images tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.9f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The H5 single-page shell at Configs.inputWebUrl: it names the route after '#/'. */
    private static String h5Page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>法律服务</title></head><body>"
                + "<h3>法律服务 H5 页面（替身）</h3><p id=\"route\"></p>"
                + "<script>function show(){document.getElementById('route').textContent='页面：'+decodeURIComponent(location.hash.replace(/^#\\/?/,''));}"
                + "window.onhashchange=show;show();</script></body></html>";
    }

    private static String send(HttpExchange ex, int status, String type, byte[] bytes, String fileName) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (fileName != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status + " " + bytes.length + " bytes";
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
