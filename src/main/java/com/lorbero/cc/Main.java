/*
 * Command-line entry point: it parses the options, optionally precomputes source fingerprints,
 * runs suspicious-file detection with a thread count, then logs the fingerprint parameters and
 * elapsed time.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.FingerprintParameter;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Main {
    private static final Log log = LogFactory.getLog(Main.class);


    /**
     * Starts as the configured suspicious directory and is reassigned by detectAll before
     * detection runs.
     */
    public static File suspiciousDir = Config.getSuspiciousDir();

    /**
     * Feeds every entry of the configured source directory through the Fingerprint singleton, with
     * the second argument set to true.
     */
    public static void init() {
        Fingerprint f = Fingerprint.getInstance();
        File sourceDir = Config.getSourceDir();
        File[] files = sourceDir.listFiles();
        for (File file : files) {
            f.getWindowMD5GroupMinModGroupPos(file, true);
        }
    }

    public static void printUsage() {
        System.err.println("Usage: Main [-s,--susdir] {-t,--maxthreads}");
    }

    /**
     * A null or blank susDir means the configured root; any other value is taken as a subdirectory
     * of it, so "-s part1" resolves to <suspicious>/part1.
     */
    public static void detectAll(String susDir, int maxThreads) {
        SuspiciousDetector d = SuspiciousDetector.getInstance();
        if (susDir == null || susDir.trim().length() == 0)
            suspiciousDir = Config.getSuspiciousDir();
        else
            suspiciousDir = new File(Config.getSuspiciousDir(), susDir);
        d.detectAll(suspiciousDir, maxThreads);
    }

    public static void main(String[] args) {
        //记录开始时间
        long startTime = System.currentTimeMillis();
        if (log.isInfoEnabled())
            log.info("### Task begin at : " + new Timestamp(startTime));

        CmdLineParser parser = new CmdLineParser();
        // -i defaults to false. -d defaults to true, and as a flag it can only set true, so
        // detection runs on every invocation and -t must be given.
        CmdLineParser.Option susdir = parser.addStringOption('s', "susdir");
        CmdLineParser.Option maxthreads = parser.addIntegerOption('t', "maxthreads");
        CmdLineParser.Option initOption = parser.addBooleanOption('i', "init");
        CmdLineParser.Option detectOption = parser.addBooleanOption('d', "detect");

        try {
            parser.parse(args);
        } catch (CmdLineParser.OptionException e) {
            System.err.println(e.getMessage());
            printUsage();
            System.exit(2);
        }
        String susDir = (String) parser.getOptionValue(susdir);
        // -t is required whenever detection runs: without it the usage is printed, exit code 2.
        Integer maxThreads = (Integer) parser.getOptionValue(maxthreads);
        // jargs returns the given default when an option is absent, so these unboxing casts do not
        // see null.
        boolean init = (Boolean) parser.getOptionValue(initOption, Boolean.FALSE);
        boolean detect = (Boolean) parser.getOptionValue(detectOption, Boolean.TRUE);
        if (detect && maxThreads == null) {
            printUsage();
            System.exit(2);
        }

        if (init)
            init();
        if (detect)
            detectAll(susDir, maxThreads);

        // Parameters are rendered into a string first so that they arrive as one log entry.
        StringWriter sw = new StringWriter();
        FingerprintParameter.outputParameters(new PrintWriter(sw));
        log.info("FingerprintParameter :\n" + sw);

        //记录结束时间
        long endTime = System.currentTimeMillis();
        long milsecond = endTime - startTime;
        //计算总共时长
        if (log.isInfoEnabled()) {
            // For example, 3,725,000 ms splits into 1 hour, 125,000 ms giving 2 minutes, and a
            // remainder of 5,000 ms giving 5 seconds.
            long hours = milsecond / 3600000;
            long minutes = (milsecond % (3600000)) / (60000);
            long seconds = (milsecond % (60000)) / 1000;
            log.info("### Task end at : " + new Timestamp(endTime));
            log.info("### Task takes total " + hours + " hours, " + minutes + " minutes and " + seconds + " seconds.");
        }

    }
}
