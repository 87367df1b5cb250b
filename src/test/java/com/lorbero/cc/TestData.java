package com.lorbero.cc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Small corpora for the tests, written into the folders Config names (under target/, which is
 * surefire's working directory).
 */
public class TestData {
	private static final String[] VOCAB = ("the of and to in is was for on that with as by at from his her they this which an be are or had "
			+ "have not were their one all would there when who will more no if out so said what up its about into than them can only "
			+ "other new some could time these two may then do first any my now such like our over man me even most made after also "
			+ "did many before must through back years where much your way well down should because each just those people how").split(" ");

	/** The offset in suspicious-document00001.txt where 700 characters of source-document00002.txt begin. */
	public static final int COPY_OFFSET = text(10, 1500).length() + 1;
	public static final int COPY_SOURCE_OFFSET = 1500;
	public static final int COPY_LENGTH = 700;

	/** Sentences of random words, at least length characters, the same for the same seed. */
	public static String text(long seed, int length) {
		Random r = new Random(seed);
		StringBuilder buf = new StringBuilder();
		while (buf.length() < length) {
			int n = 6 + r.nextInt(9);
			for (int i = 0; i < n; i++) {
				String w = VOCAB[r.nextInt(VOCAB.length)];
				buf.append(i == 0 ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : " " + w);
			}
			buf.append(". ");
		}
		return buf.toString().trim();
	}

	/** Runs a program's main in a new JVM from the working directory; returns its exit code then its output. */
	public static String[] run(String mainClass, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = IOUtils.toString(p.getInputStream(), "utf-8");
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	/** What the job prints to System.out while it runs. */
	public static String stdout(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true, "utf-8"));
			job.run();
			return buf.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} finally {
			System.setOut(out);
		}
	}

	/** How many files this JVM holds open (Linux). */
	public static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	public static void write(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, "utf-8");
	}

	/** Empties every configured folder. */
	public static void clear() throws IOException {
		for (File dir : new File[] { Config.getSourceDir(), Config.getSuspiciousDir(), Config.getResultDir(),
				Config.getStandardDir(), Config.getModDir(), Config.getCauchyDir() }) {
			FileUtils.forceMkdir(dir);
			FileUtils.cleanDirectory(dir);
		}
	}

	/**
	 * Four sources and two suspicious documents; suspicious-document00001.txt copies
	 * COPY_LENGTH characters of source-document00002.txt, the other copies nothing.
	 */
	public static void corpus() throws IOException {
		clear();
		for (int i = 1; i <= 4; i++) {
			write(new File(Config.getSourceDir(), "source-document0000" + i + ".txt"), text(i, 4000));
		}
		String copy = text(2, 4000).substring(COPY_SOURCE_OFFSET, COPY_SOURCE_OFFSET + COPY_LENGTH);
		write(new File(Config.getSuspiciousDir(), "suspicious-document00001.txt"), text(10, 1500) + " " + copy + " " + text(11, 1500));
		write(new File(Config.getSuspiciousDir(), "suspicious-document00002.txt"), text(12, 3000));
	}
}
