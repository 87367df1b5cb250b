package com.lorbero.cc.util;

/**
 * 文本中的一个词及其在原文中的位置 [begin, end)
 */
public class Word {
	private String string;
	private int begin;
	private int end;

	public Word(String string, int begin, int end) {
		this.string = string;
		this.begin = begin;
		this.end = end;
	}

	public String getString() {
		return string;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public String toString() {
		return string;
	}
}
