/*
 * Turns document text into sets of MD5-based fingerprints and compares those sets. The text is cut
 * into overlapping character windows, and each window is hashed to a 128-bit BigInteger. From
 * these hashes the class takes one of three paths. It can keep every hash reduced modulo fp.MOD.
 * It can keep only the smallest hash in each group of windows. Or it can split the hash stream
 * wherever a hash is divisible by the hash-breaking parameter and reduce each piece to one value,
 * from either its min/max or its DCT coefficients. The mod-reduced results become sorted int
 * arrays or length-MOD presence/count vectors, which isSuspicious and the distance methods
 * compare. Group-minimum results for a File can be cached as text under Config.getModDir().
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.parameter.FingerprintPosition;
import com.lorbero.cc.util.CircleQueue;
import com.lorbero.cc.util.MD5HashUtil;
import com.lorbero.cc.util.MsWordReader;
import com.lorbero.cc.util.PdfFileReader;
import com.lorbero.cc.util.StringFilter;
import com.lorbero.cc.util.TextFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 计算指纹的类，同时会对指纹距离计算做了部分工作
 * 包括指纹与指纹之间的欧式距离，余弦距离和海明距离
 * 
 */
public class Fingerprint {
	
	/**
	 * Charset that turns window substrings into bytes before MD5, and that is used to write the
	 * cache file; it is never reassigned here, so every hash from one instance uses it.
	 */
	protected String encoding = "utf-8";
	/**
	 * Prefix for cache file names: a document named a.txt is cached as mod-a.txt in
	 * Config.getModDir(), keyed by the bare file name only.
	 */
	private static final	String MOD_PRE = "mod-";
	
	private FingerprintParameter fp = new FingerprintParameter();//设置一些常量参数类
	
	/**
	 * Returns a new instance on each call, so nothing is shared between callers.
	 */
	public static Fingerprint getInstance() {
		return new Fingerprint();
	}
	
	/**
	 * 获取窗口指纹的方法
	 * 
	 * @param str 文件内容
	 * @param windowLen 窗口大小
	 * @param shift 偏移量
	 * @return 指纹集合
	 */
	public List<BigInteger> getWindowMD5(String str, int windowLen, int shift) {
		// Null input yields null rather than an empty list; an empty string yields an empty list.
		if (null == str) return null;
		List<BigInteger> setMD5HEX = new ArrayList<BigInteger>();
		//用于保存指纹集合对象
		int len = str.length();
		// Windows start at 0, shift, 2·shift and so on, up to the last start below the length, and
		// tail windows are clamped to the end. Example: length 10, windowLen 4, shift 3 gives
		// [0,4), [3,7), [6,10), [9,10).
		for (int i = 0; i < len; i = i + shift) {
			int endIndex = i + windowLen;
			String substr = str.substring(i, (endIndex > len) ? len : endIndex);
			setMD5HEX.add(MD5HashUtil.getMD5BigInteger(substr, encoding));
		}
		return setMD5HEX;
	}
	
	/**
	 * 窗口指纹算法，选择每组的中md5指纹小的作为唯一指纹值，
	 * 当指纹相同时，选择最新的指纹值。
	 * 特别注意：由于该算法是选取局部最小值，因此，该方法会损失一些指纹值，但是指纹值一定是存在的。
	 * 
	 * @param doc 文档内容
	 * @return 指纹集合（包含在原文中的位置以及指纹序号）
	 */
	public List<FingerprintPosition> getWindowingFingerprint(String doc) {
		// initPosition is passed to StringFilter.filter and later read by filtered-text index to
		// give begin/end offsets in doc, so it must hold one entry per filtered character.
		List<Integer> initPosition = new ArrayList<Integer>(doc.length());
		String str = StringFilter.filter(doc, initPosition);
		int len = str.length();
		int windowLen = fp.ORIEN_WINDOW;//move window length
		int shift = fp.ORIEN_SHIFT;
		int groupLen = fp.ORIEN_WINDOW_SET;//move window set length
		int groupShift = fp.ORIEN_WINDOW_SET_SHIFT;
		
		// Capacity hint only; the list grows past it if needed.
		int estimatedSize = len / (groupLen * groupShift);
		List<FingerprintPosition> fps = new ArrayList<FingerprintPosition>(estimatedSize);//创建指纹存储对象
		
		// Holds the hashes of the latest groupLen - groupShift windows: the overlap carried into
		// the next group, from which a dropped minimum is recomputed.
		CircleQueue<BigInteger> groupQueue = new CircleQueue<BigInteger>(groupLen - groupShift);//循环队列，用于存放指纹集合各个元素值
		
		// The window at offset 0 seeds the minimum as window 0; the loop numbers the following
		// windows from 1.
		BigInteger min = MD5HashUtil.getMD5BigInteger(str.substring(0, (windowLen > len) ? len : windowLen), encoding);
		int windowIndex = 1;//窗口的位置，用于计算最小值在位置
		int minIndex = 0;//最小值的位置
		int preMinIndex = -1;//用于保存前一段的最小值位置，用以与minIndex比较大小，进而选择指纹值
		int tmpI;
		int groupItemCount = 1;//窗口集合中至少存在一个指纹
		int groupIndex = 0;//指纹分组的序号
		int preEndIndex = 0;
		boolean end = false;
		// The loop stops at the first window that reaches the text end, and that window is clamped
		// to len, so the tail of the text is always hashed.
		for (int i = shift; !end; i = i + shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr, encoding);
			groupQueue.add(md5);
			++groupItemCount;//窗口的个数
			// Using <= makes ties pick the later window.
			if (md5.compareTo(min) <= 0) {//获取指纹中最小的那个指纹值
				min = md5;
				minIndex = windowIndex;
			}
			// A group closes after groupLen windows or at the end of the text.
			if (groupItemCount >= groupLen || end) {
				// A group emits only when its minimum is newer than the last emitted one, so a
				// minimum that survives into overlapping groups is recorded once.
				if (preMinIndex < minIndex) {
					FingerprintPosition p = new FingerprintPosition();
					//计算组合元素在组合集合中位置
					p.setHashSequence(groupIndex);
					p.setFingerprint(min);
					//计算最小值在指纹中位置
					p.setBegin(initPosition.get(preEndIndex));
					p.setEnd(initPosition.get(endIndex - 1) + 1);
					fps.add(p);
					preEndIndex = endIndex;
					groupIndex++;
					preMinIndex = minIndex;
				}
				
				// The next group already holds the overlap windows, so counting restarts at
				// groupLen - groupShift instead of 0.
				groupItemCount = groupLen - groupShift;
				// tmpI is the number of the oldest window kept in the queue. Example: groupLen 5,
				// groupShift 2, closing at window 4 (windows 0..4): the count resets to 3, tmpI =
				// 4 - 5 + 1 + 2 = 2, and the queue holds windows 2, 3 and 4.
				tmpI = windowIndex - groupLen + 1 + groupShift;
				// If the minimum lies among the dropped windows, it is rescanned from the queue
				// oldest to newest with <=, so ties again favour the latest window; otherwise the
				// current minimum stays valid for the new group.
				if (minIndex < tmpI) {
					min = groupQueue.get(0);
					minIndex = tmpI++;
					for (int x = 1; x < groupQueue.getLength(); ++x, ++tmpI) {
						BigInteger v = groupQueue.get(x);
						if (v.compareTo(min) <= 0) {
							min = v;
							minIndex = tmpI;
						}
					}
				}
			}
			windowIndex = windowIndex + 1;
		}
		return fps;
	}
	
	/**
	 * 判断指纹是否被怀疑，被怀疑则返回true，否则为false
	 * @param hashes 指纹种子值数组
	 * @param pairs 指纹对值数组，包括种子值及组号
	 * @return 判断结果
	 */
	public boolean isSuspicious(int[] hashes, int[][] pairs) {
		// Both inputs must be sorted ascending by seed value (pairs by column 0) for the merge
		// walk below; getWindowMD5GroupMinModGroupPos returns pairs in that order.
		if (null == hashes || null == pairs || hashes.length == 0 || pairs.length == 0) return false;
		List<Integer> groups = new ArrayList<Integer>(128);
		int pairsLen = pairs.length, l = 0;
		for (int hash : hashes) {
			// Each pair is passed at most once and matches at most one hash, so a seed repeated in
			// hashes matches only once.
			while (l < pairsLen && pairs[l][0] < hash) {
				++l;
			}
			if (l >= pairsLen) break;
			if (pairs[l][0] == hash) {
				groups.add(pairs[l][1]);
				++l;
			}
		}
		if (groups.isEmpty()) return false;
		int[] groupIndices = new int[groups.size()];
		int k= 0;
		for (Integer value : groups) groupIndices[k++] = value;
		
		// Sorting puts group numbers side by side so that closeness can be checked between
		// neighbours.
		Arrays.sort(groupIndices);
		int continuous = 0;
		// continuous counts consecutive gaps of at most WINDOW_SET_MAX_DIS, so reaching
		// CONTINUOUS_FINGERPRINT needs one more matched group than the threshold. Example: groups
		// 3, 4, 6, 20 with max distance 2 and threshold 2: 3→4 gives 1, 4→6 gives 2, and the
		// method returns true before 20.
		for (int i = 1; i < groupIndices.length; ++i) {
			if (groupIndices[i - 1] + fp.WINDOW_SET_MAX_DIS >= groupIndices[i]) {
				++continuous;
			} else {
				continuous = 0;
			}
			if (continuous >= fp.CONTINUOUS_FINGERPRINT) return true;//达到给定的阀值时，说明剽窃的可能性更大
		}
		return false;
	}
	
	/**
	 * 获取对文档的窗口指纹哈希然后取模，取模后在组的最小值，返回各个指纹在组的指纹中的位置及组号。
	 * @param file 文件对象
	 * @param store 是否存储以供下次调用
	 * @return 指纹集合，包括种子对的值以及所在组的编号
	 */
	public int[][] getWindowMD5GroupMinModGroupPos(File file, boolean store) {
		if (null == file) return null;
		// With store set, a cached result is returned without reading the file, so a file whose
		// content changed after caching still gets its old result.
		if (store) {
			int[][] exists = readWindowMD5GroupMinModGroupPos(file);
			if (null != exists) return exists;
		}
		
		// Uses the WINDOW/SHIFT/WINDOW_SET parameters, not the ORIEN_ ones that
		// getWindowingFingerprint uses.
		String str = StringFilter.filter(TextFileReader.read(file));
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int groupLen = fp.WINDOW_SET;//move window set length
		int groupShift = fp.WINDOW_SET_SHIFT;
		
		int[][] result = getWindowMD5GroupMinModGroupPos(str, windowLen, shift, groupLen, groupShift, fp.MOD);
		if (store) {
			writeWindowMD5GroupMinModGroupPos(result, new File(Config.getModDir(), MOD_PRE + file.getName()));
		}
		return result;
	}
	
	/**
	 * Same selection on text the caller has already filtered, without caching; null text gives
	 * null.
	 */
	public int[][] getWindowMD5GroupMinModGroupPos(String str) {
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int groupLen = fp.WINDOW_SET;//move window set length
		int groupShift = fp.WINDOW_SET_SHIFT;
		return getWindowMD5GroupMinModGroupPos(str, windowLen, shift, groupLen, groupShift, fp.MOD);
	}
	
	/**
	 * 窗口指纹算法，选择每组的中md5指纹小的作为唯一指纹值，
	 * 当指纹相同时，选择最新的指纹值。
	 * 特别注意：由于该算法是选取局部最小值，因此，该方法会损失一些指纹值，但是指纹值一定是存在的。
	 * 抓取前应先使用StringFilter过滤特殊字符。
	 * 
	 * @param str 文档内容
	 * @return 模值指纹集合，存放的为指纹取模后的值，以及所在组的编号
	 */
	private int[][] getWindowMD5GroupMinModGroupPos(String str, int windowLen, int shift, int groupLen, int groupShift, int mod) {
		// Runs the same group-minimum selection as getWindowingFingerprint, but reduces each
		// emitted minimum modulo mod instead of recording text positions.
		if (null == str) return null;
		// Clamping keeps the queue capacity groupLen - groupShift from going negative.
		if (groupShift > groupLen) groupShift = groupLen;
		int len = str.length();
		// out marks which residues in [0, mod) occurred; BigInteger.mod never returns a negative
		// value, so the index is always in range.
		boolean[] out = new boolean[mod];
		int modLen = 0;
		// For each residue, holds the group number of its latest occurrence.
		int[] modIndexGroupIndex = new int[mod];
		int groupIndex = 0;
		BigInteger modBig = new BigInteger("" + mod);
		
		CircleQueue<BigInteger> groupQueue = new CircleQueue<BigInteger>(groupLen - groupShift);//循环队列，用于存放指纹集合各个元素值
		
		BigInteger min = MD5HashUtil.getMD5BigInteger(str.substring(0, (windowLen > len) ? len : windowLen), encoding);
		int windowIndex = 1;//窗口的位置，用于计算最小值在位置
		int minIndex = 0;//最小值的位置
		int preMinIndex = -1;//用于保存前一段的最小值位置，用以与minIndex比较大小，进而选择指纹值
		int tmpI;
		int groupItemCount = 1;//窗口集合中至少存在一个指纹
		boolean end = false;
		for (int i = shift; !end; i = i + shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr, encoding);
			groupQueue.add(md5);
			++groupItemCount;//窗口的个数
			if (md5.compareTo(min) <= 0) {//获取指纹中最小的那个指纹值
				min = md5;
				minIndex = windowIndex;
			}
			if (groupItemCount >= groupLen || end) {
				if (preMinIndex < minIndex) {
					// Example: mod 8 and group minima with residues 5, 2, 5 in groups 0, 1, 2:
					// residues 2 and 5 are marked and the result is [[2,1],[5,2]], because group 2
					// overwrote residue 5.
					int index = min.mod(modBig).intValue();
					modIndexGroupIndex[index] = groupIndex;
					if (!out[index]) {
						out[index] = true;
						++modLen;
					}
					// Counts emitted minima only, so group numbers are consecutive.
					groupIndex++;
					preMinIndex = minIndex;
				}
				
				groupItemCount = groupLen - groupShift;
				tmpI = windowIndex - groupLen + 1 + groupShift;
				if (minIndex < tmpI) {
					min = groupQueue.get(0);
					minIndex = tmpI++;
					for (int x = 1; x < groupQueue.getLength(); ++x, ++tmpI) {
						BigInteger v = groupQueue.get(x);
						if (v.compareTo(min) <= 0) {
							min = v;
							minIndex = tmpI;
						}
					}
				}
			}
			++windowIndex;
		}
		// Walking residues upward yields pairs sorted by residue with no repeats, the order
		// isSuspicious needs.
		int[][] modPos = new int[modLen][2];
		for (int m = 0, modIndex = 0; m < out.length; ++m) {
			if (out[m]) {
				modPos[modIndex][0] = m;
				modPos[modIndex][1] = modIndexGroupIndex[m];
				++modIndex;
			}
		}
		return modPos;
	}
	
	/**
	 * Writes pairs as "residue:group" entries joined by commas, the format
	 * readWindowMD5GroupMinModGroupPos parses back.
	 */
	private void writeWindowMD5GroupMinModGroupPos(int[][] pairs, File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		// Rough capacity estimate from the digit count of the pair count, two numbers per pair; it
		// is only a hint to the buffer.
		int len = (int) (pairs.length * (Math.log10(pairs.length) + 2) * 2);
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < pairs.length; ++i) {
			buf.append(",").append(pairs[i][0]).append(":").append(pairs[i][1]);
		}
		// Removes the comma placed before the first pair.
		buf.deleteCharAt(0);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			IOUtils.write(buf, out, encoding);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write the file is deleted, so a partial list is not read back later
			// as a cache hit.
			file.delete();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Returns null when the cache file is absent, blank or holds a non-numeric field, which makes
	 * the caller recompute the result.
	 */
	private int[][] readWindowMD5GroupMinModGroupPos(File file) {
		String fileName = file.getName();
		File modFile = new File(Config.getModDir(), MOD_PRE + fileName);
		if (modFile.exists()) {
			String text = TextFileReader.read(modFile);
			if (null == text || text.trim().length() <= 0) return null;
			String[] intStrs = text.trim().split(",");
			int[][] pairs = new int[intStrs.length][2];
			String pos;
			String group;
			int index;
			int count = 0;
			for (String pair : intStrs) {
				index = pair.indexOf(':');
				pos = pair.substring(0, index);
				group = pair.substring(index + 1);
				try {
					pairs[count][0] = Integer.valueOf(pos);
					pairs[count][1] = Integer.valueOf(group);
					++count;
				} catch (NumberFormatException e) {
					return null;
				}
			}
			return pairs;
		}
		return null;
	}
	
	/**
	 * 获取对文档的窗口指纹哈希然后取模，取模后在组的最小值，返回各个指纹在组的指纹中的位置
	 * @param file 文件对象
	 * @return 最小指纹集合
	 */
	public int[] getWindowMD5GroupMinModPos(File file) {
		if (null == file) return null;
		
		// Reads and filters the file like the pair version, but never caches.
		String str = StringFilter.filter(TextFileReader.read(file));
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int groupLen = fp.WINDOW_SET;//move window set length
		int groupShift = fp.WINDOW_SET_SHIFT;
		
		return getWindowMD5GroupMinModPos(str, windowLen, shift, groupLen, groupShift, fp.MOD);
	}
	
	public int[] getWindowMD5GroupMinModPos(String str) {
		if (null == str) return null;
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int groupLen = fp.WINDOW_SET;//move window set length
		int groupShift = fp.WINDOW_SET_SHIFT;
		return getWindowMD5GroupMinModPos(str, windowLen, shift, groupLen, groupShift, fp.MOD);
	}
	
	/**
	 * 窗口指纹算法，选择每组的中md5指纹小的作为唯一指纹值，
	 * 当指纹相同时，选择最新的指纹值。
	 * 特别注意：由于该算法是选取局部最小值，因此，该方法会损失一些指纹值，但是指纹值一定是存在的。
	 * 抓取前应先使用StringFilter过滤特殊字符。
	 * 
	 * @param str 文档内容
	 * @return 模值指纹集合，存放的为指纹取模后的值
	 */
	private int[] getWindowMD5GroupMinModPos(String str, int windowLen, int shift, int groupLen, int groupShift, int mod) {
		// Same selection as the pair version, but returns only the distinct residues in ascending
		// order, without group numbers.
		if (null == str) return null;
		if (groupShift > groupLen) groupShift = groupLen;
		int len = str.length();
		boolean[] out = new boolean[mod];
		int modLen = 0;
		BigInteger modBig = new BigInteger("" + mod);
		
		CircleQueue<BigInteger> groupQueue = new CircleQueue<BigInteger>(groupLen - groupShift);//循环队列，用于存放指纹集合各个元素值
		
		BigInteger min = MD5HashUtil.getMD5BigInteger(str.substring(0, (windowLen > len) ? len : windowLen), encoding);
		int windowIndex = 1;//窗口的位置，用于计算最小值在位置
		int minIndex = 0;//最小值的位置
		int preMinIndex = -1;//用于保存前一段的最小值位置，用以与minIndex比较大小，进而选择指纹值
		int tmpI;
		int groupItemCount = 1;//窗口集合中至少存在一个指纹
		boolean end = false;
		for (int i = shift; !end; i += shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr, encoding);
			groupQueue.add(md5);
			++groupItemCount;//窗口的个数
			if (md5.compareTo(min) <= 0) {//获取指纹中最小的那个指纹值
				min = md5;
				minIndex = windowIndex;
			}
			if (groupItemCount >= groupLen || end) {
				if (preMinIndex < minIndex) {
					int index = min.mod(modBig).intValue();
					if (!out[index]) {
						out[index] = true;
						++modLen;
					}
					preMinIndex = minIndex;
				}
				
				groupItemCount = groupLen - groupShift;
				tmpI = windowIndex - groupLen + 1 + groupShift;
				if (minIndex < tmpI) {
					min = groupQueue.get(0);
					minIndex = tmpI++;
					for (int x = 1; x < groupQueue.getLength(); ++x, ++tmpI) {
						BigInteger v = groupQueue.get(x);
						if (v.compareTo(min) <= 0) {
							min = v;
							minIndex = tmpI;
						}
					}
				}
			}
			++windowIndex;
		}
		int[] modPos = new int[modLen];
		for (int m = 0, modIndex = 0; m < out.length; ++m) {
			if (out[m]) {
				modPos[modIndex++] = m;
			}
		}
		return modPos;
	}
	
	/**
	 * 窗口指纹算法，对每个窗口的md5指纹取模。
	 * 抓取前应先使用StringFilter过滤特殊字符。
	 * 
	 * @param str 文档内容
	 * @return 模值后非重复指纹集合
	 */
	public int[] getWindowMD5ModPos(String str) {
		if (null == str) return null;
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		return getWindowMD5ModPos(str, windowLen, shift, fp.MOD);
	}
	
	/**
	 * Hashes every window without group minima. The first window starts at offset shift, so the
	 * window at offset 0 is not counted. Residues are deduplicated and returned ascending; for
	 * example, residues 3, 1, 3 give [1,3].
	 */
	private int[] getWindowMD5ModPos(String str, int windowLen, int shift, int mod) {
		if (null == str) return null;
		int len = str.length();
		boolean[] out = new boolean[mod];
		int modLen = 0;
		BigInteger modBig = new BigInteger("" + mod);
		int windowIndex = 1;//窗口的位置
		boolean end = false;
		for (int i = shift; !end; i = i + shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr, encoding);
			int index = md5.mod(modBig).intValue();
			if (!out[index]) {
				out[index] = true;
				modLen++;
			}
			windowIndex = windowIndex + 1;
		}
		int[] modPos = new int[modLen];
		for (int m = 0, modIndex = 0; m < out.length; ++m) {
			if (out[m]) {
				modPos[modIndex++] = m;
			}
		}
		return modPos;
	}
	
	/**
	 * 窗口指纹算法，读取文件并过滤特殊字符后，对每个窗口的md5指纹取模。
	 * 
	 * @param filepath 文件路径
	 * @param fileType 文件类型（txt、pdf、doc、docx）
	 * @param ecode 读取txt文件使用的编码
	 * @return 模值指纹集合
	 */
	public int[] getWindowMD5ModPos(String filepath, String fileType, String ecode) {
		// The type check ignores case and surrounding spaces, and an unknown type returns null.
		// ecode only affects how txt files are read; hashing uses the encoding field.
		File file = new File(filepath);
		if (null == file) return null;
		
		String str = "";
		if (fileType.trim().toLowerCase().equals("txt")) {
			str = StringFilter.filter(TextFileReader.read(filepath, ecode));

		} else if (fileType.trim().toLowerCase().equals("pdf")) {
			str = StringFilter.filter(PdfFileReader.read(filepath));

		} else if (fileType.trim().toLowerCase().equals("doc")) {
			str = StringFilter.filter(MsWordReader.readDoc(filepath));

		} else if (fileType.trim().toLowerCase().equals("docx")) {
			str = StringFilter.filter(MsWordReader.readDocx(filepath));

		} else {
			return null;
		}
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		
		return getWindowMD5ModPos(str, windowLen, shift, fp.MOD, encoding);
	}
	
	/**
	 * Same as the four-argument version, except that window bytes come from the given charset.
	 */
	private int[] getWindowMD5ModPos(String str, int windowLen, int shift, int mod, String ecode) {
		if (null == str) return null;
		int len = str.length();
		boolean[] out = new boolean[mod];
		int modLen = 0;
		BigInteger modBig = new BigInteger("" + mod);
		int windowIndex = 1;//窗口的位置
		boolean end = false;
		for (int i = shift; !end; i = i + shift) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}
			String substr = str.substring(i > len ? len : i, endIndex);
			BigInteger md5 = MD5HashUtil.getMD5BigInteger(substr, ecode);
			int index = md5.mod(modBig).intValue();
			if (!out[index]) {
				out[index] = true;
				modLen++;
			}
			windowIndex = windowIndex + 1;
		}
		int[] modPos = new int[modLen];
		for (int m = 0, modIndex = 0; m < out.length; ++m) {
			if (out[m]) {
				modPos[modIndex++] = m;
			}
		}
		return modPos;
	}
//							整体分组的哈希值拆分指纹提取
	/**
	 * 获取文件的hashbreaking指纹，在每段中取最大值和最小值，拼接后做md5哈希再取模。
	 * 
	 * @param srcHash 窗口指纹集合
	 * @param hashbreaking 哈希拆分参数
	 * @param mod 取模参数大小
	 * @return 哈希指纹集合
	 */
	public List<Integer> getHashbreakingFingerprinter(List<BigInteger> srcHash, int hashbreaking, int mod) {
		// Splits the window-hash sequence after each hash divisible by hashbreaking, and at the
		// last hash, and reduces each kept piece to one int.
		List<Integer> setHbInt = new ArrayList<Integer>();
		
		BigInteger modBig = new BigInteger("" + mod);
		BigInteger hashbreakingBig = new BigInteger("" + hashbreaking);
		BigInteger zeroBig = new BigInteger("0");
		BigInteger minBigInt = null;//当前分段的最大值和最小值
		BigInteger maxBigInt = null;
		
		int lastPosition = 0;
		String newHash = "";
		
		// srcHash must hold at least one hash, since the first one seeds min and max.
		minBigInt = srcHash.get(0);//给定初始化的最大值和最小值
		maxBigInt = minBigInt;
		
		int len = srcHash.size();
		for (int i = 0; i < len; i++) {
			minBigInt = minBigInt.min(srcHash.get(i));//更新相对的最大值和最小值
			maxBigInt = maxBigInt.max(srcHash.get(i));
			// The breaking hash belongs to the piece it closes; the next piece's min/max restart
			// at i + 1.
			if (srcHash.get(i).mod(hashbreakingBig).equals(zeroBig) || i + 1 == len) {//整数取模运算
				// A piece spanning fewer than hashbreaking positions since the last break is
				// dropped. Example: hashbreaking 4 with breaks at 2 and 9: at 2 the piece is
				// dropped (2 - 0 < 4); at 9, 9 - 2 = 7, so one value is emitted from the min and
				// max of hashes 3..9.
				if (i - lastPosition < hashbreaking) {//舍弃
					if (i + 1 < len) {
						minBigInt = srcHash.get(i + 1);
						maxBigInt = minBigInt;
					}
					lastPosition = i;
				} else {
					//取模处理，选取最小和最大值拼接的值
					newHash = minBigInt + "" + maxBigInt;
					byte[] source = null;
					try {
						source = newHash.getBytes(encoding);
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
					setHbInt.add(MD5HashUtil.getMD5BigInteger(source).mod(modBig).intValue());//通过md5哈希拿到哈希值，再取模得到指纹值
					if ((i + 1) < len) {
						minBigInt = srcHash.get(i + 1);
						maxBigInt = minBigInt;
						lastPosition = i;
					}
				}
			}
		}
		return setHbInt;
	}
	
	public List<Integer> getHashbreakingFingerprinter(String str, int windowLen, int shift, int hashbreaking, int mod) {
		//获取文档的指纹后再进行拆分得到
		return getHashbreakingFingerprinter(getWindowMD5(str, windowLen, shift), hashbreaking, mod);
	}
	
	/**
	 * 获取文件的hashbreaking指纹集合
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹集合
	 */
	public List<Integer> getHashbreakingFingerprinter(String str) {
		//窗口指纹的md5总共是128位，为了降低维度，进行取模
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int hashbreaking = fp.HASHBREAKING;//指纹值能被其整除时进行拆分
		return getHashbreakingFingerprinter(str, windowLen, shift, hashbreaking, fp.MOD);
	}
	
	
	/**
	 * 初始化DCT转换矩阵对象。
	 * 
	 * @param rows DCT得到的向量长度
	 * @param cols 信号输入的向量长度
	 * @return DCT系数转换矩阵
	 */
	public double[][] initDCTMatrix(int rows, int cols) {
		// Entry (i, j) is cos(π·i·(j+0.5)/cols), the DCT-II basis, rounded to four decimals.
		// Example: with cols 2, row 0 is [1.0, 1.0] and row 1 is [0.7071, -0.7071].
		double[][] DCTMatrix = new double[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				DCTMatrix[i][j] = Math.round(Math.cos(Math.PI * i * (j + 0.5) / cols) * 10000) / 10000D; //四舍五入
			}
		}
		return DCTMatrix;
	}
	
	/**
	 * 归一化指纹集合,主要归一到-1到1之间的一个数
	 * 
	 * @param segmentFp 需要归一化的指纹集合
	 * @return 归一化的结果
	 */
	public double[] normalizeFingerprint(BigInteger[] segmentFp) {
		// Subtracts the integer-division mean from each value and divides by the largest value,
		// keeping 7 significant digits (DECIMAL32). The input array is overwritten with the
		// centred values. Example: [2,4,9] has mean 5 and max 9, giving [-0.3333333, -0.1111111,
		// 0.4444444].
		int len = segmentFp.length;
		double[] normFp = new double[len];
		BigInteger median = new BigInteger("0");
		BigInteger maxSegment = new BigInteger("0");
		for (int i = 0; i < len; i++) {
			median = median.add(segmentFp[i]);//求和
			maxSegment = maxSegment.max(segmentFp[i]);//最大值
		}
		median = median.divide(new BigInteger("" + len));
		for (int i = 0; i < len; i++) {
			segmentFp[i] = segmentFp[i].subtract(median);//与平均值作差
			normFp[i] = new BigDecimal(segmentFp[i]).divide(new BigDecimal(maxSegment), MathContext.DECIMAL32) .doubleValue();//最大值归一化
	    }
		return normFp;
	}
	
	/**
	 * 归一化指纹集合,主要归一到-1到1之间的一个数
	 * 
	 * @param segmentFp 需要归一化的指纹集合
	 * @return 归一化的结果
	 */
	public double[] normalizeFingerprint(List<BigInteger> segmentFp) {
		// Gives the same result as the array version but leaves the list unchanged.
		int len = segmentFp.size();
		double[] normFp = new double[len];
		BigInteger median = new BigInteger("0");
		BigInteger maxSegment = new BigInteger("0");
		double sum = 0;
		for (int i = 0; i < len; i++) {
			median = median.add(segmentFp.get(i));
			maxSegment = maxSegment.max(segmentFp.get(i));
		}
		median = median.divide(new BigInteger("" + len));
		for (int i = 0; i < len; i++) {
			normFp[i] = new BigDecimal(segmentFp.get(i).subtract(median)).divide(new BigDecimal(maxSegment), MathContext.DECIMAL32) .doubleValue();
			sum += normFp[i];
		}
		return normFp;
	}
	
	/**
	 * 在所有分块内进行DCT运算
	 * 
	 * @param signal 存放一个分块下的指纹集合
	 * @return DCT运算结果
	 */
	public double[] getDCT(double[] signal) {
		// Output always has fp.HASHBREAKING coefficients, whatever the signal length; each one is
		// the dot product of the signal with one matrix row, rounded to six decimals.
		int len = signal.length;
		double[] dct = new double[fp.HASHBREAKING];
		double[][] matrix = initDCTMatrix(fp.HASHBREAKING, len);//初始化DCT转换矩阵对象
		for (int i = 0; i < fp.HASHBREAKING; i++) {
			for (int j = 0; j < len; j++) {
				dct[i] = dct[i] + signal[j] * matrix[i][j];
			}
			dct[i] = Math.round(1000000 * dct[i]) / 1000000.0;
		}
		return dct;
	}
	
	/**
	 * 量化系数为字节
	 * 
	 * @param dct 需要量化的DCT系数
	 * @param hashbreaking 哈希拆分的散列的个数
	 * @param byteNum 量化使用的位数
	 * @return 量化值
	 */
	public byte[] quantizeCoefficient(double[] dct, int hashbreaking, int byteNum) {
		// Each coefficient is scaled by 2^(byteNum-1) and then divided by fp.QUANTIZED; byteNum 8
		// turns 0.5 into 64 before that division. dct must have at least hashbreaking entries.
		byte[] quantized = new byte[hashbreaking];
		for (int j = 0; j < hashbreaking; j++) {//量化过程
			double d = dct[j] * Math.pow(2, byteNum - 1);
			// The cast keeps only the low 8 bits, so values outside -128..127 wrap.
			quantized[j] = (byte) Math.round(d / fp.QUANTIZED);
		}
		return quantized;
	}
	
	/**
	 * 计算哈希拆分后的指纹集合
	 * 
	 * @param hbHash 哈希拆分后的指纹集合
	 * @return 量化后的哈希
	 */
	public byte[] getDCTFingerprinter(List<BigInteger> hbHash, int hashbreaking, int byteNum) {
		// Normalizes, transforms and quantizes in that order; hashbreaking must not exceed
		// fp.HASHBREAKING, the length getDCT returns.
		return quantizeCoefficient(getDCT(normalizeFingerprint(hbHash)), hashbreaking, byteNum);
	}
	
	/**
	 * 获取文件的DCT指纹，对每段指纹计算量化后的DCT系数，
	 * 将其写入该段最大值字节数组的末尾，再做md5哈希并取模。
	 * 
	 * @param srcHash 窗口指纹集合
	 * @param hashbreaking 哈希拆分参数
	 * @param byteNum 量化使用的位数
	 * @param mod 取模参数大小
	 * @return 哈希指纹集合
	 */
	public List<Integer> getDCTFingerprinter(List<BigInteger> srcHash, int hashbreaking, int byteNum, int mod) {
		// Splits the hash sequence exactly as getHashbreakingFingerprinter does, but each kept
		// piece is summarised by the quantized DCT coefficients of its own hashes.
		List<Integer> setDCTInt = new ArrayList<Integer>();
		
		BigInteger modBig = new BigInteger("" + mod);
		BigInteger hashbreakingBig = new BigInteger("" + hashbreaking);
		BigInteger zeroBig = new BigInteger("0");
		BigInteger minBigInt = null;
		BigInteger maxBigInt = null;
		
		int lastPosition = 0;
		minBigInt = srcHash.get(0);
		maxBigInt = minBigInt;
		
		int len = srcHash.size();
		for (int i = 0; i < len; i++) {
			minBigInt = minBigInt.min(srcHash.get(i));//更新相对的最大值和最小值
			maxBigInt = maxBigInt.max(srcHash.get(i));
			if (srcHash.get(i).mod(hashbreakingBig).equals(zeroBig) || i + 1 == len) {//整除运算
				if (i - lastPosition < hashbreaking) {//舍弃
					if (i + 1 < len) {
						minBigInt = srcHash.get(i + 1);
						maxBigInt = minBigInt;
					}
					lastPosition = i;
				} else {
					byte[] source = null;
					byte[] des = null;
					List<BigInteger> hbFp = new ArrayList<BigInteger>();
					// Piece members are positions lastPosition + 1 through i, so the breaking hash
					// is included; hash 0 never enters a DCT, though it does affect the first
					// min/max.
					for (int j = lastPosition + 1; j <= i; j++) {
						hbFp.add(srcHash.get(j));
					}
					source = getDCTFingerprinter(hbFp, hashbreaking, byteNum);//存放着DCT系数
					// The quantized bytes overwrite the last bytes of the two's-complement form of
					// the piece maximum, so that array must be at least hashbreaking bytes long.
					des = maxBigInt.toByteArray();
					int desLength = des.length;
					int srcLength = source.length;
					for (int k = 0; k < srcLength; k++) {
						des[desLength - srcLength + k] = source[k];
					}
					setDCTInt.add(MD5HashUtil.getMD5BigInteger(des).mod(modBig).intValue());
					if ((i + 1) < len) {
						minBigInt = srcHash.get(i + 1);
						maxBigInt = minBigInt;
						lastPosition = i;
					}
				}
			}
		}
		return setDCTInt;
	}
	
	public List<Integer> getDCTFingerprinter(String str, int windowLen, int shift, int hashbreaking, int byteNum, int mod) {
		return getDCTFingerprinter(getWindowMD5(str, windowLen, shift), hashbreaking, byteNum, mod);
	}
	
	/**
	 * 获取文件的DCT指纹集合
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹集合
	 */
	public List<Integer> getDCTFingerprinter(String str) {
		int windowLen = fp.WINDOW;
		int shift = fp.SHIFT;
		int hashbreaking = fp.HASHBREAKING;
		int byteNum = fp.BYTE_NUM;
		return getDCTFingerprinter(str, windowLen, shift, hashbreaking, byteNum, fp.MOD);
	}
	
	/**
	 * 获取文件的hashbreaking二进制表示形式。
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹的二进制表示
	 */
	public int[] getHashbreakingBoolean(String str) {
		// Returns a length-MOD vector holding 1 where some hash-breaking fingerprint value occurs
		// and 0 elsewhere.
		if (null == str) return null;
		
		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int hashbreaking = fp.HASHBREAKING;//指纹值能被其整除时进行拆分
		
		List<Integer> fingerprints = getHashbreakingFingerprinter(str, windowLen, shift, hashbreaking, fp.MOD);
		
		int[] boolSet = getFileBooleanSet(fingerprints, fp.MOD);
		
		return boolSet;
	}
	
	/**
	 * 获取文件的hashbreaking表示形式，值为指纹值的累加。
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹的计数表示
	 */
	public int[] getHashbreakingSumBoolean(String str) {
		// Like getHashbreakingBoolean, but each entry counts how often its value occurs.
		if (null == str) return null;

		int windowLen = fp.WINDOW;//move window length
		int shift = fp.SHIFT;
		int hashbreaking = fp.HASHBREAKING;//指纹值能被其整除时进行拆分

		List<Integer> fingerprints = getHashbreakingFingerprinter(str, windowLen, shift, hashbreaking, fp.MOD);

		int[] boolSet = getFileSumBooleanSet(fingerprints, fp.MOD);

		return boolSet;
	}
	
	/**
	 * 获取文件的DCT二进制表示形式。
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹的二进制表示
	 */
	public int[] getDCTBoolean(String str) {
		if (null == str) return null;
		List<Integer> fingerprints = getDCTFingerprinter(str);
		
		return getFileBooleanSet(fingerprints, fp.MOD);
	}
	
	/**
	 * 获取文件的DCT表示形式，值为指纹值的累加。
	 * 
	 * @param str 文档内容
	 * @return 哈希指纹的计数表示
	 */
	public int[] getDCTSumBoolean(String str) {
		if (null == str) return null;

		List<Integer> fingerprints = getDCTFingerprinter(str);

		return getFileSumBooleanSet(fingerprints, fp.MOD);
	}
	
	/**
	 * 获取指纹集合对应的二进制表示
	 * 
	 * @param md5Ints 指纹集合
	 * @param mod 取模参数大小
	 * @return 指纹转化的二进制表示
	 */
	public int[] getFileBooleanSet(List<Integer> md5Ints, int mod) {
		// contains is a linear scan, so the cost is mod times the list size; values outside [0,
		// mod) are left out.
		int[] outs = new int[mod];
		for (int i = 0; i < mod; i++) {
			if (md5Ints.contains(i)) {
				outs[i] = 1;
			} else {
				outs[i] = 0;
			}
		}
		return outs;
	}
	
	/**
	 * 获取指纹集合中每个指纹值出现的次数
	 * 
	 * @param md5Ints 指纹集合
	 * @param mod 取模参数大小
	 * @return 各指纹值的计数
	 */
	public int[] getFileSumBooleanSet(List<Integer> md5Ints, int mod) {
		// Every value must lie in [0, mod), as values from BigInteger.mod in this class do.
		// Example: [2,2,5] with mod 6 gives [0,0,2,0,0,1].
		int[] outs = new int[mod];
		for (int i = 0, size = md5Ints.size(); i < size; i++) {
			outs[md5Ints.get(i)]++;
		}
		return outs;
	}
	
	/**
	 * 计算两个指纹集合之间的欧几里得距离
	 * 
	 * @param vector1 指纹信号集1
	 * @param vector2 指纹信号集2
	 * @return 欧几里得距离
	 */
	public double getEuclideanDistance(long[] vector1, long[] vector2) {
		// Only the first min(length) entries are compared, and extra entries in the longer vector
		// are ignored. Example: [1,2,3] and [4,6] give sqrt(9 + 16) = 5.
		double distance = 0D;
		for (int i = 0, length = Math.min(vector1.length, vector2.length); i < length; i++) {
			distance += Math.pow(vector1[i] - vector2[i], 2);
		}
		return Math.sqrt(distance);
	}
	
	/**
	 * 计算有序指纹数组hashes中同时出现在有序数组positions中的比例
	 */
	public double getCosineDistanceByPos(int[] hashes, int[] positions) {
		// Both arrays must be sorted ascending, and each positions entry matches at most one hash.
		// The result is hits over hashes.length, so swapping the arguments can change it. Example:
		// hashes [1,3,5,7] and positions [3,4,7] give 2/4 = 0.5.
		if (null == hashes || null == positions || hashes.length == 0 || positions.length == 0) return 0.0D;
		int denom = hashes.length;
		int positionsLen = positions.length;
		if (denom == 0) return 0;
		int hits = 0;
		for (int i = 0, l = 0; i < denom; ++i) {
			while (l < positionsLen && positions[l] < hashes[i]) {
				++l;
			}
			if (l >= positionsLen) break;
			if (positions[l] == hashes[i]) {
				hits++;
				l++;
			}
		}
		return ((double) hits) / denom;
	}
	
	/**
	 * 计算两个二进制指纹集合的相似性
	 * 
	 * @param srcFile 指纹集合1
	 * @param desFile 指纹集合2
	 * @return 余弦相似值
	 */
	public double getCosineDistance(int[] srcFile, int[] desFile) {
		// Returns the share of srcFile's 1 entries that are also 1 in desFile; no vector norms are
		// computed. Only exact 1 counts, so count-vector entries above 1 are skipped. desFile must
		// be at least as long as srcFile. Example: [1,1,0,1] against [1,0,1,1] gives 2/3.
		double cosine = 0D;
		int numNonzeroInSrcFile = 0;
		int numNonzeroInBoth = 0;
		for (int i = 0, length = srcFile.length; i < length; i++) {
			if (srcFile[i] == 1) {
				numNonzeroInSrcFile++;
				if (desFile[i] == 1) {
					numNonzeroInBoth++;
				}
			}
		}
		// A srcFile with no 1 entries gives 0 rather than dividing by zero.
		if (numNonzeroInSrcFile == 0) return 0;
		
		cosine = (numNonzeroInBoth / (double)numNonzeroInSrcFile);
		return cosine;
	}
	
	/**
	 * 计算两个二进制指纹集合的相似性
	 * 
	 * @param srcFile 指纹集合1
	 * @param desFile 指纹集合2
	 * @return 余弦相似值
	 */
	public double getCosineDistance(boolean[] srcFile, boolean[] desFile) {
		// Boolean form of the ratio above: the share of true entries in srcFile that are also true
		// in desFile.
		double cosine = 0D;
		int numNonzeroInSrcFile = 0;
		int numNonzeroInBoth = 0;
		for (int i = 0, length = srcFile.length; i < length; i++) {
			if (srcFile[i] == true) {
				numNonzeroInSrcFile++;
				if (desFile[i] == true) {
					numNonzeroInBoth++;
				}
			}
		}
		if (numNonzeroInSrcFile == 0) return 0;
		
		cosine = (numNonzeroInBoth / (double)numNonzeroInSrcFile);
		return cosine;
	}
	
	/**
	 * 获取两个指纹集合的海明距离
	 * 
	 * @param srcFile 指纹集合1
	 * @param desFile 指纹集合2
	 * @return 海明距离
	 */
	public int getHammingDis(int[] srcFile, int[] desFile) {  
		// Counts differing positions over srcFile's length, so desFile must be at least that long.
		// Example: [1,0,1] against [1,1,0] gives 2.
		int hamDis = 0;
		for (int i = 0, size = srcFile.length; i < size; i++) {
			if (srcFile[i] != desFile[i]) {
				hamDis++;
			}
		}
		return hamDis;
	}  
}
