// The project's own stand-in for the app's backend (Constants.http), for the tests and the start:
// a small HTTP server on 127.0.0.1:9898 under /service_api/ that keeps its state in memory, seeded
// from stubs/backend-seed.json, and computes every reply from that state and the request.
package com.belvofen.paotuiren.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Backend {

    private static final String BASE = "/service_api/";
    private static final String FILE = "file/";
    private static final String[] ROW = {"orderId", "hospitalName", "keType", "doctorType", "doctorName",
            "hopeMessage", "sendTime", "status", "msgStatus", "h5htime"};
    private static final Set<String> LISTS = Set.of("yjd/bg/pg/user/order/runner_find_all",
            "yjd/bg/pg/user/order/hospital_order", "yjd/bg/pg/user/order/findRunnerOrder",
            "yjd/bg/pg/user/order/findRunnerOrderSuc", "yjd/user/order/find_by_id");
    private static final JSONObject STATE = new JSONObject(true);
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger UPLOADS = new AtomicInteger();
    private static final Random RANDOM = new Random();
    private static HttpServer server;

    private Backend() {
    }

    /** Starts the server once per JVM and (re)loads the state from the seed file on every call. */
    public static synchronized void start() {
        try {
            JSONObject seed = JSON.parseObject(Files.readString(Path.of("stubs/backend-seed.json")));
            synchronized (STATE) {
                STATE.clear();
                STATE.putAll(seed);
                STATE.put("codes", new JSONObject());
                STATE.put("signups", new JSONObject());
                STATE.put("verified", new JSONObject());
                FILES.clear();
                for (JSONObject r : all("runners")) {
                    String pic = r.getString("headPic");
                    if (pic != null && !pic.isEmpty()) {
                        FILES.put(pic, Files.readAllBytes(Path.of("stubs", pic)));
                    }
                }
            }
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9898), 0);
                server.createContext(BASE, Backend::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, task -> {
                    Thread t = new Thread(task, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, so the server's own thread is a daemon too and
                // does not keep a test JVM alive; main() keeps the process running on its own.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The live in-memory state; handlers synchronize on it. */
    public static JSONObject state() {
        return STATE;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend on http://127.0.0.1:9898" + BASE);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(BASE.length());
            String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1:9898");
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            if (path.startsWith(FILE)) {
                byte[] bytes = FILES.get(path.substring(FILE.length()));
                if (bytes == null) {
                    send(ex, 404, null, new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
                }
                return;
            }
            if (path.equals("yjd/open/pg/xieyi")) {
                String html;
                synchronized (STATE) {
                    html = STATE.getString("xieyi");
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            try {
                synchronized (STATE) {
                    reply = route(path, p, host, type, body);
                }
            } catch (Bad e) {
                reply = reply(1, e.getMessage(), new JSONArray());
                if (LISTS.contains(path)) {
                    paging(reply, num(p, "page", 1), num(p, "pageSize", 10), 0);
                }
            }
            if (reply == null) {
                send(ex, 404, null, new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject route(String path, Map<String, String> p, String host, String type, byte[] body) {
        return switch (path) {
            case "base/open/version/apk_ver" -> apkVersion(p);
            case "base/open/sms/sms_send" -> smsSend(p);
            case "yjd/open/runner/reg" -> register(p);
            case "yjd/open/runner/login" -> login(p);
            case "yjd/open/runner/forgetpwd_vcode" -> forgetCode(p);
            case "yjd/open/runner/forgetpwd" -> forgetPassword(p);
            case "yjd/bg/pg/runner/check_read_runner" -> checkRead(p, host);
            case "yjd/open/runner/runnerinfo" -> ok("查询成功", arr(runnerInfo(runner(p), host)));
            case "yjd/bg/user/modify_runner" -> modify(p, host);
            case "base/open/file/single_file_upload" -> upload(type, body, host);
            case "yjd/bg/pg/user/order/runner_find_all" -> orders(p, o -> true, false);
            case "yjd/bg/pg/user/order/hospital_order" -> hospitalOrders(p);
            case "yjd/bg/pg/user/order/findRunnerOrder" -> quotedOrders(p);
            case "yjd/bg/pg/user/order/findRunnerOrderSuc" -> wonOrders(p);
            case "yjd/user/order/find_by_id" -> findById(p);
            case "yjd/open/price/addPrice" -> addPrice(p);
            default -> null;
        };
    }

    private static JSONObject apkVersion(Map<String, String> p) {
        need(p, "type");
        String version = need(p, "version");
        JSONObject release = pick(STATE.getJSONObject("release"), "apkVersion", "apkUrl", "apkRemark");
        release.put("isUpdate", !version.equals(release.getString("apkVersion")));
        return reply(1, "获取成功", arr(release));
    }

    private static JSONObject smsSend(Map<String, String> p) {
        String phone = need(p, "phone");
        String opt = need(p, "opt");
        need(p, "type");
        JSONObject runner = byPhone(phone);
        if ("user-reg".equals(opt)) {
            if (runner != null) {
                throw new Bad("该手机号已注册");
            }
            STATE.getJSONObject("signups").put(phone, need(p, "password"));
        } else if ("user_forget_pwd".equals(opt)) {
            if (runner == null) {
                throw new Bad("该手机号未注册");
            }
        } else {
            throw new Bad("操作类型 opt 无效");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        STATE.getJSONObject("codes").put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送", new JSONArray());
    }

    private static JSONObject register(Map<String, String> p) {
        String phone = need(p, "phone");
        String vcode = need(p, "vcode");
        String password = STATE.getJSONObject("signups").getString(phone);
        if (password == null || !vcode.equals(STATE.getJSONObject("codes").getString(phone))) {
            throw new Bad("验证码错误");
        }
        if (byPhone(phone) != null) {
            throw new Bad("该手机号已注册");
        }
        STATE.getJSONObject("signups").remove(phone);
        STATE.getJSONObject("codes").remove(phone);
        long now = System.currentTimeMillis();
        int id = all("runners").stream().mapToInt(r -> r.getIntValue("runnerId")).max().orElse(0) + 1;
        JSONObject runner = new JSONObject(true);
        runner.put("runnerId", id);
        runner.put("phone", phone);
        runner.put("password", password);
        for (String key : List.of("name", "icard", "bcard", "headPic")) {
            runner.put(key, "");
        }
        runner.put("count", 0);
        runner.put("level", 1);
        runner.put("status", 0);
        runner.put("ctime", now);
        runner.put("utime", now);
        STATE.getJSONArray("runners").add(runner);
        return ok("注册成功", arr(session(runner, "runnerId", "phone")));
    }

    private static JSONObject login(Map<String, String> p) {
        String phone = need(p, "phone");
        String password = need(p, "password");
        JSONObject runner = byPhone(phone);
        if (runner == null || !password.equals(runner.getString("password"))) {
            throw new Bad("用户名或密码错误");
        }
        return ok("登录成功", arr(session(runner, "runnerId", "phone", "count", "level", "status", "ctime", "utime")));
    }

    private static JSONObject forgetCode(Map<String, String> p) {
        String phone = need(p, "phone");
        String vcode = need(p, "vcode");
        JSONObject runner = byPhone(phone);
        if (runner == null) {
            throw new Bad("该手机号未注册");
        }
        if (!vcode.equals(STATE.getJSONObject("codes").getString(phone))) {
            throw new Bad("验证码错误");
        }
        STATE.getJSONObject("codes").remove(phone);
        STATE.getJSONObject("verified").put(phone, true);
        return ok("验证成功", arr(session(runner, "runnerId", "phone")));
    }

    private static JSONObject forgetPassword(Map<String, String> p) {
        String phone = need(p, "phone");
        String password = need(p, "password");
        JSONObject runner = byPhone(phone);
        if (runner == null || STATE.getJSONObject("verified").remove(phone) == null) {
            throw new Bad("请先验证手机号");
        }
        runner.put("password", password);
        runner.put("utime", System.currentTimeMillis());
        return ok("密码修改成功", arr(session(runner,
                "runnerId", "phone", "password", "count", "level", "status", "ctime", "utime")));
    }

    private static JSONObject checkRead(Map<String, String> p, String host) {
        JSONObject runner = runner(p);
        int id = runner.getIntValue("runnerId");
        boolean unread = all("orders").stream()
                .anyMatch(o -> o.getIntValue("winnerId") == id && !o.getBooleanValue("viewed"));
        JSONObject row = pick(runner, "name", "phone");
        row.put("headPic", picture(runner, host));
        row.put("bstatus", unread ? 1 : 0);
        return ok("查询成功", arr(row));
    }

    private static JSONObject modify(Map<String, String> p, String host) {
        JSONObject runner = runner(p);
        List<String> given = List.of("name", "icard", "bcard", "headPic").stream()
                .filter(p::containsKey).collect(Collectors.toList());
        if (given.isEmpty()) {
            throw new Bad("缺少要修改的字段 name、icard、bcard 或 headPic");
        }
        for (String key : given) {
            String value = p.get(key);
            int at = value.indexOf(BASE + FILE);
            if (key.equals("headPic") && at >= 0) {
                value = value.substring(at + BASE.length() + FILE.length());
            }
            runner.put(key, value);
        }
        runner.put("utime", System.currentTimeMillis());
        return ok("修改成功", arr(runnerInfo(runner, host)));
    }

    private static JSONObject upload(String type, byte[] body, String host) {
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            throw new Bad("缺少上传文件 file");
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] file = null;
        String fileName = "";
        int at = find(data, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            int end = find(data, sep, start);
            int split = find(data, blank, start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String head = new String(data, start, split - start, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (head.matches("(?s).*[; ]name=\"file\".*") && f >= 0) {
                file = Arrays.copyOfRange(data, split + blank.length, end);
                fileName = head.substring(f + 10, head.indexOf('"', f + 10));
            }
            at = end;
        }
        if (file == null) {
            throw new Bad("缺少上传文件 file");
        }
        String name = "up" + UPLOADS.incrementAndGet() + (fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        FILES.put(name, file);
        return ok("上传成功", arr(fileUrl(host, name)));
    }

    private static JSONObject hospitalOrders(Map<String, String> p) {
        String hospital = need(p, "hospitalName").trim();
        return orders(p, o -> o.getString("hospitalName").contains(hospital), false);
    }

    private static JSONObject quotedOrders(Map<String, String> p) {
        int id = runner(p).getIntValue("runnerId");
        Set<String> quoted = all("quotes").stream().filter(q -> q.getIntValue("runnerId") == id)
                .map(q -> q.getString("orderId")).collect(Collectors.toSet());
        return orders(p, o -> quoted.contains(o.getString("orderId")), false);
    }

    private static JSONObject wonOrders(Map<String, String> p) {
        int id = runner(p).getIntValue("runnerId");
        return orders(p, o -> o.getIntValue("winnerId") == id, true);
    }

    private static JSONObject orders(Map<String, String> p, Predicate<JSONObject> which, boolean markViewed) {
        List<JSONObject> found = all("orders").stream().filter(which)
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("sendTime")).reversed())
                .collect(Collectors.toList());
        int page = num(p, "page", 1);
        int size = num(p, "pageSize", 10);
        JSONArray data = new JSONArray();
        for (JSONObject o : slice(found, page, size)) {
            data.add(row(o));
            if (markViewed) {
                o.put("viewed", true);
            }
        }
        return paging(ok("查询成功", data), page, size, found.size());
    }

    private static JSONObject findById(Map<String, String> p) {
        need(p, "roleType");
        String orderId = need(p, "orderId");
        JSONObject order = order(orderId);
        List<JSONObject> quotes = all("quotes").stream().filter(q -> orderId.equals(q.getString("orderId")))
                .collect(Collectors.toList());
        int page = num(p, "page", 1);
        int size = num(p, "pageSize", 10);
        JSONArray runnerList = new JSONArray();
        for (JSONObject q : slice(quotes, page, size)) {
            JSONObject runner = Objects.requireNonNullElse(byId(q.getIntValue("runnerId")), new JSONObject());
            String name = Objects.toString(runner.getString("name"), "");
            JSONObject item = new JSONObject(true);
            item.put("runnerId", q.getIntValue("runnerId"));
            item.put("name", name.isEmpty() ? Objects.toString(runner.getString("phone"), "") : name);
            item.putAll(pick(q, "message", "minMoney", "sendTime"));
            runnerList.add(item);
        }
        JSONObject row = row(order);
        row.put("remark", order.getString("remark"));
        JSONObject item = new JSONObject(true);
        item.put("order", row);
        item.put("runnerList", runnerList);
        return paging(ok("查询成功", arr(item)), page, size, quotes.size());
    }

    private static JSONObject addPrice(Map<String, String> p) {
        JSONObject runner = runner(p);
        String orderId = need(p, "orderId");
        order(orderId);
        BigDecimal money;
        try {
            money = new BigDecimal(need(p, "minMoney").trim());
        } catch (NumberFormatException e) {
            throw new Bad("报价 minMoney 无效");
        }
        JSONObject quote = new JSONObject(true);
        quote.put("orderId", orderId);
        quote.put("runnerId", runner.getIntValue("runnerId"));
        quote.put("message", p.getOrDefault("message", ""));
        quote.put("minMoney", money);
        quote.put("sendTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        STATE.getJSONArray("quotes").add(0, quote);
        return ok("报价成功", new JSONArray());
    }

    private static JSONObject row(JSONObject order) {
        JSONObject row = pick(order, ROW);
        String id = order.getString("orderId");
        row.put("count", all("quotes").stream().filter(q -> id.equals(q.getString("orderId"))).count());
        return row;
    }

    private static JSONObject runnerInfo(JSONObject runner, String host) {
        JSONObject info = pick(runner, "runnerId", "name", "icard", "bcard");
        info.put("headPic", picture(runner, host));
        JSONObject item = new JSONObject(true);
        item.put("runner", info);
        return item;
    }

    private static JSONObject session(JSONObject runner, String... keys) {
        JSONObject item = new JSONObject(true);
        item.put("lgCode", UUID.randomUUID().toString().replace("-", ""));
        item.put("runner", pick(runner, keys));
        return item;
    }

    private static String picture(JSONObject runner, String host) {
        String pic = Objects.toString(runner.getString("headPic"), "");
        return pic.isEmpty() || pic.startsWith("http") ? pic : fileUrl(host, pic);
    }

    private static String fileUrl(String host, String name) {
        return "http://" + host + BASE + FILE + name;
    }

    private static JSONObject runner(Map<String, String> p) {
        String id = need(p, "runnerId").trim();
        JSONObject runner = id.matches("\\d{1,9}") ? byId(Integer.parseInt(id)) : null;
        if (runner == null) {
            throw new Bad("跑腿人不存在");
        }
        return runner;
    }

    private static JSONObject order(String orderId) {
        return all("orders").stream().filter(o -> orderId.equals(o.getString("orderId")))
                .findFirst().orElseThrow(() -> new Bad("订单不存在"));
    }

    private static JSONObject byId(int id) {
        return all("runners").stream().filter(r -> r.getIntValue("runnerId") == id).findFirst().orElse(null);
    }

    private static JSONObject byPhone(String phone) {
        return all("runners").stream().filter(r -> phone.equals(r.getString("phone"))).findFirst().orElse(null);
    }

    private static List<JSONObject> all(String key) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : STATE.getJSONArray(key)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        long from = (long) (page - 1) * size;
        return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String key : keys) {
            to.put(key, from.containsKey(key) ? from.get(key) : "");
        }
        return to;
    }

    private static JSONArray arr(Object... items) {
        JSONArray array = new JSONArray();
        Collections.addAll(array, items);
        return array;
    }

    private static JSONObject ok(String msg, JSONArray data) {
        return reply(0, msg, data);
    }

    private static JSONObject reply(int status, String msg, JSONArray data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("msg", msg);
        reply.put("time", System.currentTimeMillis());
        reply.put("data", data);
        return reply;
    }

    private static JSONObject paging(JSONObject reply, int page, int size, int total) {
        reply.put("page", page);
        reply.put("pageSize", size);
        reply.put("totalCount", total);
        return reply;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isBlank()) {
            throw new Bad("缺少参数 " + key);
        }
        return value;
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        String value = p.getOrDefault(key, "").trim();
        return value.matches("\\d{1,9}") && Integer.parseInt(value) > 0 ? Integer.parseInt(value) : fallback;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static int find(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static final class Bad extends RuntimeException {
        Bad(String msg) {
            super(msg, null, false, false);
        }

        private static final long serialVersionUID = 1L;
    }
}
