package com.lorbero.cc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The file programs: FileConvertor, SourceXMLAnalyzer and TestFileSelector, and the readers below
 * them.
 */
public class FileToolsTest {

	@Test
	public void convertsADirectoryOrOneFile() throws Exception {
		File dir = new File("convert");
		FileUtils.deleteQuietly(dir);
		File in = new File(dir, "in"), out = new File(dir, "out");
		out.mkdirs();
		String text = "抄袭检测 plagiarism";
		FileUtils.writeStringToFile(new File(in, "a.txt"), text, "GBK");
		FileConvertor.main(new String[] { "-s", in.getPath(), "-d", out.getPath(), "-e", "GBK", "-t", "UTF-8" });
		assertEquals(text, FileUtils.readFileToString(new File(out, "a.txt"), "UTF-8"));
		File one = new File(dir, "one.txt");
		FileConvertor.main(new String[] { "-f", "-s", new File(out, "a.txt").getPath(), "-d", one.getPath(), "-e", "UTF-8", "-t", "UTF-16LE" });
		assertArrayEquals(text.getBytes("UTF-16LE"), FileUtils.readFileToByteArray(one));
	}

	@Test
	public void movesSourcesOfEveryLanguageButEnglish() throws Exception {
		File dir = new File("languages");
		FileUtils.deleteQuietly(dir);
		File xml = new File(dir, "xml"), txt = new File(dir, "txt"), dest = new File(dir, "dest");
		String[][] docs = { { "a", "<feature name=\"language\" value=\"en\"/>" }, { "b", "<feature name=\"language\" value=\"de\"/>" },
				{ "c", "<feature lang=\"es\" name=\"language\" value=\"en\"/>" }, { "d", "" }, { "e", "<feature" } };
		for (String[] doc : docs) {
			FileUtils.writeStringToFile(new File(xml, doc[0] + ".xml"), "<document reference=\"" + doc[0] + ".txt\">" + doc[1] + "</document>", "utf-8");
			FileUtils.writeStringToFile(new File(txt, doc[0] + ".txt"), doc[0], "utf-8");
		}
		SourceXMLAnalyzer.main(new String[] { "-x", xml.getPath(), "-s", txt.getPath(), "-d", dest.getPath() });
		assertTrue(new File(txt, "a.txt").exists());
		assertTrue(new File(dest, "b.txt").exists());
		assertTrue(new File(dest, "c.txt").exists());
		assertFalse(new File(txt, "c.txt").exists());
		// no language, or a report that does not parse: the text stays
		assertTrue(new File(txt, "d.txt").exists());
		assertTrue(new File(txt, "e.txt").exists());
	}

	@Test
	public void selectsTheFilesThatTheAnalysisLogNames() throws Exception {
		File log = new File("/home/user/cc/analyze.log");
		File saved = new File("analyze.log.saved");
		FileUtils.deleteQuietly(saved);
		if (log.exists()) {
			FileUtils.copyFile(log, saved);
		}
		File dir = new File("selector");
		FileUtils.deleteQuietly(dir);
		File xs = new File(dir, "xs"), xd = new File(dir, "xd"), ts = new File(dir, "ts"), td = new File(dir, "td");
		try {
			FileUtils.writeStringToFile(log, "suspicious-document00001.xml [precision=0.1, recall=0.3]\n"
					+ "suspicious-document00002.xml [precision=0.5, recall=0.2]\nThu Dec 17 15:09:11 UTC 2026\nrecall: 0.5\tprecision: 0.3\n", "utf-8");
			for (String n : new String[] { "1", "2", "3" }) {
				FileUtils.writeStringToFile(new File(xs, "suspicious-document0000" + n + ".xml"), n, "utf-8");
				FileUtils.writeStringToFile(new File(ts, "part" + n + "/suspicious-document0000" + n + ".txt"), n, "utf-8");
			}
			TestFileSelector.main(new String[] { "-s", xs.getPath(), "-d", xd.getPath(), "-S", ts.getPath(), "-D", td.getPath(), "-x", "1", "-t", "1" });
			String[] xmls = xd.list(), txts = td.list();
			Arrays.sort(xmls);
			Arrays.sort(txts);
			assertArrayEquals(new String[] { "suspicious-document00001.xml", "suspicious-document00002.xml" }, xmls);
			assertArrayEquals(new String[] { "suspicious-document00001.txt", "suspicious-document00002.txt" }, txts);
		} finally {
			FileUtils.deleteQuietly(log);
			if (saved.exists()) {
				FileUtils.copyFile(saved, log);
			}
		}
	}

	@Test
	public void textFileReaderCutsByCharacterAndClipsTheEnd() throws Exception {
		File f = new File("reader.txt");
		FileUtils.writeStringToFile(f, "0123456789", "utf-8");
		assertEquals("89", TextFileReader.read(f, 8, 5));
		assertEquals("234", TextFileReader.read(f.getPath(), 2, 3));
		assertNull(TextFileReader.read(f, 10, 1));
	}

	@Test
	public void circleQueueReadsFromTheOldestAfterWrapping() {
		CircleQueue<Integer> q = new CircleQueue<Integer>(4);
		for (int i = 1; i <= 6; i++) {
			q.add(i);
		}
		assertEquals(Integer.valueOf(3), q.get(0));
		assertEquals(Integer.valueOf(6), q.get(3));
		assertArrayEquals(new Integer[] { 3, 4, 5, 6 }, q.toArray(new Integer[0]));
		q.add(7);
		q.add(8);
		assertArrayEquals(new Object[] { 5, 6, 7, 8 }, q.toArray());
	}
}
