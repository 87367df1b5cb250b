/*
 * Turns texts into numeric fingerprints and scores how similar two fingerprints are. initCauchy
 * writes CAUCHY_KEY rows of MOD random Cauchy values to cauchy.txt in the Config cauchy directory.
 * getWindowMD5GroupMinModSum hashes overlapping character windows, keeps the minimum hash of each
 * group of windows, and counts those minima by residue modulo MOD. FingerprintAfterCauchy projects
 * that count vector onto each row of cauchy.txt and appends the total count. getCoefficient
 * compares two such vectors, and its File overloads cache each vector under the input's file name.
 * initCauchy must run first, or every fingerprint slot stays 0.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.util.CircleQueue;
import com.lorbero.cc.util.MD5HashUtil;
import com.lorbero.cc.util.StringFilter;
import com.lorbero.cc.util.TextFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Random;

import org.apache.commons.io.IOUtils;

public class CauchyPreSelect {
	/**
	 * Charset used only when hashing window text; the write methods always use "utf-8".
	 */
	protected String encoding = "utf-8";
	
	/**
	 * 
	 * @return 生成的柯西参数
	 */
	public double[] getCauchy(){
		double[] cauchy = new double[FingerprintParameter.MOD];
		Random rd = new Random();
		double temp1 = 0,temp2 = 0;
		for (int i = 0; i < FingerprintParameter.MOD; i++) {
			temp1 = rd.nextGaussian();
			temp2 = rd.nextGaussian();
			cauchy[i] = Math.round((temp2/Math.abs(temp1))*10000)/10000.;
		}
		return cauchy;
	}
	
	/**
	 * 合并柯西数字变为字符串
	 * 
	 * @param cauchy
	 * @return
	 */
	private String mergeArrayToString(double[] cauchy){
		// Each value is prefixed with ";" and the leading separator is dropped afterwards, so
		// {1.5, -2.0} gives "1.5;-2.0"; an empty array leaves nothing to delete and
		// deleteCharAt(0) throws.
		int length = cauchy.length;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length;i++) {
			buf.append(";").append(cauchy[i]);
		}
		buf.deleteCharAt(0);
		return buf.toString();
	}
	
	/**
	 * 往文件中写入一行柯西参数
	 * 
	 * @param cauchy
	 * @param out
	 */
	private void writeCauchy(String cauchy,OutputStream out){
		// Each call adds exactly one line; the stream stays open for the caller, and an
		// IOException is only printed.
		try {
			IOUtils.write(cauchy, out,"utf-8");
			IOUtils.write(IOUtils.LINE_SEPARATOR, out);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 初始化柯西参数存储文件
	 * 
	 * 在计算指纹之前应该要初始化cauchy文件
	 */
	public void initCauchy(){
		// If the file cannot be created, the method returns without writing any rows.
		File file = new File(Config.getCauchyDir(),"cauchy.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		try {
			// FileOutputStream truncates the file, so each call replaces all parameters with fresh
			// random ones. Vectors already saved in the cauchy directory were built from the old
			// ones, so they are deleted.
			for (File cached : Config.getCauchyDir().listFiles()) {
				if (!cached.equals(file)) cached.delete();
			}
			OutputStream out = new FileOutputStream(file);
			// The row count fixes how many projected slots every fingerprint gets.
			for (int i = 0; i < FingerprintParameter.CAUCHY_KEY; i++) {
				writeCauchy(mergeArrayToString(getCauchy()),out);
			}
			IOUtils.closeQuietly(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses 5-character windows stepping by 1, groups of 4 windows advancing by 1, and 1024
	 * residues, and discards the result.
	 */
	public void test(String str){
		getWindowMD5GroupMinModSum(str,5,1,4,1,1024);
	}
	
	/**
	 * 按照默认参数得到指纹向量
	 * 
	 * @param str
	 * @return
	 */
	private int[] getWindowMD5GroupMinModSum(String str) {
		return getWindowMD5GroupMinModSum(str, FingerprintParameter.WINDOW, FingerprintParameter.SHIFT, FingerprintParameter.WINDOW_SET, FingerprintParameter.WINDOW_SET_SHIFT,FingerprintParameter.MOD);
	}
	
	/**
     * 
     * 文本指纹
     * 
     * modValue组最小值个数的和（在组内没有最小值时记作0）
     * 生成一个数组，下标为modValue的十进制表示，值为具有该modValue值的组的个数
     * 
     * @param str			
     * @param windowLen
     * @param shift
     * @param groupLen >1
     * @param groupShift > 0
     * @param mod
     * @return
     */
	private int[] getWindowMD5GroupMinModSum(String str,int windowLen, int shift, int groupLen,int groupShift, int mod) {
		if (str == null) {
			return null;
		}
		
		// With groupShift equal to groupLen, consecutive groups share no windows and the carried
		// queue has length 0.
		if (groupShift > groupLen) {
			groupShift = groupLen;
		}
		
		int len = str.length();
		// Slots 0..mod-1 count minima by residue; slot mod receives the total, which equals the
		// sum of the other slots.
		int[] out = new int[mod+1];
		int modLen = 0; //所有模的长度
		BigInteger b_mod = new BigInteger("" + mod);
		
		// Holds the windows a closed group shares with the next one; entry 0 is treated as window
		// nextBegin and later entries as the windows after it.
		CircleQueue<BigInteger> groupQueue = new CircleQueue<>(groupLen - groupShift);
		// Window 0 is hashed before the loop; a string shorter than windowLen becomes a single
		// window. A window that would start past the end starts at the end and is empty.
		BigInteger min = MD5HashUtil.getMD5BigInteger(str.substring(0, windowLen > len ? len : windowLen), encoding);
		// windowIndex numbers the next window, minIndex is the window holding min, preMinIndex is
		// the last window already counted, and groupItemCount is how many windows the current
		// group holds.
		int windowIndex = 1, minIndex = 0, preMinIndex = -1, groupItemCount = 1;
		boolean end = false;
		// The first window that reaches the end of the text is cut there and ends the loop.
		for (int i = shift; !end; i += shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr,encoding);
			groupQueue.add(md5);
			groupItemCount++;
			// Ties go to the later window, so an equal hash moves minIndex forward and is counted
			// again as a new minimum.
			if (md5.compareTo(min) <= 0) {
				min = md5;
				minIndex = windowIndex;
			}
			// A group closes once it holds groupLen windows, or at the last window even if it is
			// partial.
			if (groupItemCount >= groupLen || end) {
				// A minimum shared by overlapping groups is counted only in the first group that
				// closes with it.
				if (preMinIndex < minIndex) {
					int index = min.mod(b_mod).intValue();
					out[index]++;
					modLen++;
					preMinIndex = minIndex;
				}
				// Trace with windowLen 5, shift 1, groupLen 4, groupShift 1: the first group
				// closes at window 3 and spans windows 0..3. nextBegin = 3 - 4 + 1 + 1 = 1, so a
				// minimum at window 0 has expired and is rescanned from the carried windows 1..3.
				int nextBegin = windowIndex - groupLen + 1 + groupShift;
				if (minIndex < nextBegin) { // 最小值已失效,需要重新计算
					min = groupQueue.get(0);
					minIndex = nextBegin;
					for (int x = 1, inc = nextBegin + 1; x < groupQueue.getLength(); x++, inc++) {
						BigInteger v = groupQueue.get(x);
						if (v.compareTo(min) <= 0) {
							min = v;
							minIndex = inc;
						}
					}
				}
				// The carried windows count toward the next group, so only groupShift new windows
				// close it: in the trace above, window 4 closes the group 1..4.
				groupItemCount = groupLen - groupShift;
			}
			windowIndex++;
		}
		
		out[mod] = modLen;
		
		return out;
	}
	
	/**
	 * 得到经过柯西之后的指纹向量
	 * 
	 * @param str
	 * @return		指纹向量
	 */
	private double[]  FingerprintAfterCauchy(String str){
		// Each row of cauchy.txt fills one slot in order and the slot after the last row takes the
		// total, so the file must hold at most CAUCHY_KEY rows of at most MOD+1 values.
		File cauchyFile = new File(Config.getCauchyDir(),"cauchy.txt");
		double[] fingerprint = new double[FingerprintParameter.CAUCHY_KEY+1]; //初始化最终的指纹向量double型数组
		int[] initFingerprint = getWindowMD5GroupMinModSum(str); //初始的指纹向量
		int index = 0;
		if (cauchyFile.exists()) {
			InputStream in = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				in = new FileInputStream(cauchyFile);
				isr = new InputStreamReader(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				br = new BufferedReader(isr);
				String cauchy = "";
				double[] temp;
				while ((cauchy = br.readLine()) != null) {
					
					temp = splitStringToArray(cauchy);
					int length = temp.length;
					for (int i = 0; i < length; i++) {
						// Dot product of the row with the residue counts. Because the row values
						// are Cauchy distributed, the difference between two texts in one slot is
						// roughly Cauchy distributed, with a scale equal to the L1 distance of
						// their count vectors.
						if(initFingerprint[i] != 0) fingerprint[index] = fingerprint[index] + temp[i] * initFingerprint[i];
					}
					index++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(in);
			}
			// The number of counted minima, which getCoefficient uses as its scale.
			fingerprint[index] = initFingerprint[FingerprintParameter.MOD];
		}
		return fingerprint;
	}
	
	/**
	 * 分号分隔的字符串分割成数字数组
	 * 
	 * @param str
	 * @return
	 */
	private double[] splitStringToArray(String str){
		String[] temp = str.split(";");
		int length = temp.length;
		double[] cauchy = new double[length];
		for (int i = 0; i < length; i++) {
			cauchy[i] = Double.valueOf(temp[i]);
		}
		return cauchy;
	}
	
	/**
	 * 得到经过柯西之后的指纹向量
	 * 
	 * @param file
	 * @return		指纹向量
	 */
	public double[] FingerprintAfterCauchy(File file){
		if(file == null){
			return null;
		}else{
			String str = StringFilter.filter(TextFileReader.read(file));
			double[] result = FingerprintAfterCauchy(str);
			return result;
		}
		
	}
	
	/**
	 * 保存向量（向量从文件内容计算得到）
	 * 
	 * @param file
	 */
	public void SaveFingerprintAfterCauchy(File file){
		if(file != null){
			String fileName = file.getName();
			File saveFile = new File(Config.getCauchyDir(),fileName);
			double[] result = FingerprintAfterCauchy(file);
			try {
				OutputStream out = new FileOutputStream(saveFile);
				writeCauchy(mergeArrayToString(result),out);
				IOUtils.closeQuietly(out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存向量（向量直接参数传递）
	 * 
	 * @param fingerprint
	 * @param file
	 */
	public void SaveFingerprintAfterCauchy(double[] fingerprint,File file){
		if(file != null){
			try {
				OutputStream out = new FileOutputStream(file);
				writeCauchy(mergeArrayToString(fingerprint),out);
				IOUtils.closeQuietly(out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从文件中读取指纹向量
	 * 
	 * @param file
	 * @return
	 */
	public double[] getFingerprintFromFile(File file){
		if(file == null){
			return null;
		}else{
			if(file.exists()){
				InputStream in = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					in = new FileInputStream(file);
					isr = new InputStreamReader(in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					br = new BufferedReader(isr);
					// Only the first line is read, matching the single line that the save methods
					// write.
					String cauchy = br.readLine();
					double[] temp = splitStringToArray(cauchy);
					return temp;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(in);
				}					
			}
		}
		return null;
	}
	
	/**
	 * 获得两个指纹之间的相似度
	 * 
	 * @param fileA
	 * @param fileB
	 * @return		相似度
	 */
	public double getCoefficient(double[] fileA,double[] fileB){
		int length = fileA.length;
		// The scale is the sum of both texts' minimum counts; when both are 0, the ratios become
		// NaN or infinite.
		double coefficient = fileA[length-1]+fileB[length-1];
		double abSum = 0;
		// Each component adds 1/(1+(d/scale)^2), which is 1 for equal values and near 0 for
		// distant ones; fileA's length bounds the loop. Example: a = {2, 0, 5} and b = {0, 0, 5}
		// give scale 10 and terms 0.9615 and 1, so the average is 0.9808 and the result is
		// 2*0.9808 - 1 = 0.9615, within (-1, 1].
		for (int i = 0; i < length-1; i++) {
			abSum = abSum + (double)1 / (1+Math.pow((fileA[i]-fileB[i])/coefficient, 2));
		}
		// Divides by the number of compared components, leaving out the count slot, so identical
		// vectors give 1.
		return 2 * abSum/(length-1) - 1;
	}
	
	/**
	 * 直接传入字符串，得到相似度
	 * 
	 * @param strA
	 * @param strB
	 * @return		相似度
	 */
	private double getCoefficient(String strA,String strB){
		double fileA[] = FingerprintAfterCauchy(strA);
		double fileB[] = FingerprintAfterCauchy(strB);
		return getCoefficient(fileA,fileB);
	}
	
	/**
	 * 传入两个文件，得到其指纹向量的相似度
	 * 	 
	 * @param strA
	 * @param strB
	 * @return
	 */
	public double getCoefficient(File strA,File strB){
		String strAName = strA.getName();
		String strBName = strB.getName();
		// Cached vectors are keyed by file name alone, so same-named files in different
		// directories share one entry. initCauchy deletes them.
		File fileA = new File(Config.getCauchyDir(),strAName);
		File fileB = new File(Config.getCauchyDir(),strBName);
		double[] coeA = new double[FingerprintParameter.CAUCHY_KEY];
		double[] coeB = new double[FingerprintParameter.CAUCHY_KEY];
		// A vector cached under this name is reused even if the input's contents have changed.
		if(fileA.exists()){
			coeA =  getFingerprintFromFile(fileA);
		}else{
			coeA = FingerprintAfterCauchy(strA);
			SaveFingerprintAfterCauchy(coeA, fileA);
		}
		if(fileB.exists()){
			coeB =  getFingerprintFromFile(fileB);
		}else{
			coeB = FingerprintAfterCauchy(strB);
			SaveFingerprintAfterCauchy(coeB, fileB);
		}
		return getCoefficient(coeA, coeB);
	}


	/**
	 * 第一个指纹通过数组传入，第二个指纹通过字符串传入，得到相似度
	 * 
	 * @param fileA
	 * @param strB
	 * @return
	 */
	private double getCoefficient(double[] fileA,String strB){
		double[] fileB = FingerprintAfterCauchy(strB);
		return getCoefficient(fileA, fileB);
	}
	
	/**
	 * 第一个指纹通过数组传入，第二个指纹通过文件传入，得到相似度
	 * 
	 * @param fileA
	 * @param strB
	 * @return
	 */
	public double getCoefficient(double[] fileA,File strB){
		String fileName = strB.getName();
		File file = new File(Config.getCauchyDir(),fileName);
		double[] fileB = new double[FingerprintParameter.CAUCHY_KEY];
		if (file.exists()) {
			fileB = getFingerprintFromFile(file);
		} else {
			fileB = FingerprintAfterCauchy(strB);
			SaveFingerprintAfterCauchy(fileB, file);
		}
		return getCoefficient(fileA, fileB);
	}
	
	
	public void testReadCauchy(){
		long starttime = System.currentTimeMillis();
		double[] temp= FingerprintAfterCauchy("lasdfnsdafn当发生了附件三电缆附件两件事地方三路口减肥据东方路快速地发觉到洛杉矶飞飞拉萨的房间连锁店将法律上当减肥sdfj的发生地附属东方山东费路附近山东省福建省的福建省的房间地方随碟附送电风扇的反扫荡轮廓年龄可能斯蒂芬快乐按三分开为你随烦恼违法率可能看对方多思考浪费阿婶贷款发放快速的烦恼问哦ijvnfg当路费爱迪生开发斯蒂芬他会让你 华工当法官当法官二二五而额外人当法官花果山傻傻的个");
		long endtime = System.currentTimeMillis() - starttime;
		System.out.println("endtime is : "+endtime);
		System.out.println(mergeArrayToString(temp));
		double sum = 0;
		for (int i = 0; i < temp.length; i++) {
			sum = sum + temp[i];
		}
		System.out.println("sum is : " + sum);
	}
}
