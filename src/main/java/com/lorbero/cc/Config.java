/*
 * Loads the classpath resource suspicious-detector.properties once, in the static initializer, and
 * serves its values through static getters. Every key ending in "-dir" has its directory created
 * at load time, so the directory getters return plain File objects without checking that the
 * directory exists.
 */
package com.lorbero.cc;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 程序配置文件
 */
public class Config {
	protected static Properties conf;
	static {
		loadConf();
	}
	
	public static boolean isWindowingByWord(){
		// Boolean.valueOf returns true only for "true" in any letter case, so a missing key reads
		// as false.
		return Boolean.valueOf(conf.getProperty("windowing-by-word"));
	}
	
	public static String getEncoding(){
		return conf.getProperty("encoding");
	}
	
	/**
	 * 获取或者创建一个路径  
	 * 
	 * @param path
	 * @return
	 */
	public static File getDir(String path){
		File file = new File(path);
		// mkdirs also creates missing parents; its result is ignored, so the returned File may not
		// exist.
		if(!file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * 获取源代码目录
	 * 
	 * @return
	 */
	public static File getSourceDir(){
		return new File(conf.getProperty("source-dir"));
	}
	
	/**
	 * 获取可疑代码目录
	 * 
	 * @return
	 */
	public static File getSuspiciousDir(){
		return new File(conf.getProperty("suspicious-dir"));
	}
	
	/**
	 * 获取结果存放目录
	 * 
	 * @return
	 */
	public static File getResultDir(){
		return new File(conf.getProperty("result-dir"));
	}
	
	/**
	 * 获得可疑代码归一化处理后的文本目录
	 * 
	 * @return
	 */
	public static File getStandardDir(){
		return new File(conf.getProperty("standard-dir"));
	}
	
	/**
	 * 获得可疑代码根据模运算分割后存放目录
	 * 
	 * @return
	 */
	public static File getModDir(){
		return new File(conf.getProperty("mod-dir"));
	}
	
	public static File getCauchyDir(){
		return new File(conf.getProperty("cauchy-dir"));
	}
	
	/**
	 * 加载配置
	 */
	protected static void loadConf() {
		// The guard keeps the first loaded settings when loadConf is called again.
		if (conf == null) {
			conf = new Properties();
			try {
				conf.load(Config.class
						.getResourceAsStream("/suspicious-detector.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Enumeration<Object> en = conf.keys();
			while (en.hasMoreElements()) {
				String sp = (String) en.nextElement();
				if (sp.endsWith("-dir")) {
					getDir(conf.getProperty(sp));
				}
			}
		}
	}
}
