/*
 * Stand-in for the app's backend (not available here): starts the HTTP API and the device socket over
 * one Store seeded from the data file. Settings: args [httpPort [socketPort [dataFile]]] or the system
 * properties stubserver.httpPort (8080), stubserver.socketPort (8997), stubserver.data
 * (stubs/server/data.json). Port 0 picks a free port. Both listen on the loopback address only.
 * The console is the SMS gateway (codes are printed) and takes device commands (type "help").
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import stubserver.Store.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class Main {

    private final Store store;
    private final HttpServer http;
    private final DeviceSocket socket;

    private Main(int httpPort, int socketPort, Path data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        http.createContext("/", new Http(store));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        try {
            socket = new DeviceSocket(store, socketPort);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
    }

    /** Starts both servers with the default data file (stubs/server/data.json or the stubserver.data property). */
    public static Main start(int httpPort, int socketPort) throws IOException {
        return start(httpPort, socketPort, Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
    }

    public static Main start(int httpPort, int socketPort, Path data) throws IOException {
        return new Main(httpPort, socketPort, data);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.port();
    }

    public void stop() {
        socket.stop();
        http.stop(0);
    }

    /** The last SMS code sent to the phone (register, find or change password), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            String[] c = store.codes.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** The console lines so far: HTTP requests with their parameters and results, device socket frames. */
    public java.util.List<String> log() {
        return store.log;
    }

    /** Publishes a new app version: what selectVersionInfo answers from now on. */
    @SuppressWarnings("unchecked")
    public void setVersion(int versionNo) {
        synchronized (store) {
            ((java.util.Map<String, Object>) store.seed.get("version")).put("versionNo", versionNo);
        }
    }

    private Device device(String sn) {
        Device d = store.devices.get(sn);
        if (d == null) throw new IllegalArgumentException("no device " + sn);
        return d;
    }

    /** The vehicle server ends the apps' device-socket connections; they may connect again. */
    public void dropConnections() {
        socket.drop();
    }

    /** Device goes on/offline; coming online is pushed (T=12) to the app of its user. */
    public void setOnline(String sn, boolean online) {
        synchronized (store) {
            Device d = device(sn);
            boolean was = d.online;
            d.online = online;
            if (!online) d.riding = false;
            if (online && !was) socket.online(d);
        }
    }

    /** Device raises a warning: kept for the device-message list and pushed (T=107). */
    public void warn(String sn, int theft, int voltage, int temp) {
        synchronized (store) {
            Device d = device(sn);
            store.addWarn(d, theft, voltage, temp, System.currentTimeMillis());
            socket.warn(d, theft, voltage, temp);
        }
    }

    /** Someone rides the car (unlocked, moving, a point every 5 s pushed as T=102) or parks it. */
    public void setRiding(String sn, boolean riding) {
        synchronized (store) {
            Device d = device(sn);
            if (riding && !d.riding) {
                d.locked = false;
                d.rideStart = System.currentTimeMillis();
            }
            d.riding = riding && d.online;
        }
    }

    public void setLocked(String sn, boolean locked) {
        synchronized (store) {
            device(sn).locked = locked;
        }
    }

    /** Current state of a device: "SN0001 online locked battery=86% range=51km firmware=2 riding=false". */
    public String deviceState(String sn) {
        synchronized (store) {
            Device d = device(sn);
            return d.sn + (d.online ? " online" : " offline") + (d.locked ? " locked" : " unlocked") + " battery="
                    + d.battery + "% range=" + store.range(d) + "km firmware=" + d.firmware + " riding=" + d.riding;
        }
    }

    public static void main(String[] args) throws IOException {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.httpPort", 8080);
        int sp = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.socketPort", 8997);
        Path data = Paths.get(args.length > 2 ? args[2] : System.getProperty("stubserver.data", "stubs/server/data.json"));
        Main m = start(hp, sp, data);
        System.out.println("stand-in server: http://127.0.0.1:" + m.httpPort() + "/  device socket 127.0.0.1:" + m.socketPort()
                + "  (app setting: -Delectrombile.server=127.0.0.1:" + m.httpPort() + ":" + m.socketPort() + ")");
        System.out.println("devices: " + String.join(", ", m.store.devices.keySet()) + "   type \"help\" for commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "": break;
                    case "state": System.out.println(m.deviceState(a[1])); break;
                    case "online": m.setOnline(a[1], true); break;
                    case "offline": m.setOnline(a[1], false); break;
                    case "ride": m.setRiding(a[1], true); break;
                    case "park": m.setRiding(a[1], false); break;
                    case "unlock": m.setLocked(a[1], false); break;
                    case "lock": m.setLocked(a[1], true); break;
                    case "warn": m.warn(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); break;
                    case "quit": m.stop(); return;
                    default:
                        System.out.println("commands: state SN | online SN | offline SN | ride SN | park SN | lock SN | unlock SN"
                                + " | warn SN theft voltage temp (0/1 each) | quit");
                }
                if (a.length > 1 && !a[0].equals("state") && !a[0].equals("help")) System.out.println(m.deviceState(a[1]));
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        // stdin closed (started in the background): keep serving
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
