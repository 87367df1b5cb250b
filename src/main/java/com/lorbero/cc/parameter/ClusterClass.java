/*
 * Holds a rectangle given by x and y bounds plus a running total, with ordering and equality
 * defined on the four bounds.
 */
package com.lorbero.cc.parameter;

public class ClusterClass implements Comparable<ClusterClass> {
	private int maxX;
	private int minX;
	private int maxY;
	private int minY;

	/**
	 * Summed when one box absorbs another; it plays no part in ordering or equality.
	 */
	private int totalX;

	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public int getMaxX() {
		return maxX;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	public int getMinX() {
		return minX;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public int getMinY() {
		return minY;
	}

	/**
	 * Orders by minX, then maxX, minY and maxY; equals and hashCode use the same four fields, so
	 * the ordering agrees with equality.
	 */
	@Override
	public int compareTo(ClusterClass o) {
		return minX == o.minX ? maxX == o.maxX ? minY == o.minY ? maxY
				- o.maxY : minY - o.minY : maxX - o.maxX : minX - o.minX;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + maxX;
		result = PRIME * result + maxY;
		result = PRIME * result + minX;
		result = PRIME * result + minY;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ClusterClass other = (ClusterClass) obj;
		if (maxX != other.maxX)
			return false;
		if (maxY != other.maxY)
			return false;
		if (minX != other.minX)
			return false;
		if (minY != other.minY)
			return false;
		return true;
	}

	public int getTotalX() {
		return totalX;
	}

	public void setTotalX(int totalX) {
		this.totalX = totalX;
	}

}
