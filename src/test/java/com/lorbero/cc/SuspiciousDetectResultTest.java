package com.lorbero.cc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.junit.Test;

public class SuspiciousDetectResultTest {

	private static Plagiarism plag(int thisOffset, int thisLength, int sourceLength) {
		Plagiarism p = ResultAnalyzerTest.plag("s.txt", thisOffset, thisLength);
		p.setSourceLength(sourceLength);
		return p;
	}

	@Test
	public void toDocumentWritesOnlyCasesOfUsableLengthAndRatio() {
		SuspiciousDetectResult r = new SuspiciousDetectResult();
		r.setReference("d.txt");
		r.setPlagiarisms(new ArrayList<Plagiarism>(Arrays.asList(plag(900, 300, 300), plag(100, 150, 199), plag(200, 500, 300),
				plag(300, 200, 300), plag(400, 450, 300), plag(500, 201, 300))));
		Document doc = r.toDocument();
		List<?> features = doc.selectNodes("//feature[@name=\"detected-plagiarism\"]");
		// 199 is too short a source, 500/300 and 200/300 are out of ratio; the rest come sorted
		assertEquals(3, features.size());
		assertEquals("400", ((org.dom4j.Element) features.get(0)).attributeValue("this_offset"));
		assertEquals("500", ((org.dom4j.Element) features.get(1)).attributeValue("this_offset"));
		assertEquals("900", ((org.dom4j.Element) features.get(2)).attributeValue("this_offset"));
		assertEquals("d.txt", doc.getRootElement().attributeValue("reference"));
	}

	@Test
	public void readsArtificialAndDetectedFeaturesAndSkipsThoseWithoutSource() throws Exception {
		String xml = "<document reference=\"suspicious-document00009.txt\">"
				+ "<feature name=\"language\" value=\"de\"/>"
				+ "<feature name=\"artificial-plagiarism\" translation=\"true\" obfuscation=\"high\" this_offset=\"5\" this_length=\"6\" source_reference=\"a.txt\" source_offset=\"7\" source_length=\"8\"/>"
				+ "<feature name=\"detected-plagiarism\" this_offset=\"1\" this_length=\"2\" source_reference=\"b.txt\" source_offset=\"3\" source_length=\"4\"/>"
				+ "<feature name=\"artificial-plagiarism\" this_offset=\"1\" this_length=\"2\"/>"
				+ "</document>";
		SuspiciousDetectResult r = SuspiciousDetectResult.read(new ByteArrayInputStream(xml.getBytes("utf-8")));
		assertEquals("suspicious-document00009.txt", r.getReference());
		assertEquals("de", r.getLanguage());
		assertEquals(2, r.getPlagiarisms().size());
		Plagiarism a = r.getPlagiarisms().get(0), d = r.getPlagiarisms().get(1);
		assertEquals("name=artificial-plagiarism,this_offset=5,this_length=6,source_reference=a.txt,source_offset=7,source_length=8", a.toString());
		assertEquals(true, a.isTranslation());
		assertEquals("high", a.getObfuscation());
		assertEquals("name=detected-plagiarism,this_offset=1,this_length=2,source_reference=b.txt,source_offset=3,source_length=4", d.toString());
		assertEquals(false, d.isTranslation());
		assertEquals(Plagiarism.none, d.getObfuscation());
	}

	@Test
	public void readsXmlThatDoesNotParseAsAnEmptyResult() {
		assertEquals(null, SuspiciousDetectResult.read(new ByteArrayInputStream(new byte[0])).getPlagiarisms());
	}
}
