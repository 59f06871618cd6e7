/*
 * Converts Chinese text to toneless lowercase pinyin, to initials, or to a phone-keypad digit
 * string for dialer-style search. toInitials and toFirstInitial take the first letter of each
 * character's first reading. toNumericCode runs either toInitials or toPinyin and then maps each
 * letter to its keypad digit. Every lookup builds its format through createFormat.
 */
package com.zj.mobile.bingo.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * Joins the first reading of each character. Characters pinyin4j has no reading for, such as
     * ASCII or punctuation (null or an empty array from pinyin4j), are copied unchanged. A character with several readings always uses
     * the first one.
     */
    public static String toPinyin(String pinyinString)
            throws BadHanyuPinyinOutputFormatCombination {
        // Builds the result by string concatenation, one appended reading or character per input
        // char.
        String result = "";
        char[] charArr = pinyinString.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
                    charArr[i], createFormat());
            if (pinyins != null && pinyins.length > 0) {
                result = result + pinyins[0];
            } else {
                result = result + charArr[i];
            }
        }
        return result;

    }

    /**
     * Characters above 128 are replaced by the first letter of their first reading; others are
     * copied as-is. For "张三abc" the result is "zsabc". If the lookup throws, that character is
     * dropped from the output.
     */
    public static String toInitials(String pinyinData) {
        StringBuffer buffer = new StringBuffer();
        char[] words = pinyinData.toCharArray();
        for (char word : words) {
            if (word > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
                            word, createFormat());
                    if (pinyins != null && pinyins.length > 0) {
                        buffer.append(pinyins[0].charAt(0));
                    } else {
                        buffer.append(word);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(word);
            }
        }
        return buffer.toString();
    }

    public static String toFirstInitial(String pinyinData) {
        StringBuffer buffer = new StringBuffer();
        char[] words = pinyinData.toCharArray();
        // Only the first character is converted. An empty string throws
        // ArrayIndexOutOfBoundsException here.
        if (words[0] > 128) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(words[0],
                        createFormat());
                if (pinyins != null && pinyins.length > 0) {
                    buffer.append(pinyins[0].charAt(0));
                } else {
                    buffer.append(words[0]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        } else {
            buffer.append(words[0]);
            
        }
        return buffer.toString();
    }

    /**
     * Maps text to telephone-keypad digits, with letters case-insensitive and '0' and '+' both
     * mapping to 0. With firstCharacter true, "张三" becomes "zs", then "97". With false, it becomes
     * "zhangsan", then "94264726".
     */
    public static String toNumericCode(String data, boolean firstCharacter)
            throws BadHanyuPinyinOutputFormatCombination {
        String initStr = "";
        if (firstCharacter) {
            initStr = toInitials(data);
        } else {
            initStr = toPinyin(data);
        }
        String pinyintemp = "";
        for (int i = 0; i < initStr.length(); i++) {
            String temp = "" + initStr.charAt(i);
            if (temp.equals("1")) {
                pinyintemp += "1";
            } else if (temp.equals("A") || temp.equals("B") || temp.equals("C")
                    || temp.equals("2") || temp.equals("a")
                    || temp.equals("b") || temp.equals("c")) {
                pinyintemp += "2";
            } else if (temp.equals("D") || temp.equals("E") || temp.equals("F")
                    || temp.equals("3") || temp.equals("d")
                    || temp.equals("e") || temp.equals("f")) {
                pinyintemp += "3";
            } else if (temp.equals("G") || temp.equals("H") || temp.equals("I")
                    || temp.equals("4") || temp.equals("g")
                    || temp.equals("h") || temp.equals("i")) {
                pinyintemp += "4";
            } else if (temp.equals("J") || temp.equals("K") || temp.equals("L")
                    || temp.equals("5") || temp.equals("j")
                    || temp.equals("k") || temp.equals("l")) {
                pinyintemp += "5";
            } else if (temp.equals("M") || temp.equals("N") || temp.equals("O")
                    || temp.equals("6") || temp.equals("m")
                    || temp.equals("n") || temp.equals("o")) {
                pinyintemp += "6";
            } else if (temp.equals("P") || temp.equals("Q") || temp.equals("R")
                    || temp.equals("S") || temp.equals("7") || temp.equals("p")
                    || temp.equals("q") || temp.equals("r") || temp.equals("s")) {
                pinyintemp += "7";
            } else if (temp.equals("T") || temp.equals("U") || temp.equals("V")
                    || temp.equals("8") || temp.equals("t") || temp.equals("u")
                    || temp.equals("v")) {
                pinyintemp += "8";
            } else if (temp.equals("W") || temp.equals("X") || temp.equals("Y")
                    || temp.equals("Z") || temp.equals("9") || temp.equals("w")
                    || temp.equals("x") || temp.equals("y") || temp.equals("z")) {
                pinyintemp += "9";
            } else if (temp.equals("0") || temp.equals("+")) {
                pinyintemp += "0";
            } else {
                pinyintemp += temp;
            }
        }
        return pinyintemp;
    }

    /**
     * Lowercase and no tone digits. ü is written as "u:", and toNumericCode passes the colon
     * through.
     */
    private static HanyuPinyinOutputFormat createFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return format;
    }
}
