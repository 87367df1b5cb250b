package com.lorbero.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Test;

public class DimensionalityTest {

	@Test
	public void projectsThroughAMatrixWrittenToFile() {
		Dimensionality d = new Dimensionality();
		String file = new File("projection.txt").getPath();
		d.writeProjection(new int[][] { { 1, 0, 1, 1 }, { 0, 0, 1, 0 } }, file);
		assertArrayEquals(new int[][] { { 1, -1, 1, 1 }, { -1, -1, 1, -1 } }, d.readProjection(2, 4, file));
		int[] fingerprint = { 1, 1, 0, 1 };
		assertArrayEquals(new int[] { 1, -3 }, d.reduceDimension(fingerprint, 2, file));
		assertArrayEquals(new int[] { 1, -3, 3 }, d.reduceDimensionByFile(fingerprint, 2, file));
		assertEquals(0.5, d.similarDegree(new int[] { 2, 0, 5 }, new int[] { 1, 3, 9 }), 0);

		int[][] random = d.initProjection(3, 50);
		d.writeProjection(random, file);
		int[][] read = d.readProjection(3, 50, file);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 50; j++) {
				assertEquals(random[i][j] == 0 ? -1 : 1, read[i][j]);
			}
		}
		d.writeProjection(3, 50, file);
		assertEquals(150, new File(file).length());
	}

	@Test
	public void failsWhenTheProjectionFileCannotBeReadOrWritten() {
		Dimensionality d = new Dimensionality();
		String file = new File("no-such-folder", "projection.txt").getPath();
		assertThrows(RuntimeException.class, () -> d.readProjection(2, 4, file));
		assertThrows(RuntimeException.class, () -> d.reduceDimensionByFile(new int[] { 1, 0, 1, 1 }, 2, file));
		assertThrows(RuntimeException.class, () -> d.writeProjection(new int[][] { { 1, 0, 1, 1 } }, file));
		assertThrows(RuntimeException.class, () -> d.writeProjection(2, 4, file));
	}
}
