// Stand-in for the app's backend, which cannot be had: the in-memory store, loaded from seed.json,
// and the rules that change it (tokens, SMS codes, OAuth binding, QR login, consultation states).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final String CONSULT_WAITING = "10", CONSULT_ING = "20", CONSULT_ENDED = "40", CONSULT_CANCELLED = "60";
    static final long SMS_LIFE_MS = 5 * 60 * 1000;

    /** The seed data, changed in place by the rules (tests may read or adjust it). */
    public final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>();          // token -> user id
    private final Map<String, String[]> sms = new HashMap<>();           // mobile -> {code, type, expiry}
    private final Map<String, String[]> qr = new HashMap<>();            // uid -> {state, userId}
    private final SecureRandom random = new SecureRandom();
    private long seq = 10000;
    /** Called (under the store's lock) whenever the waiting list may have changed. */
    Runnable onWaitingChanged = new Runnable() { public void run() { } };

    Store(JSONObject db) {
        this.db = db;
    }

    static Store load() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new Store(new JSONObject(new String(out.toByteArray(), "UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    // ---------------------------------------------------------------- lookups and helpers

    JSONArray arr(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(db, name, a);
        }
        return a;
    }

    List<JSONObject> all(String name) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = arr(name);
        for (int i = 0; i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    JSONObject find(String name, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : all(name)) if (value.equals(o.optString(field))) return o;
        return null;
    }

    JSONObject user(String id) {
        return find("users", "id", id);
    }

    JSONObject userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    JSONObject lawyerOfUser(String userId) {
        return find("lawyers", "userId", userId);
    }

    String typeLabel(String code) {
        return db.optJSONObject("consultTypes").optString(code, "法律咨询");
    }

    static String modeLabel(String mode) {
        return "30".equals(mode) ? "语音咨询" : "40".equals(mode) ? "视频咨询" : "在线咨询";
    }

    static String stateLabel(String state) {
        switch (state) {
            case CONSULT_WAITING: return "派单中";
            case CONSULT_ING: return "咨询中";
            case CONSULT_ENDED: return "已结束";
            case CONSULT_CANCELLED: return "已取消";
            default: return "其他";
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /** One page (1-based) of a list; a page past the end is empty. */
    static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    static int pages(int count, int pageSize) {
        return (count + pageSize - 1) / pageSize;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    static List<String> strings(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    // ---------------------------------------------------------------- accounts

    String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.optString("id"));
        return token;
    }

    JSONObject login(String account, String password, String idCardNo) {
        JSONObject u = !idCardNo.isEmpty() ? find("users", "idCardNo", idCardNo) : find("users", "mobile", account);
        if (u == null && idCardNo.isEmpty()) u = find("users", "account", account);
        if (u == null || password.isEmpty() || !password.equals(u.optString("password"))) return null;
        return u;
    }

    String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis() + SMS_LIFE_MS)});
        System.out.println("SMS " + mobile + " " + code);
        return code;
    }

    String lastSms(String mobile) {
        String[] s = sms.get(mobile);
        return s == null ? null : s[0];
    }

    /** Makes the stored code of this mobile run out now. */
    void expireSms(String mobile) {
        String[] s = sms.get(mobile);
        if (s != null) s[2] = "0";
    }

    /** Null when the code is right and fresh (it is then used up), else the reason. */
    String checkSms(String mobile, String code) {
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code)) return "验证码错误";
        if (System.currentTimeMillis() > Long.parseLong(s[2])) return "验证码已过期，请重新获取";
        sms.remove(mobile);
        return null;
    }

    JSONObject userByOpenId(String type, String openId) {
        for (JSONObject u : all("users")) {
            JSONArray oauth = u.optJSONArray("oauth");
            for (int i = 0; oauth != null && i < oauth.length(); i++) {
                JSONObject o = oauth.optJSONObject(i);
                if (type.equals(o.optString("type")) && openId.equals(o.optString("openId"))) return u;
            }
        }
        return null;
    }

    /** Finds the user of this mobile, or makes a new ordinary user, and binds the openid to it. */
    JSONObject bindOpenId(String mobile, String type, String openId) {
        JSONObject u = find("users", "mobile", mobile);
        if (u == null) {
            String id = nextId();
            u = obj("id", id, "account", mobile, "mobile", mobile, "password", "", "idCardNo", "",
                    "userName", "用户" + mobile.substring(mobile.length() - 4), "userType", 10, "userTypeDesc", "个人用户",
                    "headUrl", "", "politicalDesc", "", "chatNo", "user" + id, "chatPwd", "im" + id,
                    "oauth", new JSONArray(), "attention", new JSONArray(), "collect", new JSONArray(), "enroll", new JSONArray());
            arr("users").put(u);
        }
        JSONObject old = userByOpenId(type, openId);
        if (old != null && old != u) throw new Endpoints.Refuse(1, "该QQ账号已绑定其他手机号");
        if (old == null) u.optJSONArray("oauth").put(obj("type", type, "openId", openId));
        return u;
    }

    /** QR web login: 10 = scanned, 20 = confirmed; a uid confirmed once is used up. */
    String qrScan(String uid, String op, JSONObject user) {
        String[] s = qr.get(uid);
        if (s != null && "20".equals(s[0])) throw new Endpoints.Refuse(1, "二维码已使用，请刷新后重新扫描");
        if ("10".equals(op)) {
            qr.put(uid, new String[]{"10", user.optString("id")});
        } else if ("20".equals(op)) {
            if (s == null || !s[1].equals(user.optString("id"))) throw new Endpoints.Refuse(1, "请先扫描二维码");
            s[0] = "20";
        } else {
            throw new Endpoints.Refuse(1, "操作类型错误");
        }
        return qr.get(uid)[0];
    }

    /** The user's id who confirmed the QR login of this uid, or null. */
    public String qrLoginUser(String uid) {
        String[] s = qr.get(uid);
        return s != null && "20".equals(s[0]) ? s[1] : null;
    }

    // ---------------------------------------------------------------- consultations

    JSONObject consultation(String id) {
        return find("consultations", "id", id);
    }

    JSONObject startConsultation(JSONObject person, String mode, String type, boolean designated, String lawyerUserId, String source) {
        String id = nextId();
        String state = designated ? CONSULT_ING : CONSULT_WAITING;
        String t = now();
        JSONObject c = obj("id", id, "orderNumber", "ZX" + t.replaceAll("[^0-9]", "").substring(0, 8) + id,
                "personId", person.optString("id"), "personName", person.optString("userName"), "phoneNumber", person.optString("mobile"),
                "lawyerUserId", lawyerUserId, "designated", designated, "mode", mode, "type", type, "state", state,
                "createTime", t, "startTime", designated ? t : "", "endTime", "", "source", source);
        arr("consultations").put(c);
        if (!designated) onWaitingChanged.run();
        return c;
    }

    void accept(JSONObject c, JSONObject lawyer) {
        if (CONSULT_CANCELLED.equals(c.optString("state"))) throw new Endpoints.Refuse(1, "用户已取消该咨询");
        if (!CONSULT_WAITING.equals(c.optString("state"))) throw new Endpoints.Refuse(1, "该咨询已被其他律师接单");
        put(c, "state", CONSULT_ING);
        put(c, "lawyerUserId", lawyer.optString("id"));
        put(c, "startTime", now());
        JSONObject l = lawyerOfUser(lawyer.optString("id"));
        if (l != null) put(l, "zxtotal", l.optInt("zxtotal") + 1);
        onWaitingChanged.run();
    }

    /** 60 cancels a waiting consultation, 40 ends one in progress (ending it twice is harmless). */
    void end(JSONObject c, String state, JSONObject operator) {
        String id = operator.optString("id");
        if (!id.equals(c.optString("personId")) && !id.equals(c.optString("lawyerUserId"))) throw new Endpoints.Refuse(1, "无权操作该咨询");
        String cur = c.optString("state");
        if (CONSULT_CANCELLED.equals(state)) {
            if (CONSULT_CANCELLED.equals(cur)) return;
            if (!CONSULT_WAITING.equals(cur)) throw new Endpoints.Refuse(1, "律师已接单，无法取消");
        } else if (CONSULT_ENDED.equals(state)) {
            if (CONSULT_ENDED.equals(cur)) return;
            if (!CONSULT_ING.equals(cur)) throw new Endpoints.Refuse(1, "咨询尚未开始，无法结束");
        } else {
            throw new Endpoints.Refuse(1, "咨询状态错误");
        }
        put(c, "state", state);
        put(c, "endTime", now());
        if (CONSULT_WAITING.equals(cur)) onWaitingChanged.run();
    }

    /** The waiting list as pushed to a lawyer: undesignated waiting consultations, while the lawyer is online. */
    JSONArray waitingFor(String lawyerUserId) {
        JSONArray list = new JSONArray();
        JSONObject lawyer = user(lawyerUserId);
        if (lawyer == null || lawyer.optInt("userType") != 20 || !"10".equals(lawyer.optString("onlineState"))) return list;
        for (JSONObject c : all("consultations")) {
            if (!CONSULT_WAITING.equals(c.optString("state")) || c.optBoolean("designated")) continue;
            list.put(obj("userId", c.optString("personId"), "userName", c.optString("personName"),
                    "consultationModeDesc", modeLabel(c.optString("mode")), "consultationTypeDesc", typeLabel(c.optString("type")),
                    "multimediaIdRef", c.optString("id"), "orderNumber", c.optString("orderNumber"),
                    "phoneNumber", c.optString("phoneNumber"), "createTime", c.optString("createTime")));
        }
        return list;
    }

    /** Replaces {base} in every string of a reply. */
    static Object withBase(Object v, String base) {
        if (v instanceof String) return ((String) v).replace("{base}", base);
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, r = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                put(r, k, withBase(o.opt(k), base));
            }
            return r;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, r = new JSONArray();
            for (int i = 0; i < a.length(); i++) r.put(withBase(a.opt(i), base));
            return r;
        }
        return v;
    }
}
