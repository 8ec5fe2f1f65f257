// Stand-in for the app's backend, which cannot be had: each path under /app/v1/api/ mapped to a
// handler that computes its reply from the store and the request (shapes as MyHttp reads them).
package server;

import com.hyphenate.chat.IMHub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.obj;
import static server.Store.put;

class Endpoints {

    /** A refusal: replied as {"code":code,"msg":msg}. */
    static class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its body (numbers and strings alike read as text), query, token. */
    static class Req {
        final Store store;
        final JSONObject body;
        final Map<String, String> query;
        final String headerToken;
        /** Fields the reply carries beside code/msg/data (e.g. the top-level userToken). */
        final JSONObject top = new JSONObject();

        Req(Store store, JSONObject body, Map<String, String> query, String headerToken) {
            this.store = store;
            this.body = body;
            this.query = query;
            this.headerToken = headerToken;
        }

        String s(String k) {
            Object v = body.opt(k);
            return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        String token() {
            if (headerToken != null && !headerToken.isEmpty()) return headerToken;
            String q = query.get("userToken");
            return q != null && !q.isEmpty() ? q : s("userToken");
        }

        /** The user of the token; refused with 401 when there is none or it is unknown. */
        JSONObject user() {
            JSONObject u = store.userByToken(token());
            if (u == null) throw new Refuse(401, "登录已失效");
            return u;
        }

        JSONObject lawyerUser() {
            JSONObject u = user();
            if (u.optInt("userType") != 20) throw new Refuse(1, "当前账号不是服务人员");
            return u;
        }
    }

    static Object call(String path, Req r) {
        Store st = r.store;
        switch (path) {
            // ------------------------------------------------------------ A. account and login
            case "user/loginSystemPermissionByNew": {
                JSONObject u;
                if ("20".equals(r.s("easyLoginType"))) {
                    if (r.s("mobile").isEmpty() || r.s("smsCode").isEmpty()) throw new Refuse(1, "请输入手机号和验证码");
                    u = st.find("users", "mobile", r.s("mobile"));
                    if (u == null) throw new Refuse(1, "该手机号未注册");
                    String why = st.checkSms(r.s("mobile"), r.s("smsCode"));
                    if (why != null) throw new Refuse(1, why);
                } else {
                    boolean byIdCard = "50".equals(r.s("easyLoginType"));
                    if ((byIdCard ? r.s("idCardNo") : r.s("account")).isEmpty() || r.s("password").isEmpty())
                        throw new Refuse(1, "请输入账号和密码");
                    u = st.login(r.s("account"), r.s("password"), byIdCard ? r.s("idCardNo") : "");
                    if (u == null) throw new Refuse(1, "账号或密码错误");
                }
                return tokenReply(r, u);
            }
            case "common/sendMessageCode": {
                String mobile = r.s("mobile");
                if (!mobile.matches("1\\d{10}")) throw new Refuse(1, "手机号码格式不正确");
                if ("3".equals(r.s("type")) && st.find("users", "mobile", mobile) == null) throw new Refuse(1, "该手机号未注册");
                st.sendSms(mobile, r.s("type"));
                return obj("mobile", mobile, "expireSeconds", Store.SMS_LIFE_MS / 1000);
            }
            case "user/loginByOpenOauth": {
                if (r.s("oauthUserId").isEmpty()) throw new Refuse(1, "授权信息不完整");
                JSONObject u = st.userByOpenId(r.s("oauthType"), r.s("oauthUserId"));
                if (u == null) throw new Refuse(1, "该第三方账号未绑定账号，请先绑定手机号");
                return tokenReply(r, u);
            }
            case "user/loginAndBind": {
                if (r.s("oauthUserId").isEmpty()) throw new Refuse(1, "授权信息不完整");
                if (!r.s("mobile").matches("1\\d{10}")) throw new Refuse(1, "手机号码格式不正确");
                String why = st.checkSms(r.s("mobile"), r.s("smsCode"));
                if (why != null) throw new Refuse(1, why);
                return tokenReply(r, st.bindOpenId(r.s("mobile"), r.s("oauthType"), r.s("oauthUserId")));
            }
            case "user/phoneSacn": {
                JSONObject u = r.user();
                if (r.s("uid").isEmpty()) throw new Refuse(1, "二维码无效");
                return obj("uid", r.s("uid"), "state", st.qrScan(r.s("uid"), r.s("operationType"), u));
            }
            case "user/searchAccountDetail": {
                JSONObject u = r.user();
                JSONObject out = obj("id", u.optString("id"), "userName", u.optString("userName"), "userType", u.optInt("userType"),
                        "userTypeDesc", u.optString("userTypeDesc"), "headUrl", u.optString("headUrl"), "mobile", u.optString("mobile"),
                        "accountPersonal", obj("politicalDesc", u.optString("politicalDesc"), "identificationNumber", u.optString("idCardNo")));
                JSONArray practice = new JSONArray();
                if (u.optJSONObject("practice") != null) practice.put(u.optJSONObject("practice"));
                put(out, "accountPracticeVoList", practice);
                JSONObject im = obj("chatNo", u.optString("chatNo"), "chatPwd", u.optString("chatPwd"));
                put(r.top, "user", im);
                return obj("detailAccountOut", out, "user", im);
            }

            // ------------------------------------------------------------ B. home tab
            case "banner/list": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : st.all("banners")) if (b.optString("columnId").equals(r.s("columnId"))) list.add(b);
                sortBy(list, "sort", false);
                return new JSONArray(list);
            }
            case "orgOrPer/getServiceOrgAmount":
                return obj("searchServiceOrgAmountOut", obj("totalCount", st.arr("orgs").length(), "pCount", st.arr("lawyers").length()));
            case "lawyer/famousList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject l : st.all("lawyers")) {
                    if (!l.optBoolean("famous")) continue;
                    JSONObject org = st.find("orgs", "id", l.optString("orgId"));
                    list.add(obj("lawyer", obj("id", l.optString("lawyerId"), "categoryId", l.optString("categoryId"), "name", l.optString("name"),
                            "headUrl", l.optString("headUrl"), "evaluate", l.optString("evaluate"), "zxtotal", l.optString("zxtotal")),
                            "organization", obj("id", l.optString("orgId"), "name", org == null ? "" : org.optString("name"))));
                }
                return paged(r, list, "pageNo");
            }
            case "topic/queryTopicList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : st.all("topics")) list.add(obj("id", t.optString("id"), "name", t.optString("name"), "photo", t.optString("photo")));
                return paged(r, list, "pageNo");
            }
            case "activity/queryActivityList": {
                List<JSONObject> list = st.all("activities");
                sortBy(list, "activityDate", true);
                return paged(r, list, "pageNo");
            }
            case "consultMsg/searchLegalConsulting":
                return new JSONArray(Store.page(st.all("hotCategories"), r.i("currentPage", 1), r.i("pageSize", 8)));
            case "message/searchHaveUnRead": {
                JSONObject u = r.user();
                String type = r.s("type").isEmpty() ? "10" : r.s("type");
                int unread = 0;
                for (JSONObject m : st.all("messages"))
                    if (m.optString("accountId").equals(u.optString("id")) && type.equals(m.optString("type")) && !m.optBoolean("read")) unread++;
                return obj("out", obj("isHave", unread > 0 ? 1 : 0, "count", unread));
            }
            case "version/getLatestVersion": {
                JSONObject v = st.db.optJSONObject("version");
                return obj("clientVersion", v.optString("clientVersion"), "attachUrl", "{base}/app/v1/api/version/downloadApp",
                        "updateLogs", v.optString("updateLogs"), "updateInstall", v.optString("updateInstall"));
            }

            // ------------------------------------------------------------ C. discover tab
            case "popularizeLaw/getPopularizeLaw": {
                List<JSONObject> list = articles(st, "popularizeLaw", null, null);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : list)
                    out.add(obj("id", a.optString("id"), "title", a.optString("title"), "source", a.optString("source"), "pubtime", a.optString("pubtime")));
                return paged(r, out, "pageNo");
            }
            case "information/searchMyInformationPager": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : articles(st, "information", r.s("columntype"), r.s("type")))
                    out.add(obj("infoid", a.optString("id"), "title", a.optString("title"), "readenumber", a.optInt("readCount"), "createtime", a.optString("pubtime")));
                return pager(r, out);
            }
            case "information/InformationAddReaderNum": {
                JSONObject a = st.find("articles", "id", r.s("infoid"));
                if (a == null || !"information".equals(a.optString("kind"))) throw new Refuse(1, "资讯不存在");
                put(a, "readCount", a.optInt("readCount") + 1);
                return obj("infoid", a.optString("id"), "readenumber", a.optInt("readCount"));
            }
            case "consultMsg/popularConsultMsgList": {
                JSONObject u = st.userByToken(r.token());
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject p : st.all("qaPosts")) {
                    if (!r.s("type").isEmpty() && !r.s("type").equals(p.optString("type"))) continue;
                    int replies = 0;
                    boolean best = false;
                    for (JSONObject q : st.all("qaReplies"))
                        if (q.optString("postId").equals(p.optString("id"))) {
                            replies++;
                            best |= q.optBoolean("best");
                        }
                    out.add(obj("id", p.optString("id"), "title", p.optString("title"), "content", p.optString("content"),
                            "publishTime", p.optString("publishTime"), "personName", p.optString("personName"), "region", p.optString("region"),
                            "type", p.optString("type"), "typeDesc", p.optString("typeDesc"), "replyCount", replies, "isBest", best ? "1" : "0",
                            "isInitiator", u != null && u.optString("id").equals(p.optString("personId")) ? "1" : "0"));
                }
                sortBy(out, "publishTime", true);
                return pager(r, out);
            }
            case "consultMsg/getDetailsPopularConsultMsg": {
                JSONObject p = st.find("qaPosts", "id", r.s("id"));
                if (p == null) throw new Refuse(1, "该咨询不存在");
                JSONObject out = obj("id", p.optString("id"), "title", p.optString("title"), "content", p.optString("content"));
                JSONArray replies = new JSONArray();
                for (JSONObject q : st.all("qaReplies")) {
                    if (!q.optString("postId").equals(p.optString("id"))) continue;
                    JSONObject item = obj("id", q.optString("id"), "content", q.optString("content"), "personName", q.optString("personName"),
                            "createTime", q.optString("createTime"));
                    if (q.optBoolean("best")) {
                        put(item, "bestTime", q.optString("bestTime"));
                        put(out, "bestMsgReply", item);
                    } else {
                        replies.put(item);
                    }
                }
                put(out, "consulMsgReplyList", replies);
                return obj("detailsConsultMsgOut", out);
            }

            // ------------------------------------------------------------ D. map
            case "area/nextAllList": {
                JSONArray out = new JSONArray();
                for (JSONObject a : st.all("areas"))
                    if (a.optString("parentCode").equals(r.s("code"))) out.put(obj("code", a.optString("code"), "name", a.optString("name")));
                return out;
            }
            case "orgOrPer/orgList": {
                String kw = r.s("keyword"), area = areaPrefix(r.s("areaCode"));
                if (!kw.isEmpty()) logKeyword(st, kw);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject o : st.all("orgs"))
                    if (o.optString("areaCode").startsWith(area) && (kw.isEmpty() || o.optString("name").contains(kw) || o.optString("address").contains(kw)))
                        out.add(org(st, o));
                sortBy(out, "sort", false);
                return paged(r, out, "pageNo");
            }
            case "orgOrPer/nearbyOrgList": {
                double lat = r.d("latitude"), lng = r.d("longitude"), radius = r.s("radius").isEmpty() ? 3 : r.d("radius");
                if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Refuse(1, "经纬度不能为空");
                final List<JSONObject> out = new ArrayList<>();
                for (JSONObject o : st.all("orgs")) {
                    double km = Store.distanceKm(lat, lng, o.optDouble("lat"), o.optDouble("lng"));
                    if (km > radius || !(r.s("categoryId").isEmpty() || r.s("categoryId").equals(o.optString("categoryId")))) continue;
                    JSONObject item = org(st, o);
                    put(item, "distance", Math.round(km * 1000));
                    out.add(item);
                }
                sortBy(out, "distance", false);
                return new JSONArray(Store.page(out, r.i("pageNo", 1), r.i("pageSize", 100)));
            }
            case "userPost/queryAroundListInMap": {
                double lat = r.d("latitude"), lng = r.d("longitude"), radius = r.s("radius").isEmpty() ? 4 : r.d("radius");
                if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Refuse(1, "经纬度不能为空");
                JSONArray out = new JSONArray();
                for (JSONObject e : st.all("events"))
                    if (Store.distanceKm(lat, lng, e.optDouble("lat"), e.optDouble("lng")) <= radius)
                        out.put(obj("id", e.optString("id"), "isNewRecord", false, "createDate", e.optString("createDate"), "title", e.optString("title"),
                                "latitude", String.valueOf(e.optDouble("lat")), "longitude", String.valueOf(e.optDouble("lng"))));
                return out;
            }
            case "orgOrPer/orgCategory":
                return st.arr("orgCategories");
            case "keywordLog/list": {
                List<JSONObject> list = st.all("keywords");
                sortBy(list, "hits", true);
                return paged(r, list, "pageNo");
            }

            // ------------------------------------------------------------ E. user consultation
            case "keywordLog/consultationConfigList": {
                List<JSONObject> all = st.all("quickQuestions");
                int size = Math.max(1, r.i("pageSize", 5)), pages = Math.max(1, Store.pages(all.size(), size));
                return new JSONArray(Store.page(all, (Math.max(1, r.i("pageNo", 1)) - 1) % pages + 1, size));
            }
            case "onlineConsultation/startConsultation": {
                JSONObject u = r.user();
                String type = r.s("consultationType").isEmpty() ? "5" : r.s("consultationType");
                String mode = r.s("consultationMode").matches("20|30|40") ? r.s("consultationMode") : "20";
                return obj("consultationInfo", consultInfo(st, st.startConsultation(u, mode, type, false, "", "10")));
            }
            case "onlineConsultation/getConnectInfo": {
                JSONObject u = r.user();
                JSONObject c = ownConsultation(r, u, r.s("id"));
                JSONObject out = obj("consultationInfo", consultInfo(st, c));
                JSONObject lawyer = st.user(c.optString("lawyerUserId"));
                if (lawyer != null) {
                    JSONObject person = st.user(c.optString("personId"));
                    JSONObject l = st.lawyerOfUser(lawyer.optString("id"));
                    JSONArray areas = new JSONArray();
                    for (String a : Store.strings(l == null ? null : l.optJSONArray("businessAreas"))) areas.put(obj("areaCodeDesc", a));
                    JSONArray practice = new JSONArray();
                    if (lawyer.optJSONObject("practice") != null) practice.put(lawyer.optJSONObject("practice"));
                    put(out, "consultationIm", obj("userName", person.optString("chatNo"), "password", person.optString("chatPwd"), "headUrl", person.optString("headUrl")));
                    put(out, "acceptor", obj("imNumber", lawyer.optString("chatNo"), "headUrl", lawyer.optString("headUrl"), "userName", lawyer.optString("userName"),
                            "userId", lawyer.optString("id"), "consultationQuantity", l == null ? "0" : l.optString("zxtotal"),
                            "highPraiseRate", l == null ? "" : l.optString("evaluate"), "businessAreaVoList", areas, "accountPracticeVoList", practice));
                }
                return out;
            }
            case "onlineConsultation/endConsultation":
            case "consultation/endConsultation": {
                JSONObject u = r.user();
                JSONObject c = st.consultation(r.s("id"));
                if (c == null) throw new Refuse(1, "咨询不存在");
                st.end(c, r.s("consultationState"), u);
                return obj("consultationInfo", consultInfo(st, c));
            }
            case "lawyer/getConsulationLawyerDetail": {
                JSONObject l = st.find("lawyers", "lawyerId", r.s("lawyerId"));
                if (l == null) throw new Refuse(1, "律师不存在");
                JSONObject lu = st.user(l.optString("userId"));
                if (lu == null) throw new Refuse(1, "该律师暂未开通在线咨询");
                JSONObject org = st.find("orgs", "id", l.optString("orgId"));
                JSONArray areas = new JSONArray();
                for (String a : Store.strings(l.optJSONArray("businessAreas"))) areas.put(obj("areaCodeDesc", a));
                return obj("userId", lu.optString("id"), "lawyerId", l.optString("lawyerId"), "lawyerName", l.optString("name"),
                        "headUrl", l.optString("headUrl"), "zxtotal", l.optString("zxtotal"), "evaluate", l.optString("evaluate"),
                        "orgName", org == null ? "" : org.optString("name"), "areaData", areas, "chatNo", lu.optString("chatNo"));
            }
            case "consultation/saveConsultationRecord": {
                JSONObject u = r.user();
                JSONObject lu = st.user(r.s("currentUserId"));
                if (lu == null || lu.optInt("userType") != 20) throw new Refuse(1, "请先选择咨询的律师");
                if (lu == u) throw new Refuse(1, "不能向自己发起咨询");
                String mode = r.s("consultationMode").matches("20|30|40") ? r.s("consultationMode") : "20";
                JSONObject c = st.startConsultation(u, mode, "5", true, lu.optString("id"), r.s("source").isEmpty() ? "15" : r.s("source"));
                return obj("orderNumber", c.optString("orderNumber"), "consultRecordId", c.optString("id"), "consultationState", c.optString("state"));
            }
            case "mqProduction/pushWeixinMessageOnConsultation": {
                r.user();
                JSONObject to = st.user(r.s("receiver"));
                if (to == null) throw new Refuse(1, "接收人不存在");
                JSONObject custom = r.body.optJSONObject("custom");
                JSONObject m = obj("id", st.nextId(), "accountId", to.optString("id"), "type", "10", "read", false,
                        "title", custom == null ? "" : custom.optString("first").trim(), "content", custom == null ? "" : custom.optString("keyword1").trim(),
                        "url", r.s("url"), "createTime", Store.now());
                st.arr("messages").put(m);
                return obj("id", m.optString("id"));
            }
            case "oftenreply/oftenreplyContentPager": {
                JSONObject u = r.user();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject o : st.all("oftenReplies"))
                    if (o.optString("userId").equals(u.optString("id")) && (r.s("contentState").isEmpty() || r.s("contentState").equals(o.optString("state"))))
                        out.add(obj("id", o.optString("id"), "content", o.optString("content")));
                return pager(r, out);
            }

            // ------------------------------------------------------------ F. lawyer workbench
            case "lawyer/validateCurrentUserDutyOnline": {
                JSONObject u = r.user();
                return obj("isOnline", u.optInt("userType") == 20 && u.optBoolean("onDuty"));
            }
            case "onlineConsultation/getOnliState":
                return obj("state", r.lawyerUser().optString("onlineState", "20"));
            case "onlineConsultation/changeOnliState": {
                JSONObject u = r.lawyerUser();
                if (!r.s("state").matches("10|20")) throw new Refuse(1, "在线状态错误");
                boolean changed = !r.s("state").equals(u.optString("onlineState"));
                put(u, "onlineState", r.s("state"));
                if (changed) st.onWaitingChanged.run();
                return obj("state", r.s("state"));
            }
            case "matchService/updateReceiveMatchservice": {
                JSONObject u = r.lawyerUser();
                if ("20".equals(r.s("operatetype"))) {
                    if (!r.s("isReceiveMatchservice").matches("0|1")) throw new Refuse(1, "参数错误");
                    put(u, "receiveMatch", r.s("isReceiveMatchservice"));
                } else if (!"10".equals(r.s("operatetype"))) {
                    throw new Refuse(1, "操作类型错误");
                }
                return obj("MatchServiceUserOut", obj("userId", u.optString("id"), "isReceiveMatchservice", u.optString("receiveMatch", "0")));
            }
            case "notice/searchMyNoticePaging": {
                JSONObject u = r.user();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject n : st.all("notices")) {
                    boolean mine = n.optString("userId").isEmpty() || n.optString("userId").equals(u.optString("id"));
                    String read = n.optBoolean("read") ? "20" : "10";
                    if (mine && (r.s("readStatus").isEmpty() || r.s("readStatus").equals(read)))
                        out.add(obj("id", n.optString("id"), "title", n.optString("title"), "readStatus", read, "createTime", n.optString("createTime")));
                }
                sortBy(out, "createTime", true);
                return obj("out", pager(r, out));
            }
            case "todolist/searchTodolistPaging": {
                JSONObject u = r.user();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : st.all("todos"))
                    if (t.optString("accountId").equals(u.optString("id")) && (r.s("type").isEmpty() || r.s("type").equals(t.optString("type")))
                            && (r.s("state").isEmpty() || r.s("state").equals(t.optString("state"))))
                        out.add(t);
                return obj("out", pager(r, out));
            }
            case "onlineConsultation/acceptConsultation": {
                JSONObject lawyer = r.lawyerUser();
                JSONObject c = st.consultation(r.s("consultationId").isEmpty() ? r.s("multimediaIdRef") : r.s("consultationId"));
                if (c == null || c.optBoolean("designated")) throw new Refuse(1, "咨询不存在");
                st.accept(c, lawyer);
                JSONObject person = st.user(c.optString("personId"));
                int amount = 0;
                for (JSONObject x : st.all("consultations")) if (x.optString("personId").equals(person.optString("id"))) amount++;
                return obj("acceptIm", obj("userName", lawyer.optString("chatNo"), "password", lawyer.optString("chatPwd"), "headUrl", lawyer.optString("headUrl")),
                        "consultationUser", obj("imNumber", person.optString("chatNo"), "headUrl", person.optString("headUrl"),
                                "userName", person.optString("userName"), "userId", person.optString("id"), "consultationAmount", amount),
                        "consultationInfo", consultInfo(st, c));
            }
            case "consultationRecord/queryConsultationRecordList": {
                JSONObject u = r.lawyerUser();
                List<String> states = Store.strings(r.body.optJSONArray("consultationStates"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : st.all("consultations")) {
                    if (!c.optString("lawyerUserId").equals(u.optString("id")) || !(states.isEmpty() || states.contains(c.optString("state")))) continue;
                    JSONObject item = consultInfo(st, c);
                    put(item, "personName", c.optString("personName"));
                    put(item, "consultationStateLabel", Store.stateLabel(c.optString("state")));
                    put(item, "consultationModeLabel", Store.modeLabel(c.optString("mode")));
                    put(item, "consultationTypeLabel", st.typeLabel(c.optString("type")));
                    put(item, "startTime", c.optString("startTime"));
                    put(item, "endTime", c.optString("endTime"));
                    put(item, "consultationTime", c.optString("startTime"));
                    out.add(item);
                }
                sortBy(out, "startTime", true);
                return paged(r, out, "pageNo");
            }
            case "lawyer/validatePracticingLawyer": {
                JSONObject u = r.user();
                JSONObject l = u.optInt("userType") == 20 ? st.lawyerOfUser(u.optString("id")) : null;
                return obj("isExist", l != null, "lawyerId", l == null ? "" : l.optString("lawyerId"), "orgId", l == null ? "" : l.optString("orgId"));
            }
            case "common/applyBill": {
                JSONObject u = r.user();
                String t = Store.now().replaceAll("[^0-9]", "");
                JSONObject bill = obj("billNumber", "FY" + t + st.nextId(), "accountId", u.optString("id"), "ip", r.s("ip"), "time", Store.now());
                st.arr("bills").put(bill);
                return obj("billNumber", bill.optString("billNumber"));
            }
            case "topic/startTopic": {
                r.user();
                JSONObject t = st.find("topics", "id", r.s("id"));
                if (t == null) throw new Refuse(1, "课堂不存在");
                JSONObject teacher = st.user(t.optString("teacherId"));
                String owner = teacher == null ? "" : teacher.optString("chatNo");
                // The classroom's room on the IM server, made by the backend before anyone joins.
                IMHub.createChatRoom(t.optString("roomId"), t.optString("name"), owner);
                return obj("id", t.optString("id"), "name", t.optString("name"), "roomId", t.optString("roomId"),
                        "owner", owner);
            }
            case "userAttention/getStatisticsCount": {
                JSONObject u = r.user();
                return obj("attentionCount", u.optJSONArray("attention").length(), "collectCount", u.optJSONArray("collect").length(),
                        "enrollCount", u.optJSONArray("enroll").length());
            }
            default:
                throw new Refuse(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- reply shapes

    private static JSONObject tokenReply(Req r, JSONObject u) {
        String token = r.store.issueToken(u);
        put(r.top, "userToken", token);
        return obj("userToken", token, "userId", u.optString("id"), "userType", u.optInt("userType"));
    }

    /** {list, count, pageNo, pageSize} (pageNo read from the given field). */
    private static JSONObject paged(Req r, List<JSONObject> all, String pageField) {
        int no = Math.max(1, r.i(pageField, 1)), size = Math.max(1, r.i("pageSize", 10));
        return obj("list", new JSONArray(Store.page(all, no, size)), "count", all.size(), "pageNo", no, "pageSize", size,
                "maxPage", Store.pages(all.size(), size));
    }

    /** {pageData, currentPage, pageSize, total, maxPage} (pageNo read from currentPage). */
    private static JSONObject pager(Req r, List<JSONObject> all) {
        int no = Math.max(1, r.i("currentPage", 1)), size = Math.max(1, r.i("pageSize", 10));
        return obj("pageData", new JSONArray(Store.page(all, no, size)), "currentPage", no, "pageSize", size, "total", all.size(),
                "maxPage", Store.pages(all.size(), size));
    }

    private static JSONObject consultInfo(Store st, JSONObject c) {
        return obj("id", c.optString("id"), "orderNumber", c.optString("orderNumber"), "consultationState", c.optString("state"),
                "consultationType", c.optString("type"), "consultationTypeDesc", st.typeLabel(c.optString("type")),
                "consultationMode", c.optString("mode"), "createTime", c.optString("createTime"));
    }

    /** A consultation the user takes part in (as the one asking or the lawyer). */
    private static JSONObject ownConsultation(Req r, JSONObject u, String id) {
        JSONObject c = r.store.consultation(id);
        if (c == null) throw new Refuse(1, "咨询不存在");
        if (!u.optString("id").equals(c.optString("personId")) && !u.optString("id").equals(c.optString("lawyerUserId")))
            throw new Refuse(1, "无权查看该咨询");
        return c;
    }

    private static JSONObject org(Store st, JSONObject o) {
        JSONObject cat = st.find("orgCategories", "id", o.optString("categoryId"));
        JSONObject area = st.find("areas", "code", o.optString("areaCode"));
        JSONObject item = obj("id", o.optString("id"), "name", o.optString("name"), "address", o.optString("address"), "phone", o.optString("phone"),
                "latitude", String.valueOf(o.optDouble("lat")), "longitude", String.valueOf(o.optDouble("lng")), "sort", o.optString("sort"),
                "szOrst", o.optString("szOrst"), "area", obj("code", o.optString("areaCode"), "name", area == null ? "" : area.optString("name")));
        if (cat != null) put(item, "orgCategory", obj("id", cat.optString("id"), "name", cat.optString("name"), "type", cat.optString("type")));
        return item;
    }

    private static List<JSONObject> articles(Store st, String kind, String columntype, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : st.all("articles"))
            if (kind.equals(a.optString("kind")) && (columntype == null || columntype.isEmpty() || columntype.equals(a.optString("columntype")))
                    && (type == null || type.isEmpty() || type.equals(a.optString("type"))))
                list.add(a);
        sortBy(list, "pubtime", true);
        return list;
    }

    /** "440100000000" -> "4401": the code without its trailing zero pairs ("" for the whole province list). */
    private static String areaPrefix(String code) {
        String p = code;
        while (p.endsWith("00")) p = p.substring(0, p.length() - 2);
        return p;
    }

    private static void logKeyword(Store st, String kw) {
        JSONObject k = st.find("keywords", "keyword", kw);
        if (k == null) st.arr("keywords").put(obj("keyword", kw, "hits", 1));
        else put(k, "hits", k.optInt("hits") + 1);
    }

    private static void sortBy(List<JSONObject> list, final String field, final boolean desc) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                Object x = a.opt(field), y = b.opt(field);
                int c = x instanceof Number && y instanceof Number ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : String.valueOf(x).compareTo(String.valueOf(y));
                return desc ? -c : c;
            }
        });
    }
}
