package com.lorbero.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

			assertEquals(1, c.getCoefficient(a, twin), 1e-9);
			double copied = c.getCoefficient(a, copy);
			assertTrue(copied + "", copied < 1 && copied > c.getCoefficient(a, other));
			double[] cached = c.getFingerprintFromFile(new File(Config.getCauchyDir(), "a.txt"));
			assertEquals(513, cached.length);
			assertEquals(copied, c.getCoefficient(cached, copy), 1e-9);

			// new parameters drop the vectors made with the old ones; every file is closed again
			int open = TestData.openFiles();
			for (int i = 0; i < 5; i++) {
				c.initCauchy();
				assertFalse(new File(Config.getCauchyDir(), "a.txt").exists());
				c.SaveFingerprintAfterCauchy(a);
				assertEquals(1, c.getCoefficient(a, twin), 1e-9);
			}
			assertTrue(TestData.openFiles() - open < 5);

			File empty = new File(Config.getSuspiciousDir(), "empty.txt"), blank = new File(Config.getSuspiciousDir(), "blank.txt");
			TestData.write(empty, "");
			TestData.write(blank, " ");
			assertEquals(1, c.getCoefficient(empty, blank), 1e-9);
		} finally {
			FingerprintParameter.MOD = mod;
			FingerprintParameter.CAUCHY_KEY = key;
		}
	}
}
