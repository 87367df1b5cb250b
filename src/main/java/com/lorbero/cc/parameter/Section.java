package com.lorbero.cc.parameter;

/**
 * 文本区段 [begin, end)
 */
public class Section implements Comparable<Section> {
	private int begin;
	private int end;

	public Section(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public int compareTo(Section o) {
		// Orders by begin only.
		return Integer.compare(begin, o.begin);
	}
}
