/*
 * Drives Requester's real request path against the test server that AppDriver starts, collecting
 * the success, failure and complete events it posts on the default EventBus into one list. It also
 * checks the SignUtils query string and sign, the MD5Utils digest and ValidateUtil's mobile-number
 * rule. setUp registers the instance on the bus before any request. tearDown unregisters it and
 * closes the driver. The helper send fills an action's parameters as the screens do, waits for the
 * request to finish and returns its two events.
 */
package com.seldevo.electrombile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldevo.electrombile.bean.ProblemListBean;
import com.seldevo.electrombile.bean.VersionInfoVo;
import com.seldevo.electrombile.http.Requester;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.MD5Utils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.utils.ValidateUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requester's envelope and failure handling (the real request path), request signing, input rules. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private final AppDriver app = new AppDriver().withServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled by the onEvent handlers in arrival order; send clears it, while the no-network check
     * reads it directly because that path posts no ResponseComplete.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus picks these handlers by the onEvent name and the parameter type, so each of the
     * three response types lands in events.
     */
    public void onEvent(ResponseSuccess e) { events.add(e); }
    public void onEvent(ResponseFailure e) { events.add(e); }
    public void onEvent(ResponseComplete e) { events.add(e); }

    @Before
    public void setUp() {
        // Registration must happen before any request, or the events posted for it are never
        // collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        app.close();
    }

    /** Sends as the screens do and returns the events up to the request's ResponseComplete. */
    private List<Object> send(Class<?> cls, RequestAction action, Object... kv) {
        // kv is read as name/value pairs, so ("userId", 987654) adds userId=987654 on top of
        // SignUtils' base map; an odd count of arguments throws ArrayIndexOutOfBoundsException.
        Map<String, Object> p = SignUtils.getParameters();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        action.parameter.setParameters(p);
        events.clear();
        Requester.getInstance(ctx).sendPostRequest(cls, action);
        // The request counts as finished once the newest event is a ResponseComplete; until gets a
        // limit of 10000.
        assertTrue(app.until(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof ResponseComplete, 10000));
        // Exactly one result precedes the complete event, and the complete event must carry the
        // very same action instance.
        assertEquals(2, events.size());
        assertTrue(((ResponseComplete) events.get(1)).getRequestAction() == action);
        return events;
    }

    /** statusCode 200: the object parsed into the class (or kept as text), "objects" into a list; 201: failure. */
    @Test
    public void envelope() {
        ResponseSuccess s = (ResponseSuccess) send(VersionInfoVo.class, RequestAction.SOCOTS_SELECT_VERSION_INFO).get(0);
        assertEquals(RequestAction.SOCOTS_SELECT_VERSION_INFO, s.getRequestAction());
        assertEquals(1, ((VersionInfoVo) s.getResultContent()).getVersionNo());
        assertEquals("apk/app-release.apk", ((VersionInfoVo) s.getResultContent()).getDownloadUrl());

        s = (ResponseSuccess) send(String.class, RequestAction.SOCOTS_SELECT_KEFU_CONFIG_INFO).get(0);
        assertTrue(((String) s.getResultContent()).matches("[0-9-]{5,}"));

        List<?> topics = (List<?>) ((ResponseSuccess) send(ProblemListBean.class, RequestAction.SOCOTS_QUERY_PROBLEM).get(0)).getResultContent();
        assertFalse(topics.isEmpty());
        ProblemListBean first = (ProblemListBean) topics.get(0);
        assertEquals("1", first.getType());
        assertFalse(first.getTitle().isEmpty());

        // 201 (nothing there) and the server's reason, as a failure; no "object" in the reply
        ResponseFailure f = (ResponseFailure) send(null, RequestAction.SOCOTS_QUERY_DEVICEMSG, "userId", 987654).get(0);
        assertEquals(201, f.getStatusCode());
        assertEquals("您还没有绑定车辆", f.getMessage());
        assertEquals(RequestAction.SOCOTS_QUERY_DEVICEMSG, f.getRequestAction());
        assertNull(f.getResponse());
    }

    /** No network: only a failure with the no-network text, nothing sent. HTTP error or bad body: failure + complete. */
    @Test
    public void failures() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network Requester posts only the failure; the real network info is
        // restored before the assertions, so a failed assertion doesn't leave later requests
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Sent without send because that helper would wait for a ResponseComplete that this path
        // never posts.
        RequestAction.SOCOTS_SELECT_VERSION_INFO.parameter.setParameters(SignUtils.getParameters());
        Requester.getInstance(ctx).sendPostRequest(VersionInfoVo.class, RequestAction.SOCOTS_SELECT_VERSION_INFO);
        // The 500 wait gives any stray event time to arrive, so a size of 1 shows that nothing
        // else was posted.
        app.run(500);
        shadowOf(cm).setActiveNetworkInfo(net);
        assertEquals(1, events.size());
        ResponseFailure f = (ResponseFailure) events.get(0);
        String noNet = ctx.getString(R.string.lab_no_internet);
        assertEquals(0, f.getStatusCode());
        assertEquals(noNet, f.getMessage());
        assertEquals(noNet, f.getResponse());
        assertEquals(RequestAction.SOCOTS_SELECT_VERSION_INFO, f.getRequestAction());

        // a server that answers with a web page: HTTP 500 for one request, 200 (not an envelope) for the version check
        int[] served = {0};
        // Port 0 lets the system pick a free loopback port, which is read back for the property.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", ex -> {
            byte[] b = "<html>维护中</html>".getBytes("UTF-8");
            // The version path gets 200 with an HTML body, so only body parsing can fail there;
            // every other path gets 500.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("Version") ? 200 : 500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // The handler runs on the server's thread while until polls from the test thread, so
            // the count is read and written under the same lock.
            synchronized (served) { served[0]++; }
        });
        web.start();
        // Points the requests in the try block at this server; served reaching 1 shows that they
        // arrive there.
        System.setProperty("electrombile.server", "127.0.0.1:" + web.getAddress().getPort() + ":1");
        try {
            events.clear();
            Requester.getInstance(ctx).sendPostRequest(VersionInfoVo.class, RequestAction.SOCOTS_SELECT_VERSION_INFO);
            assertTrue(app.until(() -> { synchronized (served) { return served[0] == 1; } }, 10000));
            assertTrue(app.until(() -> events.size() == 2, 5000));
            // A 200 reply with a non-envelope body yields the same message as the HTTP 500 case
            // below.
            assertEquals("服务器异常,请稍后再试", ((ResponseFailure) events.get(0)).getMessage());
            f = (ResponseFailure) send(null, RequestAction.SOCOTS_SELECT_KEFU_CONFIG_INFO).get(0);
            assertEquals(500, f.getStatusCode());
            assertEquals("服务器异常,请稍后再试", f.getMessage());
            assertEquals(RequestAction.SOCOTS_SELECT_KEFU_CONFIG_INFO, f.getRequestAction());
        } finally {
            // stop(0) returns at once and runs even when an assertion failed, so the port is
            // freed.
            web.stop(0);
        }
    }

    /** The query string: "?" + parameters sorted by name + sign = MD5 of "k=v&..." (raw values, without sign). */
    @Test
    public void signAndDigest() {
        // Digests are 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.MD5("abc"));
        assertEquals("00136661f2c647a2ec1bca594dcd03ad", MD5Utils.MD5("pwd306"));

        Map<String, Object> p = SignUtils.getParameters();
        p.put("b", "x y");
        p.put("a", 1);
        p.put("timestamp", 1500000000000L);
        p.put("sign", "old");
        // Keys come out sorted as a, b, timestamp; the old sign is left out of the digest and
        // replaced by a new one at the end; the space in "x y" is not encoded.
        assertEquals("?a=1&b=x y&timestamp=1500000000000&sign=4a67e52f2766ef11e1a8a7d659695b5a", SignUtils.createEncryptionParam(p));
        // With an empty map only the sign of an empty string remains.
        assertEquals("?sign=d41d8cd98f00b204e9800998ecf8427e", SignUtils.createEncryptionParam(SignUtils.getParameters()));

        p = SignUtils.getParameters1("13912345678", 7);
        assertTrue((Long) p.get("timestamp") > 1500000000000L);
        p.put("timestamp", 42);
        // getSignAndTime returns the sign and then the timestamp it used, here the 42 already in
        // the map.
        assertEquals(Arrays.asList("9711f800ab260ac5e2c532b9167f10c7", "42"), SignUtils.getSignAndTime(p));
        // Without a timestamp, getSignAndTime puts a fresh one into the map and returns that same
        // value as its second element.
        p.remove("timestamp");
        String time = SignUtils.getSignAndTime(p).get(1);
        assertEquals(p.get("timestamp").toString(), time);
    }

    /** Mobile numbers: 11 digits in the listed segments; anything else the phone keypad can type is refused. */
    @Test
    public void mobileNumberRule() {
        // Prefixes 139, 150, 188, 170 and 147 pass; 154 and 184 fail, as do 10 or 12 digits, a
        // leading 12, punctuation, and empty or null input, which return false rather than
        // throwing.
        for (String ok : new String[]{"13912345678", "15012345678", "18812345678", "17012345678", "14712345678"})
            assertTrue(ok, ValidateUtil.isMobileNO(ok));
        for (String bad : new String[]{"15412345678", "18412345678", "1391234567", "139123456789", "12345678901",
                "15-12345678", "18,12345678", "", null})
            assertFalse(bad, ValidateUtil.isMobileNO(bad));
    }
}
