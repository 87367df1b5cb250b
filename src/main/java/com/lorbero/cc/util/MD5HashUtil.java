package com.lorbero.cc.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算输入源的MD5项
 */
public class MD5HashUtil {
	
	/**
	 * A new MessageDigest is made per call because instances carry state between update and
	 * digest. A missing algorithm becomes unchecked.
	 */
	public static MessageDigest getMD5Digest() {
		try {
			return MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 对字节数组求MD5值
	 * @param source
	 * @return
	 */
	public static byte[] digest(byte[] source) {
		if (source == null) {
			return null;
		}
		MessageDigest digest = getMD5Digest();
		digest.update(source);
		return digest.digest();
	}
	
	/**
	 * 返回源字节数组的MD5 {@link BigInteger}值
	 * 
	 * @param source
	 * @return
	 */
	public static BigInteger getMD5BigInteger(byte[] source) {
		byte[] output = digest(source);
		if (output == null) {
			// A null source maps to ZERO rather than throwing.
			return BigInteger.ZERO;
		} else {
			// Signum 1 reads the digest as unsigned, so the result is never negative.
			return new BigInteger(1, output);
		}
	}
	
	/**
	 * 返回字符串source的MD5的 {@link BigInteger}值
	 * 
	 * @param string source
	 * @param charsetName 编码方式
	 * @return 返回字符串source的MD5的 {@link BigInteger}值
	 */
	public static BigInteger getMD5BigInteger(String string, String charsetName) {
		
		byte[] source = null;
		try {
			// A null string throws here, and an unknown charset name is rethrown unchecked.
			source = string.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		byte[] output = digest(source);
		if (output == null) {
			return BigInteger.ZERO;
		} else {
			return new BigInteger(1, output);
		}
	}
	
	/**
	 * 返回实例字节数组的MD5的
	 * @param source
	 * @return 输入源MD5项的hashCode
	 */
	public int getMD5HashCode(byte[] source) {
		return getMD5BigInteger(source).hashCode();
	}
	
	
	/**
	 * 返回实例字节数组的MD5的
	 * @param source
	 * @return 输入源MD5项的Long
	 */
	public long getMD5Long(byte[] source) {
		// longValue keeps only the low 64 bits of the 128-bit digest, and intValue below keeps the
		// low 32.
		return getMD5BigInteger(source).longValue();
	}
	
	
	/**
	 * 返回实例字节数组的MD5的
	 * @param source
	 * @return 输入源MD5项的int
	 */
	public int getMD5Int(byte[] source) {
		return getMD5BigInteger(source).intValue();
	}
	
	/**
	 * 返回实例字节数组的MD5的
	 * @param source
	 * @return 输入源MD5项的bytes
	 */
	public byte[] getMD5Bytes(byte[] source) {
		return digest(source);
	}

	
}
