/*
 * Turns a dialog button click into a call to ContactClickListener.dialNumber, handing over the
 * label and value array captured when the dialog was built.
 */
package com.zj.mobile.bingo.adapter;

import android.content.DialogInterface;

final class CallDialogListener implements DialogInterface.OnClickListener {
    private final ContactClickListener listener;
    private final String[] numbers;

    private CallDialogListener(ContactClickListener listener, String[] numbers) {
        this.listener = listener;
        this.numbers = numbers;
    }

    public static DialogInterface.OnClickListener create(ContactClickListener listener, String[] numbers) {
        return new CallDialogListener(listener, numbers);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and button index pass through unchanged, and dialNumber dials numbers[1].
        listener.dialNumber(numbers, dialog, which);
    }
}
