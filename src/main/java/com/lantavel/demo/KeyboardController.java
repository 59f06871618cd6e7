/*
 * Drives an on-screen keyboard bound to one EditText. The constructor loads three key layouts and
 * wires the KeyboardView and a radio group that switches between them, and the key listener edits
 * the text at the selection start. The view and layouts are static, so each new controller
 * replaces the ones PpKeyBoardView reads while drawing. show() hides the system input method and
 * slides the layout in, and hide() slides it out; both report to an optional VisibilityListener.
 */
package com.lantavel.demo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.Editable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class KeyboardController
{
	private Context context;
	private Activity activity;
	
	private EditText editText;
	private Resources resources;
	private RelativeLayout keyboardLayout;
	private RadioGroup changeKeyboardGroup;
	/**
	 * Static, so the view from the most recently built controller is the one getCurrentKeyboard()
	 * and PpKeyBoardView read.
	 */
	public static KeyboardView keyboardView;
	
	private RadioButton letterRadio;
	private RadioButton digitRadio;
	private RadioButton symbolRadio;
	/**
	 * PpKeyBoardView compares these static layouts by identity to pick how each key is painted.
	 */
	public static Keyboard qwertyKeyboard;
	public static Keyboard digitKeyboard;
	public static Keyboard symbolKeyboard;
	
	/**
	 * Tracks whether the digit layout is showing; the -2 key and the radio group both set it.
	 */
	public boolean digitMode = false;
	/**
	 * True while letter keys carry uppercase labels and codes.
	 */
	public boolean shiftOn = false;
	
	
	public interface VisibilityListener{
		void onVisibilityChanged(boolean isVisible);
	}
	
	private VisibilityListener visibilityListener;
	
	private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}
		
		@Override
		public void swipeRight() {
		}
		
		@Override
		public void swipeLeft() {
		}
		
		@Override
		public void swipeDown() {
		}
		
		@Override
		public void onText(CharSequence text) {
		}
		
		@Override
		public void onRelease(int primaryCode) {
		}
		
		@Override
		public void onPress(int primaryCode) {
			// Each press buzzes for 20 ms, and the preview popup stays off for every code.
			vibrate(20);
			if(primaryCode == -1 || primaryCode == -5 || primaryCode == -4 || primaryCode == 32 || primaryCode == -2 ||  (primaryCode >= 48 && primaryCode <= 57))
			{
				keyboardView.setPreviewEnabled(false);
			}else{
				keyboardView.setPreviewEnabled(false);
			}
		}
		
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Every edit works at the selection start, so a selected range is neither deleted nor
			// replaced.
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			if(primaryCode == -4) //完成
			{
				hide();
			} else if(primaryCode == -5) //删除
			{
				if(editable!=null && editable.length() > 0)
				{
					if(start > 0)
					{
						// Removes only the char before the cursor; at position 0 nothing changes.
						editable.delete(start - 1, start);
					}
				}
			} else if(primaryCode == -1) //大写
			{
				toggleShift();
				// Setting the layout again makes the view redraw the keys whose labels toggleShift
				// just changed.
				keyboardView.setKeyboard(qwertyKeyboard);
			}
			else if(primaryCode == -2)
			{
				if(digitMode == true)
				{
					digitMode = false;
					keyboardView.setKeyboard(qwertyKeyboard);
				}else
				{
					digitMode = true;
					// Each switch into digit mode reshuffles the digits, so the key order differs
					// every time.
					shuffleDigitKeys();
					keyboardView.setKeyboard(digitKeyboard);
				}
			}
			else if (primaryCode == 57419) //左
			{
				// The bounds check keeps the cursor within 0..length; a step past either end is
				// ignored.
				if (start > 0)
				{
					editText.setSelection(start - 1);
				}
			}
			else if (primaryCode == 57421) //右
			{
				if (start < editText.length())
				{
					editText.setSelection(start + 1);
				}
			}
			else
			{
				// Any other code is inserted as one char, e.g. code 97 inserts 'a' at the cursor.
				editable.insert(start, Character.toString((char)primaryCode));
			}
			// Focus returns to the field after every key.
			editText.requestFocus();
		}
	};
	
	public KeyboardController(Activity activity, Context context, EditText edittext, View layout)
	{
		super();
		this.activity = activity;
		this.context = context;
		this.editText = edittext;
		resources = this.context.getResources();
		// Each construction builds new Keyboard objects and overwrites the static ones, so shift
		// or shuffle changes made by earlier controllers are dropped.
		qwertyKeyboard = new Keyboard(context, R.xml.qwerty);
		digitKeyboard = new Keyboard(context, R.xml.digit);
		symbolKeyboard = new Keyboard(context, R.xml.symbol);
		
		keyboardView = (KeyboardView) layout.findViewById(R.id.keyboard_view);
		keyboardLayout =(RelativeLayout) layout.findViewById(R.id.rl_keyboard);
		
		keyboardView.setKeyboard(qwertyKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyActionListener);
		
		changeKeyboardGroup = (RadioGroup) layout.findViewById(R.id.rgChangeKeyboard);
		digitRadio = (RadioButton) layout.findViewById(R.id.rb_digit);
		letterRadio = (RadioButton) layout.findViewById(R.id.rb_letter);
		symbolRadio = (RadioButton) layout.findViewById(R.id.rb_symbol);
		// Choosing symbols leaves digitMode unchanged, so the next -2 press still toggles from its
		// last value.
		changeKeyboardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.rb_digit)
				{
					digitMode = true;
					keyboardView.setKeyboard(digitKeyboard);
				}else if(checkedId == R.id.rb_letter)
				{
					digitMode = false;
					keyboardView.setKeyboard(qwertyKeyboard);
				}else if(checkedId == R.id.rb_symbol)
				{
					keyboardView.setKeyboard(symbolKeyboard);
				}
			}
		});
	}
	/**
	 * 获得当前显示的键盘
	 */
	public static Keyboard getCurrentKeyboard()
	{
		return keyboardView.getKeyboard();
	}
	
	
	/**打乱数字键盘*/
	private void shuffleDigitKeys()
	{
		List<Keyboard.Key> keys = KeyboardController.digitKeyboard.getKeys();
		//所有 数字 和 小数点 和 逗号 对应的key数组保存在digitKeys，并且被打乱
		List<Keyboard.Key> digitKeys = new ArrayList<Keyboard.Key>();
		//遍历所有key，找出所有数字key存入digitKeys
		for (int i = 0; i < keys.size(); i++)
		{
			// A key counts when the string "0123456789.," contains its label, so the '.' and ','
			// keys are collected as well.
			if(keys.get(i).label != null && isDigitChar(keys.get(i).label.toString()))
			{
				digitKeys.add(keys.get(i));
			}
		}
		int length = digitKeys.size();

		//打乱后的数字
		List<KeyCodeLabel> shuffledDigits = new ArrayList<KeyCodeLabel>();
		//从小到大的数字
		LinkedList<KeyCodeLabel> digits = new LinkedList<KeyCodeLabel>();
		// Builds labels "0" up to length-1 with codes 0x30+i; with 10 keys that gives labels 0-9
		// and codes 48-57.
		for(int i = 0;i<length;i++){
			digits.add(new KeyCodeLabel(0x30+i, (i + "")));
		}
		
		Random random = new Random();
		//每次从剩余的数字中随机取出一个，存入shuffledDigits
		for (int i = 0; i < length; i++)
		{
			// Draws without replacement from the remaining list, e.g. with length 10 it picks from
			// indexes 0-9, then 0-8, so each value is used once.
			int number = random.nextInt(length - i);

			shuffledDigits.add(new KeyCodeLabel(digits.get(number).getCode(), digits.get(number).getLabel()));
			digits.remove(number);
		}
		//digits里现在没有任何元素
		//将数字key的label和code依次设置为打乱后的数字
		for (int i = 0; i < digitKeys.size(); i++)
		{
			// Keys keep their positions and only labels and first codes move, so a press sends the
			// code now shown on the key.
			digitKeys.get(i).label = (shuffledDigits.get(i).getLabel());
			//the first element of codes is the key code
			digitKeys.get(i).codes[0]=(shuffledDigits.get(i).getCode());
		}
		//根据打乱的数字键盘key数组重设数字键盘
		keyboardView.setKeyboard(KeyboardController.digitKeyboard);
	}
	
	private boolean isDigitChar(String text)
	{
		String chars = "0123456789.,";
		return chars.contains(text);
	}

	/**
	 * With the flag true it tests uppercase letters, otherwise lowercase, so toggleShift only
	 * matches letters in their current case.
	 */
	private boolean isLetterChar(String text,boolean toLowerCase)
	{
		String chars = "abcdefghijklmnopqrstuvwxyz";
		if(toLowerCase)
		{
			chars = chars.toUpperCase(Locale.US);
		}
		return chars.contains(text);
	}
	
	private void toggleShift()
	{
		List<Keyboard.Key> keys = qwertyKeyboard.getKeys();	
		if(shiftOn)
		{
			shiftOn = false;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetterChar(key.label.toString(),true)) {
					key.label = key.label.toString().toLowerCase();
					// Adding 32 turns an uppercase code into its lowercase, e.g. 65 'A' becomes 97
					// 'a'; the sticky shift key gets its normal icon back.
					key.codes[0] = key.codes[0] + 32;
				} else if (key.sticky && key.codes[0]== Keyboard.KEYCODE_SHIFT) {
					key.icon=this.resources.getDrawable(R.drawable.sym_keyboard_shift_normal);
				}
			}
		}else
		{
			shiftOn = true;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetterChar(key.label.toString(),false)) {
					key.label = key.label.toString().toUpperCase();
					// Subtracting 32 turns e.g. 97 'a' into 65 'A', and the shift key shows its
					// pressed icon.
					key.codes[0] = key.codes[0] - 32;
				} else if (key.sticky && key.codes[0]== Keyboard.KEYCODE_SHIFT) {
					key.icon=this.resources.getDrawable(R.drawable.sym_keyboard_shift_press);
				}
			}
		}
	}
	
	
	
	public VisibilityListener getVisibilityListener()
	{
		return visibilityListener;
	}

	public void setVisibilityListener(VisibilityListener visibilityListener)
	{
		this.visibilityListener = visibilityListener;
	}

	/**
	 * Height in pixels of the keyboard layout; 0 before it has been laid out.
	 */
	public int getKeyboardHeight()
	{
		return keyboardLayout.getHeight();
	}
	
	public boolean isVisible(){
		return this.keyboardLayout.getVisibility() == View.VISIBLE;
	}
	
	public void show()
	{
		editText.setFocusable(true);

		hideInputMethod();
		// If another button was checked, this fires the group listener, which selects the QWERTY
		// layout and clears digitMode.
		letterRadio.setChecked(true);
		
		int currentVisibility = keyboardLayout.getVisibility();
		// The animation runs only when the layout was GONE or INVISIBLE, but the listener below is
		// told true on every call.
		if(currentVisibility == View.GONE || currentVisibility == View.INVISIBLE)
		{
			this.keyboardLayout.setVisibility(View.VISIBLE);
			this.keyboardLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.show_keyboard));
		}
		if(getVisibilityListener() != null)
		{
			getVisibilityListener().onVisibilityChanged(true);
		}
	}
	
	/**
	 * Only a visible layout is hidden, animated and reported, so repeat calls do nothing.
	 */
	public void hide()
	{
		if(this.keyboardLayout.getVisibility() == View.VISIBLE){
			this.keyboardLayout.setVisibility(View.INVISIBLE);
			this.keyboardLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.hide_keyboard));
			if(getVisibilityListener() != null)
			{
				getVisibilityListener().onVisibilityChanged(false);
			}
		}
	}
	
	protected void hideInputMethod()
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the system keyboard through the focused view's window token; with no focused view
		// nothing is hidden.
		if(imm.isActive())
		{
			View focusedView = activity.getCurrentFocus();
			if(focusedView != null)
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0); 
		}
	}
	
	protected void vibrate(long milliseconds) { // 附加功能，震动 
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);  
		// The leading 0 is the delay before the single pulse of the given length.
		vibrator.vibrate(new long[]{0,milliseconds},-1);//-1不重复，非-1为从pattern的指定下标开始重复  
	}  
}
