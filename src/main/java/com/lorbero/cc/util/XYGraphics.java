/*
 * Charts plagiarism detection results and score distributions with JFreeChart. getDataset turns
 * each Plagiarism into a two-point segment from its start offsets to its end offsets, and the
 * paintXYLineChart list overloads show those segments in a Swing ChartFrame. getXYSeries bins
 * similarity scores into fixed-width buckets. getXYLineChart and getDatasetFromMap chart those
 * buckets as one series per key. The resulting charts can be styled and shown, or saved to disk.
 */
package com.lorbero.cc.util;

import com.lorbero.cc.Config;
import com.lorbero.cc.Plagiarism;
import com.lorbero.cc.SuspiciousDetectResult;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYGraphics {
	public static void main(String[] args) {
		
		// Loads the detector's result and the reference annotations for the same document, then
		// opens one window for each.
		SuspiciousDetectResult sr = SuspiciousDetectResult.read(new File(Config.getResultDir(),"suspicious-document12651.xml"));
		SuspiciousDetectResult dr = SuspiciousDetectResult.read(new File(Config.getStandardDir(),"suspicious-document12651.xml"));
		paintXYLineChart(sr.getPlagiarisms());
		paintXYLineChart(dr.getPlagiarisms());
	}
	public static JFreeChart getXYLineChart(String key,List<Double> list,int plagsNum,int parts){
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(getXYSeries(key, list, plagsNum, parts));
		// The legend flag is on, so the series key is shown under the plot.
		JFreeChart chart = ChartFactory.createXYLineChart("Series", "Similar Point", "% in total "+plagsNum, dataset, PlotOrientation.VERTICAL, true, false, false); 
        XYPlot plot = (XYPlot)chart.getPlot();  
        XYItemRenderer renderer = plot.getRenderer();  
        plot.setRenderer(renderer);  
        Color[] colors = {Color.RED,Color.BLUE,Color.GREEN,Color.PINK,Color.YELLOW};
        int count = plot.getSeriesCount();
        for(int i=0;i<count;i++){
        	renderer.setSeriesItemLabelsVisible(0, true);   
        	renderer.setSeriesPaint(0, colors[i]);
        }
        return chart;
	}

	public static JFreeChart getXYLineChart(Map<String,List<Double>> map,int plagsNum,int parts){
		XYSeriesCollection dataset = getDatasetFromMap(map, plagsNum, parts);
		JFreeChart chart = ChartFactory.createXYLineChart("Series", "Similar Point", "% in total "+plagsNum, dataset, PlotOrientation.VERTICAL, true, false, false); 
        return chart;
	}
	
	/**
	 * Writes a 1024 by 768 PNG. An IOException is only printed, so callers get no signal that the
	 * write failed.
	 */
	public static void writeJPEG(JFreeChart chart,File file){
		try {
			ChartUtilities.saveChartAsPNG(file, chart, 1024, 768);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void paintXYLineChart(String title,JFreeChart chart){
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.WHITE);  
		// A zero background alpha leaves the plot area transparent, so only the black gridlines on
		// both axes stand out.
		plot.setBackgroundAlpha(0);  
		plot.setRangeGridlinesVisible(true);  
		plot.setRangeGridlinePaint(Color.BLACK);  
		plot.setDomainGridlinesVisible(true);  
		plot.setDomainGridlinePaint(Color.BLACK);  
		ChartFrame frame = new ChartFrame(title, chart);
		frame.pack();
		frame.setVisible(true);
	}
	
	public static void paintXYLineChart(List<Plagiarism> ps1,List<Plagiarism> ps2){
		XYSeriesCollection dataset = getDataset(ps1);
		XYSeriesCollection temp = getDataset(ps2);
		// The ps2 series are appended after the ps1 series, so their indices start at ps1.size().
		// The colouring loops below rely on this order.
		for(Object s:temp.getSeries()){
			dataset.addSeries((XYSeries)s);
		}
		JFreeChart chart = ChartFactory.createXYLineChart("Line", "suspicious", "source", dataset, PlotOrientation.VERTICAL, false, false, false);  
		XYPlot plot = (XYPlot)chart.getPlot(); 
		int i;
		for(i=0;i<ps1.size();i++){
			plot.getRenderer().setSeriesPaint(i, Color.RED);
		}
		for(int j=0;j<ps2.size();j++){
			// i continues from ps1.size(), so the second list is painted blue without overwriting
			// the red series.
			plot.getRenderer().setSeriesPaint(i++, Color.BLUE);
		}
		ChartFrame frame = new ChartFrame("cosine", chart);
		frame.pack();
		frame.setVisible(true);
	}
	
	public static void paintXYLineChart(List<Plagiarism> ps){
		JFreeChart chart = ChartFactory.createXYLineChart("Line", "suspicious", "source", getDataset(ps), PlotOrientation.VERTICAL, false, false, false);  
		XYPlot plot = (XYPlot)chart.getPlot(); 
		for(int i=0;i<ps.size();i++){
			plot.getRenderer().setSeriesPaint(i, Color.RED);
		}
		ChartFrame frame = new ChartFrame("cosine", chart);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Sorts the caller's list in place. It then counts the values that fall below each successive
	 * multiple of 1/parts. Each bucket becomes a point: x is the bucket's lower bound and y is its
	 * count divided by num. Example: parts=4, list [0.1, 0.3, 0.6] and num=3 give (0, 1/3), (0.25,
	 * 1/3) and (0.5, 1/3), then stop.
	 */
	public static XYSeries getXYSeries(String key,List<Double> list,int num,int parts){ 
		XYSeries s = new XYSeries(key);
		int j = 0;
		double part = 1D/parts;
		double ceiling = part;
		double pn = num;
		Collections.sort(list);
		int size = list.size();
		// At most parts+1 buckets are built. With num zero, the double division yields NaN or
		// Infinity instead of throwing.
		for(double i=0;i<=parts;i++){
			int n = 0;
			while (j<size&&list.get(j)<ceiling) {
				 n++;
				 j++;
			}
			s.add(ceiling-part, n/pn);
			// Stops as soon as every value is counted, so trailing empty buckets are not plotted.
			// An empty list yields the single point (0, 0).
			if(j>=size){
				break;
			}
			ceiling = ceiling+part;
		}
		return s;
	}
	
	public static XYSeriesCollection getDatasetFromMap(Map<String,List<Double>> map,int plagsNum,int parts){
		XYSeriesCollection coll = new XYSeriesCollection();
	for(Map.Entry<String, List<Double>> entry:map.entrySet()){
			coll.addSeries(getXYSeries(entry.getKey(), entry.getValue(), plagsNum, parts));
		}
	return coll;
	}
	
	public static XYSeriesCollection getDataset(List<Plagiarism> ps){
		XYSeriesCollection coll = new XYSeriesCollection();
		for(Plagiarism p:ps){
			// The series is keyed by the suspicious offset. Each segment maps a span of the
			// suspicious text onto its span in the source text.
			XYSeries s = new XYSeries(""+p.getThisOffset()); 
			s.add(p.getThisOffset(), p.getSourceOffset());
			s.add(p.getThisOffset()+p.getThisLength(), p.getSourceOffset()+p.getSourceLength());
			coll.addSeries(s);
		}
		return coll;
	}
}
