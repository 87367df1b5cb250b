package com.lorbero.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.util.StringFilter;
import com.lorbero.cc.util.TextFileReader;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

public class FingerprintTest {
	private final Fingerprint f = Fingerprint.getInstance();

	@Test
	public void fingerprintsTxtPdfAndDocxAlike() throws Exception {
		String[] lines = { "Plagiarism detection compares windows of text,", "then the residues of their hashes are kept", "in order for every file that is read." };
		String text = lines[0] + "\n" + lines[1] + "\n" + lines[2];
		File dir = new File("fingerprint-files");
		dir.mkdirs();
		File txt = new File(dir, "a.txt");
		TestData.write(txt, text);
		File pdf = new File(dir, "a.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.setLeading(14);
		content.newLineAtOffset(50, 700);
		for (String line : lines) {
			content.showText(line);
			content.newLine();
		}
		content.endText();
		content.close();
		doc.save(pdf);
		doc.close();
		File docx = new File(dir, "a.docx");
		XWPFDocument word = new XWPFDocument();
		for (String line : lines) {
			word.createParagraph().createRun().setText(line);
		}
		FileOutputStream out = new FileOutputStream(docx);
		word.write(out);
		out.close();

		int[] expected = f.getWindowMD5ModPos(StringFilter.filter(text));
		assertTrue(expected.length > 50);
		assertArrayEquals(expected, f.getWindowMD5ModPos(txt.getPath(), "txt", "utf-8"));
		assertArrayEquals(expected, f.getWindowMD5ModPos(pdf.getPath(), "PDF", null));
		assertArrayEquals(expected, f.getWindowMD5ModPos(docx.getPath(), "docx", null));
		assertNull(f.getWindowMD5ModPos(txt.getPath(), "rtf", null));
	}

	@Test
	public void hashbreakingAndDctSetsTellCopiesFromOtherTexts() {
		String a = StringFilter.filter(TestData.text(1, 3000));
		String copy = StringFilter.filter(TestData.text(1, 3000).substring(0, 2000) + " " + TestData.text(2, 1000));
		String other = StringFilter.filter(TestData.text(3, 3000));

		int[] ha = f.getHashbreakingBoolean(a);
		assertEquals(FingerprintParameter.MOD, ha.length);
		assertEquals(1.0, f.getCosineDistance(ha, f.getHashbreakingBoolean(a)), 0);
		assertEquals(0, f.getHammingDis(ha, f.getHashbreakingBoolean(a)));
		double copied = f.getCosineDistance(ha, f.getHashbreakingBoolean(copy));
		double unrelated = f.getCosineDistance(ha, f.getHashbreakingBoolean(other));
		assertTrue(copied + " " + unrelated, copied > 0.4 && unrelated < 0.1);
		assertTrue(f.getHammingDis(ha, f.getHashbreakingBoolean(other)) > f.getHammingDis(ha, f.getHashbreakingBoolean(copy)));

		int[] da = f.getDCTBoolean(a);
		copied = f.getCosineDistance(da, f.getDCTBoolean(copy));
		unrelated = f.getCosineDistance(da, f.getDCTBoolean(other));
		assertTrue(copied + " " + unrelated, copied > 0.4 && unrelated < 0.1);

		int[] hs = f.getHashbreakingSumBoolean(a);
		int[] ds = f.getDCTSumBoolean(a);
		int hsum = 0, dsum = 0;
		for (int i = 0; i < hs.length; i++) {
			assertEquals(hs[i] > 0, ha[i] == 1);
			assertEquals(ds[i] > 0, da[i] == 1);
			hsum += hs[i];
			dsum += ds[i];
		}
		assertEquals(f.getHashbreakingFingerprinter(a).size(), hsum);
		assertEquals(f.getDCTFingerprinter(a).size(), dsum);
		assertEquals(5.0, f.getEuclideanDistance(new long[] { 1, 2, 9 }, new long[] { 4, 6 }), 0);
	}

	@Test
	public void isSuspiciousNeedsARunOfNearbyMatchedGroups() {
		int[] hashes = { 10, 20, 30, 40, 50, 60, 70 };
		// six matched groups, each within two of the last
		assertTrue(f.isSuspicious(hashes, new int[][] { { 10, 0 }, { 20, 2 }, { 30, 3 }, { 40, 5 }, { 50, 6 }, { 60, 8 } }));
		// the same groups broken in the middle by a gap of three
		assertFalse(f.isSuspicious(hashes, new int[][] { { 10, 0 }, { 20, 2 }, { 30, 3 }, { 40, 6 }, { 50, 7 }, { 60, 9 } }));
		// pairs whose residues the document lacks do not count
		assertFalse(f.isSuspicious(hashes, new int[][] { { 10, 0 }, { 20, 1 }, { 25, 2 }, { 35, 3 }, { 50, 4 }, { 60, 5 } }));
		assertFalse(f.isSuspicious(new int[0], new int[][] { { 10, 0 } }));
	}

	@Test
	public void modCacheIsWrittenReusedAndDiscardedWhenUnparsable() throws Exception {
		TestData.clear();
		File source = new File(Config.getSourceDir(), "cached.txt");
		TestData.write(source, TestData.text(5, 2000));
		File mod = new File(Config.getModDir(), "mod-cached.txt");
		int[][] pairs = f.getWindowMD5GroupMinModGroupPos(source, true);
		assertArrayEquals(pairs, f.getWindowMD5GroupMinModGroupPos(StringFilter.filter(TextFileReader.read(source))));
		String cached = TextFileReader.read(mod);
		assertEquals(pairs[0][0] + ":" + pairs[0][1] + ",", cached.substring(0, cached.indexOf(',') + 1));
		assertTrue(f.isSuspicious(f.getWindowMD5GroupMinModPos(source), pairs));

		TestData.write(mod, "7:1,9:2");
		assertArrayEquals(new int[][] { { 7, 1 }, { 9, 2 } }, f.getWindowMD5GroupMinModGroupPos(source, true));
		TestData.write(mod, "7:1,x:2");
		assertArrayEquals(pairs, f.getWindowMD5GroupMinModGroupPos(source, true));
		assertEquals(cached, TextFileReader.read(mod));
	}
}
