package com.seldevo.electrombile;

import com.seldevo.electrombile.fragment.ElectHomeFragment;
import com.seldevo.electrombile.tlv.BytesUtil;
import com.seldevo.electrombile.tlv.CRC16;
import com.seldevo.electrombile.tlv.TLVEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The device socket's frames (2C C2 | T | L | V with CRC16 at its end) and the 15-byte point records. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFrameRulesTest {

    private static byte[] join(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int n = out.length;
            out = Arrays.copyOf(out, n + p.length);
            System.arraycopy(p, 0, out, n, p.length);
        }
        return out;
    }

    /** A frame as the device sends it: L counts the payload and the CRC. */
    private static byte[] frame(int t, byte... payload) {
        byte[] head = join(new byte[]{0x2c, (byte) 0xc2, 0, (byte) t}, BytesUtil.short2bytes((short) (payload.length + 2)), payload);
        return join(head, CRC16.crc16Bytes(head));
    }

    /** CRC-16/XMODEM: the standard check value and the heartbeat frame the app sends with its CRC written out. */
    @Test
    public void crc16() {
        assertEquals((short) 0x31c3, CRC16.crc16Short("123456789".getBytes()));
        byte[] heartbeat = {0x2c, (byte) 0xc2, 0x00, 0x09, 0x00, 0x03, 0x00, (byte) 0xaf, (byte) 0xc9};
        assertArrayEquals(new byte[]{(byte) 0xaf, (byte) 0xc9}, CRC16.crc16Bytes(Arrays.copyOf(heartbeat, 7)));
        assertEquals(0, CRC16.crc16Short(heartbeat));
    }

    /** The home fragment's decoder over reads as they come: noise, two frames, a corrupt one, a frame cut in two. */
    @Test
    public void framesSplitAndJoined() {
        byte[] auth = frame(100, (byte) 0);
        // riding push: 113°56'29.123" E, 22°32'10.5" N, battery 44% (0x2C inside the frame), 30 km, locked
        byte[] ride = frame(102, (byte) 0, (byte) 113, (byte) 56, (byte) 29, (byte) 0, (byte) 0, (byte) 0, (byte) 123,
                (byte) 22, (byte) 32, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 5, (byte) 44, (byte) 0, (byte) 30, (byte) 1);
        byte[] corrupt = frame(101, (byte) 1);
        corrupt[6] = 0;
        ElectHomeFragment home = new ElectHomeFragment();
        List<TLVEntity> got = new ArrayList<>(home.byteDecoder(join(new byte[]{1, 0x2c, 0}, auth, corrupt, new byte[]{0x2c})));
        assertEquals(1, got.size());
        assertArrayEquals(new byte[]{0, 100}, got.get(0).getT());
        assertArrayEquals(Arrays.copyOfRange(auth, 6, 9), got.get(0).getV());
        assertArrayEquals(auth, got.get(0).getTlvByte());

        got = home.byteDecoder(Arrays.copyOfRange(ride, 1, 5));
        assertEquals(1, got.size());
        got = home.byteDecoder(Arrays.copyOfRange(ride, 5, ride.length));
        assertEquals(2, got.size());
        assertArrayEquals(ride, got.get(1).getTlvByte());
        assertArrayEquals(Arrays.copyOfRange(ride, 6, ride.length), got.get(1).getV());
    }

    /** gpsArry text: signed bytes split into 15-byte records (a cut-off tail dropped); degrees/minutes/seconds.fraction. */
    @Test
    public void pointRecords() {
        // 130°15'30.123456" E (fraction 123456 = 00 01 E2 40), 22°32'10.5" N
        String lngLat = "0,-126,15,30,0,1,-30,64,22,32,10,0,0,0,5";
        List<byte[]> points = BytesUtil.byteList("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0," + lngLat + ",1,2");
        assertEquals(2, points.size());
        assertEquals(130.258367, BytesUtil.getLongitude(points.get(1)), 1e-9);
        assertEquals(22.53625, BytesUtil.getLatitude(points.get(1)), 1e-9);
        // 22°0'1.5": under 0.001 of a minute's share of a degree
        assertEquals(22.000416, BytesUtil.getLatitude(BytesUtil.byteList("0,0,0,0,0,0,0,0,22,0,1,0,0,0,5").get(0)), 1e-9);
    }
}
