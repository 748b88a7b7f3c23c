// Stand-in for the app's backend (main API under /xlxc, booking pages under /yc), for tests and the start command.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.*;

public class Backend implements HttpHandler {
    /** The port of serverIP in the app's res/raw/config, where the app looks for its backend. */
    public static final int PORT = configPort();
    private static Backend current;

    static class Member {
        String phone, studentId, studentName, studentNum, studentSchool, pic, pushId;
        int steward;
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> leaves = new ArrayList<>();
    }

    private final HttpServer server;
    private final int port;
    private final String base;
    private final JsonObject data;
    private final int pageSize;
    private final Map<String, Member> byPhone = new LinkedHashMap<>(), byJqm = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Set<String> theoryOpened = new HashSet<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq, studentSeq = 5000;

    private Backend(int port) throws IOException {
        this.port = port;
        base = "http://127.0.0.1:" + port;
        // the data's own paths ("/img/...", "/xlxc/...") are made absolute here, user text never is
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8).replace("\"/", "\"" + base + "/")).getAsJsonObject();
        pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 10;
        for (JsonElement e : data.getAsJsonArray("bookingOrders")) bookings.add(e.getAsJsonObject().deepCopy());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on the port, or returns the one already running there. */
    public static synchronized Backend start(int port) throws IOException {
        if (current != null && current.port == port) return current;
        return current = new Backend(port);
    }

    private static int configPort() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/res/raw/config")) {
            p.load(in);
            return java.net.URI.create(p.getProperty("serverIP")).getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Backend ensureStarted() throws IOException {
        return start(PORT);
    }

    public static synchronized Backend current() {
        return current;
    }

    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            if (current == this) current = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The latest SMS code sent to the phone by the running server, or null. */
    public static String lastCode(String phone) {
        Backend b = current();
        if (b == null) return null;
        synchronized (b) {
            return b.codes.get(phone);
        }
    }

    /** Staff reply to the phone's oldest unanswered online message; false if there is none. */
    public static boolean reply(String phone, String text) {
        Backend b = current();
        if (b == null) return false;
        synchronized (b) {
            Member m = b.byPhone.get(phone);
            if (m == null) return false;
            for (JsonObject l : m.leaves) {
                JsonArray r = l.getAsJsonArray("replyList");
                if (r.size() == 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("detail", text);
                    o.addProperty("createdate", b.now());
                    r.add(o);
                    return true;
                }
            }
            return false;
        }
    }

    /** The push id last bound (E28) to the phone's member, or null. */
    public static String pushId(String phone) {
        Backend b = current();
        if (b == null) return null;
        synchronized (b) {
            Member m = b.byPhone.get(phone);
            return m == null ? null : m.pushId;
        }
    }

    /** What the user-experience screen sent: {content, mobile, time}. */
    public static List<String[]> feedback() {
        Backend b = current();
        if (b == null) return Collections.emptyList();
        synchronized (b) {
            return new ArrayList<>(b.feedback);
        }
    }

    // ---- HTTP plumbing

    @Override
    public void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object r;
            synchronized (this) {
                r = route(x);
            }
            if (r == null) {
                status = 404;
                r = res("404", "接口不存在");
            }
            if (r instanceof byte[]) {
                out = (byte[]) r;
                type = out.length > 1 && (out[0] & 255) == 0xFF && (out[1] & 255) == 0xD8 ? "image/jpeg" : "image/png";
            } else if (r instanceof String) {
                out = ((String) r).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else out = r.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = res("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Cache-Control", "no-cache");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null) return into;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return into;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String p(Map<String, String> q, String... names) {
        for (String n : names) if (q.get(n) != null && !q.get(n).isEmpty()) return q.get(n).trim();
        return "";
    }

    private static JsonObject res(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        if (msg != null) o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject err(String msg) {
        return res("1", msg);
    }

    private JsonObject ok(JsonElement record) {
        JsonObject o = res("0", "成功");
        if (record != null) o.add("record", clean(record));
        return o;
    }

    private JsonObject ok(String record) {
        JsonObject o = res("0", "成功");
        o.addProperty("record", record);
        return o;
    }

    /** Copy for output: internal "_" keys dropped. */
    private JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("_") && !en.getValue().isJsonNull()) o.add(en.getKey(), clean(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement i : e.getAsJsonArray()) a.add(clean(i));
            return a;
        }
        return e;
    }

    private JsonObject paged(List<JsonObject> all, String currentPage) {
        int cur = 1;
        try {
            cur = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException ignored) {
        }
        int total = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        JsonArray rec = new JsonArray();
        for (int i = (cur - 1) * pageSize; i < Math.min(all.size(), cur * pageSize); i++) rec.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", cur);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalPage", total);
        page.addProperty("totalLine", all.size());
        JsonObject o = ok(rec);
        o.add("page", page);
        return o;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> where(String key, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(key)) if (str(o, field).equals(value)) l.add(o);
        return l;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static void put(JsonObject o, String k, String v) {
        if (v != null) o.addProperty(k, v);
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Member student(String sid) {
        for (Member m : byPhone.values()) if (sid.equals(m.studentId)) return m;
        return null;
    }

    /** The member's steward, or null when there is none. */
    private JsonObject steward(Member m) {
        List<JsonObject> st = list("stewards");
        return st.isEmpty() ? null : st.get(m.steward % st.size());
    }

    private List<JsonObject> bookingsOf(String sid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : bookings) if (!sid.isEmpty() && str(o, "_studentId").equals(sid)) l.add(o);
        return l;
    }

    private JsonObject user(Member m, String jqm) {
        JsonObject u = new JsonObject();
        put(u, "jqm", jqm);
        u.addProperty("memberPhone", m.phone);
        put(u, "studentId", m.studentId);
        put(u, "studentName", m.studentName);
        put(u, "studentNum", m.studentNum);
        put(u, "studentSchool", m.studentSchool);
        put(u, "studentPic", m.pic);
        return u;
    }

    // ---- routes

    private Object route(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath();
        boolean post = "POST".equalsIgnoreCase(x.getRequestMethod());
        Map<String, String> q = parseForm(x.getRequestURI().getRawQuery(), new HashMap<>());
        if (post) {
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            byte[] body = x.getRequestBody().readAllBytes();
            if (ct == null || ct.contains("urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), q);
        }
        if (path.startsWith("/img/")) {
            byte[] up = uploads.get(path);
            return up != null ? up : png(path.hashCode());
        }
        boolean yc = path.startsWith("/yc/");
        if (!yc && !path.startsWith("/xlxc/")) return null;
        String[] s = path.substring(yc ? 4 : 6).split("/", -1);
        for (int i = 0; i < s.length; i++) s[i] = dec(s[i]);
        String a2 = s.length > 2 ? s[2] : "", a3 = s.length > 3 ? s[3] : "";
        String k = s[0] + "/" + (s.length > 1 ? s[1] : "");
        if (yc) return ycPage(k, p(q, "phone"));
        String cp = q.get("currentPage");
        Member m;
        switch (k) {
            // login, member, steward
            case "app/smsValidateCode": {
                if (!a2.matches("\\d{5,15}")) return err("手机号格式不正确");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(a2, c);
                System.out.println("[backend] SMS code for " + a2 + ": " + c);
                return ok((JsonElement) null);
            }
            case "app/login": {
                String ph = p(q, "memberPhone"), c = p(q, "validCode");
                if (ph.isEmpty() || !c.equals(codes.get(ph))) return err("验证码错误");
                m = byPhone.get(ph);
                if (m == null) {
                    m = new Member();
                    m.phone = ph;
                    m.steward = byPhone.size();
                    byPhone.put(ph, m);
                }
                String jqm = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Integer.toHexString(++seq);
                byJqm.put(jqm, m);
                JsonObject r = new JsonObject();
                r.addProperty("jqm", jqm);
                r.addProperty("memberPhone", ph);
                put(r, "studentId", m.studentId);
                return ok(r);
            }
            case "app/member": {
                if (s.length == 3) return modifyMember(byJqm.get(a2), a2, q);
                m = byJqm.get(a3);
                if (m == null || !m.phone.equals(a2)) return err("登录已失效，请重新登录");
                return ok(user(m, a3));
            }
            case "app/memberNumber": {
                String jqm = p(q, "jqm");
                m = byJqm.get(jqm);
                if (m == null) return err("登录已失效，请重新登录");
                String num = p(q, "personNum");
                if (num.isEmpty()) return err("请输入身份证号");
                for (Member o : byPhone.values())
                    if (o != m && num.equalsIgnoreCase(o.studentNum)) return err("该身份证号已被绑定");
                JsonObject st = find("students", "studentNum", num);
                if (m.studentId == null) {
                    if (st != null && student(str(st, "studentId")) == null) {
                        m.studentId = str(st, "studentId");
                        if (m.studentName == null) m.studentName = str(st, "studentName");
                        m.studentSchool = str(st, "studentSchool");
                    } else m.studentId = String.valueOf(++studentSeq);
                }
                m.studentNum = num;
                JsonObject r = new JsonObject();
                r.addProperty("studentId", m.studentId);
                r.addProperty("studentNum", num);
                return ok(r);
            }
            case "app/bandUserJpush": {
                m = byJqm.get(p(q, "jqm"));
                if (m == null) return err("登录已失效，请重新登录");
                m.pushId = a2;
                return ok((JsonElement) null);
            }
            case "app/getSteward": {
                m = byJqm.get(a2);
                if (m == null) return err("登录已失效，请重新登录");
                JsonObject st = steward(m);
                return st == null ? err("暂无管家") : ok(st);
            }
            // home
            case "app/sysInfo":
                switch (a2) {
                    case "wxgzl":
                        return ok(String.valueOf(data.get("learnerCount").getAsInt() + byPhone.size()));
                    case "appUpdateInfo":
                        return ok(data.get("update"));
                    case "zfsyInfo":
                        return ok(data.get("alipay"));
                }
                return null;
            case "app/theory":
                if (student(a2) == null) return err("学员不存在");
                return theoryOpened.contains(a2) ? res("1", "理论学习已开通") : ok((JsonElement) null);
            case "app/theorySync": {
                m = byPhone.get(a3);
                if (m == null || !a2.equals(m.studentId)) return err("学员信息与手机号不符");
                theoryOpened.add(a2);
                return ok((JsonElement) null);
            }
            // messages
            case "message/appGetterMessage": {
                m = byJqm.get(a2);
                if (m == null) return err("登录已失效，请重新登录");
                JsonObject st = steward(m);
                return paged(where("stewardMessages", "_steward", st == null ? "" : str(st, "stewardPhone")), cp);
            }
            case "app/getStudentMessage":
                m = student(a2);
                return m == null ? err("学员不存在") : paged(where("schoolMessages", "_school", m.studentSchool), cp);
            case "app/messageLeave": {
                m = byPhone.get(a2);
                if (m == null) return err("请先登录");
                if (!post) {
                    JsonArray a = new JsonArray();
                    for (int i = m.leaves.size() - 1; i >= 0; i--) a.add(m.leaves.get(i));
                    return ok(a);
                }
                String d = p(q, "detail");
                if (d.isEmpty()) return err("留言内容不能为空");
                JsonObject l = new JsonObject();
                l.addProperty("createdate", now());
                l.addProperty("detail", d);
                l.add("replyList", new JsonArray());
                m.leaves.add(l);
                return ok((JsonElement) null);
            }
            case "app/saveMessageLeaveProblem": {
                String c = p(q, "content");
                if (c.isEmpty()) return err("请填写内容");
                feedback.add(new String[]{c, p(q, "mobile"), now()});
                return ok((JsonElement) null);
            }
            // strategies
            case "cmsInterface/subjectTwoType":
                return ok(data.get("strategyTypes"));
            case "cmsInterface/strategies": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : list("strategies")) if (str(o, "_type").equals(a2)) l.add(o);
                return paged(l, cp);
            }
            case "cmsInterface/interestingStrategies": {
                JsonObject self = find("strategies", "strategyBh", a2);
                String t = self == null ? "" : str(self, "_type");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : list("strategies")) if (!o.equals(self) && str(o, "_type").equals(t)) l.add(o);
                for (JsonObject o : list("strategies")) if (!o.equals(self) && !l.contains(o)) l.add(o);
                int n = 3;
                try {
                    n = Integer.parseInt(a3);
                } catch (NumberFormatException ignored) {
                }
                JsonArray a = new JsonArray();
                for (JsonObject o : l.subList(0, Math.min(n, l.size()))) a.add(o);
                return ok(a);
            }
            case "cmsInterface/contentInfo": {
                JsonObject o = find("strategies", "strategyBh", a2);
                return o == null ? html("攻略", "<p>内容不存在</p>", true)
                        : html(str(o, "strategyName"), "<p>" + esc(str(o, "_content")) + "</p>", true);
            }
            case "cmsInterface/updateRecord":
                return html("报名流程", text("updateRecord"), true);
            case "cmsInterface/standardService":
                return html("学车标准服务", text("standardService"), true);
            case "faq/hots":
                return html("常见问题", text("faq"), true);
            case "app/download":
                return html("下载", text("download"), false);
            case "app/agreeMent":
                return html("学员协议", text("agreeMent"), false);
            // products
            case "app/companySaleList":
                return paged(byDistance(list("companies"), a3, a2), cp);
            case "app/xxhfProductList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : list("products")) if (o.has("_xxhf") && o.get("_xxhf").getAsBoolean()) l.add(o);
                return paged(byDistance(l, a3, a2), cp);
            }
            case "app/companyProductList": {
                if (find("companies", "productID", a2) == null) return err("驾校不存在");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : list("products")) if (str(o, "_company").equals(a2)) l.add(o);
                return paged(l, cp);
            }
            case "app/product": {
                JsonObject o = find("products", "productID", a2);
                return o == null ? err("产品不存在") : ok(o);
            }
            case "app/productDetail": {
                JsonObject o = find("products", "productID", a2);
                return o == null ? html("课程详情", "<p>产品不存在</p>", false)
                        : html(str(o, "productTitle"), "<p>" + esc(str(o, "_content")) + "</p>", false);
            }
            case "app/schoolSpread":
                return s.length > 2 ? schoolPage(a2) : schools(q);
            // orders
            case "app/submitOrder": {
                m = byJqm.get(a2);
                if (m == null) return err("登录已失效，请重新登录");
                JsonObject pr = find("products", "productID", p(q, "productBh"));
                if (pr == null) return err("产品不存在");
                String money = str(pr, pr.has("finalPrice") ? "finalPrice" : "productPrice");
                String bh = "D" + System.currentTimeMillis() + (++seq);
                JsonObject o = new JsonObject(), rec = new JsonObject(), info = new JsonObject();
                o.addProperty("orderBh", bh);
                o.addProperty("orderStatus", "1");
                o.addProperty("orderMoney", money);
                o.addProperty("createdate", now());
                o.addProperty("studentPhone", m.phone);
                put(o, "studentName", m.studentName);
                o.addProperty("productBh", str(pr, "productID"));
                o.addProperty("isFq", p(q, "isFq"));
                o.addProperty("orderNum", p(q, "orderNum"));
                for (String f : new String[]{"productID", "productTitle", "productBrief", "productPrice", "productThumbnail"})
                    put(info, f, pr.has(f) ? str(pr, f) : null);
                o.add("productInfo", info);
                rec.addProperty("applyorderBh", "P" + bh);
                rec.addProperty("payMoney", money);
                JsonArray rs = new JsonArray();
                rs.add(rec);
                o.add("records", rs);
                m.orders.add(o);
                return ok(o);
            }
            case "app/memberOrders": {
                m = byJqm.get(a2);
                if (m == null) return err("登录已失效，请重新登录");
                List<JsonObject> l = new ArrayList<>(m.orders);
                Collections.reverse(l);
                return paged(l, cp);
            }
            case "app/nodifyPay": {
                m = byJqm.get(a2);
                if (m == null) return err("登录已失效，请重新登录");
                String bh = p(q, "thirdTradenum"), pay = p(q, "payNum");
                for (JsonObject o : m.orders) {
                    JsonObject rec = o.getAsJsonArray("records").get(0).getAsJsonObject();
                    if (str(o, "orderBh").equals(bh) || str(rec, "applyorderBh").equals(pay)) {
                        o.addProperty("orderStatus", "3");
                        return ok((JsonElement) null);
                    }
                }
                return err("订单不存在");
            }
            case "app/allOrders":
                return paged(bookingsOf(p(q, "studentId")), cp);
            case "app/nodifyYcPay":
                for (JsonObject o : bookingsOf(a2))
                    if (str(o, "orderBh").equals(p(q, "orderNum"))) {
                        o.addProperty("orderStatus", "3");
                        return ok((JsonElement) null);
                    }
                return err("订单不存在");
            case "app/queryTime":
                return queryTimePage(byJqm.get(a2), a3);
        }
        return null;
    }

    private JsonObject modifyMember(Member m, String jqm, Map<String, String> q) {
        if (m == null) return err("登录已失效，请重新登录");
        String name = p(q, "studentName"), pic = p(q, "studentPic");
        if (name.isEmpty() && pic.isEmpty()) return err("没有要保存的信息");
        if (!pic.isEmpty()) {
            byte[] b;
            try {
                b = Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                return err("头像格式错误");
            }
            if (b.length == 0) return err("头像格式错误");
            String url = "/img/u/" + (++seq);
            uploads.put(url, b);
            m.pic = base + url;
        }
        if (!name.isEmpty()) m.studentName = name;
        return ok(user(m, jqm));
    }

    // ---- schools and distance

    private static Double num(String s) {
        try {
            return Double.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Copies of the rows, each with "_km" when the position is known, nearest first then. */
    private List<JsonObject> byDistance(List<JsonObject> rows, String lat, String lng) {
        Double la = num(lat), ln = num(lng);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject c = o.deepCopy();
            if (la != null && ln != null && c.has("_lat"))
                c.addProperty("_km", km(la, ln, c.get("_lat").getAsDouble(), c.get("_lng").getAsDouble()));
            l.add(c);
        }
        if (la != null && ln != null) l.sort(Comparator.comparingDouble(Backend::kmOf));
        return l;
    }

    private static double kmOf(JsonObject o) {
        return o.has("_km") ? o.get("_km").getAsDouble() : Double.MAX_VALUE;
    }

    private JsonObject schools(Map<String, String> q) {
        List<JsonObject> l = byDistance(list("schools"), p(q, "lat"), p(q, "lng"));
        String spread = p(q, "spreadBh");
        if (!spread.isEmpty()) l.removeIf(o -> str(o, "spread_bh").equals(spread));
        Comparator<JsonObject> fans = Comparator.comparingInt(o -> o.get("click_rate").getAsInt());
        switch (p(q, "orderType")) {
            case "2": l.sort(fans.reversed()); break;
            case "5": l.sort(fans); break;
            case "3": l.sort(Comparator.comparingDouble(Backend::kmOf)); break;
            case "6": l.sort(Comparator.comparingDouble(Backend::kmOf).reversed()); break;
            default: l = keepDataOrder(l);
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            if (o.has("_km")) o.addProperty("distance", String.format(Locale.US, "%.1f", o.get("_km").getAsDouble()));
            a.add(o);
        }
        return ok(a);
    }

    private List<JsonObject> keepDataOrder(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject d : list("schools"))
            for (JsonObject o : l) if (str(o, "spread_bh").equals(str(d, "spread_bh"))) r.add(o);
        return r;
    }

    // ---- pages

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String text(String key) {
        JsonObject p = data.getAsJsonObject("pages");
        return "<p>" + esc(p.has(key) ? p.get(key).getAsString() : "") + "</p>";
    }

    private static String button(String label, String js) {
        return "<p><button onclick=\"window.app." + js + "\">" + esc(label) + "</button></p>";
    }

    private static String html(String title, String body, boolean close) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body
                + (close ? button("返回", "closeWebView()") : "") + "</body></html>";
    }

    private String schoolPage(String bh) {
        JsonObject o = find("schools", "spread_bh", bh);
        if (o == null) return html("驾校", "<p>驾校不存在</p>", true);
        return html(str(o, "spread_name"), "<p><img src=\"" + esc(str(o, "img")) + "\" width=\"64\"></p><p>"
                + esc(str(o, "_intro")) + "</p><p>粉丝：" + esc(str(o, "click_rate")) + "</p>", true);
    }

    private static final String[] STATUS = {"待付款", "未完全支付", "已付款", "已取消", "已退款"};

    private String orderRows(List<JsonObject> l) {
        if (l.isEmpty()) return "<p>暂无记录</p>";
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject o : l)
            b.append("<li>").append(esc(str(o, "productAbstract"))).append(" ").append(esc(str(o, "simpleName")))
                    .append(" ").append(esc(str(o, "categoryBh"))).append(" 科目").append(esc(str(o, "productName")))
                    .append(" ").append(STATUS[Math.max(0, "12345".indexOf(str(o, "orderStatus")))]).append("</li>");
        return b.append("</ul>").toString();
    }

    private String queryTimePage(Member m, String sid) {
        if (m == null) return html("学时查询", "<p>登录已失效，请重新登录</p>", true);
        if (m.studentId == null)
            return html("学时查询", "<p>您还不是学员，报名后可查询学时。</p>" + button("去报名", "turnToProduct()"), true);
        int done = 0;
        for (JsonObject o : bookingsOf(m.studentId)) if ("3".equals(str(o, "orderStatus"))) done++;
        String body = "<p>" + esc(m.studentName == null ? "" : m.studentName) + " 学员编号：" + esc(m.studentId)
                + "</p><p>已付费练车：" + done + " 次</p><p>理论学习：" + (theoryOpened.contains(m.studentId) ? "已开通" : "未开通") + "</p>";
        if (!m.studentId.equals(sid)) body += button("同步学员信息", "updateMember('" + esc(m.studentId) + "')");
        return html("学时查询", body, true);
    }

    private Object ycPage(String k, String phone) {
        Member m = byPhone.get(phone);
        String sid = m == null || m.studentId == null ? "" : m.studentId;
        switch (k) {
            case "app/appBookingIsStudent.action":
            case "app/appBookingNotStudent.action": {
                String body;
                if (sid.isEmpty()) body = text("notStudent") + button("去绑定", "turnToMember()");
                else {
                    body = text("booking") + orderRows(bookingsOf(sid));
                    if (k.contains("NotStudent")) body += button("同步学员信息", "updateMember('" + esc(sid) + "')");
                }
                return html("约车", body + button("返回", "closeBooking()"), false);
            }
            case "app/appStudentLcjlList.action":
                return html("我的约车", sid.isEmpty() ? text("notStudent") : orderRows(bookingsOf(sid)), false);
            case "app/appStudentNeedCommentList.action": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : bookingsOf(sid)) if ("3".equals(str(o, "orderStatus"))) l.add(o);
                return html("我的评价", sid.isEmpty() ? text("notStudent") : text("comment") + orderRows(l), false);
            }
        }
        return null;
    }

    // ---- 8x8 solid PNG, colour picked from the path

    private static final int[] COLOURS = {0x4A90D9, 0x7CB342, 0xF5A623, 0x9B59B6, 0x26A69A, 0xE57373};

    static byte[] png(int hash) {
        int rgb = COLOURS[Math.floorMod(hash, COLOURS.length)];
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 8; y++) {
                    z.write(0);
                    for (int x = 0; x < 8; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.write(ByteBuffer.allocate(4).putInt(d.length).array());
        o.write(t);
        o.write(d);
        o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
