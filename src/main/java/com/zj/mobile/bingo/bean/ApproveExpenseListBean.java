/*
 * Holds one expense line as an amount, a detail text and a type text, with plain getters and
 * setters and no validation.
 */
package com.zj.mobile.bingo.bean;

public class ApproveExpenseListBean {

    /**
     * Stored as a float, so amounts with many decimal digits are rounded to float precision.
     */
    private float expenseMonry;
    private String expenseDetail;
    private String expenseType;

    public float getExpenseMonry() {
        return expenseMonry;
    }

    public void setExpenseMonry(float expenseMonry) {
        this.expenseMonry = expenseMonry;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public String getExpenseDetail() {
        return expenseDetail;
    }

    public void setExpenseDetail(String expenseDetail) {
        this.expenseDetail = expenseDetail;
    }
}
