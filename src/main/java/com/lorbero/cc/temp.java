/*
 * Merges boxes lying within the configured x and y distances of each other, sorting first and
 * repeating passes until one merges nothing.
 */
package com.lorbero.cc;

import com.lorbero.cc.parameter.ClusterClass;
import com.lorbero.cc.parameter.FingerprintParameter;

import java.util.Collections;
import java.util.List;

public class temp {
	private void mergeClusterClass(List<ClusterClass> list) {
		Collections.sort(list);
		boolean hasMerge = true;
		while (hasMerge) {
			hasMerge = false;
			for (int i = 0; i < list.size() - 1; i++) {
				// Once hasMerge is true, || skips the remaining calls, so each pass merges into at
				// most one index.
				hasMerge = hasMerge
						|| mergeClusterClass(list, i, i + 1, list.size());
			}
		}
	}

	private boolean mergeClusterClass(List<ClusterClass> list, int index,
			int begin, int end) {
		ClusterClass c = list.get(index);
		if (c == null) {
			return false;
		}
		boolean hasMerge = false;
		int minx = c.getMinX();
		int maxx = c.getMaxX();
		int miny = c.getMinY();
		int maxy = c.getMaxY();
		for (int j = begin; j < end; j++) {
			ClusterClass cj = list.get(j);
			if (null == cj) {
				continue;
			}
			// The list is sorted by minX, so once a box starts more than SECTION_MIN_X_DISTANCE
			// past maxx, every later box does too and the scan stops.
			int mindx = cj.getMinX() - maxx;
			if (mindx > FingerprintParameter.SECTION_MIN_X_DISTANCE) {
				break;
			}
			// The vertical gap between the y ranges, 0 when they overlap; [10,20] against [25,40]
			// gives 5.
			int mindy = cj.getMaxY() < miny ? miny - cj.getMaxY() : cj
					.getMinY() > maxy ? cj.getMinY() - maxy : 0;
			if (mindx <= FingerprintParameter.SECTION_MIN_X_DISTANCE
					&& mindy <= FingerprintParameter.SECTION_MIN_Y_DISTANCE) {
				minx = minx < cj.getMinX() ? minx : cj.getMinX();
				maxx = maxx > cj.getMaxX() ? maxx : cj.getMaxX();
				miny = miny < cj.getMinY() ? miny : cj.getMinY();
				maxy = maxy > cj.getMaxY() ? maxy : cj.getMaxY();
				c.setMinX(minx);
				c.setMaxX(maxx);
				c.setMinY(miny);
				c.setMaxY(maxy);
				c.setTotalX(c.getTotalX() + cj.getTotalX());
				// Absorbed boxes become null rather than being removed, so indexes stay fixed and
				// later scans skip them.
				list.set(j, null);
				list.set(index, c);
				hasMerge = true;
			}

		}
		return hasMerge;
	}
}
