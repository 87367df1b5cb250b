/*
 * Reads whole files or streams into Strings through commons-io IOUtils, rethrowing
 * FileNotFoundException and IOException as unchecked RuntimeException. The File and path overloads
 * open a FileInputStream, hand it to a stream overload and close it quietly in finally. The stream
 * overloads leave closing to the caller. The offset overloads decode the whole text first and then
 * cut out a character range.
 */
package com.lorbero.cc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class TextFileReader {
	public final static String read(String file,int offset,int size){ 
		InputStream in=null;
		try {
			in=new FileInputStream(file);
			return read(in,offset,size);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			// closeQuietly accepts a null stream and swallows close errors, so a failed open still
			// ends cleanly here.
			IOUtils.closeQuietly(in);
		}
	}
	public final static String read(File file,int offset,int size){
		InputStream in=null;
		try {
			in=new FileInputStream(file);
			return read(in,offset,size);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
	}
	/**
	 * offset and size count characters, not bytes, and the end is clamped: with 10 characters,
	 * offset 8 and size 5 give end 13, cut to 10, so two characters come back. An offset at or
	 * past the end returns null.
	 */
	public final static String read(InputStream inputStream,int offset,int size){
		String t=read(inputStream);
		if(t!=null && t.length()>offset){
			int end=offset+size;
			return t.substring(offset,end>t.length()?t.length():end);
		}else{
			return null;
		}
	}
	
	public final static String read(File file) {
		InputStream in=null;
		try {
			in=new FileInputStream(file);
			return read(in);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
	}
	public final static String read(File file,String encoding) {
		InputStream in=null;
		try {
			in=new FileInputStream(file);
			return read(in,encoding);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * No encoding is given, so IOUtils decodes with the platform default charset.
	 */
	public final static String read(InputStream inputStream) {
		try {
			return IOUtils.toString(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
	}

	public final static String read(InputStream input,String encoding){
		try {
			return IOUtils.toString(input, encoding);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public final static String read(String filePath) {
		InputStream in=null;
		try {
			in=new FileInputStream(filePath);
			return read(in);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
	}
	public final static String read(String filePath,String encoding) {
		InputStream in=null;
		try {
			in=new FileInputStream(filePath);
			return read(in,encoding);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}finally{
			IOUtils.closeQuietly(in);
		}
	}

}
