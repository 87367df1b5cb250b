/*
 * Rewrites the source offsets of detected plagiarism cases by mapping them through per-source
 * location tables, then saves the results. main reads three directory options and a merge flag for
 * fixResult, which reads each trans result file, passes every case to fix and writes the file out.
 * fix gets its table from readLoc, which parses each file once into a shared static cache.
 */
package com.lorbero.cc;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * 矫正翻译后的翻译抄袭结果文件（对比代码将翻译后的文章生成的结果命名为翻译抄袭文件）
 * 
 *
 */
public class TransPlagCorrect {
	public static void main(String[] args) {
		CmdLineParser parser = new CmdLineParser();

		CmdLineParser.Option tdir = parser.addStringOption('x', "trans-dir");
		CmdLineParser.Option resultOption = parser.addStringOption('r',
				"result-dir");
		CmdLineParser.Option translateOption = parser.addStringOption('t',
				"translation-location-dir");
		CmdLineParser.Option mergeOption = parser.addBooleanOption('m', "merge");
		try {
			parser.parse(args);
		} catch (CmdLineParser.OptionException e) {
			System.err.println(e.getMessage());
			// A malformed or unknown option ends the run with status 2 before any file is read.
			System.exit(2);
		}

		String trans = (String) parser.getOptionValue(tdir);
		String result = (String) parser.getOptionValue(resultOption);
		String loc = (String) parser.getOptionValue(translateOption);
		// Without -m the option has no value, so the FALSE default keeps the unboxing from
		// failing.
		boolean merge = (Boolean) parser
				.getOptionValue(mergeOption, Boolean.FALSE);
		fixResult(trans, loc, result, merge);
	}

	/**
	 * Only trans files with a non-empty plagiarism list produce output, under the same name in the
	 * result directory. With merge, the corrected items are appended to the existing result file
	 * there; otherwise, or when there is no such file yet, that file is replaced.
	 */
	public static void fixResult(String trans, String loc, String result,
			boolean merge) {
		File resultdir = new File(result);
		File transdir = new File(trans);
		File locdir = new File(loc);

		String[] results = transdir.list(FileFilterUtils.fileFileFilter());
		for (String name : results) {
			File tfile = new File(transdir, name);

			File rfile = new File(resultdir, name);
			SuspiciousDetectResult res = SuspiciousDetectResult.read(tfile);
			List<Plagiarism> list = res.getPlagiarisms();
			if (list != null && !list.isEmpty()) {
				for (Plagiarism plag : list) {
					fix(plag, locdir);
				}
				if (merge && rfile.exists()) {
					SuspiciousDetectResult xres = SuspiciousDetectResult
							.read(rfile);
					for (Plagiarism plag : list) {
						xres.addPlagiarism(plag);
					}
					xres.write(rfile);
				} else {
					res.write(rfile);
				}
			}

		}

	}

	private static void fix(Plagiarism plag, File locdir) {
		int[][] locs = readLoc(new File(locdir, plag.getSourceReference()));
		if (locs == null)
			return;
		// Each loc row holds four numbers: the first two bound a segment in rlocs terms, the last
		// two the same segment in tlocs terms. The arrays take every row's start plus the last
		// row's end, so n rows give n + 1 boundaries and segment k runs from index k to k + 1.
		int[] rlocs = new int[locs.length + 1];
		int[] tlocs = new int[locs.length + 1];
		int i = 0;
		for (int[] entry : locs) {
			rlocs[i] = entry[0];
			tlocs[i] = entry[2];
			i++;
		}
		rlocs[i] = locs[locs.length - 1][1];
		tlocs[i] = locs[locs.length - 1][3];

		int so = plag.getSourceOffset();
		int se = plag.getSourceOffset() + plag.getSourceLength();

		int b = Arrays.binarySearch(tlocs, so);
		int e = Arrays.binarySearch(tlocs, se);

		// A miss gives the insertion point minus one, the last boundary below the value; the
		// clamps keep k + 1 in range when a value reaches the final boundary.
		int bindex = b >= 0 ? b : ((b + 1) * -1) - 1;
		int eindex = e >= 0 ? e : ((e + 1) * -1) - 1;
		if (bindex >= tlocs.length - 1) {
			bindex = tlocs.length - 2;
		}
		if (eindex >= tlocs.length - 1) {
			eindex = tlocs.length - 2;
		}

		// Offsets are placed by linear interpolation inside their segment. Example: rows
		// {0,100,0,120} and {100,250,120,300} give rlocs {0,100,250} and tlocs {0,120,300}; offset
		// 60 is in segment 0 at rate 0.5 and maps to 50, end 300 is clamped to segment 1 at rate
		// 1.0 and maps to 250, so the length becomes 200.
		double bFixRate = (so - tlocs[bindex]) * 1D
				/ (tlocs[bindex + 1] - tlocs[bindex]);
		double eFixRate = (se - tlocs[eindex]) * 1D
				/ (tlocs[eindex + 1] - tlocs[eindex]);
		int fixedb = rlocs[bindex]
				+ (int) ((rlocs[bindex + 1] - rlocs[bindex]) * bFixRate);
		int fixede = rlocs[eindex]
				+ (int) ((rlocs[eindex + 1] - rlocs[eindex]) * eFixRate);
		plag.setSourceOffset(fixedb);
		plag.setSourceLength(fixede - fixedb);
	}

	/**
	 * The cache is keyed by file name only, so equal names in different directories share one
	 * entry. A missing or unreadable loc file is printed and gives null, and fix leaves the case
	 * as it is.
	 */
	private static Map<String, int[][]> map = new HashMap<String, int[][]>(900);

	private static int[][] readLoc(File loc) {
		if (map.get(loc.getName()) != null) {
			return map.get(loc.getName());
		}
		String t = null;
		try {
			t = FileUtils.readFileToString(loc, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (t == null)
			return null;
		// The text is cut at each "},{" and every piece keeps only its digits, so
		// "{0,100,0,120},{100,250,120,300}" yields two rows. Numbers must be split by single
		// non-digit characters, since two in a row leave an empty token that parseInt rejects;
		// signs are dropped and numbers past the fourth ignored.
		String[] gs = t.split("\\},\\{");
		int[][] rs = new int[gs.length][4];
		int i = 0;
		for (String string : gs) {
			String temp = string.replaceAll("[^\\d]", " ");
			temp = temp.trim();
			String[] ts = temp.split(" ");
			rs[i][0] = Integer.parseInt(ts[0]);
			rs[i][1] = Integer.parseInt(ts[1]);
			rs[i][2] = Integer.parseInt(ts[2]);
			rs[i][3] = Integer.parseInt(ts[3]);
			i++;
		}
		map.put(loc.getName(), rs);

		return rs;
	}
}
