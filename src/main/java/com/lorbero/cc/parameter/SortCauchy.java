/*
 * Pairs a numeric score with two File references so entries can be sorted by score.
 */
package com.lorbero.cc.parameter;

import java.io.File;

/**
 * 用于排序
 * 
 * 
 */
public class SortCauchy implements Comparable<SortCauchy> {
	private double cauchy;
	private File file;
	private File fileName;

	public void setCauchy(double cauchy) {
		this.cauchy = cauchy;
	}

	public double getCauchy() {
		return this.cauchy;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	public void setFileName(File fileName) {
		this.fileName = fileName;
	}

	public File getFileName() {
		return this.fileName;
	}

	@Override
	public int compareTo(SortCauchy o) {
		// Ascending by cauchy; a NaN compares as equal to every value.
		return this.cauchy > o.cauchy ? 1 : (this.cauchy < o.cauchy ? -1 : 0);
	}
}
