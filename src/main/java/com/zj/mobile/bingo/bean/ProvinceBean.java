/*
 * A first-level picker option with a numeric id and a name. description and others are stored by
 * the constructor but cannot be read back.
 */
package com.zj.mobile.bingo.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器的一级选项（如请假类型、紧急程度），显示 name
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker draws name as the row label; getName returns the same string.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
