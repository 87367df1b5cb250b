/*
 * Finds plagiarized passages by comparing each suspicious file with source files through
 * Orientation.getSimilarTextPosition, and can write the matches as XML into the result directory.
 * detectAll starts one SuspiciousDetectThread per file under a cap on concurrency. Each thread
 * calls detect, which can first narrow the sources with fingerprints in preDetect.
 */
package com.lorbero.cc;

import com.lorbero.cc.util.TextFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SuspiciousDetector {

	private static final Log log = LogFactory.getLog(SuspiciousDetector.class);
	/**
	 * The single shared instance; every thread started by detectAll uses it and its Fingerprint.
	 */
	private static SuspiciousDetector instance = new SuspiciousDetector();
	private Fingerprint fingerprint = Fingerprint.getInstance();
	
	public static SuspiciousDetector getInstance() {
		return instance;
	}
	
	public void detectAll(File susDir, int maxThread) {
		if(maxThread < 1) {
			maxThread = 1;
		}
		ThreadGroup threadGroup = new ThreadGroup("DetectAllThread");
		List<Thread> threads = new ArrayList<Thread>();
		String[] arr = susDir.list(FileFileFilter.FILE);
		Thread t;
		for(String sus: arr) {
			while(true) {
				// Polls the group's active thread count every 100 ms and starts the next file only
				// when the count is below maxThread; for example, with maxThread 4 the fifth file
				// waits until one of the four running threads ends.
				if(threadGroup.activeCount() < maxThread) {
					t = new Thread(threadGroup, new SuspiciousDetectThread(new File(susDir, sus)));
					threads.add(t);
					t.start();
					break;
				}
				else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Joins every started thread, so the method returns only after all files have been
		// processed.
		for(Thread thread: threads) {
			if(thread.isAlive()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fingerprints the suspicious file once and keeps each source file whose fingerprint passes
	 * fingerprint.isSuspicious. Returns an empty list when the source directory lists no files.
	 */
	public List<File> preDetect(File suspiciousFile) {
		int[] susVid = fingerprint.getWindowMD5GroupMinModPos(suspiciousFile);
		File sourceDir = Config.getSourceDir();
		String[] files = sourceDir.list(FileFileFilter.FILE);
		if(files == null || files.length == 0) {
			return new ArrayList<File>();
		}
		List<File> plags = new ArrayList<File>();
		File f;
		for(String file: files) {
			f = new File(sourceDir, file);
			// The suspicious fingerprint was computed once above, while each source fingerprint is
			// requested here inside the loop.
			if(fingerprint.isSuspicious(susVid, fingerprint.getWindowMD5GroupMinModGroupPos(f, true))) {
				plags.add(f);
			}
		}
		return plags;
	}
	
	public SuspiciousDetectResult detect(File suspiciousFile, boolean predetect, boolean write) {

		List<File> list = null;
		if(predetect) {
			list = preDetect(suspiciousFile);
			if(log.isInfoEnabled()) {
				// The capacity is only an estimate of about 30 characters per line.
				StringBuffer buf = new StringBuffer(30 + list.size() * 30);
				buf.append("PREDETECT [").append(suspiciousFile.getName()).append("] FOUND " + list.size() + " files:\n");
				for(File file: list) {
					buf.append('\t').append(file.getName()).append('\n');
				}
				log.info(buf);
			}
		}
		else {
			// listFiles also returns directories; the overload called next skips anything that is
			// not a file.
			list = Arrays.asList(Config.getSourceDir().listFiles());
		}
		SuspiciousDetectResult r = detect(suspiciousFile, list);
		if(write) {
			write(r);
		}
		return r;
	}
	
	public SuspiciousDetectResult detect(File suspiciousFile, List<File> sourceFiles) {
		// A new Orientation is created for each call, so concurrent detect calls do not share one.
		Orientation orientation = new Orientation();
		List<Plagiarism> r;
		List<Plagiarism> ps = new ArrayList<Plagiarism>();
		String suspicious = TextFileReader.read(suspiciousFile);
		for(File sourceFile: sourceFiles) {
			if(!sourceFile.isFile()) continue;
			r = orientation.getSimilarTextPosition(suspicious, TextFileReader.read(sourceFile));
			for(Plagiarism p: r) {
				// Each match is tagged with the source file name, which ResultAnalyzer later
				// compares when pairing cases.
				p.setSourceReference(sourceFile.getName());
			}
			ps.addAll(r);
		}
		SuspiciousDetectResult result = new SuspiciousDetectResult();
		result.setReference(suspiciousFile.getName());
		result.setPlagiarisms(ps);
		return result;
	}
	
	public void write(SuspiciousDetectResult result) {
		// The reference must be at least 4 characters long, or substring throws; for example,
		// suspicious-1.txt is written as suspicious-1.xml.
		String suspiciousRef = result.getReference();
		// replace the 4-character extension of the reference with ".xml"
		result.write(new File(Config.getResultDir(), suspiciousRef.substring(0, suspiciousRef.length() - 4) + ".xml"));
	}
	
}
