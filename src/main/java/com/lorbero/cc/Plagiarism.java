package com.lorbero.cc;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 这是案例文档中标注的所有抄袭类型定义，
 * 抄袭分为两类：人工制造的和检测到的，其中人工制造的则有详细的可用于衡量对比结果有效性的标注信息 <br/>
 * 检测到的写作抄袭则是检测结果自动输出的结果 <br/>
 */
public class Plagiarism implements Comparable<Plagiarism> {
	
	/**
	 * Known values of type, which fromElement copies from the name attribute.
	 */
	public static final String detected_plagiarism = "detected-plagiarism"; // 检测到的写作抄袭
	public static final String artificial_plagiarism = "artificial-plagiarism"; // 人工制造的写作抄袭
	
	public static final String high = "high";
	public static final String low = "low";
	public static final String none = "none";
	
	// 写作抄袭从类别上分为，直接复制，混淆改动和翻译
	private String type;
	private boolean translation;
	private String obfuscation;

	// 改动后相关的文本起始位置的偏移量和长度
	private int thisOffset;
	private int thisLength;
	
	// 改动前，源文本的信息
	private String sourceReference;
	private int sourceOffset;
	private int sourceLength;
	
	public Plagiarism(String type) {
		this.type = type;
	}
	
	/**
	 * Boolean.valueOf gives true only for the text true in any letter case, so any other
	 * translation value reads as false.
	 */
	public static Plagiarism fromElement(Element element) {
		Plagiarism p = new Plagiarism(element.attributeValue("name"));
		String trans = element.attributeValue("translation");
		if (trans == null)
			p.setTranslation(false);
		else
			p.setTranslation(Boolean.valueOf(trans));

		String obf = element.attributeValue("obfuscation");
		if (obf == null)
			p.setObfuscation(none);
		else
			p.setObfuscation(obf);

		// An element without source_reference yields null instead of a case, so callers must check
		// the result.
		if (element.attributeValue("source_reference") == null)
			return null;
		
		// Integer.valueOf throws NumberFormatException when a numeric attribute is missing or is
		// not a number.
		p.setSourceLength(Integer.valueOf(element.attributeValue("source_length")));
		p.setSourceOffset(Integer.valueOf(element.attributeValue("source_offset")));
		p.setSourceReference(element.attributeValue("source_reference"));
		p.setThisLength(Integer.valueOf(element.attributeValue("this_length")));
		p.setThisOffset(Integer.valueOf(element.attributeValue("this_offset")));
		
		return p;
	}
	
	public Element toElement() {

		Element e = DocumentHelper.createElement("feature");
		e.addAttribute("name", type);
		e.addAttribute("this_offset", thisOffset + "");
		e.addAttribute("this_length", thisLength + "");
		e.addAttribute("source_reference", sourceReference);
		e.addAttribute("source_offset", sourceOffset + "");
		e.addAttribute("source_length", sourceLength + "");
		
		return e;
	}
	
	/**
	 * Lists the same fields that toElement writes, in the same order.
	 */
	public String toString() {
		
		StringBuffer buf = new StringBuffer(64);
		buf.append("name=").append(type);
		buf.append(",this_offset=").append(thisOffset);
		buf.append(",this_length=").append(thisLength);
		buf.append(",source_reference=").append(sourceReference);
		buf.append(",source_offset=").append(sourceOffset);
		buf.append(",source_length=").append(sourceLength);
		
		return buf.toString();
	}
	
	/**
	 * Orders by thisOffset first, and equal offsets fall back to comparing the sourceReference
	 * strings.
	 */
	public int compareTo(Plagiarism o) {
		if (thisOffset == o.thisOffset)
			return sourceReference.compareTo(o.sourceReference);
		else 
			return thisOffset - o.thisOffset;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getThisOffset() {
		return thisOffset;
	}

	public void setThisOffset(int thisOffset) {
		this.thisOffset = thisOffset;
	}

	public int getThisLength() {
		return thisLength;
	}

	public void setThisLength(int thisLength) {
		this.thisLength = thisLength;
	}

	public String getSourceReference() {
		return sourceReference;
	}

	public void setSourceReference(String sourceReference) {
		this.sourceReference = sourceReference;
	}

	public int getSourceOffset() {
		return sourceOffset;
	}

	public void setSourceOffset(int sourceOffset) {
		this.sourceOffset = sourceOffset;
	}

	public int getSourceLength() {
		return sourceLength;
	}

	public void setSourceLength(int sourceLength) {
		this.sourceLength = sourceLength;
	}

	public boolean isTranslation() {
		return translation;
	}

	public void setTranslation(boolean translation) {
		this.translation = translation;
	}

	public String getObfuscation() {
		return obfuscation;
	}

	public void setObfuscation(String obfuscation) {
		this.obfuscation = obfuscation;
	}
	
}
