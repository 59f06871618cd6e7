/*
 * Shows the custom keyboard for the second text field. It first clears the text and sets input
 * type 0 while the controller is built and shown, then puts the old input type back.
 */
package com.lantavel.demo;

import android.view.MotionEvent;
import android.view.View;

class SecondEditTextTouchListener implements View.OnTouchListener
{
	final KeyboardActivity activity;
	final View view;

	SecondEditTextTouchListener(KeyboardActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		activity.secondEditText.setText("");
		int inT = activity.secondEditText.getInputType();
		activity.secondEditText.setInputType(0);
		new KeyboardController(activity.hostActivity, activity.context, activity.secondEditText, view).show();
		activity.secondEditText.setInputType(inT);
		// Returning false lets the field still process the touch itself.
		return false;
	}
}
