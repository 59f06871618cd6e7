/*
 * A picker row that only shows text.
 */
package com.zj.mobile.bingo.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器的下级选项，只有显示的文字
 */
public class PickerViewData implements IPickerViewData {
    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    /**
     * The picker library calls this to get the row's label; it returns content as given, null
     * included.
     */
    @Override
    public String getPickerViewText() {
        return content;
    }
}
