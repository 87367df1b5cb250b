package com.lorbero.cc.util;

import com.lorbero.cc.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringFilter {
	protected static char[] FILTER_CHARS={
			'\u0000','\t','\n','\f','\r',
			' ','!','"','%','\'','+',',','-','.',':',';','=','?','`','|','·',
			'#','$','@','^','&','*','/','~','_',
			'(',')','[',']','{','}',
			'—','‘','’','“','”',
			'、','。','！','，','．','：','；','？',
			};
	static{
		Arrays.sort(FILTER_CHARS);
	}
	public static void main(String[] args) {
		String t=TextFileReader.read(new File(Config.getSuspiciousDir(), "suspicious-document12926.txt"));

		List<Word> words = toWords(t);
		for(Word string:words) System.out.println(string+"("+string.getBegin()+"-"+string.getEnd()+") ");
		System.out.println(t.substring(22712	,22725));
		System.out.println(filter(t));
	}

	public static boolean isFilteredChar(char c) {
		return Arrays.binarySearch(FILTER_CHARS, c)>=0;
	}
	
	public static List<Word> toWords(String str){
		if(str==null) return null;
		int j=-1;
		int len=str.length();
		List<Word> list=new ArrayList<Word>(str.length()/5);
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<len;i++){
			char c=str.charAt(i);
			if(!isFilteredChar(c)){
				buf.append(c);
			}else{
				if(buf.length()>0) 	list.add(new Word(buf.toString(),j+1,i));//统计词
				buf.delete(0, buf.length());
				j=i;
			}
		}
		if(buf.length()>0) 	list.add(new Word(buf.toString(),j+1,len));
		return list;
	}
	public static String filter(String string){
		int len=string.length();
		StringBuffer buf=new StringBuffer(len);
		for(int i=0;i<len;i++){
			char c=string.charAt(i);
			if(!isFilteredChar(c)){
				buf.append(c);
			}
		}
		return buf.toString();
	}
	public static String filter(String string,List<Integer> position){
		int len=string.length();
		StringBuffer buf=new StringBuffer(len);
		if(position==null) position=new ArrayList<Integer>(len);
		for(int i=0;i<len;i++){
			char c=string.charAt(i);
			if(!isFilteredChar(c)){
				buf.append(c);
				position.add(i);
			}
		}
		return buf.toString();
	}
	
	public static final int words(String string){
		if(string==null || string.trim().length()==0) return 0;
		int words=0;
		int len=string.length();
		boolean pre=false;
		for(int i=0;i<len;i++){
			char c=string.charAt(i);
			if(!isFilteredChar(c)){
				if(!pre){
					words++;
					pre=true;
				}
			}else{
				pre=false;
			}
		}
		return words;
	}
}
