/*
 * Converts Chinese characters to toneless lowercase pinyin using pinyin4j. The pinyin is used to
 * build sort keys for ordering mixed Chinese and Latin names and to build uppercase initials. Both
 * paths share the per-character lookup, which falls back to the character itself for anything
 * without a reading.
 */
package com.jalrevex.nc.getbrand;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 汉字转拼音：按拼音排序、取首字母
 */
public class PingYinUtil {

	private static HanyuPinyinOutputFormat getFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// The format is lowercase with no tone marks, and ü is written as v.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	// 单个字符的拼音（多音字取第一个读音），非汉字返回null
	private static String getPinYin(char c, HanyuPinyinOutputFormat format) {
		try {
			// pinyin4j returns null for characters that are not Chinese, and a character with
			// several readings lists each of them.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0)
				return pinyins[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	// 整个字符串的拼音，非汉字保持原样，全部小写
	private static String getSortKey(String str, HanyuPinyinOutputFormat format) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String pinyin = getPinYin(c, format);
			// For example, "奥迪" gives the key "aodi" and "BMW" gives "bmw", so 奥迪 sorts before
			// BMW.
			key.append(pinyin != null ? pinyin : String.valueOf(c).toLowerCase());
		}
		return key.toString();
	}

	/**
	 * Returns a copy sorted by pinyin; Latin names sort by themselves, ignoring case.
	 */
	public static String[] getSortStringForHanZiAndEnglish(String[] strArray) {
		final HanyuPinyinOutputFormat format = getFormat();
		// The input is cloned so the caller's array keeps its order.
		String[] sorted = strArray.clone();
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				// Both keys are rebuilt on every comparison, so sorting n names does this work
				// about n log n times.
				return getSortKey(s1, format).compareTo(getSortKey(s2, format));
			}
		});
		return sorted;
	}

	// 每个字的拼音首字母（大写），如 "奥迪" 得 "AD"
	public static String converterToFirstSpell(String str) {
		HanyuPinyinOutputFormat format = getFormat();
		StringBuilder firstSpell = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String pinyin = getPinYin(c, format);
			// Characters that are not Chinese are kept, so "宝马X5" gives "bmX5" and then "BMX5".
			firstSpell.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return firstSpell.toString().toUpperCase();
	}
}
