/*
 * Turns the Chinese characters in a string into toneless lower-case pinyin with pinyin4j, leaving
 * every other character unchanged.
 */
package com.huawei.hutaf.webtest.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Pinyin4jUtil
{
    /**
     * Each Chinese character becomes its first pinyin reading, lower case and without tone; other
     * characters stay as they are. "登录Abc" gives "dengluAbc".
     */
    public static String getPinyinToLowerCase(String text)
    {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // A null text throws NullPointerException here.
        for (char c : text.toCharArray())
        {
            String[] readings = null;
            try
            {
                // pinyin4j returns null for a character that is not Chinese, and that case falls
                // through to the else branch.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            }
            catch (BadHanyuPinyinOutputFormatCombination e)
            {
                // A rejected format counts as having no reading, so the character is kept as it
                // is.
                readings = null;
            }
            if (readings != null && readings.length > 0)
            {
                // A character with several readings keeps only its first, which may not be the
                // reading the word needs.
                sb.append(readings[0]);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
