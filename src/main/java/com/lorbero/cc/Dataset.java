package com.lorbero.cc;

import com.lorbero.cc.util.StringFilter;
import com.lorbero.cc.util.TextFileReader;
import com.lorbero.cc.util.Word;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

public class Dataset {

    /**
     * Renames each entry of pathSrc into pathDes as a number formatted by format plus ".txt",
     * counting up from 314 in whatever order listFiles returns; the result of renameTo is not
     * checked.
     */
    public void changeName(String pathSrc, String pathDes, String format) {
        File src = new File(pathSrc);
        File des = new File(pathDes);
        int startNum = 314;
        DecimalFormat df = new DecimalFormat(format);
        for (File file : src.listFiles()) {
            file.renameTo(new File(des, df.format(startNum) + ".txt"));
            startNum++;
        }
    }

    /**
     * Scales Math.random() to [0, range) and rounds to the nearest integer, so the result runs
     * from 0 to range inclusive, with both ends about half as likely as inner values; for example,
     * range 5 and temp 4.7 give 5.
     */
    public int getRandom(int range) {
        double temp = (Math.random() * range);
        int rand = (int) Math.round(temp);
        if (temp - rand < 0.5)
            return rand;
        return rand + 1;
    }

    /**
     * Yields a name from 1 to range, since 0 is folded into 1; for example, 27 gives
     * "source-00027.txt". It assumes that sources are named with contiguous numbers from 1 up.
     */
    public String getSourceFileName(int range) {
        int rand = getRandom(range);
        if (rand == 0)
            rand = 1;
        DecimalFormat df = new DecimalFormat("source-00000");
        return df.format(rand) + ".txt";
    }

    /**
     * Overwrites file with content as UTF-8; open and write errors are printed, not thrown, so
     * callers cannot tell whether the write succeeded.
     */
    public void writeFile(File file, StringBuffer content) {
        OutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                IOUtils.write(content.toString(), out, "utf-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                IOUtils.closeQuietly(out);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * al holds the source names already used for the current suspicious file; it is cleared after
     * each one, so a source can repeat across suspicious files but not within one.
     */
    public void createPlagiarism(String susPath, String srcPath, String standardPath, String plagPath) {
        TextFileReader reader = new TextFileReader();
        File sus = new File(susPath);
        File src = new File(srcPath);
        File standard = new File(standardPath);
        File plag = new File(plagPath);
        ArrayList al = new ArrayList();

        // The count of source files is the upper bound for random source numbers, so the while
        // loop below needs at least srcNum distinct names to be reachable or it never ends.
        int srcFileNum = src.listFiles().length;
        int susLength = 0;
        int srcLength = 0;
//		获得一篇可疑文件
        for (File susFile : sus.listFiles()) {

            // 读可疑文件
            StringBuffer susStr = new StringBuffer(TextFileReader.read(susFile));
            susLength = susStr.length();
            // 随机数值，规定需要从多少篇源文件（srcFile）中抄袭
            int srcNum = getRandom(5);
            // srcNum ends up between 1 and 5.
            if (srcNum == 0)
                srcNum = 1;
            StringBuffer plagStr = new StringBuffer("");
            StringBuffer standardStr = new StringBuffer(susFile.getName() + ":\n");
//			从多篇源文件中抄袭部分内容
            for (int i = 0; i < srcNum; i++) {

                // 从源文件中随机抽取一个文件名
                String srcFilename = getSourceFileName(srcFileNum);

                // 判断是否已经从此源文件中抄袭
                while (al.contains(srcFilename)) {
                    srcFilename = getSourceFileName(srcFileNum);
                }
                al.add(srcFilename);

                // 读被抽取的一个源文件
                StringBuffer srcStr = new StringBuffer(TextFileReader.read(new File(src, srcFilename)));
                srcLength = srcStr.length();
                // 随机生成抄袭百分比
                int plagPercent = getRandom(Math.round(100F / srcNum));
                // 根据抄袭百分比计算从可疑文件S中抄袭部分在可疑文件的长度
                int length = Math.round(susLength * plagPercent / ((float) srcNum * 100));
                // 计算从源文件中抄袭部分的长度
                int plagLength = Math.round(srcLength * plagPercent / 100F);
                // 可疑文件中的抄袭起点
                int start = Math.round(i * susLength / srcNum * 1.0F) + getRandom(Math.round(susLength / srcNum) - length);
                // 源文件中的抄袭起点
                int srcStart = getRandom(srcLength - plagLength);
                // 决定是否混淆
                if (getRandom(1) == 0) {
                    //无混淆
                    plagStr.append(susStr.substring(start, start + length));
                    plagStr.append(srcStr.substring(srcStart, srcStart + plagLength));
                    standardStr.append(srcFilename + ": " + "plagLength=" + plagLength + "; " + "plagPercent=" + plagPercent
                            + "; " + "obfuscation=none " + "\n");
                } else {
                    // 有混淆
                    plagStr.append(createObfuscation(susStr.substring(start, start + length)));
                    plagStr.append(srcStr.substring(srcStart, srcStart + plagLength));
                    standardStr.append(srcFilename + ": " + "plagLength=" + plagLength + "; " + "plagPercent=" + plagPercent
                            + "; " + "obfuscation=yes " + "\n");
                }
            }
            // The answer and plag outputs reuse the suspicious file's name, which is how
            // readCauchyResult pairs files.
            File standardFile = new File(standard, susFile.getName());
            File plagFile = new File(plag, susFile.getName());

            writeFile(standardFile, standardStr);
            writeFile(plagFile, plagStr);
            al.clear();
        }

    }

    /**
     * Returns a scrambled copy of src: either a rotation of its tail or a series of random word
     * edits.
     */
    public String createObfuscation(String src) {

        if (src.length() == 0)
            return "";

        StringBuffer result = new StringBuffer("");
        int obfType = 0;
        String insertStr = "Plagiarism in the sense of theft of intellectual property has been around for as long as humans have produced work of art and research. However, easy access to the Web, large databases, and telecommunication in general, has turned plagiarism into a serious problem  publishers, researchers and educational ";
        String replaceStr = "institutions. In  paper, we concentrate on textual plagiarism (as opposed to plagiarism in music, paintings, pictures, maps, technical drawings, etc.). We first discuss the complex general setting, then report on some results of plagiarism detection software and  draw attention to the fact that any serious investigation in plagiarism turns up rather unexpected side-effects. ";
        int obfPosition = 0;
        List<Word> insertWord = StringFilter.toWords(insertStr);
        List<Word> replaceWord = StringFilter.toWords(replaceStr);
        // numObf grows with the word count reported by StringFilter.words; for example, 200 words
        // give getRandom(10), so 0 to 10 edits.
        int srcLen = StringFilter.words(src);
        // 混淆位置个数
        int numObf = getRandom(Math.round(srcLen * 0.05F));
        // With few edits planned, the text is rotated instead. For example, length 100 keeps the
        // first 20 characters, then picks p in 0..79 from the remaining 80 and emits rest[p..]
        // followed by rest[..p].
        if (numObf <= 5) {

            //从头到尾，随机插入
            int point = Math.round(src.length() * 0.2F);
            result.append(src.substring(0, point));
            src = src.substring(point);
            //插入位置
            point = getRandom(src.length() - 1);
            result.append(src.substring(point));
            result.append(src.substring(0, point));
        } else {
            // 从源文件中选取numObf个位置，然后随机从语料库中插入，删除，替换词个字符串
            int obfIndex = 0;
            // Type 1 (delete) is drawn about twice as often as types 0 and 2, which sit at the
            // ends of getRandom's range. Positions run from 0 to src.length() inclusive, which
            // substring accepts. Each edit applies to the already edited src.
            for (int i = 0; i < numObf; i++) {
                // 0=插入，1=删除，2=替换
                obfType = getRandom(2);
                //选取位置
                obfPosition = getRandom(src.length());
                if (obfType == 0) {
                    obfIndex = getRandom(insertWord.size() - 1);
                    src = src.substring(0, obfPosition) + insertWord.get(obfIndex).toString() + src.substring(obfPosition);
                } else if (obfType == 1) {
                    // Delete removes as many characters as a random insert word is long, and cuts
                    // the text at obfPosition if that span reaches the end.
                    obfIndex = getRandom(insertWord.size() - 1);
                    if (obfPosition + insertWord.get(obfIndex).toString().length() >= src.length())
                        src = src.substring(0, obfPosition);
                    else
                        src = src.substring(0, obfPosition)
                                + src.substring(obfPosition + insertWord.get(obfIndex).toString().length());
                } else {
                    obfIndex = getRandom(replaceWord.size() - 1);
                    // Replace overwrites a span as long as the chosen word; near the end it
                    // truncates and then appends the word, so the text can grow.
                    if (obfPosition + replaceWord.get(obfIndex).toString().length() >= src.length())
                        src = src.substring(0, obfPosition) + replaceWord.get(obfIndex).toString();
                    else
                        src = src.substring(0, obfPosition) + replaceWord.get(obfIndex).toString()
                                + src.substring(obfPosition + replaceWord.get(obfIndex).toString().length());
                }

            }
            result.append(src);
        }

        return result.toString();
    }

    /**
     * Writes allResult.txt, noneResult.txt and obsResult.txt into the result directory, each with
     * 101 rows of "percent, expected count, found count" separated by tabs.
     */
    public void readCauchyResult(String standard, String result) {
        File standardDir = new File(standard);
        File resultDir = new File(result);
        String s_allResult = "allResult.txt";
        String s_noneResult = "noneResult.txt";
        String s_obsResult = "obsResult.txt";
        // 标准答案目录中的所有文件名
        String ds[] = standardDir.list(FileFilterUtils.fileFileFilter());

        File f_allResult = new File(resultDir, s_allResult);
        File f_noneResult = new File(resultDir, s_noneResult);
        File f_obsResult = new File(resultDir, s_obsResult);


        // These reader variables are reused for both files of each pair; the finally block closes
        // whichever reader is current.
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        // 按抄袭百分比统计的标准数量与检测结果数量
        int[] allStandard = new int[101];
        // Indexed by plagPercent, 0 to 100.
        int[] allResult = new int[101];
        int[] noneStandard = new int[101];
        int[] noneResult = new int[101];
        int[] obsStandard = new int[101];
        int[] obsResult = new int[101];


        // A missing file ends the loop over remaining pairs, yet the tables below are still
        // written with the counts gathered so far.
        try {


            for (String filename : ds) {

                File resultFile = new File(resultDir, filename);
                in = new FileInputStream(resultFile);
                isr = new InputStreamReader(in);
                try {
                    br = new BufferedReader(isr);

                    int count = 0;
                    String resultList = null;
                    List fileList = new ArrayList();

                    // Reads exactly five result lines and keeps the text before each one's first
                    // ':' as a detected name; a shorter file or a line without ':' throws an
                    // unchecked exception.
                    do {

                        resultList = br.readLine();
                        fileList.add(resultList.substring(0, resultList.indexOf(":")));
                        System.out.println("sus file is : " + resultList.substring(0, resultList.indexOf(":")));
                    } while (++count < 5);


                    br.close();
                    File standardFile = new File(standardDir, filename);
                    in = new FileInputStream(standardFile);
                    isr = new InputStreamReader(in);
                    br = new BufferedReader(isr);
                    // 跳过第一行的可疑文件名
                    br.readLine();
                    String standardList = null;
                    while ((standardList = br.readLine()) != null) {
                        String name = standardList.substring(0, standardList.indexOf(":"));
                        standardList = standardList.substring(standardList.indexOf(":") + 1);
                        String[] temp = standardList.split(";");

                        int index = Integer.parseInt(temp[1].substring(temp[1].indexOf("=") + 1));
                        allStandard[index]++;
                        if (temp[2].indexOf("yes") > 0)
                            obsStandard[index]++;
                        if (temp[2].indexOf("none") > 0)
                            noneStandard[index]++;

                        // A source counts as found only if it appears among those first five
                        // result names.
                        if (fileList.contains(name)) {
                            allResult[index]++;
                            if (temp[2].indexOf("yes") > 0)
                                obsResult[index]++;
                            if (temp[2].indexOf("none") > 0)
                                noneResult[index]++;

                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(br);
                }


            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        try {
            OutputStream allResult_out = new FileOutputStream(f_allResult);
            OutputStream noneResult_out = new FileOutputStream(f_noneResult);
            OutputStream obsResult_out = new FileOutputStream(f_obsResult);
            for (int i = 0; i <= 100; i++) {

                String writeAll = "" + i + "\t" + allStandard[i] + "\t" + allResult[i];
                String writeNone = "" + i + "\t" + noneStandard[i] + "\t" + noneResult[i];
                String writeObs = "" + i + "\t" + obsStandard[i] + "\t" + obsResult[i];

                IOUtils.write(writeAll, allResult_out);
                IOUtils.write(IOUtils.LINE_SEPARATOR, allResult_out);
                IOUtils.write(writeNone, noneResult_out);
                IOUtils.write(IOUtils.LINE_SEPARATOR, noneResult_out);
                IOUtils.write(writeObs, obsResult_out);
                IOUtils.write(IOUtils.LINE_SEPARATOR, obsResult_out);

            }
            allResult_out.close();
            noneResult_out.close();
            obsResult_out.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
