package com.lorbero.cc.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class FingerprintParameterTest {

	@Test
	public void mainPrintsEveryConfiguredParameter() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			FingerprintParameter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		int n = 0;
		for (Field f : FingerprintParameter.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && (f.getType() == int.class || f.getType() == double.class)) {
				assertTrue(printed, printed.contains(f.getName() + " = " + FingerprintParameter.get(f.getName()) + "\n"));
				assertEquals(f.getName(), Double.valueOf(FingerprintParameter.get(f.getName())), ((Number) f.get(null)).doubleValue(), 0);
				n++;
			}
		}
		assertEquals(30, n);
		assertEquals(102400, FingerprintParameter.getInt("MOD"));
		assertEquals(0.67, FingerprintParameter.getDouble("MIN_SLOPE"), 0);
	}
}
