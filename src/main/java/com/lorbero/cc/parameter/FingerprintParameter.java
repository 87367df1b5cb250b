/*
 * Holds tuning parameters as public static fields whose built-in defaults a classpath properties
 * file can override. On first use the static block runs loadConf, which loads the file once and,
 * for each key, has set find a public field of that name by reflection and write the parsed value
 * into it. get, getInt and getDouble read the raw property strings.
 */
package com.lorbero.cc.parameter;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 指纹参数
 * 
 * 
 */
public class FingerprintParameter {
	protected static Properties conf;

	/**
	 * These initializers run before the static block, which comes later in the class, so the
	 * file's values win; moving the block above the fields would let the defaults overwrite them.
	 */
	public static int HASHBREAKING = 4;
	public static int BYTE_NUM = 8;
	public static int QUANTIZED = 6;
	public static int MOD = 10 * 10 * 32 * 32;
	public static int CAUCHY_KEY = 32 * 64;
	public static int WINDOW = 20;
	public static int ORIEN_WINDOW = 5;
	public static int WINDOWING_WORDS = 5;
	public static int SHIFT_WORDS = 1;
	public static int SHIFT = 1;
	public static int ORIEN_SHIFT = 1;
	public static int WINDOW_SET = 15;
	public static int ORIEN_WINDOW_SET = 5;
	public static int WINDOW_SET_SHIFT = 5;
	public static int ORIEN_WINDOW_SET_SHIFT = 1;
	public static int CONTINUOUS_FINGERPRINT = 5;
	public static int WINDOW_SET_MAX_DIS = 2;
	public static int ORIEN_CONTINUOUS_FINGERPRINT = 2;
	public static int ORIEN_X_PROJECTION_DISTANCE = 50;
	public static int ORIEN_Y_PROJECTION_DISTANCE = 50;
	public static int SECTION_MIN_X_DISTANCE = 10;
	public static int SECTION_MIN_Y_DISTANCE = 10;
	public static int MIN_SEC_LENGTH = 5;
	public static int MIN_SEC_WORDS = 5;
	public static int SHORT_SEC_MAX_LENGTH = 10;
	public static double MAX_SLOPE = 1.5;
	public static double MIN_SLOPE = 0.67;
	public static double MIN_SIMILAR_RATIO = 0.06;
	public static double MIN_SIMILAR = 0.1;
	public static int VALID_INTERVAL = 5;
	static {
		// 初始化配置参数
		loadConf();
	}

	/**
	 * 获取配置参数实例
	 * 
	 * @return 配置参数实例
	 */
	public static FingerprintParameter getInstance() {
		// Returns a new object each call; all parameters are static, so every instance sees the
		// same values.
		return new FingerprintParameter();
	}

	public static int getInt(String key) {
		return Integer.valueOf(get(key));
	}

	public static double getDouble(String key) {
		return Double.valueOf(get(key));
	}

	/**
	 * Returns null for a key absent from the file, so getInt and getDouble throw for it rather
	 * than falling back to the field default.
	 */
	public static String get(String key) {
		return (String) conf.get(key);
	}

	protected static void loadConf() {
		if (conf == null) {
			conf = new Properties();
			try {
				conf.load(FingerprintParameter.class
						.getResourceAsStream("/fingerprint-parameter.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			FingerprintParameter obj = new FingerprintParameter();

			// 用配置项覆盖同名的公共静态字段
			Enumeration<Object> en = conf.keys();
			while (en.hasMoreElements()) {
				String sp = (String) en.nextElement();
				if (sp != null)
					set(obj, sp, (String) conf.get(sp));
				
			}
		}
	}

	private static void set(FingerprintParameter obj, String key, String val) {
		Class<FingerprintParameter> c = FingerprintParameter.class;
		Field f = null;
		try {
			// A key with no public field of that name prints a stack trace and is skipped; fields
			// of types other than int and double are left alone.
			f = c.getField(key);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if (f != null) {
			Class<?> t = f.getType();
			if (t == int.class) {
				try {
					// A value that does not parse prints a stack trace and leaves the default in
					// place.
					f.setInt(obj, Integer.valueOf(val));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else if (t == double.class) {
				try {
					f.setDouble(obj, Double.valueOf(val));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(String[] args) {
		outputParameters(new PrintWriter(System.out));
	}

	/**
	 * Prints only keys read from the file, as raw strings in the unspecified key order of
	 * Properties.
	 */
	public static void outputParameters(PrintWriter writer) {
		Enumeration<Object> en = conf.keys();
		while (en.hasMoreElements()) {
			String sp = (String) en.nextElement();
			if (sp != null) {

				writer.println(sp + " = " + get(sp));
			}
		}
		writer.flush();
	}

}
