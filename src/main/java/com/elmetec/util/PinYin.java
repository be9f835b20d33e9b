/*
 * Converts Chinese text to toneless pinyin letters and derives an index letter from it. getPinYin1
 * walks the text by code point and sends only Han characters through one lazily built ICU
 * transliterator, shared by all calls; getAlpha takes the first letter of that result.
 */
package com.elmetec.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音: Chinese characters become their pinyin in lower-case ASCII letters (no tones, no
 * spaces between syllables), through ICU's Han-Latin transliteration. Other characters are kept.
 */
public class PinYin {
	private static Transliterator transliterator;

	private static synchronized Transliterator getTransliterator() {
		if (transliterator == null) {
			// Latin-ASCII strips the tone marks that Han-Latin adds, so "zhāng" becomes "zhang".
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator;
	}

	/**
	 * For example "张三" gives "zhangsan" and "Tom李" gives "Tomli". Null gives "".
	 */
	public static String getPinYin1(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Stepping by code point keeps characters outside the BMP, which take two chars, whole.
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				// one character at a time, so no space is put between the syllables
				sb.append(getTransliterator().transliterate(ch).trim().toLowerCase());
			} else {
				sb.append(ch);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * The upper-case initial letter A-Z of the text (of its pinyin for a Chinese character), or
	 * "#" when the text is empty or starts with anything else.
	 */
	public static String getAlpha(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		String pinyin = getPinYin1(text.trim());
		if (pinyin.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(pinyin.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			// Example: "张三" becomes "zhangsan" and gives "Z"; "3D" stays "3D" and gives "#".
			return String.valueOf(c);
		}
		return "#";
	}
}
