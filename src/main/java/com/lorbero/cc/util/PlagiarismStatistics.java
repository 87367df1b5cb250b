/*
 * Scores how similar each annotated plagiarism case's suspicious and source passages are, groups
 * the scores by case type, and charts them. getSimilarPoints reads every .xml report in the
 * standard directory, finds both texts, scores each passage pair with getSimilar, and files the
 * score under "trans", "none", "low" or "high". calculate saves that map's toString form as
 * similar.txt next to the standard directory, and read parses it back, so later runs can chart
 * without rescoring. writeImage and paint first rebuild a "total" list with generateTotal and pass
 * its size to every chart as the case count.
 */
package com.lorbero.cc.util;

import com.lorbero.cc.Config;
import com.lorbero.cc.Fingerprint;
import com.lorbero.cc.Plagiarism;
import com.lorbero.cc.SuspiciousDetectResult;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFileFilter;

public class PlagiarismStatistics {
	/**
	 * Fetched once at class load and shared by every getSimilar call.
	 */
	public static final Fingerprint fingerprint=Fingerprint.getInstance();
	public static void help(){
		System.out.println("usage: java "+PlagiarismStatistics.class.getName()+" [options...]");
		System.out.println("options:");
		System.out.println("\t-c\t--calculate\tcalculate the similar points. Default false.");
		System.out.println("\t-i\t--write-image\twrite image to doc dir. Default false.");
		System.out.println("\t-p\t--paint-image\tpaint image in JFrame. OS GUI support needed. Default true in Windows, false in other OS.");
		System.out.println("\t-h\t--help\tprint help messages.");
		System.out.println("\t-x number\t--xparts=number\tset the parts number of x-coordinate. Default value is 100.");
	}

	public static void main(String[] args) {
		CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option calculateOption = parser.addBooleanOption('c', "calculate");
        CmdLineParser.Option writeImageOption = parser.addBooleanOption('i', "write-image");
        CmdLineParser.Option paintImageOption = parser.addBooleanOption('p', "paint-image");
        CmdLineParser.Option helpOption = parser.addBooleanOption('h', "help");
        CmdLineParser.Option partsOption = parser.addIntegerOption('x', "xparts");
        
        // A bad option prints the parser's message and ends the process with status 2.
        try {
        	parser.parse(args);
        }
        catch ( CmdLineParser.OptionException e ) {
        	System.err.println(e.getMessage());
        	System.exit(2);
        }

        //默认值
        boolean calculate = (Boolean)parser.getOptionValue(calculateOption,Boolean.FALSE);
        boolean writeImage = (Boolean)parser.getOptionValue(writeImageOption,Boolean.FALSE);
        boolean paint = (Boolean)parser.getOptionValue(paintImageOption,Boolean.FALSE);
        boolean help = (Boolean)parser.getOptionValue(helpOption,Boolean.FALSE);
        // parts is handed to every chart as the number of x-axis parts.
        int parts = (Integer)parser.getOptionValue(partsOption,100);
        
        // Help only prints usage; the run then goes on with the other options.
        if(help){
        	help();
        }
        Map<String,List<Double>> map=null;
        // With -c the scores are always recomputed and similar.txt is overwritten, even if it
        // already exists.
        if(calculate){
        	map=calculate();
        	
        }
        if(writeImage){
        	// A saved similar.txt is reused when present; otherwise calculate scores the cases and
        	// writes the file. Because map is kept after this, the paint step below never loads or
        	// scores again.
        	if(map==null){
        		File f=new File(Config.getStandardDir().getParentFile(),"similar.txt");
        		if(f.exists()){
        			map=read(f);
        		}else{
        			map=calculate();
        		}
        	}
        	if(map!=null){
        		writeImage(map, parts);
        	}
        }
        // On Windows charts are painted whatever -p says, since the OS check stands on its own.
        if(paint || System.getProperty("os.name").startsWith("Windows")){
        	if(map==null){
        		File f=new File(Config.getStandardDir().getParentFile(),"similar.txt");
        		if(f.exists()){
        			map=read(f);
        		}else{
        			map=calculate();
        		}
        	}
        	if(map!=null){
        		paint(map, parts);
        	}
        }
	}

	public static Map<String, List<Double>> calculate() {
		Map<String,List<Double>> map=getSimilarPoints();
		write(map,new File(Config.getStandardDir().getParentFile(),"similar.txt"));
		return map;
	}

	/**
	 * generateTotal changes the caller's map. Five JPEGs, for trans, total, none, low and high, go
	 * next to the standard directory, each charted against the same case count.
	 */
	public static void writeImage(Map<String,List<Double>> map, int parts) {
		PlagiarismStatistics.generateTotal(map);
		int plagNum = getTotalPlags(map);
		XYGraphics.writeJPEG(XYGraphics.getXYLineChart("trans", map.get("trans"), plagNum,parts), new File(Config.getStandardDir().getParentFile(), "trans.jpg"));
		XYGraphics.writeJPEG(XYGraphics.getXYLineChart("total", map.get("total"), plagNum,parts), new File(Config.getStandardDir().getParentFile(), "total.jpg"));
		XYGraphics.writeJPEG(XYGraphics.getXYLineChart("none", map.get("none"), plagNum,parts), new File(Config.getStandardDir().getParentFile(), "none.jpg"));
		XYGraphics.writeJPEG(XYGraphics.getXYLineChart("low", map.get("low"), plagNum,parts), new File(Config.getStandardDir().getParentFile(), "low.jpg"));
		XYGraphics.writeJPEG(XYGraphics.getXYLineChart("high", map.get("high"), plagNum,parts), new File(Config.getStandardDir().getParentFile(), "high.jpg"));
	}
	
	/**
	 * Paints the same five single-series charts, then a sixth chart built from the whole map,
	 * which by then holds every series including total.
	 */
	public static void paint(Map<String, List<Double>> map, int parts) {
		PlagiarismStatistics.generateTotal(map);
		int plagNum = getTotalPlags(map);
		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart("trans", map.get("trans"), plagNum,parts));
		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart("total", map.get("total"), plagNum,parts));
		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart("none", map.get("none"), plagNum,parts));
		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart("low", map.get("low"), plagNum,parts));
		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart("high", map.get("high"), plagNum,parts));

		XYGraphics.paintXYLineChart("Similar Points", XYGraphics.getXYLineChart(map, plagNum,parts));
	}
	
	/**
	 * Uses the size of "total" when present; otherwise it adds up every list, e.g. trans with 2
	 * and none with 3 gives 5. After generateTotal both ways give the same count.
	 */
	public static int getTotalPlags(Map<String, List<Double>> map) {
		int plagNum=0;
		if(map.get("total")!=null){
			plagNum=map.get("total").size();
		}else{
			for(Entry<String, List<Double>> entry: map.entrySet()){
				plagNum+=entry.getValue().size();
			}
		}
		return plagNum;
	}

	/**
	 * map.toString gives text such as "{none=[0.5, 0.25], low=[]}", the form read parses. An
	 * IOException is only printed, so the caller keeps working with the in-memory map.
	 */
	public static void write(Map<String, List<Double>> map,File file) {
		try {
			FileUtils.writeStringToFile(file, map.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges every list currently in the map but an old "total", in map iteration order, into a
	 * new "total" entry.
	 */
	public static void generateTotal(Map<String,List<Double>> map){
		// Dropping the old total first stops it being merged into the new one when writeImage and
		// then paint both run on one map.
		map.remove("total");
		List<Double> total=new ArrayList<Double>();
		for(Entry<String, List<Double>> entry:map.entrySet()){
			total.addAll(entry.getValue());
		}
		map.put("total",total);
	}
	
	/**
	 * Both passages are run through StringFilter.filter before fingerprinting, so the characters
	 * it removes have no effect on the score.
	 */
	protected static double getSimilar(String t1,String t2){
		int[] susVid=fingerprint.getWindowMD5ModPos(StringFilter.filter(t1));
		int[] sourceVid=fingerprint.getWindowMD5ModPos(StringFilter.filter(t2));
		return fingerprint.getCosineDistanceByPos(susVid, sourceVid);
	}
	
	public static Map<String, List<Double>> read(File file) {
		String t=TextFileReader.read(file);
		// The text length divided by 32 is only a capacity guess for the lists.
		Map<String, List<Double>> result = initialMap(t.length()/32);//结果容器
		
		List<Double> none = result.get("none");
		List<Double> low = result.get("low");
		List<Double> high = result.get("high");
		List<Double> trans = result.get("trans");
		
		// Each match is one key=[...] entry, with the map's braces optional; in "{none=[0.5,
		// 0.25], low=[]}" the first match gives "none" and "0.5, 0.25". The ", " between entries
		// is skipped by find.
		Pattern p= Pattern.compile("\\{?(\\w+)=\\[([^\\[\\]]*)\\]\\}?");
		Matcher m=p.matcher(t);
		while(m.find()){
			String g1=m.group(1);
			String g2=m.group(2);
			// Empty lists add nothing. Keys other than the four categories, including a saved
			// "total", are ignored, so total is always rebuilt from the parts.
			if(g2!=null && g2.trim().length()!=0){
				String[] dsarr=g2.split("\\s*,\\s*");
				Double[] darr=new Double[dsarr.length];
				int i=0;for(String ds: dsarr) darr[i++]=Double.valueOf(ds);
				if((g1).equals("trans")){
					for(Double d:darr) trans.add(d);
				}else if((g1).equals("none")){
					for(Double d:darr) none.add(d);
				}else if((g1).equals("low")){
					for(Double d:darr) low.add(d);
				}else if((g1).equals("high")){
					for(Double d:darr) high.add(d);
				}
			}
		}
		
		return result;
	}

	/**
	 * Always returns exactly these four keys, each with an empty list; the capacities, a third of
	 * number each and a tenth for trans, are only hints.
	 */
	private static Map<String, List<Double>> initialMap(int number) {
		Map<String, List<Double>> result = new HashMap<String, List<Double>>();//结果容器
		List<Double> none= new ArrayList<Double>(number/3);
		List<Double> low= new ArrayList<Double>(number/3);
		List<Double> high= new ArrayList<Double>(number/3);
		List<Double> trans= new ArrayList<Double>(number/10);
		
		
		result.put("none", none);
		result.put("low", low);
		result.put("high", high);
		result.put("trans", trans);
		return result;
	}

	public static Map<String, List<Double>> getSimilarPoints() {
		File standardDir=Config.getStandardDir();
		File susDir=Config.getSuspiciousDir();
		File sourceDir=Config.getSourceDir();
		
		String[] files=standardDir.list(FileFileFilter.FILE);
		// Allows about five cases per report as the starting capacity.
		Map<String, List<Double>> result = initialMap(files.length*5);//结果容器
		
		List<Double> none = result.get("none");
		List<Double> low = result.get("low");
		List<Double> high = result.get("high");
		List<Double> trans = result.get("trans");
		// i counts reports that produced scores; t, n, l and h are running per-category counts for
		// the progress line.
		int i=0,n=0;int l=0;int h=0;int t=0;
		for(String name: files){
			if(name.endsWith(".xml")){
				SuspiciousDetectResult r=SuspiciousDetectResult.read(new File(standardDir,name));
				File susFile=new File(susDir,r.getReference());//可疑文件
				// Tries susDir/reference first, then part1/ through part8/: each pass swaps in the
				// next part folder, and once part8 is also missing a reaches 9 and the loop
				// breaks.
				for(int a=1;!susFile.exists();susFile=new File(susDir,"part"+(a)+"/"+r.getReference()),a++){
					if(a>8) break;
				};
				// A report whose suspicious text is found in none of those places is skipped
				// without output.
				if(susFile.exists()){
					List<Plagiarism> list=r.getPlagiarisms();//抄袭列表
					if(list!=null && !list.isEmpty()){
						for(Plagiarism p: list){//循环每个抄袭
							File sourceFile=new File(sourceDir,p.getSourceReference());
							if(!sourceFile.exists()) continue;
							// Offsets and lengths are counted in characters of the decoded text,
							// and each call rereads the whole file.
							double sim=getSimilar(TextFileReader.read(susFile,p.getThisOffset(),p.getThisLength()), TextFileReader.read(sourceFile,p.getSourceOffset(),p.getSourceLength()));
							if(p.isTranslation()){
								trans.add(sim);t++;
							}else{
								if(p.getObfuscation().equals("none")){
									none.add(sim);n++;
								}else if(p.getObfuscation().equals("low")){
									low.add(sim);l++;
								}else if(p.getObfuscation().equals("high")){
									high.add(sim);h++;
								}
							}
						}
						// Printed once per report that had at least one case.
						System.out.println((++i)+" "+name+"\tt:"+t+", n:"+n+", l:"+l+", h:"+h);
					}
				}
			}
		}
		
		
		return result;
	}



}
