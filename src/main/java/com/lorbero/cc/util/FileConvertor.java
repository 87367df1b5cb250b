/*
 * Re-encodes text files from one character encoding to another, either one file or every regular
 * file directly inside a directory. main reads the options, and convertDir hands each listed file
 * to convert, which decodes the whole file into a String and writes it out in the target encoding
 * under the same name in the destination. Read and write errors are printed and then passed over,
 * so one bad file does not stop the others in a directory run.
 */
package com.lorbero.cc.util;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

public class FileConvertor {

	
	
	public static void main(String[] args) {
		CmdLineParser parser = new CmdLineParser();

		CmdLineParser.Option srcOption = parser.addStringOption('s', "susdir");
		CmdLineParser.Option destOption = parser.addStringOption('d', "maxthreads");
		CmdLineParser.Option fileOption = parser.addBooleanOption('f', "file");
		CmdLineParser.Option encodingOption = parser.addStringOption('e', "encoding");
		CmdLineParser.Option toOption = parser.addStringOption('t', "to-encoding");
		try {
			// An unknown option or a bad value prints the parser's message and ends the process
			// with status 2 before any file is touched.
			parser.parse(args);
		} catch (CmdLineParser.OptionException e) {
			System.err.println(e.getMessage());
			System.exit(2);
		}

		String src = (String) parser.getOptionValue(srcOption);
		String dest = (String) parser.getOptionValue(destOption);
		// A missing -e or -t leaves the value null, which commons-io reads as the platform default
		// encoding.
		String encoding = (String) parser.getOptionValue(encodingOption);
		String toEncoding = (String) parser.getOptionValue(toOption);

		// -f is a flag: when present, -s and -d name single files; when absent, they name
		// directories.
		boolean file = (Boolean) parser.getOptionValue(fileOption, Boolean.FALSE);

		if(file){
			convert(new File(src), new File(dest), encoding, toEncoding);
		}else{
			convertDir(new File(src), new File(dest), encoding, toEncoding);
		}
	}
	
	public static final void convertDir(File dir, File toDir, String encoding, String toEncoding){
		// Only regular files directly in dir are listed, so subdirectories are neither copied nor
		// descended into.
		String[] files = dir.list(FileFilterUtils.fileFileFilter());
		for(String name : files){
			File file = new File(dir, name);
			File toFile = new File(toDir, name);
			convert(file, toFile, encoding, toEncoding);
		}	
	}
	
	public static final void convert(File file, File toFile, String encoding, String toEncoding){
		InputStream in = null;
		String data = null;
		try {
			in = new FileInputStream(file);
			// The whole file is held in memory as one String, decoded with encoding.
			data = IOUtils.toString(in, encoding);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(in);
		}
		// Nothing read, so toFile is left as it is.
		if(data == null) return;


		OutputStream out = null;
		try {
			out = new FileOutputStream(toFile);

			IOUtils.write(data, out, toEncoding);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(out);
		}

	}

}
