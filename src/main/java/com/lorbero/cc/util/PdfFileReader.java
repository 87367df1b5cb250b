package com.lorbero.cc.util;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Extracts plain text from PDF files with Apache PDFBox.
 */
public class PdfFileReader {

	/**
	 * Open or parse failures are rethrown unchecked. The document is closed in every case.
	 */
	public static final String read(String filePath){
		PDDocument document = null;
		try {
			document = PDDocument.load(new File(filePath));
			return new PDFTextStripper().getText(document);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (document != null) {
				try {
					document.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
