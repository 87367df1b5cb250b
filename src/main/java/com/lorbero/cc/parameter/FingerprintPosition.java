/*
 * Stores one fingerprint with the text span it covers and its sequence number, plus a cached
 * low-order int of the fingerprint for fast equality checks.
 */
package com.lorbero.cc.parameter;

import java.math.BigInteger;

/**
 * 文章原文指纹存储类
 * 
 * 
 */
public class FingerprintPosition implements Comparable<FingerprintPosition> {
	/**
	 * 完整指纹
	 */
	private BigInteger fingerprint;
	/**
	 * 上次比较时的索引位置
	 */
	private transient int lastCompareIndex;

	/**
	 * 短指纹，取完整指纹的低位，用于加速比较
	 */
	private int shortFingerprint;

	public void setShortFingerprint(int shortFingerprint) {
		this.shortFingerprint = shortFingerprint;
	}

	public int getShortFingerprint() {
		return shortFingerprint;
	}

	public int getLastCompareIndex() {
		return lastCompareIndex;
	}

	public void setLastCompareIndex(int lastCompareIndex) {
		this.lastCompareIndex = lastCompareIndex;
	}

	public void setFingerprint(BigInteger fingerprint) {
		this.fingerprint = fingerprint;
		// intValue keeps the low 32 bits, so equal fingerprints always give equal short values; a
		// null fingerprint throws here.
		shortFingerprint = this.fingerprint.intValue();
	}

	public BigInteger getFingerprint() {
		return fingerprint;
	}

	private int begin;
	private int end;

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	private int hashSequence;

	public void setHashSequence(int hashSequence) {
		this.hashSequence = hashSequence;
	}

	public int getHashSequence() {
		return this.hashSequence;
	}

	@Override
	public int compareTo(FingerprintPosition o) {
		return this.fingerprint.compareTo(o.fingerprint);
	}

	public boolean fingerprintEquals(FingerprintPosition o) {
		// 加速比较，多数情况不比较fingerprint
		if (o == null) {
			return false;
		} else {
			// Different short values prove the full values differ, so the BigInteger comparison
			// runs only on a match. This holds only when shortFingerprint came from
			// setFingerprint; setting it directly can make equal fingerprints compare unequal.
			if (o.shortFingerprint == this.shortFingerprint) {
				return this.fingerprint.equals(o.fingerprint);
			} else {
				return false;
			}
		}
	}
}
