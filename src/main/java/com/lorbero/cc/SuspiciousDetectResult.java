package com.lorbero.cc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class SuspiciousDetectResult {

	private String reference;
	private String language;
	/**
	 * Stays null until addPlagiarism or setPlagiarisms is called, so a document without plagiarism
	 * features yields null from getPlagiarisms.
	 */
	private List<Plagiarism> plagiarisms;
	
	
	public static SuspiciousDetectResult read(File file) {
		InputStream in = null;
		SuspiciousDetectResult result = null;
		try {
			in = FileUtils.openInputStream(file);
			// The result stays null if the file cannot be opened, and the stream is closed either
			// way.
			result = read(in);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(in);
		}
		return result;
	}
	
	public static SuspiciousDetectResult read(InputStream in) {
		SuspiciousDetectResult result = new SuspiciousDetectResult();
		SAXReader reader = new SAXReader();
		// do not resolve external entities or DTDs
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document doc = null;
		try {
			doc = reader.read(in);
		} catch (DocumentException e) {
			// A file that does not parse is printed and read as an empty result.
			e.printStackTrace();
			return result;
		}
		// Only the first matching element supplies the reference, and likewise the language below.
		Element document = (Element) doc.selectSingleNode("//document");
		if(document != null) {
			result.setReference(document.attributeValue("reference"));
		}
		Element lanNode = (Element) doc.selectSingleNode("//feature[@name=\"language\"]");
		if(lanNode != null) {
			result.setLanguage(lanNode.attributeValue("value"));
		}
		// Artificial and detected cases go into the same list, artificial ones first;
		// addPlagiarism drops any null returned by Plagiarism.fromElement.
		List<Element> arList = doc.selectNodes("//feature[@name=\"artificial-plagiarism\"]");
		if(arList != null) {
			for(Element node: arList) {
				result.addPlagiarism(Plagiarism.fromElement(node));
			}
		}
		List<Element> deList = doc.selectNodes("//feature[@name=\"detected-plagiarism\"]");
		if(deList != null) {
			for(Element node: deList) {
				result.addPlagiarism(Plagiarism.fromElement(node));
			}
		}
		return result;
	}
	
	public Document toDocument() {
		Document doc = DocumentHelper.createDocument();
		Element root = DocumentHelper.createElement("document");
		doc.add(root);
		root.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		root.addAttribute("xsi:noNamespaceSchemaLocation", "http://www.uni-weimar.de/medien/webis/research/corpora/pan-pc-09/document.xsd");
		root.addAttribute("reference", reference);
		
		Element lan = DocumentHelper.createElement("feature");
		lan.addAttribute("name", "language");
		lan.addAttribute("value", language);
		root.add(lan);

		// Sorting reorders the stored list itself, so later getPlagiarisms calls see the sorted
		// order.
		Collections.sort(plagiarisms);
		for(Plagiarism p: plagiarisms) {
			// Drops cases whose source length is under 200 or whose length ratio to the source
			// lies outside 0.67 to 1.5; for example, a case of length 500 over a source of length
			// 300 has a ratio of 1.67 and is left out.
			if(p.getSourceLength() < 200 ||
					p.getThisLength() * 1.0 / p.getSourceLength() > 1.5 ||
					p.getThisLength() * 1.0 / p.getSourceLength() < 0.67) {
				continue;
			}
			root.add(p.toElement());
		}
		return doc;
	}
	
	public void write(File file) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = null;
		try {
			// The writer is closed in finally; a failure at any step is only printed, which can
			// leave the file missing or partial.
			writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(toDocument());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String toXML() {
		return this.toDocument().asXML();
	}

	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public List<Plagiarism> getPlagiarisms() {
		return plagiarisms;
	}
	public void setPlagiarisms(List<Plagiarism> plagiarisms) {
		this.plagiarisms = plagiarisms;
	}
	
	public void addPlagiarism(Plagiarism plagiarism) {
		if(plagiarism == null) {
			return;
		}
		if(plagiarisms == null) {
			plagiarisms = new ArrayList<Plagiarism>();
		}
		plagiarisms.add(plagiarism);
	}
}
