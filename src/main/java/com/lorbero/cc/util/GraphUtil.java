/*
 * Draws scatter plots of matching fingerprint points with JFreeChart and saves each one as a JPEG,
 * and scores detection results read from a spreadsheet. readExcel turns the rows of the first
 * sheet into MeasureStructure records, which measureQuality folds into precision, recall,
 * granularity, F-measure and an overall score printed to standard output. The two getGraph
 * overloads share one chart setup and differ in how they turn their input into plot points and
 * pick the image size. No state is kept between calls, and each chart goes to a new file named by
 * the current time in milliseconds.
 */
package com.lorbero.cc.util;

import com.lorbero.cc.parameter.MeasureStructure;
import com.lorbero.cc.parameter.Point;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultXYDataset;

/**
 * Jfree绘制图形相关
 *
 */
public class GraphUtil {

	/**
	 * Plots each Point with its x and y as given and renders a 500 by 500 pixel image.
	 */
	public void getGraph(List<Point> pointList) {
		try {

			DefaultXYDataset dataset = new DefaultXYDataset();
			// 添加数据源1
			int len = pointList.size();
			int pos = 0;
			double[][] point = new double[2][len];
			double minx = Double.MAX_VALUE;
			double maxx = 0;
			double miny = Double.MAX_VALUE;
			double maxy = 0;
			for (int i = 0; i < len; i++) {
				point[0][pos] = 0 + pointList.get(i).getX();
				point[1][pos] = 0 + pointList.get(i).getY();
				minx = minx > point[0][pos] ? point[0][pos] : minx;
				miny = miny > point[1][pos] ? point[1][pos] : miny;
				maxx = maxx < point[0][pos] ? point[0][pos] : maxx;
				maxy = maxy < point[1][pos] ? point[1][pos] : maxy;
				pos++;
			}
			int xlen = 500;
			int ylen = (int) (xlen * ((maxy - miny) / (maxx - minx)));
			dataset.addSeries("1", point);

			String topTitle = "相同指纹分布图";
			// 构造图表
			JFreeChart chart = ChartFactory.createScatterPlot(topTitle, // 主标题
					"sus", // x轴
					"src", // y轴
					dataset, // 数据
					PlotOrientation.VERTICAL, // 方向 这里采用垂直方向
					true, // 是否包含图例
					false, // 是否包含工具条
					false); // 是否包含URL连接
			chart.setBackgroundPaint(Color.WHITE); // 背景
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 20));
			chart.setBackgroundImageAlpha(0.5f);
			XYPlot plot = (XYPlot) chart.getPlot();
			NumberAxis x = (NumberAxis) plot.getDomainAxis();
			NumberAxis y = (NumberAxis) plot.getRangeAxis();
			x.setLabelFont((new Font("宋体", Font.BOLD, 12)));
			y.setLabelFont(new Font("宋体", Font.BOLD, 12));
			XYItemRenderer renderer = plot.getRenderer();
			Rectangle rec = new Rectangle();
			// Rectangle keeps int bounds, so this frame widens to a 2 by 2 pixel square around
			// each point, which the renderer draws as a small black dot.
			rec.setFrame(-0.0000001, -0.0000001, 0.0000002, 0.0000002);
			renderer.setSeriesShape(0, rec);
			renderer.setSeriesPaint(0, Color.BLACK);

			plot.setOutlineVisible(true);
			plot.setBackgroundPaint(Color.WHITE); // 背景
			plot.setBackgroundAlpha(0f); // 设置图片上面背景的透明度
			plot.setForegroundAlpha(1.0f); // 前景透明度
			plot.setNoDataMessage("没有相关数据！"); // 没有数据的说明
			plot.setNoDataMessageFont(new Font("宋体", Font.BOLD, 20));

			// The millisecond timestamp keeps successive charts from overwriting each other unless
			// two are made within the same millisecond.
			File f = new File("f:/temp/" + System.currentTimeMillis() + ".jpg");

			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);

			ChartUtilities.writeChartAsJPEG(fos, chart, xlen, 500, null);
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 画图方法，参数为已经生成好的指纹信息数组
	public void getGraph(double[][] pointList) {
		// Row 0 holds x values and row 1 y values, and row 1 must be at least as long as row 0.
		try {

			DefaultXYDataset dataset = new DefaultXYDataset();
			// 添加数据源1
			int len = pointList[0].length;
			double[][] point = new double[2][len];
			double minx = Double.MAX_VALUE;
			double maxx = 0;
			double miny = Double.MAX_VALUE;
			double maxy = 0;
			double tempx = 0, tempy = 0;
			for (int i = 0; i < len; i++) {
				// Coordinates are scaled by 100 and x is clamped to the range -300 to 300, while y
				// is not clamped; for x of 0.5 and -4 the plotted values are 50 and -300.
				tempx = pointList[0][i] * 100;
				tempy = pointList[1][i] * 100;
				if (tempx > 300) {
					tempx = 300;
				}
				if (tempx < -300) {
					tempx = -300;
				}
				point[0][i] = tempx;
				point[1][i] = tempy;
				minx = minx > point[0][i] ? point[0][i] : minx;
				miny = miny > point[1][i] ? point[1][i] : miny;
				maxx = maxx < point[0][i] ? point[0][i] : maxx;
				maxy = maxy < point[1][i] ? point[1][i] : maxy;
			}
			// Image width is the x spread and height is ten times the largest y; maxx and maxy
			// start at 0, so the spread always reaches 0. With plotted x of 50 and -300 and a
			// largest y of 20, the image is 350 by 200 pixels.
			int xlen = (int) (maxx - minx);
			int ylen = (int) (10 * maxy);
			dataset.addSeries("1", point);

			String topTitle = "相同指纹分布图";
			// 构造图表
			JFreeChart chart = ChartFactory.createScatterPlot(topTitle, // 主标题
					"sus", // x轴
					"src", // y轴
					dataset, // 数据
					PlotOrientation.VERTICAL, // 方向 这里采用垂直方向
					true, // 是否包含图例
					false, // 是否包含工具条
					false); // 是否包含URL连接
			chart.setBackgroundPaint(Color.WHITE); // 背景
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 20));
			chart.setBackgroundImageAlpha(0.5f);
			XYPlot plot = (XYPlot) chart.getPlot();
			NumberAxis x = (NumberAxis) plot.getDomainAxis();
			NumberAxis y = (NumberAxis) plot.getRangeAxis();
			x.setLabelFont((new Font("宋体", Font.BOLD, 12)));
			y.setLabelFont(new Font("宋体", Font.BOLD, 12));
			XYItemRenderer renderer = plot.getRenderer();
			Rectangle rec = new Rectangle();
			rec.setFrame(-0.0000001, -0.0000001, 0.0000002, 0.0000002);
			renderer.setSeriesShape(0, rec);
			renderer.setSeriesPaint(0, Color.BLACK);

			plot.setOutlineVisible(true);
			plot.setBackgroundPaint(Color.WHITE); // 背景
			plot.setBackgroundAlpha(0f); // 设置图片上面背景的透明度
			plot.setForegroundAlpha(1.0f); // 前景透明度
			plot.setNoDataMessage("没有相关数据！"); // 没有数据的说明
			plot.setNoDataMessageFont(new Font("宋体", Font.BOLD, 20));

			File f = new File("f:/temp/" + System.currentTimeMillis() + ".jpg");

			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);

			ChartUtilities.writeChartAsJPEG(fos, chart, xlen, ylen, null);
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void measureQuality(List<MeasureStructure> msList) {
		int sumS = 0;
		int sumR = 0;
		int sumSR = 0;
		int sumCs = 0;
		double sumRecall = 0.0;
		double sumPrecise = 0.0;
		double recall = 0.0;
		double precise = 0.0;
		double granularity = 0.0;
		double f_Measure = 0.0;
		double overall = 0.0;
		MeasureStructure ms = new MeasureStructure();
		int size = msList.size();
		for (int i = 0; i < size; ++i) {
			ms = msList.get(i);
			// A row with zero R length only adds its S flag, and a row with zero S length only
			// adds its R flag; both kinds skip the overlap sums, and a row with both lengths zero
			// takes the first branch.
			if (ms.getRLength() == 0) {
				sumS += ms.getSFlag();
				continue;
			}
			if (ms.getSLength() == 0) {
				sumR += ms.getRFlag();
				continue;
			}
			// Overlap of the S and R ranges: with S from 10 to 30 and R from 20 to 40, overlap is
			// 30 - 20 = 10, which adds 10 / 20 = 0.5 to both sums when both lengths are 20.
			int overlap = Math.min(ms.getSEndPosition(), ms.getREndPosition())
					- Math.max(ms.getSStartPosition(), ms.getRStartPosition());
			sumRecall += overlap * 1.0 / ms.getSLength();
			sumPrecise += overlap * 1.0 / ms.getRLength();
			sumS += ms.getSFlag();
			sumR += ms.getRFlag();
			// sumSR counts rows with both lengths non-zero and an S flag of 1, while sumCs counts
			// every such row whatever its flag.
			if (ms.getSFlag() == 1) {
				sumSR += 1;
			}
			sumCs += 1;
		}
		// Precision and recall average the per-row fractions over the flagged R and S totals,
		// which also include the rows skipped above.
		precise = sumPrecise / sumR;
		recall = sumRecall / sumS;
		// Overall divides F by log2(1 + granularity), so a granularity of 1 gives a divisor of 1
		// and overall equals F, while a granularity of 3 gives a divisor of 2 and halves it.
		granularity = sumCs * 1.0 / sumSR;
		f_Measure = 2 * precise * recall / (precise + recall);
		overall = f_Measure / (Math.log(1 + granularity) / Math.log(2));
		System.out.println("overall=" + overall + ";f_Measure=" + f_Measure
				+ ";precise=" + precise + ";recall=" + recall + ";gran="
				+ granularity);
	}

	/**
	 * Row 0 is skipped as a header, column 0 is ignored, and columns 1 to 8 fill the fields. Any
	 * exception is printed, stops reading and returns the rows parsed so far.
	 */
	public List<MeasureStructure> readExcel(String file) {
		List<MeasureStructure> msList = new ArrayList<MeasureStructure>();
		try {
			File eFile = new File(file);
			// Only the first sheet of the workbook is read.
			Workbook workbook = Workbook.getWorkbook(eFile);
			Sheet sheet = workbook.getSheet(0);
			int size = sheet.getRows();
			for (int i = 1; i < size; ++i) {
				Cell[] cell = sheet.getRow(i);
				MeasureStructure ms = new MeasureStructure();
				// Each of cells 1 to 8 must hold a whole number; text, a blank cell or a row
				// shorter than nine cells throws here.
				ms.setSStartPosition(Integer.valueOf(cell[1].getContents()));
				ms.setSEndPosition(Integer.valueOf(cell[2].getContents()));
				ms.setSLength(Integer.valueOf(cell[3].getContents()));
				ms.setRStartPosition(Integer.valueOf(cell[4].getContents()));
				ms.setREndPosition(Integer.valueOf(cell[5].getContents()));
				ms.setRLength(Integer.valueOf(cell[6].getContents()));
				ms.setSFlag(Integer.valueOf(cell[7].getContents()));
				ms.setRFlag(Integer.valueOf(cell[8].getContents()));
				msList.add(ms);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msList;
	}

}
