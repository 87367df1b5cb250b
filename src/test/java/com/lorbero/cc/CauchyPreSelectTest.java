package com.lorbero.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.util.TextFileReader;

import java.io.File;

import org.junit.Test;

public class CauchyPreSelectTest {

	@Test
	public void sketchesScoreCopiesAboveOtherTexts() throws Exception {
		int mod = FingerprintParameter.MOD, key = FingerprintParameter.CAUCHY_KEY;
		FingerprintParameter.MOD = 64;
		FingerprintParameter.CAUCHY_KEY = 512;
		try {
			TestData.clear();
			File a = new File(Config.getSourceDir(), "a.txt"), twin = new File(Config.getSuspiciousDir(), "twin.txt");
			File copy = new File(Config.getSuspiciousDir(), "copy.txt"), other = new File(Config.getSuspiciousDir(), "other.txt");
			TestData.write(a, TestData.text(1, 3000));
			TestData.write(twin, TestData.text(1, 3000));
			TestData.write(copy, TestData.text(1, 3000).substring(0, 2000) + TestData.text(2, 1000));
			TestData.write(other, TestData.text(3, 3000));
			CauchyPreSelect c = new CauchyPreSelect();
			c.initCauchy();
			String[] rows = TextFileReader.read(new File(Config.getCauchyDir(), "cauchy.txt")).trim().split("\\s+");
			assertEquals(512, rows.length);
			assertEquals(64, rows[0].split(";").length);

			// identical vectors give 2 * 512 / 513 - 1, the count slot adding nothing
			assertEquals(511 / 513.0, c.getCoefficient(a, twin), 1e-9);
			double copied = c.getCoefficient(a, copy);
			assertTrue(copied + "", copied < 511 / 513.0 && copied > c.getCoefficient(a, other));
			double[] cached = c.getFingerprintFromFile(new File(Config.getCauchyDir(), "a.txt"));
			assertEquals(513, cached.length);
			assertEquals(copied, c.getCoefficient(cached, copy), 1e-9);
		} finally {
			FingerprintParameter.MOD = mod;
			FingerprintParameter.CAUCHY_KEY = key;
		}
	}
}
