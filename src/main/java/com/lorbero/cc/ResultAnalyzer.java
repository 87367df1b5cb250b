/*
 * Scores detection output against reference annotations. Each file in the result directory is
 * paired with the same-named file in the standard directory, and both are parsed into plagiarism
 * lists. Per-case overlap ratios are then summed into recall and precision. overall combines these
 * with granularity, computed by coverSum, into one score. overlapRatioSum and coverSum match cases
 * only when their source references are equal and compare offset ranges as half-open intervals.
 * main prints the four values, using the -x/--xmldir option in place of the configured result
 * directory when it is given.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.Section;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.filefilter.FileFilterUtils;

public class ResultAnalyzer {

	File resultDir;
	/**
	 * Set when the instance is created, so Config must be ready before construction; standard
	 * files are looked up here under the same name as each result file.
	 */
	File standardDir = Config.getStandardDir();
	
	public static void main(String[] args) {
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option xmldir = parser.addStringOption('x', "xmldir");
		try {
			parser.parse(args);
		}
		catch (CmdLineParser.OptionException e) {
			System.err.println(e.getMessage());
			System.exit(2);
		}
		// Null when -x is not given, which makes the constructor fall back to
		// Config.getResultDir().
		String dir = (String) parser.getOptionValue(xmldir);
		ResultAnalyzer ana = new ResultAnalyzer(dir);
		double[] r = ana.overall();
		System.out.println(new Date());
		System.out.println("recall: " + r[0] + "\tprecision: " + r[1] + "\tgranularity: " + r[2] + "\toverall: " + r[3]);
	}
	
	public ResultAnalyzer(String resultDirPath) {
		if(resultDirPath == null) {
			resultDir = Config.getResultDir();
		}
		else {
			resultDir = new File(resultDirPath);
		}
	}
	
	final public double[] overall() {
		SuspiciousDetectResult rr;
		SuspiciousDetectResult sr;
		List<Plagiarism> standardList;
		List<Plagiarism> resultList;
		double recallSum = 0, precisionSum = 0, coverSum = 0, coverRSum = 0;
		int sizeOfS = 0, sizeOfR = 0;
		
		File resultXML;
		File standardXML;
		// Only plain files are listed; a result file with no same-named standard file is skipped
		// below.
		String[] results = resultDir.list(FileFilterUtils.fileFileFilter());
		for(String result: results) {
			double thisPrecisionSum = 0, thisRecallSum = 0;
			int thisSizeOfS = 0, thisSizeOfR = 0;
			resultXML = new File(resultDir, result);
			standardXML = new File(standardDir, result);
			
			if(standardXML.exists()) {
				rr = SuspiciousDetectResult.read(resultXML);
				sr = SuspiciousDetectResult.read(standardXML);
			}
			else {
				continue;
			}
			standardList = sr.getPlagiarisms();
			resultList = rr.getPlagiarisms();
			// A file where neither side has any case adds nothing to any sum or count.
			if((resultList == null || resultList.isEmpty()) && (standardList == null || standardList.isEmpty())) {
				continue; // ignore
			}
			if(standardList != null && !standardList.isEmpty()) {
				// Each standard case adds the fraction of its length covered by detections, so a
				// standard case with no detection adds 0 but still counts in sizeOfS.
				thisRecallSum = overlapRatioSum(standardList, resultList);
				thisSizeOfS = standardList.size();
				recallSum += thisRecallSum;
				sizeOfS += thisSizeOfS;
			}
			if(resultList != null && !resultList.isEmpty()) {
				// Mirrors the recall step with the lists swapped; a detection in a file whose
				// standard list is empty adds 0 but still counts in sizeOfR.
				thisPrecisionSum = overlapRatioSum(resultList, standardList);
				thisSizeOfR = resultList.size();
				precisionSum += thisPrecisionSum;
				sizeOfR += thisSizeOfR;
			}
			if(standardList != null && resultList != null && !standardList.isEmpty() && !resultList.isEmpty()) {
				int[] c = coverSum(standardList, resultList);
				coverSum += c[0];
				coverRSum += c[1];
			}
			if(standardList != null && resultList != null && !standardList.isEmpty() && !resultList.isEmpty()) {
				double thisPrecision = thisPrecisionSum / thisSizeOfR;
				double thisRecall = thisRecallSum / thisSizeOfS;
				// Prints the file name with its own scores when its precision is under 0.2 or its
				// recall is under 0.4.
				if(thisPrecision < 0.2 || thisRecall < 0.4)
				System.out.println(result + " [precision=" + thisPrecision + ", recall=" + thisRecall + "]");
			}
		}
		// Both averages are taken over all cases across all files, not over per-file scores.
		double recall = recallSum / sizeOfS;
		double precision = precisionSum / sizeOfR;
		// This is the average number of detections per standard case that was detected at all. For
		// example, 3 cases hit by 5 detections gives 5/3. With no case detected it is 1.
		double granularity = coverSum == 0 ? 1 : coverRSum / coverSum;
		// log10(2)/log10(1+g) equals 1/log2(1+g), so a granularity of 1 leaves the harmonic mean
		// unchanged and a granularity of 3 halves it.
		double overall = harmonicMean(recall, precision) * Math.log10(2) / Math.log10(1 + granularity);
		
		return new double[]{recall, precision, granularity, overall};
	}
	
	/**
	 * @return
	 * 		{int[0], int[1]} = {Cuniondoc(s, r), Csum(s, r)}
	 * 			= {the number of document-wise source-plagiarisms that detected in r,
	 * 				sum of detections of each source-plagiarisms in s}
	 */
	static public int[] coverSum(List<Plagiarism> s, List<Plagiarism> r) {
		// Returns null, not zeros, when either list is empty; overall calls it only with two
		// non-empty lists.
		if(s == null || r == null || s.isEmpty() || r.isEmpty()) {
			return null;
		}
		int coverRSum = 0, coverSum = 0, temp;
		int b, e, o;
		int begin, end;
		String srcRef;
		for(Plagiarism p1: s) {
			temp = 0;
			srcRef = p1.getSourceReference();
			begin = p1.getThisOffset();
			end = begin + p1.getThisLength();
			for(Plagiarism p2: r) {
				if(srcRef.equals(p2.getSourceReference())) {
					b = p2.getThisOffset();
					e = b + p2.getThisLength();
					// Ranges are half-open, so a detection ending exactly where the case begins
					// gives o = 0 and is not counted; for example, case [100,200) and detection
					// [150,250) give o = 50.
					o = Math.min(e, end) - Math.max(b, begin);
					if(o > 0) {
						temp++;
					}
				}
			}
			if(temp > 0) {
				coverRSum += temp;
				coverSum += 1;
			}
		}
		return new int[]{coverSum, coverRSum};
	}
	
	/**
	 * For each case in l1, adds the fraction of its length covered by the union of the l2 ranges
	 * with the same source reference, and returns the sum; dividing by l1.size() gives the mean.
	 * Returns -1 when l1 is empty and 0 when l2 is empty.
	 */
	static public final double overlapRatioSum(List<Plagiarism> l1, List<Plagiarism> l2) {
		if(l1 == null || l1.isEmpty()) {
			return -1;
		}
		if(l2 == null || l2.isEmpty()) {
			return 0;
		}
		double overlapRatioSum = 0.0;
		double overlap;
		int b, e, o;
		int begin, end;
		String srcRef;
		
		List<Section> unit = new ArrayList<Section>();
		for(Plagiarism p1: l1) {
			overlap = 0.0;
			srcRef = p1.getSourceReference();
			begin = p1.getThisOffset();
			end = begin + p1.getThisLength();
			// unit is reused for every case in l1, so it is cleared before this case's ranges are
			// collected.
			unit.clear();
			for(Plagiarism p2: l2) {
				if(srcRef.equals(p2.getSourceReference())) {
					b = p2.getThisOffset();
					e = b + p2.getThisLength();
					unit.add(new Section(b, e));
				}
			}
			Section[] sections = new Section[unit.size()];
			sections = unit.toArray(sections);
			
			Arrays.sort(sections);
			// merge overlapping sections so that no overlap is counted twice
			for(int i = 0; i < sections.length; i++) {
				Section s = sections[i];
				if(s == null) {
					continue;
				}
				for(int j = i + 1; j < sections.length; j++) {
					Section sj = sections[j];
					if(sj == null) {
						continue;
					}
					// The merge changes the end of s in place and nulls out sj; the Section
					// objects are created fresh for this case, so l2 itself is not changed.
					if(sj.getBegin() <= s.getEnd()) {
						// sections[j] overlaps s
						// merge currentEnd and sections[j].end
						s.setEnd(sj.getEnd() > s.getEnd() ? sj.getEnd(): s.getEnd());

						// delete sections[j]
						sections[j] = null;
					}
				}
			}
			
			for(int i = 0; i < sections.length; i++) {
				Section s = sections[i];
				if(s == null) {
					continue;
				}
				b = s.getBegin();
				e = s.getEnd();
				// For example, case [100,200) with the merged range [90,180) gives o = 180 - 100 =
				// 80, which adds 80/100 = 0.8 to the sum.
				o = Math.min(e, end) - Math.max(b, begin);
				if(o > 0) {
					overlap += o;
				}
			}
			overlapRatioSum += overlap / p1.getThisLength();
		}
		return overlapRatioSum;
	}
	
	/**
	 * Returns 0 when either input is 0, which also avoids a division by zero when both are 0; for
	 * example, 0.5 and 1 give 1/1.5 ≈ 0.667.
	 */
	static public final double harmonicMean(double first, double second) {
		if(first == 0 || second == 0) {
			return 0;
		}
		else {
			return 2 * first * second / (first + second);
		}
	}
	
	/**
	 * Returns 0 for a null or empty array, and returns early as soon as any value is 0; for
	 * example, {1, 0.5} gives 2 / (1 + 2) ≈ 0.667.
	 */
	static public final double harmonicMean(double[] values) {
		if(values == null || values.length == 0) {
			return 0;
		}
		else {
			double sum = 0;
			for(double value: values) {
				if(value == 0.0) {
					return 0.0;
				}
				sum += 1 / value;
			}
			return values.length / sum;
		}
	}
}
