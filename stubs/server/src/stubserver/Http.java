/*
 * Stand-in for the app's backend (not available here): the HTTP API. Every URL the app sends
 * (RequestAction, the Retrofit interfaces, the images, web pages and the share page) is answered
 * by its last path segment, whatever the site root before it. Parameters come from the query string
 * (and a form body); replies use the envelope the app reads: {"statusCode","message","object"|"objects"},
 * 200 ok, 201 no (more) data, 400 refused with the reason. Each reply is computed from the data held.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import stubserver.Store.Device;
import stubserver.Store.Friend;
import stubserver.Store.Point;
import stubserver.Store.Run;
import stubserver.Store.User;
import stubserver.Store.Warn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Json.obj;
import static stubserver.Store.fmt;

@SuppressWarnings("unchecked")
public class Http implements HttpHandler {

    static final int PAGE = 10;

    /** A reply: envelope (object or objects), a web page, or raw bytes. */
    static class Reply {
        int code = 200;
        String message = "", html, type;
        Object object;
        List<Object> objects;
        byte[] bytes;
        boolean bare; // the upload servlet answers its bean directly, without the envelope
    }

    private final Store st;

    Http(Store st) {
        this.st = st;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = new HashMap<>();
        query(ex.getRequestURI().getRawQuery(), p);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
            query(new String(body, StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        String action = last.endsWith(".action") ? last.substring(0, last.length() - 7) : last;
        Reply r;
        try {
            synchronized (st) {
                if (action.equals("UploadImgServlet")) r = upload(ctype, body, p);
                else if (last.matches(".*\\.(png|jpg|jpeg)")) r = image(path);
                else r = dispatch(action, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = fail(400, "参数有误");
        }
        if (r == null) r = fail(404, "接口不存在");
        String line = "[http] " + ex.getRequestMethod() + " " + path + " " + p + " -> " + r.code + " " + r.message;
        st.log.add(line);
        System.out.println(line);
        byte[] out;
        String type;
        int status = 200;
        if (r.bytes != null) {
            out = r.bytes;
            type = r.type;
        } else if (r.html != null) {
            out = r.html.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            Map<String, Object> env = obj("statusCode", r.bare ? String.valueOf(r.code) : (Object) r.code, "message", r.message);
            if (r.bare) env.putAll((Map<String, Object>) r.object);
            else if (r.objects != null) env.put("objects", r.objects);
            else if (r.object != null) env.put("object", r.object);
            out = Json.write(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
            if (r.code == 404) status = 404;
        }
        if (r.code == 404 && (r.bytes != null || r.html != null)) status = 404;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e <= 0) continue;
            into.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    // ---------- replies ----------

    static Reply ok(String message, Object object) {
        Reply r = new Reply();
        r.message = message;
        r.object = object;
        return r;
    }

    static Reply fail(int code, String message) {
        Reply r = new Reply();
        r.code = code;
        r.message = message;
        return r;
    }

    /** One page of a list; an empty page is 201 (no more data). */
    static Reply page(List<Object> all, int pageNum, int size) {
        int from = Math.max(0, (pageNum - 1) * size);
        if (from >= all.size()) return fail(201, "没有更多数据了");
        Reply r = ok("查询成功", null);
        r.objects = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return r;
    }

    static Reply html(String title, String body) {
        Reply r = new Reply();
        r.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return r;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String paragraphs(String text) {
        StringBuilder b = new StringBuilder();
        for (String line : text.split("\n")) b.append("<p>").append(esc(line)).append("</p>");
        return b.toString();
    }

    // ---------- parameters ----------

    private static String get(Map<String, String> p, String... names) {
        for (String n : names) if (p.get(n) != null) return p.get(n);
        return null;
    }

    private static int getInt(Map<String, String> p, int dflt, String... names) {
        String v = get(p, names);
        if (v == null || v.trim().isEmpty()) return dflt;
        return (int) Double.parseDouble(v.trim());
    }

    private static String f1(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private User user(Map<String, String> p, String... names) {
        String v = get(p, names);
        return v == null || v.trim().isEmpty() ? null : st.users.get(getInt(p, 0, names));
    }

    // ---------- routing ----------

    private Reply dispatch(String a, Map<String, String> p) {
        switch (a) {
            // 账号
            case "sendYzmForReg": return sendCode(p, "注册");
            case "sendYzmForFindPwd": return sendCode(p, "找回密码");
            case "sendYzmForUpdatePwd": return sendCode(p, "修改密码");
            case "userRegist": return register(p);
            case "userLogin": return login(p);
            case "findUserPwd": return setPassword(p, "找回密码");
            case "updateUserPwd": return setPassword(p, "修改密码");
            case "updateUserInfo": return updateUser(p);
            case "isLogout": return isLogout(p);
            case "updateUserLngAndLatInfo": return updateLocation(p);
            case "selectNearbyFriendList":
            case "selectNearbyUserListInfo": return nearby(p);
            case "selectFriendDetail": return person(p, "userInfo.friendId");
            case "selectUserInfoByPhone": return personByPhone(p);
            case "selectPersonalAchievementListInfo": return friendHonor(p);
            case "selectShareInfo": return sharePage(p);
            // 版本与关于
            case "selectVersionInfo": return ok("查询成功", obj("versionNo", ver("versionNo"), "versionName", ver("versionName"),
                    "downloadUrl", ver("downloadUrl"), "description", ver("content")));
            case "selectFirmwareVersionInfo": return ok("查询成功", Store.num(st.seed.get("firmwareVersion")));
            case "selectKefuConfigInfo": return ok("查询成功", st.seed.get("kefuPhone"));
            case "listProblem": return topics();
            case "getProblemDetailByType": return topicPage(p);
            // 车辆
            case "selectDeviceInfo": return deviceInfo(p);
            case "userBindDevice": return bind(p);
            case "userUnBindDevice": return unbind(p);
            case "queryMyBindedDevices": return myDevices(p);
            case "selectMyRidePointsByDay": return pointsByDay(p);
            case "delMyRidePointsByDay": return deletePointsByDay(p);
            case "selectMyLastTrail": return lastTrail(p, false);
            case "selectMyLastTrailByDate": return lastTrail(p, true);
            case "selectUserPointPrevious": return previousPoint(p);
            case "selectDeviceWarn": return warn(p, false);
            case "deleteDeviceWarn": return warn(p, true);
            case "selectTotailMileageByUserId": return myHonor(p);
            case "selectRepairStationByProvince": return stations(p);
            // 约跑
            case "insertAboutRunInfo": return createRun(p);
            case "selectAboutRunListInfo": return runList(p, true);
            case "selectMyParticipateAboutRunListInfo": return runList(p, false);
            case "selectAboutRunDetailInfo": return runDetail(p);
            case "insertAboutRunSgnUpInfo": return applyRun(p);
            // 好友
            case "insertHuanXinFriendInfo": return applyFriend(p);
            case "selectFriendsListInfo": return friendList(p);
            case "updateHuanXinFriendInfo": return answerApply(p);
            case "deleteHuanXinFriendInfo": return deleteFriend(p);
            case "updateHuanXinFriendRemarkInfo": return remark(p);
            default:
                Map<String, Object> pg = (Map<String, Object>) ((Map<String, Object>) st.seed.get("pages")).get(a);
                return pg == null ? null : html((String) pg.get("title"), paragraphs((String) pg.get("body")));
        }
    }

    private Object ver(String k) {
        Object v = ((Map<String, Object>) st.seed.get("version")).get(k);
        return v instanceof Double ? (Object) ((Double) v).intValue() : v;
    }

    // ---------- 账号 ----------

    private Reply sendCode(Map<String, String> p, String purpose) {
        String phone = get(p, "userInfo.phone");
        if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "手机号码格式不正确");
        boolean known = st.userByPhone(phone) != null;
        if (purpose.equals("注册") && known) return fail(400, "该手机号已注册");
        if (!purpose.equals("注册") && !known) return fail(400, "该手机号尚未注册");
        String code = st.newCode(phone, purpose);
        System.out.println("[SMS] " + phone + " 【" + purpose + "】验证码: " + code);
        return ok("验证码已发送", "验证码已发送");
    }

    private Reply register(Map<String, String> p) {
        String phone = get(p, "userInfo.phone"), pwd = get(p, "userInfo.password");
        if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "手机号码格式不正确");
        if (st.userByPhone(phone) != null) return fail(400, "该手机号已注册");
        if (pwd == null || pwd.isEmpty()) return fail(400, "请输入密码");
        if (!st.useCode(phone, get(p, "userInfo.yzm"), "注册")) return fail(400, "验证码错误");
        User u = new User();
        u.userId = st.nextUserId++;
        u.phone = phone;
        u.password = pwd;
        String name = get(p, "userInfo.userName");
        u.userName = name == null || name.isEmpty() || name.equals("0") ? phone : name;
        u.userAvatar = (String) st.seed.get("defaultAvatar");
        u.rgsTime = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        st.users.put(u.userId, u);
        return ok("注册成功", "注册成功");
    }

    private Reply login(Map<String, String> p) {
        User u = st.userByPhone(String.valueOf(get(p, "userInfo.phone")));
        if (u == null) return fail(400, "该手机号尚未注册");
        if (!u.password.equals(get(p, "userInfo.password"))) return fail(400, "手机号或密码错误");
        u.signLoginMark = Long.toHexString(st.random.nextLong());
        u.lastLoginTime = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        return ok("登录成功", userJson(u));
    }

    private Reply setPassword(Map<String, String> p, String purpose) {
        String phone = get(p, "userInfo.phone"), pwd = get(p, "userInfo.password");
        User u = phone == null ? null : st.userByPhone(phone);
        if (u == null) return fail(400, "该手机号尚未注册");
        if (pwd == null || pwd.isEmpty()) return fail(400, "请输入密码");
        if (!st.useCode(phone, get(p, "userInfo.yzm"), purpose)) return fail(400, "验证码错误");
        u.password = pwd;
        return ok("密码修改成功", "密码修改成功");
    }

    private Reply updateUser(Map<String, String> p) {
        User u = user(p, "userInfo.userId");
        if (u == null) return fail(400, "用户不存在");
        String v;
        if ((v = p.get("userInfo.userName")) != null) {
            if (v.trim().isEmpty()) return fail(400, "昵称不能为空");
            u.userName = v.trim();
        }
        if ((v = p.get("userInfo.userDesc")) != null) u.userDesc = v;
        if ((v = p.get("userInfo.sex")) != null) u.sex = Integer.parseInt(v.trim());
        if ((v = p.get("userInfo.birthday")) != null) u.birthday = v;
        if ((v = p.get("userInfo.address")) != null) u.address = v;
        if ((v = p.get("userInfo.industry")) != null) u.industry = v;
        if ((v = p.get("userInfo.userAvatar")) != null) u.userAvatar = v;
        if ((v = p.get("userInfo.openPosition")) != null) u.openPosition = Integer.parseInt(v.trim()) == 1 ? 1 : 0;
        return ok("修改成功", userJson(u));
    }

    private Reply isLogout(Map<String, String> p) {
        User u = user(p, "userInfo.userId");
        if (u == null) return fail(400, "用户不存在");
        return u.signLoginMark.equals(get(p, "userInfo.signLoginMark")) ? ok("在线", "0") : fail(400, "您的账号已在其他设备登录");
    }

    private Reply updateLocation(Map<String, String> p) {
        User u = user(p, "userInfo.userId");
        if (u == null) return fail(400, "用户不存在");
        u.lat = Double.valueOf(get(p, "userInfo.lat"));
        u.lng = Double.valueOf(get(p, "userInfo.lng"));
        return ok("位置已更新", obj());
    }

    Map<String, Object> userJson(User u) {
        Device d = st.boundDevice(u.userId);
        return obj("userId", u.userId, "userName", u.userName, "userAvatar", u.userAvatar, "userDesc", u.userDesc,
                "phone", u.phone, "level", 1, "rgsTime", u.rgsTime, "lastLoginTime", u.lastLoginTime,
                "birthday", u.birthday, "password", u.password, "address", u.address, "sex", u.sex,
                "isOpen", u.openPosition, "repairOpen", 0, "score", 0, "signLoginMark", u.signLoginMark,
                "myDeviceId", d == null ? 0 : d.deviceId, "isBind", d == null ? 0 : 1, "openPosition", u.openPosition,
                "huanXinUserName", u.phone, "huanXinNickName", u.userName, "huanXinPassWord", u.password,
                "industry", u.industry, "lat", u.lat == null ? 0.0 : u.lat, "lng", u.lng == null ? 0.0 : u.lng,
                // 上次体检: the fault flags ("0" = fine) and the time in ms, read by the check-up screens
                "exceptionCode", d == null || d.checked == 0 ? null : String.join(",", d.faults.split("")),
                "exceptionTime", d == null || d.checked == 0 ? null : String.valueOf(d.checked));
    }

    private Friend friendship(int a, int b) {
        for (Friend f : st.friends)
            if ((f.from == a && f.to == b) || (f.from == b && f.to == a)) return f;
        return null;
    }

    /** Another user as the viewer sees them: status "1" = already friends; huanXinNickName = the viewer's remark. */
    private Map<String, Object> personJson(User viewer, User u) {
        Friend f = viewer == null ? null : friendship(viewer.userId, u.userId);
        boolean isFriend = f != null && f.status == 1;
        String remark = viewer == null ? null : st.remarks.get(viewer.userId + ":" + u.userId);
        return obj("userId", String.valueOf(u.userId), "userName", u.userName, "userAvatar", u.userAvatar,
                "address", u.address, "industry", u.industry, "huanXinUserName", u.phone, "userDesc", u.userDesc,
                "phone", u.phone, "status", isFriend ? "1" : "0",
                "huanXinNickName", isFriend && remark != null ? remark : u.userName);
    }

    private Reply nearby(Map<String, String> p) {
        User me = user(p, "userInfo.userId");
        if (me == null) return fail(400, "用户不存在");
        me.lat = Double.valueOf(get(p, "userInfo.lat"));
        me.lng = Double.valueOf(get(p, "userInfo.lng"));
        List<Object[]> found = new ArrayList<>();
        for (User u : st.users.values())
            if (u != me && u.lat != null && u.openPosition == 1) {
                double km = Store.km(me.lat, me.lng, u.lat, u.lng);
                if (km <= 50) found.add(new Object[]{km, u});
            }
        found.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        List<Object> all = new ArrayList<>();
        for (Object[] o : found) {
            User u = (User) o[1];
            all.add(obj("userId", u.userId, "userName", u.userName, "userAvatar", u.userAvatar,
                    "distance", String.valueOf(Math.round((Double) o[0] * 1000))));
        }
        int size = getInt(p, 15, "numPerPage"), pageNum = getInt(p, 1, "pageNum");
        // 附近的人: a page past the end is an empty list (the screen says "没有更多数据了哦" itself)
        int from = Math.min(all.size(), (pageNum - 1) * size);
        Reply r = ok("查询成功", null);
        r.objects = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return r;
    }

    private Reply person(Map<String, String> p, String idName) {
        User me = user(p, "userInfo.userId"), u = user(p, idName);
        if (u == null) return fail(400, "用户不存在");
        return ok("查询成功", personJson(me, u));
    }

    private Reply personByPhone(Map<String, String> p) {
        User me = user(p, "userInfo.userId"), u = st.userByPhone(String.valueOf(get(p, "userInfo.phone")));
        if (u == null) return fail(400, "无当前用户信息");
        return ok("查询成功", personJson(me, u));
    }

    // ---------- 成就与轨迹 ----------

    private Reply friendHonor(Map<String, String> p) {
        User u = user(p, "userInfo.userId");
        Device d = u == null ? null : st.boundDevice(u.userId);
        if (d == null) return fail(201, "暂无骑行记录");
        List<List<Point>> rides = Store.rides(d, 0, Long.MAX_VALUE);
        if (rides.isEmpty()) return fail(201, "暂无骑行记录");
        double km = 0, min = 0;
        List<Object> items = new ArrayList<>();
        for (int k = rides.size() - 1; k >= 0; k--) {
            List<Point> r = rides.get(k);
            double rk = Store.length(r), rm = Store.minutes(r);
            km += rk;
            min += rm;
            Point s = r.get(0);
            items.add(obj("pointId", String.valueOf(k + 1), "userId", String.valueOf(u.userId),
                    "avgSpeed", f1(rm > 0 ? rk / (rm / 60) : 0), "rideNumber", String.valueOf(k + 1),
                    "distance", f1(rk), "rideHour", f1(rm / 60), "address", st.placeName(s.lat, s.lng),
                    "pointStr", Store.byteText(r.subList(0, 1)), "isStart", "1", "createTime", fmt(s.time, "yyyy-MM-dd HH:mm")));
        }
        return ok("查询成功", obj("type", 200, "rideNumber", String.valueOf(rides.size()), "totalMileage", f1(km),
                "totalMinutes", f1(min), "avgSpeed", f1(min > 0 ? km / (min / 60) : 0), "personalAchievementlist", items));
    }

    /** Totals of the user's device in the period: [km, minutes, avg km/h, rides]. */
    private double[] totals(Device d, int timeState) {
        double km = 0, min = 0;
        List<List<Point>> rides = Store.rides(d, Store.periodStart(timeState), Long.MAX_VALUE);
        for (List<Point> r : rides) {
            km += Store.length(r);
            min += Store.minutes(r);
        }
        return new double[]{km, min, min > 0 ? km / (min / 60) : 0, rides.size()};
    }

    private Reply myHonor(Map<String, String> p) {
        User u = user(p, "aboutRun.userId", "userId");
        if (u == null) return fail(400, "用户不存在");
        Device d = st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        double[] t = totals(d, getInt(p, 1, "aboutRun.timeState", "timeState"));
        return ok("查询成功", obj("minutes", f1(t[1]), "mileage", f1(t[0]), "AvgSeep", f1(t[2]),
                "carModelName", st.model(d).get("carModelName")));
    }

    private Reply sharePage(Map<String, String> p) {
        User u = user(p, "userId");
        if (u == null) return fail(404, "用户不存在");
        int ts = getInt(p, 1, "timeState");
        Device d = st.boundDevice(u.userId);
        double[] t = d == null ? new double[4] : totals(d, ts);
        String period = ts == 2 ? "近7天" : ts == 3 ? "近30天" : "今天";
        return html(u.userName + "的骑行成就", "<p>" + period + "骑行 " + (int) t[3] + " 次</p><p>里程 " + f1(t[0])
                + " km</p><p>时长 " + f1(t[1]) + " 分钟</p><p>平均速度 " + f1(t[2]) + " km/h</p>");
    }

    private Reply lastTrail(Map<String, String> p, boolean wholePeriod) {
        User u = user(p, "userId");
        if (u == null) return fail(400, "用户不存在");
        Device d = st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        String ts = get(p, "timeState");
        List<List<Point>> rides = Store.rides(d, ts == null ? 0 : Store.periodStart(getInt(p, 1, "timeState")), Long.MAX_VALUE);
        if (rides.isEmpty()) return fail(201, "暂无骑行轨迹");
        List<Point> pts = new ArrayList<>();
        if (wholePeriod) for (List<Point> r : rides) pts.addAll(r);
        else pts = rides.get(rides.size() - 1);
        return ok("查询成功", obj("gpsArry", Store.byteText(pts)));
    }

    private Reply previousPoint(Map<String, String> p) {
        User u = user(p, "userId");
        Device d = u == null ? null : st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        if (d.points.isEmpty()) return fail(201, "暂无位置");
        return ok("查询成功", Store.byteText(d.points.subList(d.points.size() - 1, d.points.size())));
    }

    private long[] day(Map<String, String> p) {
        try {
            long s = new SimpleDateFormat("yyyy-MM-dd").parse(get(p, "dateStr")).getTime();
            return new long[]{s, Store.startOfDay(s + 36 * 3_600_000L)};
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("dateStr");
        }
    }

    private Reply pointsByDay(Map<String, String> p) {
        User u = user(p, "userId");
        Device d = u == null ? null : st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        long[] day = day(p);
        List<Object> all = new ArrayList<>();
        for (Point pt : d.points)
            if (pt.time >= day[0] && pt.time < day[1])
                all.add(obj("pointStr", Store.byteText(List.of(pt)), "createTime", String.valueOf(pt.time)));
        return page(all, getInt(p, 1, "pageNum"), PAGE);
    }

    private Reply deletePointsByDay(Map<String, String> p) {
        User u = user(p, "userId");
        Device d = u == null ? null : st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        long[] day = day(p);
        int before = d.points.size();
        d.points.removeIf(pt -> pt.time >= day[0] && pt.time < day[1]);
        return ok("已删除" + (before - d.points.size()) + "个骑行点", null);
    }

    // ---------- 车辆 ----------

    private Map<String, Object> deviceJson(Device d) {
        Map<String, Object> m = st.model(d);
        return obj("deviceId", d.deviceId, "deviceNo", d.sn, "carModelName", m.get("carModelName"), "imgUrls", m.get("img"),
                "firmwareVersion", d.firmware);
    }

    private Reply deviceInfo(Map<String, String> p) {
        Device d = st.devices.get(String.valueOf(get(p, "device.snCode")).trim());
        return d == null ? fail(400, "未查询到该设备") : ok("查询成功", deviceJson(d));
    }

    private Reply bind(Map<String, String> p) {
        User u = user(p, "ubd.userId");
        Device d = st.devices.get(String.valueOf(get(p, "ubd.snCode")).trim());
        if (u == null) return fail(400, "用户不存在");
        if (d == null) return fail(400, "未查询到该设备");
        if (st.boundDevice(u.userId) != null) return fail(400, "您已绑定车辆,请先解绑");
        if (!st.usersOf(d).isEmpty()) return fail(400, "该设备已被绑定");
        Store.Binding b = new Store.Binding();
        b.userId = u.userId;
        b.deviceId = d.deviceId;
        b.bindTime = System.currentTimeMillis();
        st.bindings.add(b);
        return ok("绑定成功", "绑定成功");
    }

    private Reply unbind(Map<String, String> p) {
        User u = user(p, "ubd.userId");
        Store.Binding b = u == null ? null : st.binding(u.userId);
        if (b == null || (get(p, "ubd.deviceId") != null && getInt(p, 0, "ubd.deviceId") != b.deviceId))
            return fail(400, "未绑定该设备");
        b.unbindTime = System.currentTimeMillis();
        return ok("解绑成功", null);
    }

    /** 我的车辆 / 绑定历史: ubd.state 0 = bound now, -1 = unbound; without it, all. */
    private Reply myDevices(Map<String, String> p) {
        User u = user(p, "ubd.userId", "userId");
        if (u == null) return fail(400, "用户不存在");
        String state = get(p, "ubd.state");
        List<Object> all = new ArrayList<>();
        for (int k = st.bindings.size() - 1; k >= 0; k--) {
            Store.Binding b = st.bindings.get(k);
            int s = b.unbindTime == 0 ? 0 : -1;
            if (b.userId != u.userId || (state != null && Integer.parseInt(state.trim()) != s)) continue;
            Map<String, Object> j = deviceJson(st.deviceById(b.deviceId));
            j.put("bindTime", fmt(b.bindTime, "yyyy-MM-dd HH:mm"));
            j.put("unbindTime", b.unbindTime == 0 ? "" : fmt(b.unbindTime, "yyyy-MM-dd HH:mm"));
            j.put("state", s);
            all.add(j);
        }
        return page(all, 1, Integer.MAX_VALUE);
    }

    private Reply warn(Map<String, String> p, boolean delete) {
        User u = user(p, "userId");
        Device d = u == null ? null : st.boundDevice(u.userId);
        if (d == null) return fail(201, "您还没有绑定车辆");
        Warn latest = null;
        for (Warn w : st.warns) if (w.deviceId == d.deviceId && (latest == null || w.time >= latest.time)) latest = w;
        if (latest == null) return fail(201, "暂无设备消息");
        if (delete) {
            st.warns.remove(latest);
            return ok("删除成功", null);
        }
        return ok("查询成功", obj("warnId", String.valueOf(latest.warnId), "content", latest.content,
                "createTime", fmt(latest.time, "yyyy-MM-dd HH:mm")));
    }

    private Reply stations(Map<String, String> p) {
        String name = get(p, "stationName");
        List<Object> all = new ArrayList<>();
        for (Object o : st.list("stations")) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (name == null || name.trim().isEmpty() || ((String) s.get("stationName")).contains(name.trim())) all.add(s);
        }
        return page(all, getInt(p, 1, "pageNum"), PAGE);
    }

    private Reply topics() {
        List<Object> all = new ArrayList<>();
        for (Object o : st.list("topics")) {
            Map<String, Object> t = (Map<String, Object>) o;
            all.add(obj("type", t.get("type"), "title", t.get("title")));
        }
        return page(all, 1, Integer.MAX_VALUE);
    }

    private Reply topicPage(Map<String, String> p) {
        for (Object o : st.list("topics")) {
            Map<String, Object> t = (Map<String, Object>) o;
            if (t.get("type").equals(get(p, "problemType"))) return html((String) t.get("title"), paragraphs((String) t.get("content")));
        }
        Reply r = html("未找到", "<p>没有该问题的说明</p>");
        r.code = 404;
        return r;
    }

    // ---------- 约跑 ----------

    private static long minuteTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** 1 = 报名中 (not yet departed), 0 = 已结束. */
    private static int signUpStatus(Run r) {
        return minuteTime(r.departureTime) > System.currentTimeMillis() ? 1 : 0;
    }

    private Map<String, Object> scene(int id) {
        for (Object o : st.list("scenes"))
            if (Store.num(((Map<String, Object>) o).get("id")) == id) return (Map<String, Object>) o;
        return null;
    }

    private Reply createRun(Map<String, String> p) {
        User u = user(p, "aboutRun.userId");
        if (u == null) return fail(400, "用户不存在");
        Run r = new Run();
        r.title = get(p, "aboutRun.title");
        r.departurePlace = get(p, "aboutRun.departurePlace");
        r.destination = get(p, "aboutRun.destination");
        r.runAbout = String.valueOf(get(p, "aboutRun.run_about"));
        r.departureTime = get(p, "aboutRun.departureTime");
        r.endTime = get(p, "aboutRun.endTime");
        r.sceneId = getInt(p, 1, "aboutRun.sceneId");
        long dep = minuteTime(r.departureTime), end = minuteTime(r.endTime);
        int max;
        try {
            max = Integer.parseInt(String.valueOf(get(p, "aboutRun.maxPeople")).trim());
        } catch (NumberFormatException e) {
            max = 0;
        }
        if (r.title == null || r.title.trim().isEmpty() || r.departurePlace == null || r.departurePlace.trim().isEmpty()
                || dep < 0 || end <= dep || max < 2 || scene(r.sceneId) == null)
            return fail(201, "约跑信息不完整");
        r.maxPeople = max;
        r.runId = st.nextRunId++;
        r.userId = u.userId;
        r.createTime = System.currentTimeMillis();
        r.runners.add(u.userId);
        st.runs.add(r);
        return ok("创建约跑成功", null);
    }

    private Reply runList(Map<String, String> p, boolean created) {
        User u = user(p, "aboutRun.userId");
        if (u == null) return fail(400, "用户不存在");
        List<Object> all = new ArrayList<>();
        for (int k = st.runs.size() - 1; k >= 0; k--) {
            Run r = st.runs.get(k);
            if (created ? r.userId != u.userId : r.userId == u.userId || !r.runners.contains(u.userId)) continue;
            User c = st.users.get(r.userId);
            all.add(obj("runId", String.valueOf(r.runId), "title", r.title, "userName", c.userName,
                    "createTime", fmt(r.createTime, "yyyy-MM-dd HH:mm"), "departureTime", r.departureTime,
                    "departurePlace", r.departurePlace, "signUpStatus", signUpStatus(r), "userAvatar", c.userAvatar,
                    "sceneImg", scene(r.sceneId).get("img"), "nowPeople", String.valueOf(r.runners.size()),
                    "maxPeople", String.valueOf(r.maxPeople)));
        }
        // 约跑列表以空页(200)表示没有更多数据
        Reply r = page(all, getInt(p, 1, "pageNum"), PAGE);
        if (r.code == 201) {
            r = ok("没有更多数据了", null);
            r.objects = new ArrayList<>();
        }
        return r;
    }

    private Run run(Map<String, String> p) {
        int id = getInt(p, 0, "aboutRun.runId");
        for (Run r : st.runs) if (r.runId == id) return r;
        return null;
    }

    private Reply runDetail(Map<String, String> p) {
        Run r = run(p);
        if (r == null) return fail(201, "未查询到相关数据");
        User me = user(p, "aboutRun.userId"), c = st.users.get(r.userId);
        List<Object> runners = new ArrayList<>();
        for (int id : r.runners) {
            Map<String, Object> j = personJson(me, st.users.get(id));
            j.put("userAddress", j.remove("address"));
            runners.add(j);
        }
        return ok("查询成功", obj("runId", String.valueOf(r.runId), "title", r.title, "aboutRunners", runners,
                "status", String.valueOf(signUpStatus(r)), "departurePlace", r.departurePlace, "destination", r.destination,
                "departureTime", r.departureTime, "endTime", r.endTime, "run_about", r.runAbout, "userName", c.userName,
                "userAvatar", c.userAvatar, "sceneImg", scene(r.sceneId).get("img"), "huanXinGroupId", "run" + r.runId,
                "nowPeople", String.valueOf(r.runners.size()), "maxPeople", String.valueOf(r.maxPeople)));
    }

    private Reply applyRun(Map<String, String> p) {
        Run r = run(p);
        User u = user(p, "aboutRun.userId");
        if (r == null || u == null) return fail(400, "约跑不存在");
        if (r.runners.contains(u.userId)) return fail(400, "您已报名该约跑");
        if (signUpStatus(r) == 0) return fail(400, "约跑已结束");
        if (r.runners.size() >= r.maxPeople) return fail(201, "报名人数已满");
        r.runners.add(u.userId);
        return ok("报名成功", null);
    }

    // ---------- 好友 ----------

    private Reply applyFriend(Map<String, String> p) {
        User a = user(p, "fav.userId"), b = user(p, "fav.friendId");
        if (a == null || b == null || a == b) return fail(400, "用户不存在");
        Friend f = friendship(a.userId, b.userId);
        if (f != null) return fail(400, f.status == 1 ? "你们已经是好友" : "好友申请已发送,请等待对方处理");
        f = new Friend();
        f.id = st.nextFriendId++;
        f.from = a.userId;
        f.to = b.userId;
        f.message = get(p, "jvo.message");
        st.friends.add(f);
        return ok("好友申请已发送", null);
    }

    /** fav.status 1 = my friends, 0 = applications waiting for me. */
    private Reply friendList(Map<String, String> p) {
        User me = user(p, "fav.userId");
        if (me == null) return fail(400, "用户不存在");
        int status = getInt(p, 1, "fav.status");
        List<Object> all = new ArrayList<>();
        for (Friend f : st.friends) {
            if (f.status != status || (status == 0 ? f.to != me.userId : f.from != me.userId && f.to != me.userId)) continue;
            User o = st.users.get(f.from == me.userId ? f.to : f.from);
            Map<String, Object> j = personJson(me, o);
            j.put("friend_Id", String.valueOf(f.id));
            j.put("status", String.valueOf(f.status));
            j.put("actityAddr", o.address);
            all.add(j);
        }
        return page(all, 1, Integer.MAX_VALUE);
    }

    /** fav.status 1 = accept, 2 = delete the application. */
    private Reply answerApply(Map<String, String> p) {
        int id = getInt(p, 0, "fav.friend_Id");
        for (Friend f : st.friends)
            if (f.id == id && f.status == 0) {
                if (getInt(p, 0, "fav.status") == 1) f.status = 1;
                else st.friends.remove(f);
                return ok("处理成功", null);
            }
        return fail(400, "该申请不存在");
    }

    private Reply deleteFriend(Map<String, String> p) {
        User a = user(p, "fav.userId"), b = user(p, "fav.friendId");
        Friend f = a == null || b == null ? null : friendship(a.userId, b.userId);
        if (f == null || f.status != 1) return fail(400, "你们还不是好友");
        st.friends.remove(f);
        st.remarks.remove(a.userId + ":" + b.userId);
        st.remarks.remove(b.userId + ":" + a.userId);
        return ok("删除好友成功", null);
    }

    private Reply remark(Map<String, String> p) {
        User a = user(p, "fav.userId"), b = user(p, "fav.friendId");
        Friend f = a == null || b == null ? null : friendship(a.userId, b.userId);
        if (f == null || f.status != 1) return fail(400, "你们还不是好友");
        String r = String.valueOf(get(p, "fav.remark")).trim();
        if (r.isEmpty()) st.remarks.remove(a.userId + ":" + b.userId);
        else st.remarks.put(a.userId + ":" + b.userId, r);
        return ok("备注修改成功", null);
    }

    // ---------- 文件 ----------

    private Reply image(String path) {
        String rel = path.replaceFirst("^/+[^/]+/", "");
        byte[] b = st.image(rel);
        Reply r = new Reply();
        if (b == null) {
            r.code = 404;
            r.html = "not found";
            return r;
        }
        r.bytes = b;
        r.type = rel.endsWith(".png") ? "image/png" : "image/jpeg";
        return r;
    }

    /** 头像上传: multipart part "imgFile" (dirType 1 = avatar); stored and served back at fileUrl. */
    private Reply upload(String ctype, byte[] body, Map<String, String> p) {
        int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
        Reply r = new Reply();
        r.bare = true;
        if (bi < 0) {
            r.code = 400;
            r.message = "上传失败";
            r.object = obj("fileUrl", "");
            return r;
        }
        byte[] delim = ("--" + ctype.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String fileName = "";
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if ("imgFile".equals(name)) {
                file = content;
                fileName = String.valueOf(attr(head, "filename"));
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        if (file == null || file.length == 0) {
            r.code = 400;
            r.message = "没有收到图片";
            r.object = obj("fileUrl", "");
            return r;
        }
        String ext = fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String dir = "1".equals(p.get("dirType")) ? "upload/avatar/" : "upload/img/";
        String url = dir + (st.nextFileId++) + "_" + Long.toHexString(System.currentTimeMillis()) + ext;
        st.files.put(url, file);
        r.message = "上传成功";
        r.object = obj("fileUrl", url);
        return r;
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
