package com.lorbero.cc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class TransPlagCorrectTest {

	private static Plagiarism translated(String source, int sourceOffset, int sourceLength) {
		Plagiarism p = ResultAnalyzerTest.plag(source, 100, 800);
		p.setSourceOffset(sourceOffset);
		p.setSourceLength(sourceLength);
		return p;
	}

	/**
	 * A folder NAME holding trans/ with one translated case of source NAME.txt, loc/NAME.txt with
	 * two segments, and an empty result/. Returns TransPlagCorrect's options for them.
	 */
	private static String[] folders(String name, int sourceOffset, int sourceLength) throws Exception {
		File dir = new File(name);
		FileUtils.deleteQuietly(dir);
		File trans = new File(dir, "trans"), loc = new File(dir, "loc"), result = new File(dir, "result");
		trans.mkdirs();
		result.mkdirs();
		TestData.write(new File(loc, name + ".txt"), "{0,800,0,1000},{800,1600,1000,2000}");
		ResultAnalyzerTest.writeXml(new File(trans, "suspicious-document00001.xml"), translated(name + ".txt", sourceOffset, sourceLength));
		return new String[] { "-x", trans.getPath(), "-r", result.getPath(), "-t", loc.getPath() };
	}

	@Test
	public void correctsThenMergesSourceOffsets() throws Exception {
		String[] args = folders("trans-plag", 1100, 800);
		File result = new File(args[3]);

		TransPlagCorrect.main(args);
		List<Plagiarism> ps = SuspiciousDetectResult.read(new File(result, "suspicious-document00001.xml")).getPlagiarisms();
		assertEquals(1, ps.size());
		// 1100 lies 10% into the second segment: 800 + 80; 1900 lies 90% into it: 800 + 720
		assertEquals(880, ps.get(0).getSourceOffset());
		assertEquals(640, ps.get(0).getSourceLength());

		TransPlagCorrect.main(new String[] { args[0], args[1], args[2], args[3], args[4], args[5], "-m" });
		assertEquals(2, SuspiciousDetectResult.read(new File(result, "suspicious-document00001.xml")).getPlagiarisms().size());
	}

	@Test
	public void mergeWritesANewResultWhenThereIsNone() throws Exception {
		String[] args = folders("trans-plag-new", 1100, 800);
		TransPlagCorrect.fixResult(args[1], args[5], args[3], true);
		Plagiarism p = SuspiciousDetectResult.read(new File(args[3], "suspicious-document00001.xml")).getPlagiarisms().get(0);
		assertEquals(880, p.getSourceOffset());
	}

	@Test
	public void clampsOffsetsPastTheLastSegment() throws Exception {
		String[] args = folders("trans-plag-clamp", 1500, 1000);
		TransPlagCorrect.fixResult(args[1], args[5], args[3], false);
		Plagiarism p = SuspiciousDetectResult.read(new File(args[3], "suspicious-document00001.xml")).getPlagiarisms().get(0);
		// the end 2500 lies past the last boundary and is extrapolated along the last segment
		assertEquals(1200, p.getSourceOffset());
		assertEquals(800, p.getSourceLength());
	}
}
