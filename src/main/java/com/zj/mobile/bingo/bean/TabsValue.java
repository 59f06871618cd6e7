/*
 * Lists the four bottom tabs. Each tab pairs a display position with string and drawable resource
 * ids for its label and for its normal and selected icons. Enum constants are single shared
 * instances, so the setters change the tab for the whole process. Every reader after a setter call
 * sees the new value.
 */
package com.zj.mobile.bingo.bean;

import com.zj.mobile.chat.R;

public enum TabsValue {
    HOME(0, R.string.tab_recent, R.drawable.tab_msg_normal, R.drawable.tab_msg_selected),
    SEVER(1, R.string.tab_contact, R.drawable.tab_contact_normal, R.drawable.tab_contact_selected),
    FUNCTION(2, R.string.tab_function, R.drawable.tab_function_normal, R.drawable.tab_function_selected),
    ME(3, R.string.tab_me, R.drawable.tab_me_normal, R.drawable.tab_me_selected);


    /**
     * As declared, idx equals ordinal() for every constant, from 0 to 3. Reordering the constants
     * without updating idx breaks that match.
     */
    private int idx;//排列的位置
    private int resName;//名称
    private int resIconOfNormal;//正常图标
    private int resIconOfSelected;//选中图标

    TabsValue(int idx, int resName, int resIconOfNormal, int resIconOfSelected) {
        this.idx = idx;
        this.resName = resName;
        this.resIconOfNormal = resIconOfNormal;
        this.resIconOfSelected = resIconOfSelected;
    }

    public int getIdx() {
        return idx;
    }

    /**
     * This changes the shared HOME, SEVER, FUNCTION or ME constant itself, not a copy.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }

    public int getResIconOfNormal() {
        return resIconOfNormal;
    }

    public void setResIconOfNormal(int resIconOfNormal) {
        this.resIconOfNormal = resIconOfNormal;
    }

    public int getResIconOfSelected() {
        return resIconOfSelected;
    }

    public void setResIconOfSelected(int resIconOfSelected) {
        this.resIconOfSelected = resIconOfSelected;
    }
}
