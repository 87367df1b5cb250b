package com.lorbero.cc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

/**
 * 数据降维.
 * 0:-1
 * 1:1
 */
public class Dimensionality {
	
	/**
	 * init the project matrix.
	 */
	public int[][] initProjection( int targetDim, int srcDim) {
		// Each entry is 0 or 1, each with probability 0.5; readers map '0' to -1 and '1' to +1.
		int[][] projection = new int[targetDim][srcDim];
		for (int i = 0; i < targetDim; i++) {
			for (int j = 0; j < srcDim; j++) {
				double seed = Math.random();
				if (seed < 0.5) {
					projection[i][j] = 0;
				}else {
					projection[i][j] = 1;
				}
			}
		}
		return projection;
		
	}
	
	/**
	 * write the project matrix to file.
	 */
	public void writeProjection(int[][] projection, String file){
		try{
			FileWriter fw = new FileWriter(file);
			int tarLen = projection.length;
			int srcLen = projection[0].length;
			for (int i = 0; i < tarLen ; ++i) {
				StringBuffer sb = new StringBuffer("");
				for (int j = 0; j < srcLen; ++j){
						sb.append(projection[i][j]);
				}
				fw.write(sb.toString());
				fw.flush();
			}
			fw.flush();
			fw.close();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * generate a random project matrix and write it to file.
	 */
	public void writeProjection( int targetDim, int srcDim, String file) {
		
		try{
			double seed = 0;
			byte projection = 0;
			FileWriter fw = new FileWriter(file);
			for (int i = 0; i < targetDim ; ++i) {
				StringBuffer sb = new StringBuffer(srcDim+2);
				for (int j = 0; j < srcDim; ++j){
					seed = Math.random();
					if (seed < 0.5) {
						projection = 0;
					}else {
						projection = 1;
					}
					sb.append(projection);
				}
				fw.write(sb.toString());
				fw.flush();
			}
			fw.flush();
			fw.close();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}
	} 
	
	/**
	 * get the specified of Projection matrix.
	 */
	public int[][] readProjection( int targetDim, int srcDim, String file) {
		
		int[][] projection = new int[targetDim][srcDim];
		char[] out = new char[srcDim];
		BufferedReader fr = null;
		try {
			fr = new BufferedReader(
					new InputStreamReader(new FileInputStream(file)));
			int count = 0;
			int rows  = 0;
			// Row boundaries come only from the srcDim count, so the file must be read with the
			// same srcDim it was written with.
			while ((count = fr.read(out, 0, srcDim)) != -1) {
				for (int i = 0; i < count; i++) {					
					projection[rows][i] = out[i]=='0'?-1:1;
					System.out.print(projection[rows][i]);
				}
				rows++;	
			}
			fr.close();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}finally {
			IOUtils.closeQuietly(fr);
		}
		return projection;
	}
	/**
	 * reduce the dimensionality.
	 * projection matrix is read from the disk.
	 */
	public int[] reduceDimension(int[] initFingerprint, int targetDim, String file) {
		int[] resultFingerprint = new int[targetDim];
		int initLen = initFingerprint.length;
		int[][] projection = this.readProjection(targetDim, initLen, file);
		for (int i = 0; i < targetDim; ++i) {
			for (int j = 0; j < initLen ; ++j) {
				// Each output value sums +1 or -1 times each input; row "101" with fingerprint
				// [1,1,0] gives 1 - 1 + 0 = 0.
				resultFingerprint[i] += projection[i][j]*initFingerprint[j];
			} 
		}
		return resultFingerprint;
	}
	
	/**
	 * resuce the dimensionality, be different from the method above:
	 * read the projection matrix row by row, it is suitable for big file.
	 * The last element holds the number of 1s in the initial fingerprint.
	 */
	public int[] reduceDimensionByFile(int[] initFingerprint, int targetDim, String file) {
		// One extra slot follows the targetDim projected values; after the loop it receives the
		// count of 1s in the input.
		int[] resultFingerprint = new int[targetDim+1];
		int initLen = initFingerprint.length;
		char[] out = new char[initLen];
		BufferedReader fr = null;
		try {
			fr = new BufferedReader(
									new InputStreamReader
									(new FileInputStream(file)));
			int count = 0;
			int rows  = 0;
			int sumCount = 0;
			while ((count = fr.read(out, 0, initLen)) != -1) {
				for (int i = 0; i < count; i++) {				
					resultFingerprint[rows] += (out[i]=='0'?-1:1)*initFingerprint[i];
					
				}
				rows++;	
				
			}
			for (int j = 0; j < initLen; ++j) {
				if (initFingerprint[j] == 1) {
					sumCount++;
				}
			}
			resultFingerprint[rows] = sumCount;
			fr.close();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}finally {
			IOUtils.closeQuietly(fr);
		}
		return resultFingerprint;
	}
	
	/**
	 * dot product of src and des divided by the squared norm of src.
	 */
	public double similarDegree(int[] src, int[] des) {
		double degree = 0;
		int temp = 0;
		int temp2 = 0;
		// The last element is skipped because reduceDimensionByFile stores the ones count there;
		// src [2,0,5] and des [1,3,9] give 2/4 = 0.5. If every compared src entry is 0, the result
		// is NaN or infinite.
		int len = src.length - 1; //last one is not included.
		for (int i = 0; i < len; i++) {
			temp += src[i]*des[i];
			temp2 += src[i]*src[i];
		}
		degree = temp*1.0/temp2;
		return degree;
	}
}
