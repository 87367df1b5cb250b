package com.lorbero.cc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbero.cc.TestData;
import com.lorbero.cc.parameter.MeasureStructure;
import com.lorbero.cc.parameter.Point;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class GraphUtilTest {

	@Test
	public void drawsSharedFingerprintsIntoTheFixedFolder() throws Exception {
		File dir = new File("f:/temp/");
		FileUtils.deleteQuietly(dir);
		dir.mkdirs();
		new GraphUtil().getGraph(Arrays.asList(new Point(1, 2), new Point(5, 9), new Point(7, 3)));
		File[] charts = dir.listFiles();
		assertEquals(1, charts.length);
		assertEquals(500, ImageIO.read(charts[0]).getWidth());
	}

	@Test
	public void measuresQualityOfASheet() throws Exception {
		File xls = new File("measure.xls");
		WritableWorkbook book = Workbook.createWorkbook(xls);
		WritableSheet sheet = book.createSheet("m", 0);
		String[][] rows = { { "id", "s0", "s1", "sl", "r0", "r1", "rl", "sf", "rf" }, { "1", "10", "30", "20", "20", "40", "20", "1", "1" },
				{ "2", "100", "200", "100", "0", "0", "0", "1", "0" }, { "3", "0", "0", "0", "300", "350", "50", "0", "1" } };
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				sheet.addCell(new Label(c, r, rows[r][c]));
			}
		}
		book.write();
		book.close();

		GraphUtil g = new GraphUtil();
		List<MeasureStructure> ms = g.readExcel(xls.getPath());
		assertEquals(3, ms.size());
		assertEquals(40, ms.get(0).getREndPosition());
		String printed = TestData.stdout(() -> g.measureQuality(ms));
		// one overlap of 10 in 20: recall 0.5 over two S rows, precision 0.5 over two R rows
		assertTrue(printed, printed.startsWith("overall=0.25;f_Measure=0.25;precise=0.25;recall=0.25;gran=1.0"));

		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			assertEquals(0, g.readExcel("missing.xls").size());
		} finally {
			System.setErr(err);
		}
		assertTrue(buf.toString().contains("missing.xls"));
	}
}
