package com.lorbero.cc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.lorbero.cc.Config;
import com.lorbero.cc.TestData;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFrame;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Before;
import org.junit.Test;

/**
 * PlagiarismStatistics and XYGraphics. The window tests need a display (xvfb-run).
 */
public class ChartsTest {
	private File parent = Config.getStandardDir().getParentFile();

	/** Standard XML for the copy in TestData's corpus, plus a translated case of another source. */
	@Before
	public void setUp() throws Exception {
		TestData.corpus();
		new File(parent, "similar.txt").delete();
		String xml = "<document reference=\"suspicious-document00001.txt\">"
				+ "<feature name=\"artificial-plagiarism\" obfuscation=\"none\" this_offset=\"" + TestData.COPY_OFFSET + "\" this_length=\"700\" source_reference=\"source-document00002.txt\" source_offset=\"1500\" source_length=\"700\"/>"
				+ "<feature name=\"artificial-plagiarism\" translation=\"true\" this_offset=\"0\" this_length=\"700\" source_reference=\"source-document00003.txt\" source_offset=\"0\" source_length=\"700\"/>"
				+ "<feature name=\"artificial-plagiarism\" obfuscation=\"high\" this_offset=\"0\" this_length=\"700\" source_reference=\"missing.txt\" source_offset=\"0\" source_length=\"700\"/>"
				+ "</document>";
		TestData.write(new File(Config.getStandardDir(), "suspicious-document00001.xml"), xml);
	}

	private static List<ChartFrame> shownCharts() {
		List<ChartFrame> shown = new ArrayList<ChartFrame>();
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ChartFrame && f.isVisible()) {
				shown.add((ChartFrame) f);
			}
			f.dispose();
		}
		return shown;
	}

	@Test
	public void calculatesSimilarityAndWritesCharts() throws Exception {
		PlagiarismStatistics.main(new String[] { "-c", "-i", "-x", "10" });
		Map<String, List<Double>> map = PlagiarismStatistics.read(new File(parent, "similar.txt"));
		assertEquals(Arrays.asList(1.0), map.get("none"));
		assertEquals(1, map.get("trans").size());
		assertTrue(map.get("trans").get(0) < 0.1);
		assertTrue(map.get("high").isEmpty());
		for (String chart : new String[] { "trans", "total", "none", "low", "high" }) {
			assertEquals(1024, ImageIO.read(new File(parent, chart + ".jpg")).getWidth());
		}
	}

	@Test
	public void readsWhatWriteWrote() {
		Map<String, List<Double>> map = new HashMap<String, List<Double>>();
		map.put("none", new ArrayList<Double>(Arrays.asList(0.5, 1.0)));
		map.put("low", new ArrayList<Double>());
		map.put("high", new ArrayList<Double>(Arrays.asList(0.25)));
		map.put("trans", new ArrayList<Double>(Arrays.asList(0.0, 0.125, 0.75)));
		File f = new File(parent, "similar.txt");
		PlagiarismStatistics.write(map, f);
		assertEquals(map, PlagiarismStatistics.read(f));
		PlagiarismStatistics.generateTotal(map);
		assertEquals(6, PlagiarismStatistics.getTotalPlags(map));
	}

	@Test
	public void xySeriesCountsEachBucketAsAShareOfAll() {
		XYSeries s = XYGraphics.getXYSeries("k", new ArrayList<Double>(Arrays.asList(0.3, 0.1, 0.3, 0.9)), 4, 4);
		assertEquals(4, s.getItemCount());
		double[][] expected = { { 0, 0.25 }, { 0.25, 0.5 }, { 0.5, 0 }, { 0.75, 0.25 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], s.getX(i).doubleValue(), 1e-9);
			assertEquals(expected[i][1], s.getY(i).doubleValue(), 1e-9);
		}
	}

	@Test
	public void paintsStatisticsInWindows() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		PlagiarismStatistics.main(new String[] { "-i", "-p" });
		List<ChartFrame> shown = shownCharts();
		assertEquals(6, shown.size());
		assertTrue(new File(parent, "similar.txt").exists());
		// the one "none" case is one of the two cases in all, though writing the images came first
		int none = 0;
		for (ChartFrame f : shown) {
			XYSeriesCollection d = (XYSeriesCollection) f.getChartPanel().getChart().getXYPlot().getDataset();
			if (d.getSeriesCount() == 1 && d.getSeriesKey(0).equals("none")) {
				assertEquals(0.5, d.getSeries(0).getMaxY(), 1e-9);
				none++;
			}
		}
		assertEquals(1, none);
	}

	@Test
	public void showsAResultBesideItsStandard() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		TestData.write(new File(Config.getStandardDir(), "suspicious-document12651.xml"),
				"<document><feature name=\"artificial-plagiarism\" this_offset=\"0\" this_length=\"700\" source_reference=\"a\" source_offset=\"0\" source_length=\"700\"/></document>");
		TestData.write(new File(Config.getResultDir(), "suspicious-document12651.xml"), "<document>"
				+ "<feature name=\"detected-plagiarism\" this_offset=\"0\" this_length=\"600\" source_reference=\"a\" source_offset=\"0\" source_length=\"600\"/>"
				+ "<feature name=\"detected-plagiarism\" this_offset=\"900\" this_length=\"100\" source_reference=\"a\" source_offset=\"0\" source_length=\"100\"/></document>");
		XYGraphics.main(new String[0]);
		List<ChartFrame> shown = shownCharts();
		assertEquals(2, shown.size());
		int series = 0;
		for (ChartFrame f : shown) {
			series += f.getChartPanel().getChart().getXYPlot().getDataset().getSeriesCount();
		}
		assertEquals(3, series);
	}
}
