// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): an option that supplies its own
// text for the options picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
