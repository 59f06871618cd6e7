/*
 * Holds one contact's name, address and time, plus three derived search strings, and flattens them
 * into an Android ContentValues row through toValues. The initial, nagda and nagdanum columns are
 * recomputed from name through PinyinUtil on every call. The values held in the matching fields
 * are therefore not what gets written.
 */
package com.zj.mobile.email.adapter;

import android.content.ContentValues;

import com.zj.mobile.bingo.util.PinyinUtil;

import java.io.Serializable;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Contact implements Serializable{
    private String name;
    private String address;
    private String nagda;
    private long time;
    private String initial;
    private String nagdanum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNagda() {
        return nagda;
    }

    public void setNagda(String nagda) {
        this.nagda = nagda;
    }

    public String getNagdanum() {
        return nagdanum;
    }

    public void setNagdanum(String nagdanum) {
        this.nagdanum = nagdanum;
    }

    /**
     * Builds a six-column row keyed name, address, initial, nagda, nagdanum and time. Either
     * pinyin conversion may throw BadHanyuPinyinOutputFormatCombination. If so, the trace is
     * printed and that column keeps the empty string set just before. The row is still returned.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        String _firstInitial = PinyinUtil.toFirstInitial(name);
        String _numbers = "";
        try {
            _numbers = PinyinUtil.toNumericCode(name, false);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        String _pingying = "";
        try {
            _pingying = PinyinUtil.toPinyin(name);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        values.put("name", name);
        values.put("address", address);
        values.put("initial", _firstInitial);
        values.put("nagda", _pingying);
        values.put("nagdanum", _numbers);
        values.put("time", time);
        return values;
    }
}
