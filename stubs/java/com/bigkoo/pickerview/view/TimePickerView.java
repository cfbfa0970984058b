// Stand-in for Android-PickerView view.TimePickerView: a platform DatePickerDialog that hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;
    private final Integer cancelColor;
    private final Integer submitColor;

    public TimePickerView(Context context, final OnTimeSelectListener listener, final boolean[] type, Calendar date,
                          Calendar start, Calendar end, Integer cancelColor, Integer submitColor) {
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
        final Calendar initial = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Fields the type leaves out are not chosen: the day falls to the 1st, times to 0.
                Calendar chosen = (Calendar) initial.clone();
                // The dialog picks no times, so a flagged hour, minute or second keeps the initial
                // date's value (the current time if none was set); the library lets the user pick
                // each flagged field.
                chosen.set(year, month, type[2] ? dayOfMonth : 1);
                int[] timeFields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
                for (int i = 0; i < 3; i++) {
                    if (!type[3 + i]) {
                        chosen.set(timeFields[i], 0);
                    }
                }
                chosen.set(Calendar.MILLISECOND, 0);
                listener.onTimeSelect(chosen.getTime(), view);
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
    }

    public void show() {
        dialog.show();
        if (cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        if (submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
    }
}
