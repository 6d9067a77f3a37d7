/*
 * Computes a 16-bit CRC, processed MSB first, with the generator polynomial gPloy, a starting
 * value of 0 and no final XOR. A 256-entry table is filled once in the static initializer and then
 * used to process one byte per step. crc16Bytes returns the CRC as two big-endian bytes through
 * BytesUtil.short2bytes.
 */
package com.seldevo.electrombile.tlv;

import java.util.Arrays;

public class CRC16 {
	private static short[] crcTable = new short[256];
	private static int gPloy = 0x1021;

	static {
		for (int i = 0; i < 256; ++i) {
			crcTable[i] = getCrcOfByte(i);
		}
	}

	private static short getCrcOfByte(int aByte) {
		// The byte is placed in the high half and shifted eight times, XOR-ing in the polynomial
		// whenever the top bit is set.
		int wCrc = aByte << 8;
		for (int i = 7; i >= 0; --i) {
			if ((0x8000 & wCrc) != 0) {
				wCrc = (wCrc << 1) ^ gPloy;
			} else {
				wCrc <<= 1;
			}
		}
		return (short) (wCrc & 0xffff);
	}

	private static short getCrc(byte[] bytes) {
		int wCrc = 0;

		for (byte aByte : bytes) {
			// The table index is the CRC's high byte XOR the input byte, masked to 0-255 so a
			// negative input byte cannot make a negative index.
			wCrc = ((wCrc & 0x000000ff) << 8)
					^ crcTable[0x000000ff & (((wCrc & 0x0000ff00) >> 8) ^ aByte)];
		}
		return (short) (wCrc & 0x0000ffff);
	}

	public static byte[] crc16Bytes(byte[] bytes) {
		return BytesUtil.short2bytes(crc16Short(bytes));
	}

	public static short crc16Short(byte[] bytes) {
		return getCrc(bytes);
	}

	public static void main(String[] args) {
		byte[] a = {0, 100};
		String phone = "13800138000";
		byte[] phbyte = phone.getBytes();
		System.out.println(Arrays.toString(phbyte));
		System.out.println(Arrays.toString(new byte[]{49, 51, 56, 48, 48, 49, 51, 56, 48, 48, 48}));
		byte b = 100;
		byte c = 100;
		System.out.println(b == c);
		System.out.println(b);
	}
}
