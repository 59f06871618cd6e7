package com.lantavel.demo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The secure keyboard under the names the older login screen uses; the work is done by
 * KeyboardController.
 */
public class KeyboardUtil extends KeyboardController
{
	public KeyboardUtil(Activity activity, Context context, EditText edittext, View layout)
	{
		super(activity, context, edittext, layout);
	}

	public boolean isShow()
	{
		return isVisible();
	}

	public void showKeyboard()
	{
		show();
	}

	public void hideKeyboard()
	{
		hide();
	}

	public void setOnKeyboardStateListener(VisibilityListener listener)
	{
		setVisibilityListener(listener);
	}
}
