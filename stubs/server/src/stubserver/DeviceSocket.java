/*
 * Stand-in for the app's backend (not available here): the vehicle server's TCP socket. It speaks the
 * TLV frames the home screen sends: 2C C2 | T (2 bytes) | L (2 bytes, = payload + 2) | payload |
 * CRC-16/XMODEM (2 bytes, over everything before it), and answers from the state of the device
 * bound to the account that logged in on the connection (see the reply list in handle()).
 */
package stubserver;

import stubserver.Store.Device;
import stubserver.Store.Point;
import stubserver.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceSocket {

    /** Frame types; a reply has the type of its request. */
    static final int AUTH = 100, HOME = 101, RIDING = 102, POSITION = 103, CHECK = 104, LOCK = 105, WARN = 107,
            FIRMWARE = 108, HEARTBEAT = 9, CRC_FAIL = 11, ONLINE = 12;

    class Session {
        final Socket socket;
        final OutputStream out;
        String phone, token;

        Session(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final Store st;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-ride");
        t.setDaemon(true);
        return t;
    });

    DeviceSocket(Store st, int port) throws IOException {
        this.st = st;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stubserver-socket");
        t.setDaemon(true);
        t.start();
        ticker.scheduleAtFixedRate(this::rideTick, 5, 5, TimeUnit.SECONDS);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        ticker.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        drop();
    }

    /** Ends every connection and keeps listening (as on a restart of the vehicle server). */
    void drop() {
        for (Session s : sessions) s.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Session ses = new Session(s);
                sessions.add(ses);
                Thread t = new Thread(() -> readLoop(ses), "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------- frames ----------

    /** CRC-16/XMODEM: poly 0x1021, init 0, MSB first; a frame with its CRC appended checks to 0. */
    static int crc16(byte[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xffff;
        }
        return crc;
    }

    static byte[] frame(int t, byte[] payload) {
        byte[] f = new byte[payload.length + 8];
        f[0] = 0x2c;
        f[1] = (byte) 0xc2;
        f[2] = (byte) (t >> 8);
        f[3] = (byte) t;
        f[4] = (byte) ((payload.length + 2) >> 8);
        f[5] = (byte) (payload.length + 2);
        System.arraycopy(payload, 0, f, 6, payload.length);
        int crc = crc16(f, f.length - 2);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    /** The app splits its input at every 2C C2, so a reply must not hold one after its header. */
    static boolean clean(byte[] f) {
        for (int i = 1; i < f.length - 1; i++) if (f[i] == 0x2c && f[i + 1] == (byte) 0xc2) return false;
        return true;
    }

    interface Payload {
        byte[] make(int tweak);
    }

    /** Builds a frame whose payload carries positions, nudging the last latitude digit until it is clean. */
    static byte[] frame(int t, Payload p) {
        byte[] f = null;
        for (int tweak = 0; tweak < 20; tweak++) {
            f = frame(t, p.make(tweak));
            if (clean(f)) return f;
        }
        return f;
    }

    private void readLoop(Session s) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            InputStream in = s.socket.getInputStream();
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
                byte[] b = buf.toByteArray();
                int at = 0;
                while (true) {
                    int h = at;
                    while (h < b.length - 1 && !(b[h] == 0x2c && b[h + 1] == (byte) 0xc2)) h++;
                    if (h >= b.length - 1 || b.length - h < 6) { at = Math.min(h, b.length); break; }
                    int len = ((b[h + 4] & 0xff) << 8) | (b[h + 5] & 0xff);
                    if (len < 2) { at = h + 2; continue; }
                    if (b.length - h < len + 6) { at = h; break; }
                    byte[] f = Arrays.copyOfRange(b, h, h + len + 6);
                    at = h + len + 6;
                    if (crc16(f, f.length) != 0) {
                        log(s, "CRC error " + hex(f));
                        s.send(frame(CRC_FAIL, new byte[0]));
                        continue;
                    }
                    handle(s, ((f[2] & 0xff) << 8) | (f[3] & 0xff), Arrays.copyOfRange(f, 6, f.length - 2));
                }
                buf.reset();
                buf.write(b, at, b.length - at);
            }
        } catch (IOException ignored) {
        }
        s.close();
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X ", x));
        return sb.toString().trim();
    }

    private void log(Session s, String msg) {
        String line = "[socket " + (s.phone == null ? s.socket.getPort() : s.phone) + "] " + msg;
        st.log.add(line);
        System.out.println(line);
    }

    /**
     * Requests and replies (reply payload shown):
     * 0x64 auth [01, phone 11 ASCII, 16 ASCII phone key] -> 100 [0], then the 101 home frame; an older
     * connection of the same account from another phone gets 100 [1] (logged in elsewhere) and is logged
     * out; unknown account: closed.
     * 0x09 heartbeat -> 9 [0].
     * 0x65 home -> 101 [0, point (15), battery %, range km (2), lock 0 open / 1 locked], or [1] offline / no car.
     * 0x67 position -> 103 [online 0/1, riding 0/1, points of the ride in progress (15 each)].
     * 0x68 check-up -> 104 [0, 19 fault flags], or [1] offline.
     * 0x69 lock [0 lock, 1 unlock, 2 power on] -> 105 [0, state 0 locked / 1 unlocked / 2 on, 0 done | 1 refused], or [1, ..] offline.
     * 0x6C firmware [version (2)]: 0 = query -> 108 [2, version (2)]; a newer version -> 108 [0] (upgrading); offline -> [1].
     * Pushed: 102 [point, battery, range, lock] every 5 s while riding; 107 [theft, voltage, temperature] warnings; 12 [] device online.
     */
    private void handle(Session s, int t, byte[] v) {
        log(s, String.format("T=0x%02X V=%s", t, hex(v)));
        byte[] reply;
        synchronized (st) {
            if (t == AUTH) {
                auth(s, v);
                return;
            }
            if (s.phone == null) {
                log(s, "not logged in, ignored");
                return;
            }
            User u = st.userByPhone(s.phone);
            Device d = u == null ? null : st.boundDevice(u.userId);
            boolean on = d != null && d.online;
            switch (t) {
                case HEARTBEAT:
                    reply = frame(HEARTBEAT, new byte[]{0});
                    break;
                case HOME:
                    reply = home(d);
                    break;
                case POSITION:
                    reply = frame(POSITION, tw -> position(d, tw));
                    break;
                case CHECK:
                    if (!on) {
                        reply = frame(CHECK, new byte[]{1});
                        break;
                    }
                    d.checked = System.currentTimeMillis();
                    byte[] c = new byte[20];
                    for (int i = 0; i < 19; i++) c[i + 1] = (byte) (d.faults.charAt(i) - '0');
                    reply = frame(CHECK, c);
                    break;
                case LOCK:
                    reply = frame(LOCK, lock(d, v.length > 0 ? v[0] : 0));
                    break;
                case FIRMWARE:
                    int want = v.length >= 2 ? ((v[0] & 0xff) << 8) | (v[1] & 0xff) : 0;
                    if (!on) reply = frame(FIRMWARE, new byte[]{1});
                    else if (want > d.firmware) {
                        d.firmware = want;
                        reply = frame(FIRMWARE, new byte[]{0});
                    } else reply = frame(FIRMWARE, new byte[]{2, (byte) (d.firmware >> 8), (byte) d.firmware});
                    break;
                default:
                    log(s, "unknown type, ignored");
                    return;
            }
        }
        s.send(reply);
    }

    private void auth(Session s, byte[] v) {
        if (v.length < 12) {
            s.close();
            return;
        }
        String phone = new String(v, 1, 11, StandardCharsets.US_ASCII);
        String token = new String(v, 12, v.length - 12, StandardCharsets.US_ASCII);
        if (st.userByPhone(phone) == null) {
            log(s, "unknown account " + phone + ", closed");
            s.close();
            return;
        }
        // 异地登录: an older connection of the account from another phone is told so and logged out
        // (left open: the app stops on its own); a reconnect from the same phone just adds a connection
        for (Session o : sessions)
            if (o != s && phone.equals(o.phone) && !token.equals(o.token)) {
                o.send(frame(AUTH, new byte[]{1}));
                o.phone = null;
            }
        s.phone = phone;
        s.token = token;
        s.send(frame(AUTH, new byte[]{0}));
        s.send(home(st.boundDevice(st.userByPhone(phone).userId)));
    }

    /** The home frame (101) of the device, from its state: [1] when there is none or it is offline. */
    private byte[] home(Device d) {
        return d != null && d.online ? frame(HOME, tw -> state(d, true, tw)) : frame(HOME, new byte[]{1});
    }

    /** Position, battery, range and lock; with the status byte in front for 101, without it for 102. */
    private byte[] state(Device d, boolean withStatus, int tweak) {
        byte[] pt = Store.point15(d.lat, d.lng, tweak);
        int o = withStatus ? 1 : 0, range = st.range(d);
        byte[] b = new byte[o + 19];
        System.arraycopy(pt, 0, b, o, 15);
        b[o + 15] = (byte) d.battery;
        b[o + 16] = (byte) (range >> 8);
        b[o + 17] = (byte) range;
        b[o + 18] = (byte) (d.locked ? 1 : 0);
        return b;
    }

    private byte[] position(Device d, int tweak) {
        boolean on = d != null && d.online;
        List<Point> ride = new ArrayList<>();
        if (on && d.riding) for (Point p : d.points) if (p.time >= d.rideStart) ride.add(p);
        byte[] b = new byte[2 + ride.size() * 15];
        b[0] = (byte) (on ? 0 : 1);
        b[1] = (byte) (on && d.riding ? 0 : 1);
        for (int i = 0; i < ride.size(); i++)
            System.arraycopy(Store.point15(ride.get(i).lat, ride.get(i).lng, i == ride.size() - 1 ? tweak : 0), 0, b, 2 + i * 15, 15);
        return b;
    }

    private byte[] lock(Device d, int cmd) {
        if (d == null || !d.online) return new byte[]{1, (byte) (d != null && d.locked ? 0 : 1), 1};
        if (cmd == 0) {
            if (d.riding) return new byte[]{0, 1, 1}; // 骑行中不能上锁
            d.locked = true;
            return new byte[]{0, 0, 0};
        }
        d.locked = false;
        return new byte[]{0, (byte) (cmd == 1 ? 1 : 2), 0};
    }

    // ---------- pushes ----------

    private void push(Device d, byte[] frame) {
        for (Session s : sessions) {
            User u = s.phone == null ? null : st.userByPhone(s.phone);
            Device b = u == null ? null : st.boundDevice(u.userId);
            if (b == d) {
                log(s, String.format("push T=0x%02X", frame[3]));
                s.send(frame);
            }
        }
    }

    void online(Device d) {
        push(d, frame(ONLINE, new byte[0]));
    }

    void warn(Device d, int theft, int voltage, int temp) {
        push(d, frame(WARN, new byte[]{(byte) theft, (byte) voltage, (byte) temp}));
    }

    private void rideTick() {
        synchronized (st) {
            for (Device d : st.devices.values())
                if (d.riding && d.online) {
                    st.rideStep(d);
                    push(d, frame(RIDING, tw -> state(d, false, tw)));
                }
        }
    }
}
