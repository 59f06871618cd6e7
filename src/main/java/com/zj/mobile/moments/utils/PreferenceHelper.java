/*
 * Single shared wrapper over one SharedPreferences file that stores and reads values by their
 * boxed runtime type. init must run first, since it opens the file and the editor the other
 * methods use.
 */
package com.zj.mobile.moments.utils;

import android.content.Context;
import android.content.SharedPreferences;

public enum PreferenceHelper {
    INSTANCE;

    /**
     * The fields are static, so they are shared by the enum's only instance and replaced by each
     * init call.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    // 初始化数据
    public void init(Context context, String file, int mode) {
        prefs = context.getSharedPreferences(file, mode);
        editor = prefs.edit();
    }

    // 支持的数据类型
    enum ValueType {
        String("String"),Integer("Integer"),Boolean("Boolean"),
        Float("Float"),Long("Long");

        private String value;

        ValueType(String value){
            this.value=value;
        }
        public String getValue(){
            return value;
        }
        public void setValue(String value){
            this.value=value;
        }
    }

    // 保存 String、Integer、Boolean、Float、Long 类型的数据
    public void setSharedPreferenceData(String key,Object o) {
        // The type comes from the value's simple class name, so only String, Integer, Boolean,
        // Float and Long are accepted; any other type, such as Double, makes valueOf throw
        // IllegalArgumentException, and a null value throws NullPointerException.
        ValueType valueType= ValueType.valueOf(o.getClass().getSimpleName());
        switch (valueType) {
            case String:
                editor.putString(key,(String)o);
                break;
            case Integer:
                editor.putInt(key,(Integer)o);
                break;
            case Float:
                editor.putFloat(key,(Float)o);
                break;
            case Long:
                editor.putLong(key,(Long)o);
                break;
            case Boolean:
                editor.putBoolean(key,(Boolean)o);
                break;
        }
        // commit writes synchronously, once per call.
        editor.commit();
    }

    // 获取数据
    public Object getSharedPreferenceData(String key, Object defaultObject) {
        // The default value decides the type to read, so it must be a non-null instance of the
        // stored type; null is returned when init has not run.
        ValueType valueType= ValueType.valueOf(defaultObject.getClass().getSimpleName());
        if(prefs != null) {
            switch (valueType) {
                case String:
                    return prefs.getString(key, (String) defaultObject);
                case Integer:
                    return prefs.getInt(key, (Integer) defaultObject);
                case Float:
                    return prefs.getFloat(key, (Float) defaultObject);
                case Long:
                    return prefs.getLong(key, (Long) defaultObject);
                case Boolean:
                    return prefs.getBoolean(key, (Boolean) defaultObject);
            }
        }
        return null;
    }
}
