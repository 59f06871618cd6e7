/*
 * Shows the custom keyboard when the first text field is touched, putting the field's input type
 * back after the controller is shown.
 */
package com.lantavel.demo;

import android.view.MotionEvent;
import android.view.View;

class FirstEditTextTouchListener implements View.OnTouchListener
{
	final KeyboardActivity activity;
	final View view;

	FirstEditTextTouchListener(KeyboardActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int inT = activity.firstEditText.getInputType();
		new KeyboardController(activity.hostActivity, activity.context, activity.firstEditText, view).show();
		activity.firstEditText.setInputType(inT);
		// False leaves the touch unconsumed, so the field still runs its own touch handling.
		return false;
	}
}
