/*
 * A Serializable pair of strings, a key and a value.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 键值对,跳转页面时作为Intent参数
 */
public class KeyValuePair implements Serializable {
    private String key;
    private String value;

    /**
     * Leaves key and value null; both can be set afterwards.
     */
    public KeyValuePair() {
    }
    
    /**
     * Stores both strings as given, null included.
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
