/*
 * Extracts plain text from Word documents with Apache POI. The File and path overloads of read
 * open a stream and funnel into read(InputStream), which uses the binary .doc extractor and
 * rethrows failures as RuntimeException. readDoc does the same for a path but prints errors and
 * returns an empty string instead, and readDocx handles the .docx package format in that same
 * forgiving way.
 */
package com.lorbero.cc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.poi.POIXMLDocument;
import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;

public class MsWordReader {
	
	public static final String read(File file){
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// This method opened the stream, so it closes it in finally whether read returns or
			// throws.
			return read(in);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public static final String read(InputStream inputStream){
		WordExtractor extractor = null;
		try {
			extractor = new WordExtractor(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		try {
			return extractor.getText();
		} finally {
			// The extractor is closed even when getText throws.
			IOUtils.closeQuietly(extractor);
		}
	}
	
	public static final String read(String filePath){
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return read(in);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public static final String readDoc(String filepath) {  
        String text = "";  
        InputStream is = null;
        WordExtractor ex = null;
        try {  
            is = new FileInputStream(new File(filepath));  
            ex = new WordExtractor(is);  
            text = ex.getText();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            IOUtils.closeQuietly(ex);
            IOUtils.closeQuietly(is);
        }
        return text;  
    }

    public static final String readDocx(String filepath) {  
        String text = "";  
        OPCPackage opcPackage = null;
        try {  
            // The package is opened straight from the path, so no stream needs closing here.
            opcPackage = POIXMLDocument.openPackage(filepath);  
            POIXMLTextExtractor extractor = new XWPFWordExtractor(opcPackage);  
            text = extractor.getText();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            // revert closes the package without writing it back to the file.
            if (opcPackage != null) opcPackage.revert();
        }
        return text;  
    }

}
