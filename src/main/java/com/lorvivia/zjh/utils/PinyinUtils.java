/*
 * Turns text into toneless lower-case pinyin one char at a time through pinyin4j, with a single
 * lazily made instance holding the output format. convert and getSpelling are other names for
 * toPinyin.
 */
package com.lorvivia.zjh.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 for the letter index and the search of the contact lists: each Chinese character
 * becomes its (first) reading in lower case without tones, other characters stay, e.g.
 * "张三a" is "zhangsana".
 */
public class PinyinUtils {

    private static PinyinUtils instance;

    /**
     * WITH_V writes ü as v, so 绿 becomes "lv", and WITHOUT_TONE drops tone marks and tone digits.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * Null gives "" rather than null, so callers can index or compare the result directly.
     */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                // pinyin4j returns null for a char that is not a Chinese character, and this
                // format combination is valid, so the catch is not expected to run.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with several readings keeps only the first, and a char with no reading
            // is appended unchanged; e.g. "A1" stays "A1".
            builder.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return builder.toString();
    }

    public String convert(String text) {
        return toPinyin(text);
    }

    public String getSpelling(String text) {
        return toPinyin(text);
    }
}
