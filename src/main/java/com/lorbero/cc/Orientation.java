/*
 * Finds matching regions between a suspicious text and a source text from their positioned
 * fingerprints, and turns them into Plagiarism records. getSimilarTextPosition builds fingerprints
 * for both texts, and getSimilarPositions runs similarSequence to collect diagonal runs of
 * matching fingerprint indices. mergeSequence then groups nearby runs into rectangles whose x span
 * indexes the suspicious list and whose y span indexes the source list. Each rectangle is mapped
 * back to character offsets and kept only if it passes the length, slope and cosine-similarity
 * thresholds held in the FingerprintParameter field. mergeSequence2 is another merger that joins
 * gapped runs along each axis and intersects the results.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.ClusterClass;
import com.lorbero.cc.parameter.FingerprintParameter;
import com.lorbero.cc.parameter.FingerprintPosition;
import com.lorbero.cc.parameter.Point;
import com.lorbero.cc.parameter.SimilarPosition;
import com.lorbero.cc.util.SimilarPositionComparator;
import com.lorbero.cc.util.StringFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Orientation {

	/**
	 * Shared helper from Fingerprint.getInstance(), used both to window the texts by character and
	 * to compute the cosine check in getSimilarTextPosition.
	 */
	private Fingerprint fingerprint;
	
	/**
	 * Source of every threshold used below: continuous-run length, projection distances, gap
	 * interval, coverage ratio, section length, slope bounds and minimum similarity.
	 */
	private FingerprintParameter fp;
	
	/**
	 * A segment far past every other on both axes, which closes the last run in mergeSequence2.
	 */
	private static final SimilarPosition END = new SimilarPosition();
	static {
		END.setStartX(Integer.MAX_VALUE);
		END.setStartY(Integer.MAX_VALUE);
	}
	
	public Orientation() {
		fingerprint = Fingerprint.getInstance();
		fp = new FingerprintParameter();
	}
	
	/**
	 * 对比两个序列，求出所有相似的单点
	 * @param suspicious
	 * @param source
	 * @return
	 */
	public List<SimilarPosition> similarSequence(List<FingerprintPosition> suspicious, List<FingerprintPosition> source) {
		int desLen = source.size();
		// Source fingerprints are copied into an array and sorted so that each suspicious
		// fingerprint can be looked up by binary search; the caller's list keeps its order.
		FingerprintPosition[] fp1 = new FingerprintPosition[desLen];
		source.toArray(fp1);
		
		List<Point> equalsPoints = new ArrayList<Point>();
		List<SimilarPosition> simList = new ArrayList<SimilarPosition>();

		//复制之后对数组进行排序，以便进行二分查找
		Arrays.sort(fp1);
	
		//对两个序列中所有的指纹进行对比查找相同指纹，并把所有相同的点坐标记录在equalsPoints中
		int index;
		for (FingerprintPosition f1: suspicious) {
			// binarySearch returns a non-negative index only when an equal entry exists, so a
			// negative result skips the loop and an unmatched fingerprint adds nothing.
			index = Arrays.binarySearch(fp1, f1);

			// 对找到的相同指纹，由于在跟随它占用的每个索引存在其他相同的值，需要把这些点都记录下来
			while (index >= 0 && index < desLen) {
				// The scan runs forward from the found slot and stops at the first entry that no
				// longer matches, recording one point per equal source entry, with x the
				// suspicious hashSequence and y the source hashSequence.
				if (f1.fingerprintEquals(fp1[index]))
					equalsPoints.add(new Point(f1.getHashSequence(), fp1[index].getHashSequence()));
				else
					break;
				index++;
			}
		}

		// With no matches there is nothing to chain, so an empty list is returned early.
		if (equalsPoints.isEmpty())
			return new ArrayList<SimilarPosition>();
		
		int psLen = equalsPoints.size();
		Point[] pa = new Point[psLen];
		equalsPoints.toArray(pa);
		
		// Sorting by Point's own ordering is what lets binarySearch below test whether a given
		// point exists.
		Arrays.sort(pa);

		for (Point temp : pa) {
			// A copied run of fingerprints shows up as consecutive points on a diagonal, where
			// both sequences advance by one together.
			Point next = new Point(temp.getX() + 1, temp.getY() + 1);

			// 沿对角线向后查找，直到找不到连续的相同点为止
			index = Arrays.binarySearch(pa, next);
			while (index >= 0) {
				next.setX(next.getX() + 1);
				next.setY(next.getY() + 1);
				index = Arrays.binarySearch(pa, next);
			}

			// count is the diagonal length from temp. For points (3,7),(4,8),(5,9) the walk stops
			// at (6,10), giving 6 - 3 = 3. Every point is tried as a start, so (4,8) also yields a
			// run of 2, which is kept if it reaches the threshold.
			int count = next.getX() - temp.getX();
			if (count >= fp.ORIEN_CONTINUOUS_FINGERPRINT) {
				SimilarPosition sim = new SimilarPosition();
				sim.setStartX(temp.getX());
				sim.setStartY(temp.getY());
				sim.setSimSum(count);
				// The segment spans count steps on both axes, and lastSim is the offset of its
				// final matched point from the start.
				sim.setLastSim(count - 1);
				sim.setTotal(count);
				sim.setTotalX(count);
				sim.setTotalY(count);
				simList.add(sim);
			}
		}

		return simList;
	}
	
	/**
	 * 合拼两个序列中的相似段，根据合拼的结果重新归类为一个矩形区域
	 * @param mergeList  几个独立的相似序列 
	 * @return
	 */
	public List<SimilarPosition> mergeSequence(List<SimilarPosition> mergeList) {
		// clusterArray[k] holds the cluster that segment k belongs to; merged segments share one
		// ClusterClass object, and null means not yet assigned.
		ClusterClass[] clusterArray = new ClusterClass[mergeList.size()];
		SimilarPosition sp;
		ClusterClass cl;
		for (int i = 0; i < mergeList.size(); i++) {
			sp = mergeList.get(i);
			int iStartX = sp.getStartX();
			int iStartY = sp.getStartY();
			int iEndX = iStartX + sp.getTotalX();
			int iEndY = iStartY + sp.getTotalY();
			// A segment that no earlier pair has absorbed starts its own cluster from its own
			// bounding box.
			if (clusterArray[i] == null) {
				cl = new ClusterClass();
				cl.setMaxX(iEndX);
				cl.setMinX(iStartX);
				cl.setMaxY(iEndY);
				cl.setMinY(iStartY);
				cl.setTotalX(sp.getTotalX());
				clusterArray[i] = cl;
			}
			for (int j = i + 1; j < mergeList.size(); j++) {
				// Pairs already in the same cluster are skipped; sameness is decided by
				// ClusterClass's own equals.
				if (clusterArray[i].equals(clusterArray[j]))
					continue; // 同一个聚类的区域忽略
				
				// Two tests decide a merge. (iStartX + jStartY) - (jStartX + iStartY) is the
				// difference of the two diagonals' x - y offsets and must be within
				// ORIEN_Y_PROJECTION_DISTANCE; for example, starts (10,4) and (30,23) give offsets
				// 6 and 7, a difference of 1. The positions along x + y, each moved by 1.414 times
				// its x width, must also differ by less than ORIEN_X_PROJECTION_DISTANCE plus
				// 1.414 times both widths.
				SimilarPosition spj = mergeList.get(j);
				int jStartX = spj.getStartX();
				int jStartY = spj.getStartY();
				int jEndX = jStartX + spj.getTotalX();
				int jEndY = jStartY + spj.getTotalY();

				// 两个序列在Y轴投影上相差超过指定距离的，认为不在同一个段落中，忽略不处理
				if (Math.abs((iStartX + jStartY) - (jStartX + iStartY)) <= fp.ORIEN_Y_PROJECTION_DISTANCE
						&& Math.abs((iStartX + iStartY + 1.414 * (iEndX - iStartX)) - (jStartX + jStartY + 1.414 * (jEndX - jStartX))) < fp.ORIEN_X_PROJECTION_DISTANCE + 1.414 * (iEndX - iStartX + jEndX - jStartX)
						) {
					// Y相差很大的不做处理
					
					if (clusterArray[j] != null) {
						// When j already has a cluster, i's cluster is folded into it: j's object
						// takes the union of both boxes and the sum of their totals.
						ClusterClass ccx = clusterArray[i], ccy = clusterArray[j];
						int maxX = ccx.getMaxX() > ccy.getMaxX() ? ccx.getMaxX() : ccy.getMaxX();
						int maxY = ccx.getMaxY() > ccy.getMaxY() ? ccx.getMaxY() : ccy.getMaxY();
						int minX = ccx.getMinX() > ccy.getMinX() ? ccy.getMinX() : ccx.getMinX();
						int minY = ccx.getMinY() > ccy.getMinY() ? ccy.getMinY() : ccx.getMinY();
						ccy.setMaxX(maxX);
						ccy.setMaxY(maxY);
						ccy.setMinX(minX);
						ccy.setMinY(minY);
						ccy.setTotalX(ccy.getTotalX() + ccx.getTotalX());
						clusterArray[j] = ccy;
						
						//在数组中标记上哪些值是被需要合并的对象
						for (int k = 0; k < clusterArray.length; k++) {
							// Every slot still pointing at i's old cluster, slot i among them, is
							// redirected to j's cluster so that later pairs see a single group.
							if (ccx.equals(clusterArray[k]))
								clusterArray[k] = clusterArray[j]; 
						}
					} else {
						// Otherwise segment j joins i's cluster: the box grows to cover j, and j's
						// x width is added to the covered total.
						if (jStartX < clusterArray[i].getMinX())
							clusterArray[i].setMinX(jStartX);
						if (jEndX > clusterArray[i].getMaxX())
							clusterArray[i].setMaxX(jEndX);
						if (jStartY < clusterArray[i].getMinY())
							clusterArray[i].setMinY(jStartY);
						if (jEndY > clusterArray[i].getMaxY())
							clusterArray[i].setMaxY(jEndY);
						clusterArray[i].setTotalX(clusterArray[i].getTotalX() + spj.getTotalX());
						clusterArray[j] = clusterArray[i];
					}
				}
			}
		}
		List<ClusterClass> list = new ArrayList<ClusterClass>(clusterArray.length / 2);
		for (ClusterClass c : clusterArray) {
			// Slots that share a cluster collapse to one entry here, using ClusterClass equality.
			if (c != null && !list.contains(c))
				list.add(c);
		}
		
		// Nearby clusters are combined in place, and the absorbed entries are left as null in the
		// list, which is why the loop below skips nulls.
		mergeClusterClass(list);
		List<SimilarPosition> newList = new ArrayList<SimilarPosition>(list.size());
		for (ClusterClass c : list) {
			if (c == null)
				continue;
			int totalX = c.getMaxX() - c.getMinX();
			// A cluster survives only if the summed x widths of its segments cover enough of its x
			// span. Totals of 40 over a span from 100 to 150 give 40 / 50 = 0.8, which is compared
			// with MIN_SIMILAR_RATIO.
			if ((double)c.getTotalX()/totalX < fp.MIN_SIMILAR_RATIO)
				continue;
			SimilarPosition sp2 = new SimilarPosition();
			sp2.setStartX(c.getMinX());
			sp2.setStartY(c.getMinY());
			sp2.setTotalX(totalX);
			sp2.setTotalY(c.getMaxY() - c.getMinY());
			newList.add(sp2);
		}
		return newList;
	}
	
	/**
	 * 向右方向（X轴递增）合拼存在间隙的“相似段”，对于同一行的向右搜索，在某个间隔范围内的
	 * 相似段连成一个更大的“相似段”
	 * @param mergeList
	 * @return
	 */
	public List<SimilarPosition> mergeSequence2(List<SimilarPosition> mergeList) {
		List<ClusterClass> newList = new ArrayList<ClusterClass>(mergeList.size());
		List<ClusterClass> newListY = new ArrayList<ClusterClass>(mergeList.size());
		
		// The first pass works in the list's incoming order and chains each segment with the
		// following ones while the x gap from the current run end to the next start is at most
		// VALID_INTERVAL.
		for (int i = 0; i < mergeList.size(); i++) {
			SimilarPosition sp = mergeList.get(i);
			
			int iStartX = sp.getStartX();
			int iStartY = sp.getStartY();
			int iEndX = iStartX + sp.getTotalX();
			int iEndY = iStartY + sp.getTotalY();
			int iTotal = sp.getTotalX();
			
			// END stands after the last segment and joins no run, so the last run is closed too.
			for (int j = i+1; j <= mergeList.size(); j++ ) {
				SimilarPosition spj = j < mergeList.size() ? mergeList.get(j) : END;
				int jStartX = spj.getStartX();
				int jStartY = spj.getStartY();
				int jEndX = jStartX + spj.getTotalX();
				int jEndY = jStartY + spj.getTotalY();

				if (jStartX - iEndX <= fp.VALID_INTERVAL) {
					// A joined segment moves the run end to its own x end, widens the y range and
					// adds its width to the covered total.
					iEndX = jEndX;
					iStartY = iStartY < jStartY ? iStartY : jStartY;
					iEndY = iEndY > jEndY ? iEndY : jEndY;
					iTotal += spj.getTotalX();
					continue;
				}
				// When the gap is too large the run closes, and it is kept if covered width over x
				// span reaches MIN_SIMILAR_RATIO.
				if (((double)iTotal / (iEndX - iStartX)) >= fp.MIN_SIMILAR_RATIO) {
					ClusterClass newSp = new ClusterClass();
					newSp.setMinX(iStartX);
					newSp.setMinY(iStartY);
					newSp.setMaxX(iEndX);
					newSp.setMaxY(iEndY);
					newSp.setTotalX(iTotal);
					newList.add(newSp);
				}
				// Setting i to j - 1 makes the outer i++ resume at j, the first segment outside
				// the closed run, so no segment starts a second run.
				i = j - 1;
				break;
			}
		}
		
		// The second pass repeats the chaining along y after sorting the caller's list in place
		// with SimilarPositionComparator; totals here are y heights.
		Collections.sort(mergeList, new SimilarPositionComparator());
		for (int i = 0; i < mergeList.size(); i++) {
			SimilarPosition sp = mergeList.get(i);
			
			int iStartX = sp.getStartX();
			int iStartY = sp.getStartY();
			int iEndX = iStartX + sp.getTotalX();
			int iEndY = iStartY + sp.getTotalY();
			int iTotal = sp.getTotalY();
			
			for (int j = i+1; j <= mergeList.size(); j++ ) {
				SimilarPosition spj = j < mergeList.size() ? mergeList.get(j) : END;
				int jStartX = spj.getStartX();
				int jStartY = spj.getStartY();
				int jEndX = jStartX + spj.getTotalX();
				int jEndY = jStartY + spj.getTotalY();

				if (jStartY - iEndY <= fp.VALID_INTERVAL) {
					iEndY = jEndY;
					iStartX = iStartX < jStartX ? iStartX : jStartX;
					iEndX = iEndX > jEndX ? iEndX : jEndX;
					iTotal += spj.getTotalY();
					continue;
				}
				if (((double)iTotal / (iEndY - iStartY)) >= fp.MIN_SIMILAR_RATIO) {
					ClusterClass newSp = new ClusterClass();
					newSp.setMinX(iStartX);
					newSp.setMinY(iStartY);
					newSp.setMaxX(iEndX);
					newSp.setMaxY(iEndY);
					// The y-covered total is stored in the cluster's totalX field.
					newSp.setTotalX(iTotal);
					newListY.add(newSp);
				}
				i = j - 1;
				break;
			}
		}
		
		List<SimilarPosition> list = new ArrayList<SimilarPosition>(newList.size());

		// 过滤有重叠的区域，取交集过滤区域
		for (ClusterClass classX : newList) {
			int iStartX = classX.getMinX();
			int iEndX = classX.getMaxX();
			int iStartY = classX.getMinY();
			int iEndY = classX.getMaxY();
			for (ClusterClass classY : newListY) {

				int jStartX = classY.getMinX();
				int jEndX = classY.getMaxX();
				int jStartY = classY.getMinY();
				int jEndY = classY.getMaxY();

				// Each x-run is intersected with each y-run, and only a positive overlap on both
				// axes gives a region. An x-run [10,30) by [5,25) and a y-run [20,40) by [0,15)
				// give x = 30 - 20 = 10 and y = 15 - 5 = 10, starting at (20,5).
				int x = Math.min(iEndX, jEndX) - Math.max(iStartX, jStartX);
				int y = Math.min(iEndY, jEndY) - Math.max(iStartY, jStartY);
				if (x > 0 && y > 0) {
					SimilarPosition sp = new SimilarPosition();
					sp.setStartX(Math.max(iStartX, jStartX));
					sp.setStartY(Math.max(iStartY, jStartY));
					sp.setTotalX(x);
					sp.setTotalY(y);
					list.add(sp);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 合并聚类结果中X轴，Y轴相差在指定值以内的区域
	 * 
	 * @param list
	 */
	private void mergeClusterClass(List<ClusterClass> list) {

		// The sort comes first because the inner merge stops scanning once a candidate's minX lies
		// more than SECTION_MIN_X_DISTANCE past the current maxX.
		Collections.sort(list);
		boolean hasMerge = true;

		// Passes repeat until one makes no merge, since a grown box can reach clusters it missed
		// before.
		while (hasMerge) {
			hasMerge = false;
			for (int i = 0; i < list.size() - 1; i++) {
				// Because of ||, once a merge happens in a pass the remaining calls of that pass
				// are not made, and the next pass starts again from index 0.
				hasMerge = hasMerge || mergeClusterClass(list, i, i + 1, list.size());
			}
		}
	}
	
	/**
	 * 合并同一个列表中几个小段落区域，合并成相对更大的聚类矩形区域
	 * @param list
	 * @param index
	 * @param begin
	 * @param end
	 * @return
	 */
	private boolean mergeClusterClass(List<ClusterClass> list, int index, int begin, int end) {
		
		// Entries nulled by earlier merges are skipped both as merge targets and as candidates.
		ClusterClass c = list.get(index);
		if (c == null)
			return false;
		boolean hasMerge = false;
		int minx = c.getMinX();
		int maxx = c.getMaxX();
		int miny = c.getMinY();
		int maxy = c.getMaxY();
		for (int j = begin; j < end; j++) {
			ClusterClass cj = list.get(j);
			if(cj == null)
				continue;
			
			// mindx is the x gap from the current right edge to the candidate's left edge, and it
			// is negative when the two overlap.
			int mindx = cj.getMinX() - maxx; 
			if (mindx > fp.SECTION_MIN_X_DISTANCE) {
				return hasMerge;
			}
			
			// mindy is the vertical gap between the boxes and stays zero when their y ranges
			// overlap; a box spanning y 10 to 20 and a candidate spanning 25 to 40 give 5.
			int mindy = 0;
			if (cj.getMaxY() < miny)
				mindy = miny - cj.getMaxY();
			else if (cj.getMinY() > maxy)
				mindy = cj.getMinY() - maxy;
			
			if (mindx <= fp.SECTION_MIN_X_DISTANCE
					&& mindy <= fp.SECTION_MIN_Y_DISTANCE // X 和 Y 相差都没有超过指定值才合并
			) {
				minx = minx < cj.getMinX() ? minx : cj.getMinX();
				maxx = maxx > cj.getMaxX() ? maxx : cj.getMaxX();
				miny = miny < cj.getMinY() ? miny : cj.getMinY();
				maxy = maxy > cj.getMaxY() ? maxy : cj.getMaxY();

				c.setMinX(minx);
				c.setMaxX(maxx);
				c.setMinY(miny);
				c.setMaxY(maxy);
				// The candidate's total is added and its slot set to null, so the list keeps its
				// size and the indices stay valid during the scan.
				c.setTotalX(c.getTotalX() + cj.getTotalX());
				list.set(j, null);
				list.set(index, c);
				hasMerge = true;
			}
		}

		return hasMerge;
	}
	
	/**
	 * 根据配置按词或按字划分相似窗口指纹
	 * @param sus
	 * @param src
	 * @return
	 */
	public List<Plagiarism> getSimilarTextPosition(String sus, String src) {
		// Config decides between word-based and character-window fingerprints, and both texts use
		// the same kind so that their hashes can be compared.
		if (Config.isWindowingByWord()) {
			return getSimilarTextPosition(sus, src, WordsFingerprint.getFingerprint(sus),
					WordsFingerprint.getFingerprint(src));
		} else {
			return getSimilarTextPosition(sus, src, fingerprint.getWindowingFingerprint(sus),
					fingerprint.getWindowingFingerprint(src));
		}
	}
	
	/**
	 * 按字划分相似窗口指纹
	 * @param sus
	 * @param src
	 * @return
	 */
	public List<Plagiarism> getSimilarTextPositionByChar(String sus, String src) {
		
		// Character windows are used regardless of Config.
		return getSimilarTextPosition(sus, src, fingerprint.getWindowingFingerprint(sus),
				fingerprint.getWindowingFingerprint(src));
	}
	
	/**
	 * 根据两个窗口化指纹的对比找出所有相似的区域
	 * @param list1
	 * @param list2
	 * @return
	 */
	public List<SimilarPosition> getSimilarPositions(List<FingerprintPosition> list1, List<FingerprintPosition> list2) {
		List<SimilarPosition> simList;
		// Diagonal runs from similarSequence feed mergeSequence; in the result, the x axis indexes
		// list1 and the y axis indexes list2.
		simList = similarSequence(list1, list2);
		simList = mergeSequence(simList);
		return simList;
		
	}
	

	/**
	 * 返回两个文本对比所有相似区域
	 * @param sus
	 * @param source
	 * @param list1
	 * @param list2
	 * @return
	 */
	public List<Plagiarism> getSimilarTextPosition(String sus, String source, List<FingerprintPosition> list1, List<FingerprintPosition> list2) {
		List<Plagiarism> result = new ArrayList<Plagiarism>();
		int initBegin = 0, initEnd = 0;
		int begin = 0, end = 0;
		List<SimilarPosition> simList = getSimilarPositions(list1, list2);
		for (int i = 0; i < simList.size(); i++) {
			SimilarPosition p = simList.get(i);
			
			// The end index start + total is clamped to the last element so the lookups stay in
			// range; a region ending at 50 in a list of 45 uses index 44.
			int indexX = p.getStartX() + p.getTotalX();
			indexX = indexX >= list1.size() ? list1.size() - 1 : indexX;
			int indexY = p.getStartY() + p.getTotalY();
			indexY = indexY >= list2.size() ? list2.size() - 1 : indexY;
			
			// Fingerprint indices become character offsets through each position's begin and end,
			// giving spans in sus and in source.
			initBegin = list1.get(p.getStartX()).getBegin();
			initEnd = list1.get(indexX).getEnd();
			begin = list2.get(p.getStartY()).getBegin();
			end = list2.get(indexY).getEnd();
			
			int thisLength = initEnd - initBegin;
			int sourceLength = end - begin;
			
			String text = sus.substring(initBegin, initEnd);
			// Spans shorter than MIN_SEC_LENGTH in either text are dropped.
			if (thisLength < fp.MIN_SEC_LENGTH || sourceLength < fp.MIN_SEC_LENGTH) {
				continue;
			}
			
			// slope compares the two span lengths: 120 suspicious characters against 100 source
			// characters give 1.2, which must lie between MIN_SLOPE and MAX_SLOPE.
			double slope = ((double)thisLength) / sourceLength;
			if (slope > fp.MAX_SLOPE || slope < fp.MIN_SLOPE) {
				continue;
			}
 			
			// 计算余弦相似度
			String stext = source.substring(begin, end);
			// Both spans pass through StringFilter.filter before getWindowMD5ModPos, and
			// getCosineDistanceByPos compares the results; a region is kept only when that value
			// reaches MIN_SIMILAR.
			int[] susVid = fingerprint.getWindowMD5ModPos(StringFilter.filter(text));
			int[] sourceVid = fingerprint.getWindowMD5ModPos(StringFilter.filter(stext));
			double similar = fingerprint.getCosineDistanceByPos(susVid, sourceVid);
		
			if (similar < fp.MIN_SIMILAR) {
				continue;
			}
			
			// Kept regions are recorded as detected plagiarism, with offsets and lengths in
			// characters; sourceReference is not set here.
			Plagiarism ap = new Plagiarism(Plagiarism.detected_plagiarism);
			ap.setThisOffset(initBegin);
			ap.setThisLength(thisLength);
			ap.setSourceOffset(begin);
			ap.setSourceLength(sourceLength);
			result.add(ap);
		}
		
		return result;
	}
	
}
