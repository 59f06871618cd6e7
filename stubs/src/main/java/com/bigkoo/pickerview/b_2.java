// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served), under the obfuscated name some
// callers use for TimePickerView: a dialog of date (and time) wheels that hands the picked Date to the
// listener on 确定. Obfuscated members: b_3 = Type; a_2 = OnTimeSelectListener (a(date) =
// onTimeSelect); a(title) = setTitle; a(startYear, endYear) = setRange; a(date) = setTime;
// a(boolean) = setCyclic; b(boolean) = setCancelable; a(listener) = setOnTimeSelectListener;
// a(int) / a() = a number the caller keeps on the picker (e.g. which field it is picking for);
// e() = show; f() = isShowing; g() = dismiss.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class b_2 {

    public enum b_3 {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface a_2 {
        void a(Date date);
    }

    private final PickerDialog dialog;
    private final b_3 type;
    private int startYear = 1900;
    private int endYear = 2100;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic;
    private a_2 listener;
    private int tag;

    public b_2(Context context, b_3 type) {
        this.dialog = new PickerDialog(context);
        this.type = type;
    }

    public void a(String title) {
        dialog.title = title;
    }

    public void a(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void a(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void a(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void b(boolean cancelable) {
        dialog.cancelable = cancelable;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(int tag) {
        this.tag = tag;
    }

    public int a() {
        return tag;
    }

    public void e() {
        final NumberPicker year = dialog.wheel(startYear, endYear, time.get(Calendar.YEAR), cyclic);
        final NumberPicker month = dialog.wheel(1, 12, time.get(Calendar.MONTH) + 1, cyclic);
        final NumberPicker day = type == b_3.YEAR_MONTH ? null
                : dialog.wheel(1, time.getActualMaximum(Calendar.DAY_OF_MONTH), time.get(Calendar.DAY_OF_MONTH), cyclic);
        final NumberPicker hour = type == b_3.ALL ? dialog.wheel(0, 23, time.get(Calendar.HOUR_OF_DAY), cyclic) : null;
        final NumberPicker minute = type == b_3.ALL ? dialog.wheel(0, 59, time.get(Calendar.MINUTE), cyclic) : null;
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
                    listener.a(picked.getTime());
                }
            }
        });
    }

    public boolean f() {
        return dialog.isShowing();
    }

    public void g() {
        dialog.dismiss();
    }
}
