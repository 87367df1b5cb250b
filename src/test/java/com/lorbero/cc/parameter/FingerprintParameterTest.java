package com.lorbero.cc.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbero.cc.TestData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class FingerprintParameterTest {

	@Test
	public void mainPrintsEveryConfiguredParameter() throws Exception {
		String printed = TestData.stdout(() -> FingerprintParameter.main(new String[0]));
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
