/*
 * Plain mutable holder of seven int values: a start point, a running sum, three ranges and a
 * previous-match value. It has no logic of its own; each field is read and written only through
 * its getter and setter pair.
 */
package com.lorbero.cc.parameter;

/**
 * 相似度位置
 */
public class SimilarPosition {

	/**
	 * 相似度起始位置X
	 */
	private int startX;
	/**
	 * 相似度起始位置Y
	 */
	private int startY;
	/**
	 * 相似度和
	 */
	private int simSum;
	/**
	 * 相似度计算范围
	 */
	private int total;
	/**
	 * 相似度在X上的范围
	 */
	private int totalX;
	/**
	 * 相似度在Y上的范围
	 */
	private int totalY;
	/**
	 * 上一个指纹是否匹配
	 */
	private int lastSim;

	/**
	 * Setters store any int, negative included, unchecked, and no field is derived from another,
	 * so total is not kept in step with totalX or totalY.
	 */
	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getStartY() {
		return startY;
	}

	public void setSimSum(int simSum) {
		this.simSum = simSum;
	}

	public int getSimSum() {
		return simSum;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setTotalX(int totalX) {
		this.totalX = totalX;
	}

	public int getTotalX() {
		return totalX;
	}

	public void setTotalY(int totalY) {
		this.totalY = totalY;
	}

	public int getTotalY() {
		return totalY;
	}

	public void setLastSim(int lastSim) {
		this.lastSim = lastSim;
	}

	public int getLastSim() {
		return lastSim;
	}

}
