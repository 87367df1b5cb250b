/*
 * Fixed-capacity ring buffer that keeps the last length elements added, overwriting the oldest
 * once full. cur is the next write slot and is shared by add, get and both toArray methods, which
 * read relative to it so that the oldest slot comes first.
 */
package com.lorbero.cc.util;

import java.lang.reflect.Array;

/**
 * 循环队列
 * @param <E> 数据类型
 */
public class CircleQueue<E>{
	private transient E[] buf;
	private int length;
	private int cur;
	

	@SuppressWarnings("unchecked")
	public CircleQueue(int length) {
		super();
		if(length <= 0){
			throw new RuntimeException("length less than or equal to 0");
		}
		this.length = length;
		this.buf = (E[]) new Object[length];
	}
	
	public void add(E e){
		if(cur >= this.length){
			cur = 0;
		}
		// With length 3, adding a, b, c, d leaves buf [d, b, c] and cur 1, so get(0) is b and
		// get(2) is d.
		buf[cur++] = e;
	}
	
	public E get(int i){
		int j = cur + i;
		if(j >= length){
			j %= length;
		}
		return buf[j];
	}
	
	public Object[] toArray(){
		Object[] a = new Object[length];
		if(cur == length){
			System.arraycopy(buf, 0, a, 0, length);
		}else{
			// For that buffer l is 2, so the result is [b, c, d]; before the buffer is full, the
			// unwritten null slots come first.
			int l = length - cur;
			System.arraycopy(buf, cur, a, 0, l);
			System.arraycopy(buf, 0, a, l, cur);
		}
		return a;
	}
	/**
	 * 返回序列化的数组
	 * @param a
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a){
		// A larger array is filled from index 0, and its slots past length are left as they were.
		if (a.length < length){
			a = (T[])Array.newInstance(
	                                a.getClass().getComponentType(), length);
		}
		if(cur == length){
			System.arraycopy(buf, 0, a, 0, length);
		}else{
			int l = length - cur;
			System.arraycopy(buf, cur, a, 0, l);
			System.arraycopy(buf, 0, a, l, cur);
		}
		return a;
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	
}
