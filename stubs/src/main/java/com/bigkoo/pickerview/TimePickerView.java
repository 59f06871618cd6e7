// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a dialog of
// date (and time) wheels of the given Type that hands the picked Date to the OnTimeSelectListener on
// 确定. setTag/getTag keep a number the caller puts on the picker (e.g. which field it is picking for).
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final PickerDialog dialog;
    private final Type type;
    private int startYear = 1900;
    private int endYear = 2100;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic;
    private OnTimeSelectListener listener;
    private int tag;

    public TimePickerView(Context context, Type type) {
        this.dialog = new PickerDialog(context);
        this.type = type;
    }

    public void setTitle(String title) {
        dialog.title = title;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        dialog.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void show() {
        final NumberPicker year = dialog.wheel(startYear, endYear, time.get(Calendar.YEAR), cyclic);
        final NumberPicker month = dialog.wheel(1, 12, time.get(Calendar.MONTH) + 1, cyclic);
        final NumberPicker day = type == Type.YEAR_MONTH ? null
                : dialog.wheel(1, time.getActualMaximum(Calendar.DAY_OF_MONTH), time.get(Calendar.DAY_OF_MONTH), cyclic);
        final NumberPicker hour = type == Type.ALL ? dialog.wheel(0, 23, time.get(Calendar.HOUR_OF_DAY), cyclic) : null;
        final NumberPicker minute = type == Type.ALL ? dialog.wheel(0, 59, time.get(Calendar.MINUTE), cyclic) : null;
        if (day != null) {
            NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(year.getValue(), month.getValue() - 1, 1);
                    day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            year.setOnValueChangedListener(fitDays);
            month.setOnValueChangedListener(fitDays);
        }
        dialog.show(new NumberPicker[]{year, month, day, hour, minute}, new PickerDialog.OnConfirm() {
            @Override
            public void onConfirm() {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year.getValue(), month.getValue() - 1, day == null ? 1 : day.getValue(),
                        hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue());
                time.setTime(picked.getTime());
                if (listener != null) {
                    listener.onTimeSelect(picked.getTime());
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
