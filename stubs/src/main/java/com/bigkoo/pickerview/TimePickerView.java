// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): the date
// picker of com.bigkoo.pickerview.b_2 under its real name, with its real Type and listener names.
package com.bigkoo.pickerview;

import android.content.Context;

import java.util.Date;

public class TimePickerView extends b_2 {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener extends b_2.a_2 {
        void onTimeSelect(Date date);

        @Override
        default void a(Date date) {
            onTimeSelect(date);
        }
    }

    public TimePickerView(Context context, Type type) {
        super(context, b_3.valueOf(type.name()));
    }
}
