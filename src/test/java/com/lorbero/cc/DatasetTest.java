package com.lorbero.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbero.cc.util.TextFileReader;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class DatasetTest {

	@Test
	public void buildsAPlagiarisedCorpusAndCountsFoundSources() throws Exception {
		File dir = new File("dataset");
		FileUtils.deleteQuietly(dir);
		File raw = new File(dir, "raw"), src = new File(dir, "src"), sus = new File(dir, "sus"), standard = new File(dir, "standard"),
				plag = new File(dir, "plag"), result = new File(dir, "result");
		for (File d : new File[] { src, standard, plag, result }) {
			d.mkdirs();
		}
		for (int i = 0; i < 5; i++) {
			TestData.write(new File(raw, "r" + i), TestData.text(i, 2000));
		}
		Dataset ds = new Dataset();
		ds.changeName(raw.getPath(), src.getPath(), "source-00000");
		String[] names = src.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "source-00314.txt", "source-00315.txt", "source-00316.txt", "source-00317.txt", "source-00318.txt" }, names);
		for (int i = 0; i < 5; i++) {
			new File(src, names[i]).renameTo(new File(src, String.format("source-%05d.txt", i + 1)));
		}
		TestData.write(new File(sus, "sus1.txt"), TestData.text(9, 5000));

		ds.createPlagiarism(sus.getPath(), src.getPath(), standard.getPath(), plag.getPath());
		String[] lines = TextFileReader.read(new File(standard, "sus1.txt")).split("\n");
		assertEquals("sus1.txt:", lines[0]);
		assertTrue(lines.length >= 2 && lines.length <= 6);
		for (int i = 1; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].matches("source-0000[1-5]\\.txt: plagLength=\\d+; plagPercent=\\d+; obfuscation=(none|yes) "));
		}
		assertTrue(new File(plag, "sus1.txt").exists());

		TestData.write(new File(standard, "sus1.txt"), "sus1.txt:\nsource-00001.txt: plagLength=10; plagPercent=20; obfuscation=none \n"
				+ "source-00002.txt: plagLength=10; plagPercent=20; obfuscation=yes \nsource-00003.txt: plagLength=10; plagPercent=7; obfuscation=yes \n");
		TestData.write(new File(result, "sus1.txt"), "source-00002.txt:1\nsource-00009.txt:1\na:\nb:\nc:\n");
		ds.readCauchyResult(standard.getPath(), result.getPath());
		String[] all = TextFileReader.read(new File(result, "allResult.txt")).trim().split("\\r?\\n");
		assertEquals(101, all.length);
		assertEquals("20\t2\t1", all[20]);
		assertEquals("7\t1\t0", all[7]);
		assertEquals("20\t1\t1", TextFileReader.read(new File(result, "obsResult.txt")).split("\\r?\\n")[20]);
		assertEquals("20\t1\t0", TextFileReader.read(new File(result, "noneResult.txt")).split("\\r?\\n")[20]);
	}

	@Test
	public void closesTheFilesItWritesAndReads() throws Exception {
		File dir = new File("dataset-files");
		FileUtils.deleteQuietly(dir);
		File standard = new File(dir, "standard"), result = new File(dir, "result");
		TestData.write(new File(standard, "sus1.txt"), "sus1.txt:\nsource-00001.txt: plagLength=10; plagPercent=20; obfuscation=none \n");
		TestData.write(new File(result, "sus1.txt"), "source-00001.txt:1\na:\nb:\nc:\nd:\n");
		Dataset ds = new Dataset();
		int open = TestData.openFiles();
		for (int i = 0; i < 10; i++) {
			ds.writeFile(new File(dir, "out.txt"), new StringBuffer("text"));
			ds.readCauchyResult(standard.getPath(), result.getPath());
		}
		assertTrue(TestData.openFiles() - open < 5);
	}

	@Test
	public void obfuscationOfAShortPassageOnlyReordersIt() {
		String src = TestData.text(4, 300);
		char[] before = src.toCharArray(), after = new Dataset().createObfuscation(src).toCharArray();
		Arrays.sort(before);
		Arrays.sort(after);
		assertArrayEquals(before, after);
		assertEquals("", new Dataset().createObfuscation(""));
	}
}
