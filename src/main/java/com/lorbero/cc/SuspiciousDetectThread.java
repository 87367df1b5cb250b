/*
 * Runs the full detection for one suspicious file with pre-filtering and result writing turned on.
 * It logs the file name at start and at finish, with the elapsed time in whole seconds truncated
 * by integer division.
 */
package com.lorbero.cc;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SuspiciousDetectThread implements Runnable {
	private static final Log log = LogFactory.getLog(SuspiciousDetectThread.class);
	private File sus;

	public SuspiciousDetectThread(File sus) {
		super();
		this.sus = sus;
	}

	public void run() {
		long start;
		long end;
		
		if(log.isInfoEnabled()) {
			log.info("BEGIN [" + sus.getName() + ']');
		}
		start = System.currentTimeMillis();
		SuspiciousDetector.getInstance().detect(sus, true, true);
		end = System.currentTimeMillis();
		if(log.isInfoEnabled()) {
			log.info("FINISH [" + sus.getName() + "] in " + (end - start) / 1000 + " seconds.");
		}
	}
}
