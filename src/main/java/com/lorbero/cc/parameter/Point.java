package com.lorbero.cc.parameter;

/**
 * 相同指纹的坐标点，x为可疑文档中的指纹序号，y为源文档中的指纹序号
 */
public class Point implements Comparable<Point> {
	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public int compareTo(Point o) {
		// Orders by x, then y, so equal points compare as 0 for binarySearch.
		return x == o.x ? Integer.compare(y, o.y) : Integer.compare(x, o.x);
	}
}
