/*
 * Computes the Levenshtein edit distance between two strings with a two-row dynamic programming
 * table, and turns that distance into a similarity ratio. Static methods work on any pair of
 * strings. An instance holds one fixed pair, computes the distance on first request and caches it,
 * so both similarity directions reuse it.
 */
package com.lorbero.cc;

public class EditDistance {

	private String src;
	private String tar;
	/**
	 * 缓存距离值，因为始终要用到它，所以就缓存一份
	 */
	private int distance = -1;
	
	public static void main(String[] args) {
		String srcText = "dsg";
		String tarText = "abcdefghijasdfaefsadfeasdfad";
		EditDistance ed = new EditDistance(srcText,tarText);
		System.out.println(ed.getDistance());
		System.out.println(ed.getSimilarity());
		System.out.println(ed.getReverseSimilarity());
	}
	
	/**
	 * 采用编辑距离(Levenshtein Distance)算法计算两文本间的“距离（差异）”<br>
	 * 该算法采用矩阵式的算法实现<br>
	 * 时间复杂度是O(s.length()*t.length())<br>
	 * 空间复杂度是O(min(s.length,t.length))
	 * @param s 文本2
	 * @param t 文本1
	 * @return 两文本间的“距离（差异）”，数字越大，文本间的差异约大
	 */
	public static int getDistance(String s, String t) {
		if ((s == null) || (t == null)) {
			throw new IllegalArgumentException("strings must not be null");
		}
		int sl = s.length();
		int tl = t.length();
		if (sl == 0) {
			return tl;
		}
		if (tl == 0) {
			return sl;
		}
		// Swapping so that s is the shorter string keeps both rows at the shorter length plus one.
		if (tl < sl) {
			return getDistance(t, s);
		}
		int cost = 0;
		// p holds the previous table row and d the row being filled. Row zero is 0..sl, the cost
		// of deleting each prefix of s.
		int[] p = new int[sl + 1];
		int[] d = new int[sl + 1];
		for (int i = 0; i <= sl; ++i) {
			p[i] = i;
		}
		for (int j = 1; j <= tl; ++j) {
			char t_j = t.charAt(j - 1);
			d[0] = j;
			for (int i = 1; i <= sl; ++i) {
				cost = s.charAt(i - 1) == t_j ? 0 : 1;
				// Each cell takes the cheapest of a deletion, an insertion, or a match or
				// substitution costing 0 or 1.
				d[i] = min(p[i] + 1, d[i - 1] + 1, p[i - 1] + cost);
			}
			// The rows are swapped rather than copied, so after the last pass p holds the final
			// row and p[sl] is the distance.
			int[] temp = p;
			p = d;
			d = temp;
		}
		return p[sl];
	}

	/**
	 * 编辑距离实现，公式: simi = （max(s的长度，t的长度) - 两文本间的编辑距离值）/（s的长度）<br>
	 * 该算法采用矩阵式的算法实现<br>
	 * 
	 * @param s 文本2
	 * @param t 文本1<br>
	 * @return 两文本间的相似度
	 */
	public static double getSimilarity(String s, String t) {
		if ((s == null) || (t == null)) {
			throw new IllegalArgumentException("strings must not be null");
		}
		return getSimilarity(s.length(),t.length(),getDistance(s, t));
	}
	
	public static double getSimilarity(int sl, int tl, int distance){
		// An empty first string returns 0 instead of dividing by zero.
		if(sl==0){
			return 0d;
		}
		//计算相似度
		int max = sl>tl?sl:tl;
		int nc = max - distance;
		// Dividing by sl rather than max makes the result depend on argument order. For example,
		// "abc" vs "abd" gives max 3, distance 1, nc 2, so 2/3.
		return (double)nc/sl;
	}
	
	public EditDistance(String src, String tar) {
		if ((src == null) || (tar == null)) {
			throw new IllegalArgumentException("strings must not be null");
		}
		this.src = src;
		this.tar = tar;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((src == null) ? 0 : src.hashCode());
		result = prime * result + ((tar == null) ? 0 : tar.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EditDistance other = (EditDistance) obj;
		if (src == null) {
			if (other.src != null)
				return false;
		} else if (!src.equals(other.src))
			return false;
		if (tar == null) {
			if (other.tar != null)
				return false;
		} else if (!tar.equals(other.tar))
			return false;
		return true;
	}
	
	public int getDistance(){
		// Since a real distance is never negative, -1 marks a value not yet computed.
		if(distance==-1){
			distance = getDistance(src,tar);
		}
		return distance;
	}
	
	/**
	 * 编辑距离实现，公式: simi = （max(src的长度，tar的长度) - 两文本间的编辑距离值）/（src的长度）<br>
	 * 该算法采用矩阵式的算法实现<br>
	 * 
	 * @return 两文本间的相似度
	 */
	public double getSimilarity(){
		return getSimilarity(src.length(),tar.length(),getDistance());
	}
	
	public double getReverseSimilarity(){
		// Uses the same cached distance but divides by the tar length.
		return getSimilarity(tar.length(),src.length(),getDistance());
	}

	protected static int min(int a, int b, int c) {
		int m = (a < b) ? a : b;
		return (m < c) ? m : c;
	}

}
