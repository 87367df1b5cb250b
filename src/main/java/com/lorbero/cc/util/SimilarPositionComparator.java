/*
 * Orders SimilarPosition values ascending by start Y, then end Y (start plus total), then start X,
 * then end X, taking each difference by int subtraction.
 */
package com.lorbero.cc.util;

import com.lorbero.cc.parameter.SimilarPosition;

import java.util.Comparator;

public class SimilarPositionComparator implements Comparator<SimilarPosition> {

	@Override
	public int compare(SimilarPosition s0, SimilarPosition s1) {
		return	s0.getStartY()==s1.getStartY()?
				s0.getStartY()+s0.getTotalY()==s1.getStartY()+s1.getTotalY()?
					s0.getStartX()==s1.getStartX()?
						s0.getStartX()+s0.getTotalX()-(s1.getStartX()+s1.getTotalX()):
						s0.getStartX()-s1.getStartX():
					s0.getStartY()+s0.getTotalY()-(s1.getStartY()+s1.getTotalY()):
				s0.getStartY()-s1.getStartY();
	}

}
