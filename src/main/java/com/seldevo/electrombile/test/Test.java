/*
 * Two Android test cases. One splits a comma-separated string of numbers into 15-byte records, the
 * same grouping as BytesUtil.byteList, and logs how many records it made. The other
 * insertion-sorts a fixed int array in place and prints it.
 */
package com.seldevo.electrombile.test;

import android.test.AndroidTestCase;

import com.seldevo.electrombile.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Test extends AndroidTestCase {
	public void testDemo() {
		String str = "0,119,30,50,1,8,7,6,31,18,58,6,6,1,4,0,119,30,50,1,8,7,6,31,18,58,6,6,1,4,0,119,30,50,1,8,7,6,31,18,58,6,6,1,4,0,119,30,50,"
				+ "1,8,7,6,31,18,58,6,6,1,4,0,119,30,50,1,8,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,"
				+ "6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,"
				+ "1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,"
				+ "4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,"
				+ "58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,120,30,50,4,9,7,6,31,18,58,6,6,1,4,0,119,"
				+ "30,50,1,8,7,6,31,18,58,6,6,1,4,0,119,30,50,1,8,7,6,31,18,58,6,6,1,4";

		String[] strs = str.split(",");
		int n = 15;// 每组15位的byte[]
		List<byte[]> list = new ArrayList<byte[]>();

		// Integer division drops any trailing values that do not fill a whole group of 15;
		// Byte.parseByte throws if a value lies outside -128 to 127.
		for (int j = 0; j < strs.length / n; j++) {// 分组
			byte[] b = new byte[n];

			for (int i = 0; i < n; i++) {
				// 将结果存入一组
				b[i] = Byte.parseByte(strs[j * n + i]);
			}
			// 存入所有数据
			list.add(b);
		}

		LogUtils.d(list.size() + "");
	}

	public void testDemo2() {
		int[] n = new int[] { 9, 3, 6, 7, 5, 2, 10, 1, 4, 8, 0 };
		int i, j;
		// Each element is taken out and the larger elements before it are shifted one place right
		// until its slot is found; the strict less-than keeps equal values in their order.
		// Example: with 9 then 3, temp 3 is below 9, so 9 moves right and 3 lands at index 0.
		for (i = 1; i < n.length; i++) {
			j = i - 1;
			int temp = n[i];
			while (j >= 0 && temp < n[j]) {
				n[j + 1] = n[j];
				j--;
			}
			n[j + 1] = temp;
		}
		for (i = 0; i < n.length; i++) {
			System.out.println(n[i]);
		}
	}
}
