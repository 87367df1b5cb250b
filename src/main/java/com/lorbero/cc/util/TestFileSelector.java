/*
 * Copies a chosen set of test documents. It splits an analysis log into XML file names. For each
 * name it copies that XML file between the two XML directories when -x is set, and the matching
 * .txt file from the first text-source subdirectory holding it when -t is set.
 */
package com.lorbero.cc.util;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 测试文档选取程序
 * 
 */
public class TestFileSelector {

    /**
     * @param args
     */
    public static void main(String[] args) {
        String text = TextFileReader.read("/home/user/cc/analyze.log");
        // Each match starts right after "xml" and runs to the end of its line, so "a.xml 0.93\n"
        // leaves the piece "a.xml"; a line with nothing after "xml" is not split.
        String[] fileNames = text.split("(?<=xml).+\\n", -1);
        // The piece after the final match, kept even when empty, is overwritten with "x", so it is
        // never used as a real name.
        fileNames[fileNames.length-1] = "x";
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option xmlDestDirOption = parser.addStringOption('d',
                "xml-dest-dir");
        CmdLineParser.Option xmlSourceDirOption = parser.addStringOption('s',
                "xml-source-dir");
        CmdLineParser.Option txtDestDirOption = parser.addStringOption('D',
                "txt-dest-dir");
        CmdLineParser.Option txtSourceDirOption = parser.addStringOption('S',
                "txt-source-dir");
        CmdLineParser.Option xmlOption = parser.addStringOption('x',
                "xml");
        CmdLineParser.Option textOption = parser.addStringOption('t',
                "text");
        try {
            // A bad option prints the parser's message and exits with status 2 before any copying.
            parser.parse(args);
        } catch (CmdLineParser.OptionException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
        String xmlSource = (String) parser.getOptionValue(xmlSourceDirOption);
        String xmlDest = (String) parser.getOptionValue(xmlDestDirOption);
        String txtSource = (String) parser.getOptionValue(txtSourceDirOption);
        String txtDest = (String) parser.getOptionValue(txtDestDirOption);
        String t = (String) parser.getOptionValue(xmlOption);
        // Any value that is not blank turns copying on; a missing or blank value leaves it off.
        boolean copyXml = t == null ? false : t.trim().length() == 0 ? false
                : true;
        t = (String) parser.getOptionValue(textOption);
        boolean copyTxt = t == null ? false : t.trim().length() == 0 ? false
                : true;
        // All four directory options are needed, since new File rejects a null path with
        // NullPointerException.
        File xmlDestDir = new File(xmlDest);
        File xmlSourceDir = new File(xmlSource);
        File txtSourceDir = new File(txtSource);
        File txtDestDir = new File(txtDest);
        File[] subDirs = txtSourceDir.listFiles(new FileFilter() {
            
            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }
        });
        for (String fileName : fileNames) {
            if (copyXml) {
                File xml = new File(xmlSourceDir,fileName);
                try {
                    // A failed copy is only printed, and the loop goes on with the next name.
                    FileUtils.copyFileToDirectory(xml, xmlDestDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(copyTxt){
                File txt = null;
                for (File d :subDirs) {
                     // replace changes every ".xml" in the name to ".txt", so "a.xml" becomes
                     // "a.txt".
                     txt = new File(d, fileName.replace(".xml", ".txt"));
                    if( txt.exists()){
                        try {
                            FileUtils.copyFileToDirectory(txt, txtDestDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Only the first subdirectory, in listFiles order, that holds the file is
                        // copied from.
                        break;
                    }
                }
            }
        }
    }
}
