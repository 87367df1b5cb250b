package com.lorbero.cc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;

/**
 * Extracts plain text from Word files with Apache POI.
 */
public class MsWordReader {
	
	public static final String read(File file){
		try {
			return read(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * WordExtractor reads the binary .doc format only. Open or parse failures are rethrown
	 * unchecked.
	 */
	public static final String read(InputStream inputStream){
		WordExtractor extrator = null;
		try {
			extrator = new WordExtractor(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return extrator.getText();
	}
	
	public static final String read(String filePath){
		try {
			return read(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unlike read, failures here are printed, and an empty string is returned.
	 */
	public static final String readDoc(String filepath) {  
        String text = "";  
        try {  
            InputStream is = new FileInputStream(new File(filepath));  
            WordExtractor ex = new WordExtractor(is);  
            text = ex.getText();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return text;  
    }

    public static final String readDocx(String filepath) {  
        String text = "";  
        try {  
            // The package is opened from the path, which suits .docx files.
            OPCPackage opcPackage = POIXMLDocument.openPackage(filepath);  
            POIXMLTextExtractor extractor = new XWPFWordExtractor(opcPackage);  
            text = extractor.getText();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return text;  
    }

}
