/*
 * Custom KeyboardView that repaints special keys with their own backgrounds and labels after the
 * standard drawing. onDraw reads the showing layout from KeyboardController's static view and
 * compares it by identity with the three static layouts. That choice picks the digit, letter or
 * symbol routine for each key. These routines match keys by their first code, paint a drawable
 * over the key's rectangle and, for some keys, draw text or icons through drawLabel. While the
 * digit layout is drawn, it also records which confirm-style key is present in rightType.
 */
package com.lantavel.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

import com.lantavel.demo.R;
import com.lantavel.demo.KeyboardController;

public class PpKeyBoardView extends KeyboardView {
	private Context context;
	/**
	 * Set on each onDraw and read by drawLabel to choose colours and placement for the current
	 * layout.
	 */
	private static Keyboard currentKeyboard;
	/**
	 * Starts at 1 and changes only while the digit layout is drawn.
	 */
	private int rightType = 1;
	private int screenHeight;
	private float density;
	
	public PpKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		density = this.context.getResources().getDisplayMetrics().density;
	}
	
	public PpKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The custom art has to be painted over the default keys, so it comes after super.onDraw.
		super.onDraw(canvas);
		currentKeyboard = KeyboardController.getCurrentKeyboard();
		List<Keyboard.Key> keys = currentKeyboard.getKeys();
		
		for(Keyboard.Key key : keys){
			if(currentKeyboard.equals(KeyboardController.digitKeyboard)){//数字键盘
				// Every key is visited, so the last matching key in list order decides rightType.
				updateRightType(key);
				drawKeyIcons(key, canvas);
			}else if(currentKeyboard.equals(KeyboardController.qwertyKeyboard)){//英文键盘
				drawLetterKey(key, canvas);
			}else if(currentKeyboard.equals(KeyboardController.symbolKeyboard)){//符号键盘
				drawSymbolKey(key, canvas);
			}
		}
	}
	/**
	 * 画各个Key的图标
	 * @param key
	 * @param canvas
	 */
	private void drawKeyIcons(Keyboard.Key key, Canvas canvas) {
		if(key.codes[0] == -5){//删除键的图标
			drawDrawable(R.drawable.btn_keyboard_key_num_delete, canvas, key);
		}
		// Only unlabelled -3 keys get the pull art, and drawLabel then draws the key's own icon in
		// the centre band.
		if(key.codes[0] == -3 && key.label == null){//拉键的图标
			drawDrawable(R.drawable.btn_keyboard_key_pull, canvas, key);
			drawLabel(canvas, key);
		}
		// These codes share one background; a -4 key gets it only when it has a label.
		if(key.codes[0] == 0 || 
				key.codes[0] == 741741 ||
				key.codes[0] == 88 ||
				(key.codes[0] == -4 && key.label != null) ||
				key.codes[0] == 46){//确定键背景
			drawDrawable(R.drawable.btn_keyboard_key2, canvas, key);
			drawLabel(canvas, key);
		}
	}
	/**
	 * 画字母键
	 * @param key
	 * @param canvas
	 */
	private void drawLetterKey(Keyboard.Key key, Canvas canvas){
		if(key.codes[0] == -5){//删除键的图标
			drawDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
			drawLabel(canvas, key);
		}
		if(key.codes[0] == -1){//大小写
			drawDrawable(R.drawable.btn_keyboard_key_shift, canvas, key);
			drawLabel(canvas, key);
		}
		if(key.codes[0] == 123123 || key.codes[0] == 789789){//切换到数字键盘
			drawDrawable(R.drawable.btn_keyboard_key_123, canvas, key);
			drawLabel(canvas, key);
		}
		// Space gets only its background and no text from drawLabel.
		if(key.codes[0] == 32){//空格
			drawDrawable(R.drawable.btn_keyboard_key_space, canvas, key);
		}
	}
	/**
	 * 画符号键盘
	 * @param key
	 * @param canvas
	 */
	private void drawSymbolKey(Keyboard.Key key, Canvas canvas){
		//切换键盘
		if(key.codes[0] == 123123 ||
				key.codes[0] == 456456){
			drawDrawable(R.drawable.btn_keyboard_key_change, canvas, key);
			drawLabel(canvas, key);
		}
		if(key.codes[0] == -5){//删除键的图标
			drawDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
		}
	}
	/**
	 * 画 图标 在画布上
	 * @param resId 资源id
	 * @param canvas
	 * @param key
	 */
	private void drawDrawable(int resId, Canvas canvas, Keyboard.Key key){
		Drawable drawable = this.context.getResources().getDrawable(resId);
		int [] drawableState = key.getCurrentDrawableState();  
        // Keys with code 0 keep the drawable's default state, so they don't show a pressed state.
        if (key.codes[0] != 0){
        	drawable.setState(drawableState);  
        } 
        // Bounds match the key rectangle, e.g. a key at (10,20) sized 100x80 covers x 10..110 and
        // y 20..100.
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
	}
	/**
	 * 设置确认键的右边类型
	 * @param key
	 */
	private void updateRightType(Keyboard.Key key){
		if(key.codes[0] == 0){
			rightType = 1;
		}else if(key.codes[0] == 88){
			rightType = 2;
		}else if(key.codes[0] == 46){
			rightType = 3;
		}else if(key.codes[0] == -4 && key.label.equals("完成")){
			rightType = 4;
		}else if(key.codes[0] == -4 && key.label.equals("下一项")){
			rightType = 5;
		}
	}

	/**
	 * Returns the type from the last digit-layout draw, or 1 if no key has matched yet.
	 */
	public int getRightType(){
		return rightType;
	}
	/**
	 * 画Key的文字或者删除和拉
	 * @param canvas
	 * @param key
	 */
	private void drawLabel(Canvas canvas, Keyboard.Key key){
		Rect bounds = new Rect();
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);  
		// Code 46 gets larger text (70 px) than the other keys (40 px).
		if (key.codes[0] == 46) {  
            paint.setTextSize(70.0f);  
        } else {  
            paint.setTextSize(40.0f);  
        }  
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		if(currentKeyboard.equals(KeyboardController.digitKeyboard)){
			if (key.label != null) {  
	            paint.getTextBounds(key.label.toString(), 0,  
	                    key.label.toString().length(), bounds);  
	            // The baseline is the key centre plus half the text height, e.g. y 100, height 80
	            // and text 28 high give 154, which centres the glyphs vertically.
	            canvas.drawText(key.label.toString(), key.x + key.width / 2,  
	                    key.y + key.height / 2 + bounds.height()/2, paint); 
	        } else if(key.codes[0] == Keyboard.KEYCODE_DELETE){  
	        	// The delete icon fills the middle 20% of the key width and the middle 34.4% of
	        	// its height.
	        	key.icon.setBounds(key.x + (int)(key.width * 0.4),  
	        			key.y + (int)(key.height * 0.328),  
	        			key.x + (int)(key.width * 0.6),  
	        			key.y + (int)(key.height * 0.672));  
	            key.icon.draw(canvas);
	        } else if(key.codes[0] == -3){
	        	// The pull icon fills the middle tenth of the width and the middle quarter of the
	        	// height, e.g. width 200 gives x 90..110.
	        	key.icon.setBounds(key.x + key.width * 9 / 20,   
	        			key.y + key.height * 3 / 8,  
	        			key.x + key.width * 11 / 20,   
	        			key.y + key.height * 5 / 8);
	        	key.icon.draw(canvas);
	        }
		}else if(currentKeyboard.equals(KeyboardController.qwertyKeyboard)){
			if(key.label != null){//文字Key
				paint.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
				paint.getTextBounds(key.label.toString(), 0,key.label.toString().length(), bounds);
				//空格文字显示居中
				canvas.drawText(key.label.toString(), key.x + key.width / 2,
	                    key.y + key.height / 2 + bounds.height()/2, paint);
			} 
		}else if(currentKeyboard.equals(KeyboardController.symbolKeyboard)){
			// Unlike the letter branch there is no null check, so a symbol key passed in must have
			// a label.
			paint.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
			paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
			
			//空格文字显示居中
			canvas.drawText(key.label.toString(), key.x + key.width / 2,
                    key.y + key.height / 2 + bounds.height()/2, paint);
		}
	}
}
