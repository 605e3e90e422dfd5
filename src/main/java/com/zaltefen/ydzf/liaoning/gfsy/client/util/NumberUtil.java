/*
 * Splits an int into four bytes, highest first: 258 gives {0, 0, 1, 2} and -2 gives {-1, -1, -1,
 * -2}.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.util;

public class NumberUtil {

	/**
	 * int转4字节（高位在前），与IoBuffer.getInt读取一致
	 */
	public static byte[] intToByte4(int i) {
		return new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i };
	}

}
