/*
 * Groups the XML reports in one directory by the language they declare, prints the count and file
 * names for each group, then moves the matching text of each report that is not English from a
 * source directory to a destination directory. getFilesLangMap builds the groups by calling
 * getLang on each file. getLang(File) parses the file with dom4j, turning off external entities
 * and external DTD loading, and getLang(Document) looks for the language in feature elements. A
 * report that has no language, or does not parse, goes under a null key and its text is left in
 * place.
 */
package com.lorbero.cc.util;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SourceXMLAnalyzer {
	public static void main(String[] args) {
		SourceXMLAnalyzer ana=new SourceXMLAnalyzer();
		
		CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option xmldir = parser.addStringOption('x', "xmldir");
        CmdLineParser.Option sourcedir = parser.addStringOption('s', "sourcedir");
        CmdLineParser.Option destdir = parser.addStringOption('d', "destdir");
        
        try {
        	parser.parse(args);
        }
        catch ( CmdLineParser.OptionException e ) {
        	System.err.println(e.getMessage());
        	System.exit(2);
        }

        // -x, -s and -d get no default values here, so all three must be given.
        String dir = (String)parser.getOptionValue(xmldir);
        String source = (String)parser.getOptionValue(sourcedir);
        String dest = (String)parser.getOptionValue(destdir);
        
        Map<String,List<String>> map = ana.getFilesLangMap(dir);
        
		// Groups come out in HashMap order, which may differ from run to run.
		for(Entry<String,List<String>> entry: map.entrySet()){
			System.out.println(entry.getKey()+"\t"+entry.getValue().size());
		}
		
        System.out.println("------------  details:  ---------------");
		for(Entry<String,List<String>> entry: map.entrySet()){
			System.out.println("----- lang="+entry.getKey());
			for(String ref: entry.getValue())
				System.out.println("\t"+ref);
		}
		
		//移走非en的文件
		File sd= new File(source);
		File dd= new File(dest);
		// mkdirs also creates any missing parent directories.
		if(!dd.exists()) dd.mkdirs();
		for(Entry<String,List<String>> entry: map.entrySet()){
			// The "en" match ignores case, so "EN" files also stay, and so do files of no known
			// language.
			if(entry.getKey()==null || entry.getKey().equalsIgnoreCase("en"))
				continue;
			for(String ref: entry.getValue())
				try {
					// The text file shares the report's base name, so "doc1.xml" maps to
					// "doc1.txt". Any IOException, such as a missing text file, is printed and the
					// loop moves on.
					FileUtils.moveFileToDirectory(new File(sd,FilenameUtils.getBaseName(ref)+".txt"), dd,true);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Lists hold bare file names, not paths. Language strings are matched exactly, so "EN" and
	 * "en" become separate groups.
	 */
	public Map<String,List<String>> getFilesLangMap(String dir){
		Map<String,List<String>> langMap= new HashMap<String,List<String>>();
		File d=new File(dir);
		String[] files=d.list(FileFileFilter.FILE);
		for(String name:files){
			if(name.endsWith(".xml")){
				String lan=getLang(new File(d,name));
				if(langMap.containsKey(lan)){
					langMap.get(lan).add(name);
				}else{
					List<String> list=new ArrayList<String>();
					list.add(name);
					langMap.put(lan,list);
				}
			}
		}
		return langMap;
	}
	public String getLang(File file){
		SAXReader reader = new SAXReader();
		try {
			// These features stop the parser from loading external entities or DTDs. If one cannot
			// be set, the error is printed and parsing goes ahead with the reader's defaults.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document doc=null;
		try {
			// A parse failure is printed and leaves doc null.
			doc = reader.read(file);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		// A report that does not parse has no known language.
		return doc==null ? null : getLang(doc);
	}

	/**
	 * Takes the lang attribute of the first feature element anywhere that has one. Failing that,
	 * it takes the value attribute of the first feature whose name is "language", and otherwise
	 * returns null.
	 */
	public String getLang(Document doc) {
		Element e = (Element) doc.selectSingleNode("//feature[@lang]");
		if(e!=null) return e.attributeValue("lang");
		e = (Element) doc.selectSingleNode("//feature[@name=\"language\"]");
		if(e!=null) return e.attributeValue("value");
		return null;
	}
}
