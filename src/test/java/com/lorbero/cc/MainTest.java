package com.lorbero.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {

	@Before
	public void setUp() throws Exception {
		TestData.corpus();
	}

	@After
	public void tearDown() {
		Config.conf.setProperty("windowing-by-word", "false");
	}

	private static void assertFindsCopy(SuspiciousDetectResult r) {
		List<Plagiarism> ps = r.getPlagiarisms();
		assertEquals(1, ps.size());
		Plagiarism p = ps.get(0);
		assertEquals("detected-plagiarism", p.getType());
		assertEquals("source-document00002.txt", p.getSourceReference());
		assertTrue(p.toString(), Math.abs(p.getThisOffset() - TestData.COPY_OFFSET) < 30);
		assertTrue(p.toString(), Math.abs(p.getSourceOffset() - TestData.COPY_SOURCE_OFFSET) < 30);
		assertTrue(p.toString(), Math.abs(p.getSourceLength() - TestData.COPY_LENGTH) < 50);
	}

	@Test
	public void fingerprintsSourcesThenDetects() throws Exception {
		TestData.write(new File(Config.getSourceDir(), "source-document00005.txt"), "");
		TestData.write(new File(Config.getSuspiciousDir(), "suspicious-document00003.txt"), "");
		Main.main(new String[] { "-i", "-t", "1" });
		for (int i = 1; i <= 4; i++) {
			assertTrue(new File(Config.getModDir(), "mod-source-document0000" + i + ".txt").length() > 0);
		}
		assertFindsCopy(SuspiciousDetectResult.read(new File(Config.getResultDir(), "suspicious-document00001.xml")));
		SuspiciousDetectResult clean = SuspiciousDetectResult.read(new File(Config.getResultDir(), "suspicious-document00002.xml"));
		assertEquals("suspicious-document00002.txt", clean.getReference());
		assertEquals(null, clean.getPlagiarisms());
		assertTrue(new File(Config.getResultDir(), "suspicious-document00003.xml").exists());
	}

	@Test
	public void detectsBySubdirAndLogsToConsole() throws Exception {
		File sub = new File(Config.getSuspiciousDir(), "part1");
		sub.mkdirs();
		new File(Config.getSuspiciousDir(), "suspicious-document00001.txt").renameTo(new File(sub, "suspicious-document00001.txt"));
		String[] run = TestData.run("com.lorbero.cc.Main", "-t", "2", "-s", "part1");
		assertEquals(run[1], "0", run[0]);
		assertTrue(run[1], run[1].contains("INFO"));
		assertTrue(run[1], run[1].contains("PREDETECT [suspicious-document00001.txt] FOUND 1 files:\n\tsource-document00002.txt"));
		assertTrue(run[1], run[1].contains("FINISH [suspicious-document00001.txt]"));
		assertTrue(run[1], run[1].contains("MOD = 102400"));
		assertTrue(new File(Config.getResultDir(), "suspicious-document00001.xml").exists());
		assertTrue(!new File(Config.getResultDir(), "suspicious-document00002.xml").exists());
	}

	@Test
	public void badOrMissingOptionPrintsUsageAndExits2() throws Exception {
		String[] run = TestData.run("com.lorbero.cc.Main", "-z");
		assertEquals("2", run[0]);
		assertTrue(run[1], run[1].contains("Usage: Main"));
		// detection needs -t
		run = TestData.run("com.lorbero.cc.Main", "-i");
		assertEquals(run[1], "2", run[0]);
		assertTrue(run[1], run[1].contains("Usage: Main"));
	}

	@Test
	public void detectsByWords() throws Exception {
		Config.conf.setProperty("windowing-by-word", "true");
		assertFindsCopy(SuspiciousDetector.getInstance().detect(new File(Config.getSuspiciousDir(), "suspicious-document00001.txt"), true, false));
		assertEquals(1, WordsFingerprint.getFingerprint("plagiarism").size());
	}
}
