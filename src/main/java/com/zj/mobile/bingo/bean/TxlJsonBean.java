/*
 * Serializable wrapper whose content field holds a list of UserInfo contacts.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TxlJsonBean implements Serializable {
    public ArrayList<UserInfo> content;
}
