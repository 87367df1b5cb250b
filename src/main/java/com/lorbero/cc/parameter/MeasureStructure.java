package com.lorbero.cc.parameter;

/**
 * One measurement row pairing a suspicious-document span (s) with a source-document span (r).
 * GraphUtil.measureQuality treats a zero length on either side as an unmatched row. It sums the
 * flags as counts, and an sFlag of 1 increments its sumSR.
 */
public class MeasureStructure {
	
	// 可疑文档检测区段的起始位置
	private int sStartPosition;
	// 可疑文档检测区段的终止位置
	private int sEndPosition;
	// 可疑文档检测区段的长度
	private int sLength;
	
	// 源文档比较区段的起始位置
	private int rStartPosition;
	// 源文档比较区段的终止位置
	private int rEndPosition;
	// 源文档比较区段的长度
	private int rLength;
	
	// 标志位
	private int sFlag;
	private int rFlag;
	
	/**
	 * @param sStartPosition the sStartPosition to set
	 */
	public void setSStartPosition(int sStartPosition) {
		this.sStartPosition = sStartPosition;
	}
	/**
	 * @return the sStartPosition
	 */
	public int getSStartPosition() {
		return sStartPosition;
	}
	/**
	 * @param sEndPosition the sEndPosition to set
	 */
	public void setSEndPosition(int sEndPosition) {
		this.sEndPosition = sEndPosition;
	}
	/**
	 * @return the sEndPosition
	 */
	public int getSEndPosition() {
		return sEndPosition;
	}
	/**
	 * @param sLength the sLength to set
	 */
	public void setSLength(int sLength) {
		this.sLength = sLength;
	}
	/**
	 * @return the sLength
	 */
	public int getSLength() {
		return sLength;
	}
	/**
	 * @param rStartPosition the rStartPosition to set
	 */
	public void setRStartPosition(int rStartPosition) {
		this.rStartPosition = rStartPosition;
	}
	/**
	 * @return the rStartPosition
	 */
	public int getRStartPosition() {
		return rStartPosition;
	}
	/**
	 * @param rEndPosition the rEndPosition to set
	 */
	public void setREndPosition(int rEndPosition) {
		this.rEndPosition = rEndPosition;
	}
	/**
	 * @return the rEndPosition
	 */
	public int getREndPosition() {
		return rEndPosition;
	}
	/**
	 * @param rLength the rLength to set
	 */
	public void setRLength(int rLength) {
		this.rLength = rLength;
	}
	/**
	 * @return the rLength
	 */
	public int getRLength() {
		return rLength;
	}
	/**
	 * @param sFlag the sFlag to set
	 */
	public void setSFlag(int sFlag) {
		this.sFlag = sFlag;
	}
	/**
	 * @return the sFlag
	 */
	public int getSFlag() {
		return sFlag;
	}
	/**
	 * @param rFlag the rFlag to set
	 */
	public void setRFlag(int rFlag) {
		this.rFlag = rFlag;
	}
	/**
	 * @return the rFlag
	 */
	public int getRFlag() {
		return rFlag;
	}
	
}
