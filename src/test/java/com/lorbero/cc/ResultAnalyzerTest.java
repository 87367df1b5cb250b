package com.lorbero.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultAnalyzerTest {

	static Plagiarism plag(String source, int thisOffset, int thisLength) {
		Plagiarism p = new Plagiarism(Plagiarism.detected_plagiarism);
		p.setSourceReference(source);
		p.setThisOffset(thisOffset);
		p.setThisLength(thisLength);
		p.setSourceOffset(thisOffset);
		p.setSourceLength(thisLength);
		return p;
	}

	static void writeXml(File file, Plagiarism... ps) {
		SuspiciousDetectResult r = new SuspiciousDetectResult();
		r.setReference("suspicious-document00001.txt");
		r.setPlagiarisms(Arrays.asList(ps));
		r.write(file);
	}

	@Test
	public void scoresResultsAgainstStandard() throws Exception {
		TestData.clear();
		File results = new File(Config.getResultDir(), "run");
		results.mkdirs();
		Plagiarism standard = plag("s.txt", 1000, 400);
		standard.setType(Plagiarism.artificial_plagiarism);
		writeXml(new File(Config.getStandardDir(), "suspicious-document00001.xml"), standard);
		writeXml(new File(results, "suspicious-document00001.xml"), plag("s.txt", 1000, 200), plag("s.txt", 1200, 300));
		writeXml(new File(results, "unscored.xml"), plag("s.txt", 0, 300));

		String printed = TestData.stdout(() -> ResultAnalyzer.main(new String[] { "-x", results.getPath() }));
		// recall 1, precision (1 + 200/300) / 2, granularity 2
		assertTrue(printed, printed.contains("recall: 1.0\tprecision: 0.8333333333333333\tgranularity: 2.0\toverall: "));
		double[] r = new ResultAnalyzer(results.getPath()).overall();
		assertEquals(2 * 0.8333333333 / 1.8333333333 * Math.log10(2) / Math.log10(3), r[3], 1e-9);
	}

	@Test
	public void overlapRatioSumMergesSameSourceSections() {
		List<Plagiarism> l1 = Arrays.asList(plag("a", 100, 100));
		assertEquals(0.5, ResultAnalyzer.overlapRatioSum(l1, Arrays.asList(plag("a", 180, 120), plag("a", 150, 100), plag("b", 100, 100))), 1e-9);
		assertEquals(0.35, ResultAnalyzer.overlapRatioSum(l1, Arrays.asList(plag("a", 100, 10), plag("a", 150, 20), plag("a", 195, 50))), 1e-9);
		assertEquals(-1, ResultAnalyzer.overlapRatioSum(Arrays.<Plagiarism>asList(), l1), 0);
		assertEquals(0, ResultAnalyzer.overlapRatioSum(l1, null), 0);
	}

	@Test
	public void coverSumCountsOverlappingDetectionsOfTheSameSource() {
		List<Plagiarism> s = Arrays.asList(plag("a", 0, 100), plag("a", 500, 100), plag("b", 0, 100));
		List<Plagiarism> r = Arrays.asList(plag("a", 50, 10), plag("a", 90, 20), plag("a", 600, 10), plag("c", 0, 100));
		// [600,610) only touches [500,600), and c is no source of s
		assertArrayEquals(new int[] { 1, 2 }, ResultAnalyzer.coverSum(s, r));
		assertEquals(null, ResultAnalyzer.coverSum(s, Arrays.<Plagiarism>asList()));
	}

	@Test
	public void harmonicMeanIsZeroWhenAnyValueIs() {
		assertEquals(0.5, ResultAnalyzer.harmonicMean(1, 1 / 3.0), 1e-9);
		assertEquals(0, ResultAnalyzer.harmonicMean(0, 1), 0);
		assertEquals(2.0, ResultAnalyzer.harmonicMean(new double[] { 1, 2, 4, 4 }), 1e-9);
		assertEquals(0, ResultAnalyzer.harmonicMean(new double[] { 1, 0 }), 0);
	}
}
