/*
 * Pairs an account string with a verification code string.
 */
package com.zj.mobile.bingo.bean;

public class AlreadyInputAccount {

    private String alreadyInputAccount;
    private String verifycode;

    public String getAlreadyInputAccount() {
        return alreadyInputAccount;
    }

    public void setAlreadyInputAccount(String alreadyInputAccount) {
        this.alreadyInputAccount = alreadyInputAccount;
    }

    /**
     * Replaces a null code with an empty string and stores it, so this getter never returns null
     * and later calls return the same stored value.
     */
    public String getVerifycode() {
        if (verifycode == null)
            verifycode = "";
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
