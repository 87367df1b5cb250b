/*
 * Builds winnowed fingerprints of a text from overlapping windows of consecutive words.
 * getFingerprint joins each window's words with concatContinuousWords, hashes them with getMD5 and
 * keeps the smallest hash of each group of windows, recording a group's minimum only when it comes
 * from a later window than the last one recorded. Each recorded span runs from the first word not
 * covered by the previous fingerprint to the last word of the current window.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.parameter.FingerprintPosition;
import com.lorbero.cc.util.CircleQueue;
import com.lorbero.cc.util.MD5HashUtil;
import com.lorbero.cc.util.StringFilter;
import com.lorbero.cc.util.Word;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于单词窗口的文本指纹生成类
 * 
 * 
 */
public class WordsFingerprint {
	public static List<FingerprintPosition> getFingerprint(String doc) {

		String encoding = Config.getEncoding();

		List<Word> wordList = StringFilter.toWords(doc);
		if (wordList == null || wordList.isEmpty()) {
			return null;
		}
		int len = wordList.size();

		int windowLen = FingerprintParameter.WINDOWING_WORDS;
		int shift = FingerprintParameter.SHIFT_WORDS;
		int groupLen = FingerprintParameter.ORIEN_WINDOW_SET;
		int groupShift = FingerprintParameter.ORIEN_WINDOW_SET_SHIFT;
		int estimatedSize = len / (groupLen * groupShift);

		List<FingerprintPosition> fps = new ArrayList<FingerprintPosition>(
				estimatedSize);

		CircleQueue<BigInteger> groupQueue = new CircleQueue<BigInteger>(
				groupLen - groupShift);

		// The first window is hashed here and never enters groupQueue; it counts as item 1 of the
		// first group.
		Word tempWord = concatContinuousWords(wordList.subList(0, windowLen > len ? len : windowLen));
		BigInteger min = getMD5(encoding, tempWord);
		int windowIndex = 1;
		int minIndex = 0;
		int preMinIndex = -1;
		int groupItemCount = 1;
		int groupIndex = 0;
		int preEndIndex = 0;
		boolean end = false;
		for (int i = shift; !end; i += shift, windowIndex++) {
			int endIndex = i + windowLen;
			if (endIndex >= len) {
				end = true;
				endIndex = len;
			}

			tempWord = concatContinuousWords(wordList.subList(i, endIndex));

			BigInteger md5 = getMD5(encoding, tempWord);
			groupQueue.add(md5);
			groupItemCount++;
			// Using <= lets a tie move the minimum to the later window.
			if (md5.compareTo(min) <= 0) {
				min = md5;
				minIndex = windowIndex;
			}
			if (groupItemCount >= groupLen || end) {
				if (preMinIndex < minIndex) {
					FingerprintPosition p = new FingerprintPosition();
					p.setHashSequence(groupIndex);
					p.setFingerprint(min);
					p.setBegin(wordList.get(preEndIndex).getBegin());
					p.setEnd(wordList.get(endIndex - 1).getEnd());
					fps.add(p);
					preEndIndex = endIndex;
					groupIndex++;
					preMinIndex = minIndex;
				}
				// nextBegin is the first window of the next group; with group size 5 and shift 1,
				// after window 4 it is 1. If the minimum lies before it, the minimum is rescanned
				// from groupQueue, whose entry x is read as window nextBegin + x.
				int nextBegin = windowIndex - groupLen + 1 + groupShift;
				if (minIndex < nextBegin) {

					min = groupQueue.get(0);
					minIndex = nextBegin;
					int inc = nextBegin + 1;
					for (int x = 1; x < groupQueue.getLength(); x++, inc++) {
						BigInteger v = groupQueue.get(x);
						if (v.compareTo(min) <= 0) {
							min = v;
							minIndex = inc;
						}

					}

				}
				// The overlapping windows already count toward the next group.
				groupItemCount = groupLen - groupShift;
			}

		}
		
		return fps;
	}

	/**
	 * An empty window, as past the only word of a one-word text, hashes as "", like an empty
	 * character window does.
	 */
	private static BigInteger getMD5(String encoding, Word tempWord) {
		return MD5HashUtil.getMD5BigInteger(tempWord == null ? "" : tempWord
				.getString(), encoding);
	}

	/**
	 * Words are appended through their toString with no separator; the result spans from the first
	 * word's begin to the last word's end.
	 */
	private static Word concatContinuousWords(List<Word> words) {
		if (words == null || words.isEmpty()) {
			return null;
		}
		StringBuffer buf = new StringBuffer(words.size() * 5);
		for (Word word : words) {
			buf.append(word);
		}
		return new Word(buf.toString(), words.get(0).getBegin(), words.get(
				words.size() - 1).getEnd());
	}
}
