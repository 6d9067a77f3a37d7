/*
 * Stand-in for the app's backend (not available here): the data it keeps in memory. Seeded from the
 * data file (devices with the points they reported, stations, help topics, versions, pages); accounts,
 * bindings, friends and meetups start empty and are made through the app. Shared by the HTTP API and
 * the device socket; every method runs under this object's lock.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class Store {

    public static class User {
        int userId, sex, openPosition = 1;
        String phone, password, userName, userAvatar, userDesc = "", birthday = "", address = "", industry = "";
        String signLoginMark = "", rgsTime, lastLoginTime = "";
        Double lat, lng;
    }

    public static class Point {
        final double lat, lng;
        final long time;

        Point(double lat, double lng, long time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    public static class Device {
        int deviceId, battery, firmware, rangeKm;
        String sn, model, faults;
        boolean locked, online, riding;
        double heading;
        long rideStart, checked; // checked: time of the last check-up (0 = never)
        final List<Point> points = new ArrayList<>();
        double lat, lng;
    }

    static class Binding {
        int userId, deviceId;
        long bindTime, unbindTime;
    }

    static class Friend {
        int id, from, to, status; // status 0 申请中, 1 好友
        String message;
    }

    static class Run {
        int runId, userId, maxPeople, sceneId;
        String title, departurePlace, destination, runAbout, departureTime, endTime;
        long createTime;
        final List<Integer> runners = new ArrayList<>();
    }

    static class Warn {
        int warnId, deviceId;
        String content;
        long time;
    }

    /** 两条相邻点间隔超过此值即视为两次骑行 */
    static final long RIDE_GAP = 5 * 60_000L;

    final Map<String, Object> seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Binding> bindings = new ArrayList<>();
    final List<Friend> friends = new ArrayList<>();
    final Map<String, String> remarks = new HashMap<>();
    final List<Run> runs = new ArrayList<>();
    final List<Warn> warns = new ArrayList<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, purpose}
    final Map<String, byte[]> files = new HashMap<>();    // uploaded files by path under the site root
    final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>(); // console lines of HTTP and socket
    final Random random = new Random();
    int nextUserId = 1001, nextFriendId = 1, nextRunId = 1, nextWarnId = 1, nextFileId = 1;

    public Store(Path dataFile) throws IOException {
        seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        for (Object o : list("devices")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Device d = new Device();
            d.sn = (String) m.get("sn");
            d.deviceId = num(m.get("deviceId"));
            d.model = (String) m.get("model");
            d.battery = num(m.get("battery"));
            d.firmware = num(m.get("firmware"));
            d.faults = (String) m.get("faults");
            d.locked = Boolean.TRUE.equals(m.get("locked"));
            d.online = Boolean.TRUE.equals(m.get("online"));
            d.rangeKm = num(model(d).get("rangeKm"));
            List<Object> pos = (List<Object>) m.get("pos");
            d.lat = (Double) pos.get(0);
            d.lng = (Double) pos.get(1);
            addRides(d, (List<Object>) m.get("rides"), now);
            d.points.sort((a, b) -> Long.compare(a.time, b.time));
            if (!d.points.isEmpty()) {
                Point p = d.points.get(d.points.size() - 1);
                d.lat = p.lat;
                d.lng = p.lng;
            }
            for (Object w : (List<Object>) m.get("warnings")) {
                Map<String, Object> wm = (Map<String, Object>) w;
                addWarn(d, num(wm.get("theft")), num(wm.get("voltage")), num(wm.get("temp")), now - num(wm.get("ago")) * 60_000L);
            }
            devices.put(d.sn, d);
        }
    }

    /**
     * Points every "every" seconds at "kmh" along the route, starting "day" days ago at "at" (HH:mm).
     * Today's rides that would not be over yet are moved to just before now, one after the other.
     */
    private void addRides(Device d, List<Object> rides, long now) {
        long cursor = now - 5 * 60_000L;
        for (int i = rides.size() - 1; i >= 0; i--) {
            Map<String, Object> r = (Map<String, Object>) rides.get(i);
            List<double[]> pts = route(r);
            int every = num(r.get("every"));
            long duration = (pts.size() - 1) * every * 1000L;
            String[] at = ((String) r.get("at")).split(":");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startOfDay(now));
            c.add(Calendar.DAY_OF_MONTH, -num(r.get("day")));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
            long start = c.getTimeInMillis(), from = 0;
            if (start + duration > cursor && num(r.get("day")) == 0) {
                start = cursor - duration;
                cursor = start - 2 * RIDE_GAP;
                from = startOfDay(now);
            }
            for (int k = 0; k < pts.size(); k++) {
                long t = start + k * every * 1000L;
                if (t >= from && t <= now) d.points.add(new Point(pts.get(k)[0], pts.get(k)[1], t));
            }
        }
    }

    private static List<double[]> route(Map<String, Object> r) {
        double step = (Double) r.get("kmh") * num(r.get("every")) / 3600.0;
        List<double[]> pts = new ArrayList<>();
        double[] prev = null;
        for (Object o : (List<Object>) r.get("route")) {
            List<Object> ll = (List<Object>) o;
            double[] cur = {(Double) ll.get(0), (Double) ll.get(1)};
            if (prev == null) {
                pts.add(cur);
            } else {
                int n = Math.max(1, (int) Math.round(km(prev[0], prev[1], cur[0], cur[1]) / step));
                for (int k = 1; k <= n; k++)
                    pts.add(new double[]{prev[0] + (cur[0] - prev[0]) * k / n, prev[1] + (cur[1] - prev[1]) * k / n});
            }
            prev = cur;
        }
        return pts;
    }

    // ---------- helpers ----------

    static int num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        return Integer.parseInt(o.toString().trim());
    }

    List<Object> list(String key) {
        Object o = seed.get(key);
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    Map<String, Object> model(Device d) {
        return (Map<String, Object>) ((Map<String, Object>) seed.get("models")).get(d.model);
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** timeState 1 = 今天, 2 = 近7天, 3 = 近30天: start of the period. */
    static long periodStart(int timeState) {
        long today = startOfDay(System.currentTimeMillis());
        return timeState == 2 ? today - 6 * 86_400_000L : timeState == 3 ? today - 29 * 86_400_000L : today;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double length(List<Point> ride) {
        double s = 0;
        for (int k = 1; k < ride.size(); k++)
            s += km(ride.get(k - 1).lat, ride.get(k - 1).lng, ride.get(k).lat, ride.get(k).lng);
        return s;
    }

    static double minutes(List<Point> ride) {
        return ride.isEmpty() ? 0 : (ride.get(ride.size() - 1).time - ride.get(0).time) / 60_000.0;
    }

    /** The device's points reported in [from, to), split into rides at gaps longer than RIDE_GAP. */
    static List<List<Point>> rides(Device d, long from, long to) {
        List<List<Point>> out = new ArrayList<>();
        List<Point> cur = null;
        Point last = null;
        for (Point p : d.points) {
            if (p.time < from || p.time >= to) continue;
            if (cur == null || p.time - last.time > RIDE_GAP) out.add(cur = new ArrayList<>());
            cur.add(p);
            last = p;
        }
        return out;
    }

    /**
     * One reported point as the app reads it (BytesUtil.getLongitude/getLatitude): lng degrees (short),
     * minutes, seconds, second-fraction digits (int); then lat degrees, minutes, seconds, fraction.
     * The fraction is sent as 4 digits (or 0; the app reads "seconds.digits"); tweak nudges the
     * latitude fraction (used to keep a frame free of an inner 2C C2 header).
     */
    static byte[] point15(double lat, double lng, int tweak) {
        byte[] b = new byte[15];
        int[] g = dms(lng, 0);
        b[0] = (byte) (g[0] >> 8);
        b[1] = (byte) g[0];
        b[2] = (byte) g[1];
        b[3] = (byte) g[2];
        putInt(b, 4, g[3]);
        int[] t = dms(lat, tweak);
        b[8] = (byte) t[0];
        b[9] = (byte) t[1];
        b[10] = (byte) t[2];
        putInt(b, 11, t[3]);
        return b;
    }

    private static int[] dms(double v, int tweak) {
        long t = Math.round(v * 3600 * 10000); // in 1/10000 s
        int deg = (int) (t / 36_000_000), min = (int) (t / 600_000 % 60), sec = (int) (t / 10_000 % 60);
        int frac = (int) (t % 10_000);
        // the app reads "seconds.digits": fractions under 0.1 s (a leading zero) go to .0 or .1
        if (frac < 1000) frac = frac < 500 ? 0 : 1000;
        if (tweak != 0) {
            if (frac < 1000) frac = 1000;
            frac = frac + tweak > 9999 ? frac - tweak : frac + tweak;
        }
        if (min == 0) min = 1; // the app's decoder misreads 0 minutes (scientific notation)
        return new int[]{deg, min, sec, frac};
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }

    /** Points as the comma-separated signed byte text of gpsArry / pointStr. */
    static String byteText(List<Point> pts) {
        StringBuilder s = new StringBuilder();
        for (Point p : pts)
            for (byte x : point15(p.lat, p.lng, 0)) s.append(s.length() == 0 ? "" : ",").append(x);
        return s.toString();
    }

    /** The seeded place nearest to a position: the address of a ride. */
    String placeName(double lat, double lng) {
        String best = "";
        double bd = Double.MAX_VALUE;
        for (Object o : list("places")) {
            Map<String, Object> m = (Map<String, Object>) o;
            double dd = km(lat, lng, (Double) m.get("lat"), (Double) m.get("lng"));
            if (dd < bd) {
                bd = dd;
                best = (String) m.get("name");
            }
        }
        return best;
    }

    /** A solid placeholder picture in the colour the data file gives for the path. */
    byte[] image(String path) {
        byte[] up = files.get(path);
        if (up != null) return up;
        Object colour = ((Map<String, Object>) seed.get("images")).get(path);
        if (colour == null) return null;
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode((String) colour).getRGB();
        for (int y = 0; y < 160; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    // ---------- lookups used by both servers ----------

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    Binding binding(int userId) {
        for (Binding b : bindings) if (b.userId == userId && b.unbindTime == 0) return b;
        return null;
    }

    Device deviceById(int id) {
        for (Device d : devices.values()) if (d.deviceId == id) return d;
        return null;
    }

    Device boundDevice(int userId) {
        Binding b = binding(userId);
        return b == null ? null : deviceById(b.deviceId);
    }

    List<User> usersOf(Device d) {
        List<User> out = new ArrayList<>();
        for (Binding b : bindings)
            if (b.deviceId == d.deviceId && b.unbindTime == 0 && users.containsKey(b.userId)) out.add(users.get(b.userId));
        return out;
    }

    /** 剩余续航: the model's full range scaled by the battery. */
    int range(Device d) {
        return d.rangeKm * d.battery / 100;
    }

    static String warnText(int theft, int voltage, int temp) {
        List<String> s = new ArrayList<>();
        if (theft == 1) s.add("防盗异常");
        if (voltage == 1) s.add("电压异常");
        if (temp == 1) s.add("温度异常");
        return String.join("、", s);
    }

    Warn addWarn(Device d, int theft, int voltage, int temp, long time) {
        Warn w = new Warn();
        w.warnId = nextWarnId++;
        w.deviceId = d.deviceId;
        w.content = warnText(theft, voltage, temp);
        w.time = time;
        warns.add(w);
        return w;
    }

    /** One step (5 s) of a ride in progress: the device moves on, reports the point and uses some battery. */
    void rideStep(Device d) {
        long now = System.currentTimeMillis();
        d.heading += (random.nextDouble() - 0.5) * 0.6;
        double stepKm = 20.0 * 5 / 3600; // 20 km/h
        double dLat = stepKm / 111.0 * Math.cos(d.heading);
        double dLng = stepKm / (111.0 * Math.cos(Math.toRadians(d.lat))) * Math.sin(d.heading);
        d.lat += dLat;
        d.lng += dLng;
        d.points.add(new Point(d.lat, d.lng, now));
        if ((now - d.rideStart) / 5000 % 12 == 11 && d.battery > 0) d.battery--;
    }

    String newCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[]{code, purpose});
        return code;
    }

    /** Checks and uses up the code last sent to the phone for that purpose. */
    boolean useCode(String phone, String code, String purpose) {
        String[] c = codes.get(phone);
        if (c == null || code == null || !c[0].equals(code.trim()) || !c[1].equals(purpose)) return false;
        codes.remove(phone);
        return true;
    }
}
