package com.lorbero.cc;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

public class EditDistanceTest {

	@Test
	public void mainPrintsDistanceAndBothSimilarities() {
		String printed = TestData.stdout(() -> EditDistance.main(new String[0]));
		// "dsg" keeps its d and g in the 28 characters, so 26 edits remain
		assertEquals("26\n" + (2 / 3.0) + "\n" + (2 / 28.0) + "\n", printed.replace("\r", ""));
	}

	@Test
	public void distanceAndSimilarityOfPublicCalls() {
		assertEquals(3, EditDistance.getDistance("kitten", "sitting"));
		assertEquals(3, EditDistance.getDistance("sitting", "kitten"));
		assertEquals(4, EditDistance.getDistance("", "abcd"));
		assertEquals((7 - 3) / 6.0, EditDistance.getSimilarity("kitten", "sitting"), 1e-9);
		assertEquals(0, EditDistance.getSimilarity("", "abc"), 0);
		EditDistance ed = new EditDistance("kitten", "sitting");
		assertEquals(4 / 7.0, ed.getReverseSimilarity(), 1e-9);
	}
}
