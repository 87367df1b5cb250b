package com.lorbero.cc;

import static org.junit.Assert.assertEquals;

import com.lorbero.cc.parameter.FingerprintPosition;
import com.lorbero.cc.parameter.SimilarPosition;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrientationTest {

	/** One fingerprint per hash, each spanning span characters from its index times span. */
	private static List<FingerprintPosition> positions(int span, long... hashes) {
		List<FingerprintPosition> list = new ArrayList<FingerprintPosition>();
		for (int i = 0; i < hashes.length; i++) {
			FingerprintPosition p = new FingerprintPosition();
			p.setFingerprint(BigInteger.valueOf(hashes[i]));
			p.setHashSequence(i);
			p.setBegin(i * span);
			p.setEnd((i + 1) * span);
			list.add(p);
		}
		return list;
	}

	private static SimilarPosition segment(int x, int y, int length) {
		SimilarPosition s = new SimilarPosition();
		s.setStartX(x);
		s.setStartY(y);
		s.setTotalX(length);
		s.setTotalY(length);
		return s;
	}

	@Test
	public void similarSequenceKeepsDiagonalRunsOfTwoOrMore() {
		// suspicious 0,1,2 equal source 5,6,7; suspicious 4 equals source 0 alone
		List<SimilarPosition> sims = new Orientation().similarSequence(positions(10, 1, 2, 3, 90, 4),
				positions(10, 4, 80, 81, 82, 83, 1, 2, 3));
		assertEquals(2, sims.size());
		assertEquals(0, sims.get(0).getStartX());
		assertEquals(5, sims.get(0).getStartY());
		assertEquals(3, sims.get(0).getTotalX());
		assertEquals(1, sims.get(1).getStartX());
		assertEquals(2, sims.get(1).getTotalX());
		assertEquals(0, new Orientation().similarSequence(positions(10, 1, 2), positions(10, 3, 4)).size());
	}

	@Test
	public void mergeSequenceJoinsNearbyRunsOnly() {
		List<SimilarPosition> merged = new Orientation().mergeSequence(Arrays.asList(segment(0, 0, 10), segment(12, 12, 10), segment(500, 100, 10)));
		assertEquals(2, merged.size());
		assertEquals(0, merged.get(0).getStartX());
		assertEquals(22, merged.get(0).getTotalX());
		assertEquals(500, merged.get(1).getStartX());
		assertEquals(10, merged.get(1).getTotalY());
	}

	@Test
	public void mergeSequence2KeepsTheLastRunOnBothAxes() {
		List<SimilarPosition> merged = new Orientation().mergeSequence2(new ArrayList<SimilarPosition>(Arrays.asList(segment(0, 0, 10),
				segment(12, 12, 10), segment(100, 100, 10))));
		assertEquals(2, merged.size());
		assertEquals(22, merged.get(0).getTotalX());
		assertEquals(22, merged.get(0).getTotalY());
		assertEquals(100, merged.get(1).getStartX());
		assertEquals(10, merged.get(1).getTotalY());
	}

	@Test
	public void similarTextPositionFiltersBySlopeAndLength() {
		String text = TestData.text(3, 4000);
		Orientation o = new Orientation();
		List<Plagiarism> found = o.getSimilarTextPosition(text, text, positions(100, 1, 2, 3, 4, 5), positions(100, 1, 2, 3, 4, 5));
		assertEquals(1, found.size());
		assertEquals("name=detected-plagiarism,this_offset=0,this_length=500,source_reference=null,source_offset=0,source_length=500", found.get(0).toString());
		// 500 suspicious characters against 250 of the source is too steep
		assertEquals(0, o.getSimilarTextPosition(text, text, positions(100, 1, 2, 3, 4, 5), positions(50, 1, 2, 3, 4, 5)).size());
		// spans under MIN_SEC_LENGTH characters are dropped
		assertEquals(0, o.getSimilarTextPosition(text, text, positions(0, 1, 2, 3, 4, 5), positions(0, 1, 2, 3, 4, 5)).size());
		// equal fingerprints over unrelated text are not similar enough
		assertEquals(0, o.getSimilarTextPosition(text, TestData.text(4, 4000), positions(100, 1, 2, 3, 4, 5), positions(100, 1, 2, 3, 4, 5)).size());
	}
}
