package com.lorbero.cc.util;

import static org.junit.Assert.assertEquals;

import com.lorbero.cc.Config;
import com.lorbero.cc.TestData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringFilterTest {

	@Test
	public void mainPrintsWordsSliceAndFilteredText() throws Exception {
		TestData.clear();
		String t = TestData.text(6, 23000);
		TestData.write(new File(Config.getSuspiciousDir(), "suspicious-document12926.txt"), t);
		String[] lines = TestData.stdout(() -> StringFilter.main(new String[0])).split("\n");
		int words = StringFilter.words(t);
		assertEquals(words + 2, lines.length);
		String first = t.substring(0, t.indexOf(' '));
		assertEquals(first + "(0-" + first.length() + ") ", lines[0]);
		assertEquals(t.substring(22712, 22725), lines[words]);
		assertEquals(StringFilter.filter(t), lines[words + 1]);
	}

	@Test
	public void wordsKeepTheirOffsetsInTheOriginal() {
		String s = "Copy, (paste) 抄袭。end";
		List<Word> words = StringFilter.toWords(s);
		assertEquals("[Copy, paste, 抄袭, end]", words.toString());
		for (Word w : words) {
			assertEquals(w.getString(), s.substring(w.getBegin(), w.getEnd()));
		}
		assertEquals(4, StringFilter.words(s));
		assertEquals(2, StringFilter.words(" a b."));
		assertEquals(0, StringFilter.words(" \n"));
		List<Integer> positions = new ArrayList<Integer>();
		assertEquals("Copypaste抄袭end", StringFilter.filter(s, positions));
		assertEquals(Arrays.asList(0, 1, 2, 3, 7, 8, 9, 10, 11, 14, 15, 17, 18, 19), positions);
	}
}
