/*
 * Turns a string (as UTF-8) or a byte array into encoded bytes through the ByteEncoder singleton,
 * passing empty input straight through.
 */
package com.brinonex.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class PayloadCodec {

	private static final Charset utf8Charset = StandardCharsets.UTF_8;

	/**
	 * 字符串编码
	 *
	 * @param jsonData 源字符串
	 * @return byte[]
	 */
	public static byte[] encode(String jsonData) {
		// A null string throws NullPointerException here; an empty one returns a new empty array
		// without reaching ByteEncoder.
		if (jsonData.isEmpty()) {
			return new byte[0];
		}
		return PayloadCodec.encode(jsonData.getBytes(utf8Charset));
	}

	/**
	 * 编码
	 *
	 * @param data 源数据
	 * @return byte[]
	 */
	public static byte[] encode(byte[] data) {
		if (data.length == 0) {
			return data;
		}
		return ByteEncoder.getInstance().encode(data);
	}
}
