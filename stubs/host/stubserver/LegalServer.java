/*
 * Stand-in for the app's own HTTP API server (hosts api.example, legal-api.example, service.example,
 * port 8080, POST /<model>/<action>) and for the hosts that serve its pictures. The app reaches it
 * through the JVM's proxy properties, so the server reads the path of the absolute URI it is sent.
 * Replies are {"code","message","tag","list"}. State is kept in memory, seeded from
 * /stubserver/seed.json on the class path; uploaded avatars are served back by later GETs on any
 * host, other GETs answer 404.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LegalServer {

    private static final int PAGE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String seedText;

    // state, rebuilt from the seed by reset()
    private String version;
    private List<Map<String, Object>> cities, slides, categories, articles, lawyers;
    private List<JSONObject> judges, users;
    private List<Map<String, Object>> favorites, questions, orders, links, feedback;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int uploads;

    private LegalServer(int port) throws IOException {
        try (InputStream in = LegalServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("/stubserver/seed.json not on the class path");
            }
            seedText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LegalServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LegalServer start(int port) {
        try {
            return new LegalServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        LegalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LegalServer: http://127.0.0.1:" + s.port() + "/ (use it as the HTTP proxy)");
        Thread.currentThread().join();
    }

    /** Publishes a new app version ("versionCode,downloadUrl"), as the service's operators do. */
    public synchronized void publishVersion(String versionInfo) {
        version = versionInfo;
    }

    /** State back to the seed. */
    public synchronized void reset() {
        JSONObject seed = JSON.parseObject(seedText);
        version = seed.getString("version");
        cities = new ArrayList<>();
        for (Object o : seed.getJSONArray("cities")) {
            JSONArray c = (JSONArray) o;
            cities.add(row("category_city_id", c.getString(0), "category_city_title", c.getString(1)));
        }
        slides = new ArrayList<>();
        for (Object o : seed.getJSONArray("slides")) {
            JSONObject s = (JSONObject) o;
            slides.add(row("title", s.getString("title"), "img_path", s.getString("img"), "type", s.getInteger("type"),
                    "order_by", s.getInteger("order"), "detail", s.getString("detail")));
        }
        // nested set numbered from the tree: a node's lft before its children, rgt after them
        categories = new ArrayList<>();
        int next = 1;
        for (Object o : seed.getJSONArray("categories")) {
            next = addCategory((JSONObject) o, 0, 1, next);
        }
        judges = new ArrayList<>();
        for (Object o : seed.getJSONArray("judges")) {
            judges.add((JSONObject) o);
        }
        users = new ArrayList<>();
        for (Object o : seed.getJSONArray("users")) {
            users.add((JSONObject) o);
        }
        articles = new ArrayList<>();
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            JSONObject judge = judge(a.getString("by"));
            Map<String, Object> r = row("info_id", a.getString("id"), "info_type", a.getString("type"),
                    "title", a.getString("title"), "add_datetime", a.getLong("time"), "oper_user_id", a.getString("by"),
                    "judge_name", judge.getString("nick"), "author", judge.getString("nick"),
                    "court", a.getString("court") == null ? "" : a.getString("court"), "img_path", "");
            r.put("category", a.getString("cat"));
            r.put("text", a.getJSONArray("text").toJavaList(String.class));
            r.put("reads", 0);
            articles.add(r);
        }
        lawyers = new ArrayList<>();
        for (Object o : seed.getJSONArray("lawyers")) {
            JSONArray l = (JSONArray) o;
            Map<String, Object> r = row("lawyer_id", l.getString(0), "lawyer_name", l.getString(1), "mobile", l.getString(2),
                    "company", l.getString(3), "img_path", "");
            r.put("city", l.getString(4));
            lawyers.add(r);
        }
        favorites = new ArrayList<>();
        for (Object o : seed.getJSONArray("favorites")) {
            JSONArray f = (JSONArray) o;
            Map<String, Object> a = article(f.getString(1));
            favorites.add(row("user", f.getString(0), "info_id", a.get("info_id"), "img_path", a.get("img_path"),
                    "title", a.get("title"), "add_datetime", a.get("add_datetime"), "judge_id", a.get("oper_user_id"),
                    "author", a.get("author"), "court", a.get("court")));
        }
        questions = new ArrayList<>();
        for (Object o : seed.getJSONArray("questions")) {
            JSONArray q = (JSONArray) o;
            Map<String, Object> c = category(q.getString(1));
            questions.add(row("user_question_id", String.valueOf(questions.size() + 1), "user", q.getString(0),
                    "category_info_id", c.get("category_info_id"), "category_info_title", c.get("category_info_title"),
                    "img_path", c.get("img_path"), "intro", c.get("intro"), "memo", c.get("memo"),
                    "add_datetime", q.getLong(2)));
        }
        orders = new ArrayList<>();
        for (Object o : seed.getJSONArray("orders")) {
            JSONArray r = (JSONArray) o;
            JSONObject user = user(r.getString(1));
            JSONObject judge = judge(r.getString(2));
            orders.add(row("user_order_info_id", r.getString(0), "pay_trade_no", "LS" + r.getLong(5) + r.getString(0),
                    "cost_money", r.getString(3), "add_datetime", r.getLong(5), "pay_memo", r.getString(4),
                    "oper_user_id", user.getString("id"), "mobile", user.getString("tel"),
                    "judge_id", judge.getString("id"), "judge_name", judge.getString("nick")));
        }
        links = new ArrayList<>();
        for (Object o : seed.getJSONArray("links")) {
            JSONArray l = (JSONArray) o;
            links.add(row("user", l.getString(0), "userName", l.getString(1), "judge", l.getString(2), "judgeName", l.getString(3)));
        }
        feedback = new ArrayList<>();
        files.clear();
        fileTypes.clear();
        uploads = 0;
    }

    private int addCategory(JSONObject node, long parent, int level, int lft) {
        Map<String, Object> r = row("category_info_id", node.getString("id"), "category_info_title", node.getString("t"),
                "img_path", node.getString("img") == null ? "" : node.getString("img"), "parent_id", String.valueOf(parent),
                "intro", node.getString("i"), "lft", lft, "rgt", 0, "memo", "");
        r.put("level", level);
        categories.add(r);
        int next = lft + 1;
        JSONArray children = node.getJSONArray("c");
        if (children != null) {
            for (Object o : children) {
                next = addCategory((JSONObject) o, node.getLongValue("id"), level + 1, next);
            }
        }
        r.put("rgt", next);
        return next + 1;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] reply;
            synchronized (this) {
                byte[] file = files.get(path.substring(1));
                if (file != null) {
                    send(ex, 200, fileTypes.get(path.substring(1)), file);
                    return;
                }
                String[] parts = path.substring(1).split("/");
                if (!"POST".equals(ex.getRequestMethod()) || parts.length != 2) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> uploaded = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), p, uploaded);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), p);
                }
                reply = JSON.toJSONString(act(parts[0] + "/" + parts[1], parts[1], p, uploaded)).getBytes(StandardCharsets.UTF_8);
            }
            send(ex, 200, "application/json;charset=UTF-8", reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text fields into p, file fields (with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(head, "name");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                if (headerParam(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";|\r\n")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- actions

    private Map<String, Object> act(String action, String tag, Map<String, String> p, Map<String, byte[]> upload) {
        switch (action) {
            case "common/checkVersion":
                return ok(tag, version);
            case "common/sendSMS": {
                String tel = p.get("tel");
                if (empty(tel)) {
                    return fail(tag, "请输入手机号");
                }
                if ("1".equals(p.get("type")) && userByTel(tel) != null) {
                    return fail(tag, "该手机号已注册");
                }
                return ok(tag, "验证码已发送");
            }
            case "common/registerTel": {
                String tel = p.get("mobile");
                if (empty(tel) || empty(p.get("password"))) {
                    return fail(tag, "手机号和密码不能为空");
                }
                if (userByTel(tel) != null) {
                    return fail(tag, "该手机号已注册");
                }
                int id = 1001;
                for (JSONObject u : users) {
                    id = Math.max(id, u.getIntValue("id") + 1);
                }
                JSONObject u = new JSONObject();
                u.put("id", String.valueOf(id));
                u.put("tel", tel);
                u.put("nick", p.get("nickname") == null ? "" : p.get("nickname"));
                u.put("pwd", md5(p.get("password")));
                users.add(u);
                return ok(tag, telLogin(u));
            }
            case "common/loginTel":
            case "common/loginTelAuto": {
                JSONObject u = userByTel(p.get("mobile"));
                if (u == null) {
                    return fail(tag, "该手机号未注册");
                }
                String pwd = action.endsWith("Auto") ? p.get("password") : md5(p.get("password"));
                if (!u.getString("pwd").equals(pwd)) {
                    return fail(tag, "密码错误");
                }
                return ok(tag, telLogin(u));
            }
            case "common/loginJudge":
            case "common/loginJudgeAuto": {
                JSONObject j = null;
                for (JSONObject x : judges) {
                    if (x.getString("user").equals(p.get("user"))) {
                        j = x;
                    }
                }
                if (j == null) {
                    return fail(tag, "该账号不存在");
                }
                String pwd = action.endsWith("Auto") ? p.get("password") : md5(p.get("password"));
                if (!j.getString("pwd").equals(pwd)) {
                    return fail(tag, "密码错误");
                }
                return ok(tag, j.getString("id") + "," + j.getString("user") + "," + j.getString("pwd") + ","
                        + j.getString("nick") + ",rong-" + j.getString("id"));
            }
            case "common/modifyPassword": {
                JSONObject u = userByTel(p.get("tel"));
                if (u == null) {
                    return fail(tag, "该手机号未注册");
                }
                if (empty(p.get("password"))) {
                    return fail(tag, "请输入新密码");
                }
                u.put("pwd", md5(p.get("password")));
                return ok(tag, "密码修改成功");
            }
            case "common/getSlideToggle":
                return list(tag, slides);
            case "common/getCity":
                return list(tag, cities);
            case "judge/getCategoryByLevel2": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> c : categories) {
                    if ((int) c.get("level") <= 2) {
                        rows.add(c);
                    }
                }
                return list(tag, rows);
            }
            case "judge/getCategoryByParent": {
                String parent = p.get("parentID");
                if (!"0".equals(parent) && category(parent) == null) {
                    return fail(tag, "分类不存在");
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> c : categories) {
                    if (c.get("parent_id").equals(parent)) {
                        rows.add(c);
                    }
                }
                return list(tag, page(rows, p.get("startRows")));
            }
            case "judge/addUserQuestion": {
                Map<String, Object> c = category(p.get("categoryID"));
                if (c == null) {
                    return fail(tag, "分类不存在");
                }
                if (empty(p.get("userID"))) {
                    return ok(tag, "未登录，提问未记录");
                }
                if (person(p.get("userID")) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                int id = 0;
                for (Map<String, Object> q : questions) {
                    id = Math.max(id, Integer.parseInt((String) q.get("user_question_id")));
                }
                questions.add(row("user_question_id", String.valueOf(id + 1), "user", p.get("userID"),
                        "category_info_id", c.get("category_info_id"), "category_info_title", or(p.get("title"), c.get("category_info_title")),
                        "img_path", or(p.get("imgPath"), c.get("img_path")), "intro", or(p.get("intro"), c.get("intro")),
                        "memo", or(p.get("memo"), ""), "add_datetime", System.currentTimeMillis()));
                return ok(tag, "提问已记录");
            }
            case "judge/getInfo": {
                Map<String, Object> c = category(p.get("categoryID"));
                if (c == null) {
                    return fail(tag, "分类不存在");
                }
                String key = p.get("searchKey");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> a : articles) {
                    Map<String, Object> ac = category((String) a.get("category"));
                    boolean inside = (int) ac.get("lft") >= (int) c.get("lft") && (int) ac.get("rgt") <= (int) c.get("rgt");
                    if (inside && (empty(key) || ((String) a.get("title")).contains(key))) {
                        rows.add(a);
                    }
                }
                rows.sort((x, y) -> Long.compare((long) y.get("add_datetime"), (long) x.get("add_datetime")));
                return list(tag, page(rows, p.get("startRows")), "info_id", "info_type", "title", "add_datetime",
                        "oper_user_id", "judge_name", "author", "court", "img_path");
            }
            case "judge/canReadInfoByID":
                return article(p.get("infoID")) == null ? fail(tag, "该文章不存在") : ok(tag, "");
            case "judge/addInfoReadQty": {
                Map<String, Object> a = article(p.get("infoID"));
                if (a == null) {
                    return fail(tag, "该文章不存在");
                }
                a.put("reads", (int) a.get("reads") + 1);
                return ok(tag, String.valueOf(a.get("reads")));
            }
            case "judge/getUserFavoritesInfoState":
                return ok(tag, favorite(p.get("userID"), p.get("infoID")) == null ? "0" : "1");
            case "judge/userFavoritesInfo": {
                Map<String, Object> a = article(p.get("infoID"));
                if (a == null) {
                    return fail(tag, "该文章不存在");
                }
                if (person(p.get("userID")) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                Map<String, Object> f = favorite(p.get("userID"), p.get("infoID"));
                if (f != null) {
                    favorites.remove(f);
                    return ok("del", "已取消收藏");
                }
                favorites.add(row("user", p.get("userID"), "info_id", a.get("info_id"), "img_path", or(p.get("imgPath"), a.get("img_path")),
                        "title", or(p.get("title"), a.get("title")), "add_datetime", parseLong(p.get("info_date"), (long) a.get("add_datetime")),
                        "judge_id", or(p.get("judgeID"), a.get("oper_user_id")), "author", or(p.get("author"), a.get("author")),
                        "court", or(p.get("court"), a.get("court"))));
                return ok("add", "收藏成功");
            }
            case "judge/getInfoDetail": {
                Map<String, Object> a = article(p.get("infoID"));
                if (a == null) {
                    return fail(tag, "该文章不存在");
                }
                @SuppressWarnings("unchecked")
                List<String> text = (List<String>) a.get("text");
                int type = parseInt(p.get("type"), -1);
                if (type < 0 || type >= text.size()) {
                    return fail(tag, "没有该部分内容");
                }
                return ok(tag, text.get(type));
            }
            case "im/getImLink": {
                String id = p.get("userID");
                if (person(id) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                boolean lawyer = "2".equals(p.get("imType"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> l : links) {
                    if (id.equals(l.get(lawyer ? "judge" : "user"))) {
                        rows.add(lawyer ? row("im_id", l.get("user"), "im_name", l.get("userName"))
                                : row("im_id", l.get("judge"), "im_name", l.get("judgeName")));
                    }
                }
                return list(tag, rows);
            }
            case "im/addImLink": {
                JSONObject u = person(p.get("userID"));
                JSONObject j = judge(p.get("judgeID"));
                if (u == null || j == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                String userName = or(p.get("userName"), u.getString("nick")).toString();
                String judgeName = or(p.get("judgeName"), j.getString("nick")).toString();
                for (Map<String, Object> l : links) {
                    if (l.get("user").equals(p.get("userID")) && l.get("judge").equals(p.get("judgeID"))) {
                        l.put("userName", userName);
                        l.put("judgeName", judgeName);
                        return ok(tag, "已添加");
                    }
                }
                links.add(row("user", p.get("userID"), "userName", userName, "judge", p.get("judgeID"), "judgeName", judgeName));
                return ok(tag, "已添加");
            }
            case "me/getUserDetailInfo": {
                JSONObject u = person(p.get("userID"));
                if (u == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                boolean lawyer = u.containsKey("user");
                String img = u.getString("img") != null ? u.getString("img")
                        : lawyer ? "upload/legal_avatar_judge.png" : "upload/legal_avatar_user.png";
                return ok(tag, (lawyer ? u.getString("user") : u.getString("tel")) + ",0," + u.getString("nick") + "," + img);
            }
            case "me/getFavorites": {
                if (person(p.get("userID")) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = favorites.size() - 1; i >= 0; i--) {
                    Map<String, Object> f = favorites.get(i);
                    if (f.get("user").equals(p.get("userID"))) {
                        Map<String, Object> a = article((String) f.get("info_id"));
                        Map<String, Object> r = row("info_type", a.get("info_type"), "judge_name", a.get("judge_name"));
                        r.putAll(f);
                        r.remove("user");
                        rows.add(r);
                    }
                }
                return list(tag, page(rows, p.get("startRows")));
            }
            case "me/getIMOrder": {
                if (person(p.get("userID")) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                String by = "2".equals(p.get("userType")) ? "judge_id" : "oper_user_id";
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> o : orders) {
                    if (o.get(by).equals(p.get("userID"))) {
                        rows.add(o);
                    }
                }
                rows.sort((x, y) -> Long.compare((long) y.get("add_datetime"), (long) x.get("add_datetime")));
                return list(tag, page(rows, p.get("startRows")));
            }
            case "me/getQuestion": {
                if (person(p.get("userID")) == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> q : questions) {
                    if (q.get("user").equals(p.get("userID"))) {
                        rows.add(q);
                    }
                }
                rows.sort((x, y) -> Long.compare((long) y.get("add_datetime"), (long) x.get("add_datetime")));
                return list(tag, page(rows, p.get("startRows")), "user_question_id", "category_info_id",
                        "category_info_title", "img_path", "intro", "memo", "add_datetime");
            }
            case "me/sendFeedback": {
                if (empty(p.get("content")) || p.get("content").trim().isEmpty()) {
                    return fail(tag, "反馈内容不能为空");
                }
                feedback.add(row("user", p.get("userID"), "userType", p.get("userType"), "content", p.get("content"),
                        "add_datetime", System.currentTimeMillis()));
                return ok(tag, "感谢您的反馈");
            }
            case "me/modifyPassword": {
                JSONObject u = "2".equals(p.get("userType")) ? judge(p.get("userID")) : user(p.get("userID"));
                if (u == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                if (!u.getString("pwd").equals(md5(p.get("oldPassword")))) {
                    return fail(tag, "原密码不正确");
                }
                if (empty(p.get("newPassword"))) {
                    return fail(tag, "请输入新密码");
                }
                u.put("pwd", md5(p.get("newPassword")));
                return ok(tag, u.getString("pwd"));
            }
            case "lawyer/getLawyer": {
                String city = p.get("category_city_id");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> l : lawyers) {
                    if (empty(city) || "0".equals(city) || city.equals(l.get("city"))) {
                        rows.add(l);
                    }
                }
                return list(tag, page(rows, p.get("startRows")), "lawyer_id", "lawyer_name", "mobile", "company", "img_path");
            }
            case "upload/uploadAvatar": {
                JSONObject u = person(p.get("userID"));
                byte[] data = upload.get("filedata");
                if (u == null) {
                    return fail(tag, noUser(p.get("userID")));
                }
                if (data == null || data.length == 0) {
                    return fail(tag, "没有收到图片");
                }
                String type = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
                        : data.length > 3 && data[0] == 'G' && data[1] == 'I' ? "gif" : "jpg";
                String path = "upload/avatar/" + u.getString("id") + "_" + (++uploads) + "." + type;
                files.put(path, data);
                fileTypes.put(path, "image/" + ("jpg".equals(type) ? "jpeg" : type));
                u.put("img", path);
                return ok(tag, path);
            }
            default:
                return reply("404", "接口不存在：" + action, tag, new ArrayList<>());
        }
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject userByTel(String tel) {
        for (JSONObject u : users) {
            if (u.getString("tel").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject user(String id) {
        for (JSONObject u : users) {
            if (u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject judge(String id) {
        for (JSONObject j : judges) {
            if (j.getString("id").equals(id)) {
                return j;
            }
        }
        return null;
    }

    /** A phone user (1001..) or a lawyer account (2001..). */
    private JSONObject person(String id) {
        return user(id) != null ? user(id) : judge(id);
    }

    private Map<String, Object> category(String id) {
        return find(categories, "category_info_id", id);
    }

    private Map<String, Object> article(String id) {
        return find(articles, "info_id", id);
    }

    private Map<String, Object> favorite(String userID, String infoID) {
        for (Map<String, Object> f : favorites) {
            if (f.get("user").equals(userID) && f.get("info_id").equals(infoID)) {
                return f;
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) {
            if (r.get(key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static String noUser(String id) {
        return empty(id) ? "请先登录" : "用户不存在";
    }

    private static String telLogin(JSONObject u) {
        return u.getString("id") + "," + u.getString("tel") + "," + u.getString("pwd") + "," + u.getString("nick")
                + ",rong-" + u.getString("id");
    }

    // ---------------------------------------------------------------- helpers

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String startRows) {
        if ("-1".equals(startRows)) {
            return rows;
        }
        int from = Math.max(0, parseInt(startRows, 0));
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> ok(String tag, String message) {
        return reply("0", message, tag, new ArrayList<>());
    }

    private static Map<String, Object> fail(String tag, String message) {
        return reply("1", message, tag, new ArrayList<>());
    }

    /** A list reply; with keys given, each row carries only those fields (a category's level stays inside). */
    private static Map<String, Object> list(String tag, List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : keys.length > 0 ? List.of(keys) : new ArrayList<>(r.keySet())) {
                if (!"level".equals(k)) {
                    o.put(k, r.get(k));
                }
            }
            out.add(o);
        }
        return reply("0", "", tag, out);
    }

    private static Map<String, Object> reply(String code, String message, String tag, List<Map<String, Object>> list) {
        return row("code", code, "message", message, "tag", tag, "list", list);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Object or(String given, Object fallback) {
        return empty(given) ? fallback : given;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
