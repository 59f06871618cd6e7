// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): a dialog of
// up to three linked option wheels that hands the picked indexes to the listener on 确定. Options that
// are IPickerViewData show getPickerViewText(), others toString().
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final PickerDialog dialog;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private boolean cyclic1, cyclic2, cyclic3;
    private int selected1, selected2, selected3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new PickerDialog(context);
    }

    public void setTitle(String title) {
        dialog.title = title;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
    }

    public void setCancelable(boolean cancelable) {
        dialog.cancelable = cancelable;
    }

    public void setSelectOptions(int option1) {
        selected1 = option1;
        selected2 = 0;
        selected3 = 0;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private static String text(Object option) {
        if (option instanceof IPickerViewData) {
            return ((IPickerViewData) option).getPickerViewText();
        }
        return String.valueOf(option);
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = text(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    private List<T> level2(int i1) {
        if (options2 == null || options2.isEmpty()) {
            return null;
        }
        return options2.get(linkage ? Math.min(i1, options2.size() - 1) : 0);
    }

    private List<T> level3(int i1, int i2) {
        if (options3 == null || options3.isEmpty()) {
            return null;
        }
        ArrayList<ArrayList<T>> byFirst = options3.get(linkage ? Math.min(i1, options3.size() - 1) : 0);
        if (byFirst == null || byFirst.isEmpty()) {
            return null;
        }
        return byFirst.get(linkage ? Math.min(i2, byFirst.size() - 1) : 0);
    }

    /**
     * The wheels are Android NumberPickers in a dialog, rebuilt on each call, not the library's
     * own WheelView popup.
     */
    public void show() {
        final NumberPicker wheel1 = dialog.wheel(0, 0, 0, cyclic1);
        fill(wheel1, options1, selected1);
        final NumberPicker wheel2 = options2 == null ? null : dialog.wheel(0, 0, 0, cyclic2);
        final NumberPicker wheel3 = options3 == null ? null : dialog.wheel(0, 0, 0, cyclic3);
        if (wheel2 != null) {
            fill(wheel2, level2(wheel1.getValue()), selected2);
        }
        if (wheel3 != null) {
            fill(wheel3, level3(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue()), selected3);
        }
        if (linkage) {
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (wheel2 != null) {
                        fill(wheel2, level2(newVal), 0);
                    }
                    if (wheel3 != null) {
                        fill(wheel3, level3(newVal, 0), 0);
                    }
                }
            });
            if (wheel2 != null && wheel3 != null) {
                wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fill(wheel3, level3(wheel1.getValue(), newVal), 0);
                    }
                });
            }
        }
        dialog.show(new NumberPicker[]{wheel1, wheel2, wheel3}, new PickerDialog.OnConfirm() {
            @Override
            public void onConfirm() {
                selected1 = wheel1.getValue();
                selected2 = wheel2 == null ? 0 : wheel2.getValue();
                selected3 = wheel3 == null ? 0 : wheel3.getValue();
                if (listener != null) {
                    listener.onOptionsSelect(selected1, selected2, selected3);
                }
            }
        });
    }
}
