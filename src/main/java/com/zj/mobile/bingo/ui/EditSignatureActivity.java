/*
 * Lets the user edit a signature of at most 30 characters and returns it to the caller. initViews
 * fills the EditText from the "string" extra and adds a watcher that updates a
 * remaining-characters label. initLogic focuses the input and schedules a one-shot task that shows
 * the keyboard after 300 ms. OK returns the text under "signature" with
 * EditMyInfoActivity.signatureResultCode, while the back button and the hardware back key return
 * 99.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑个性签名
 */
@NBSInstrumented
public class EditSignatureActivity extends BaseActivity implements View.OnClickListener {

	private EditText signatureInput;
	private LinearLayout cleanLayout;

	private TextView okButton;
	private ImageView backButton;
	/**
	 * The watcher uses this limit, but the OK check compares against a literal 30, so the two must
	 * change together.
	 */
	int maxLength = 30;

	TextView textCounter;

	/**
	 * Kept in a field so that MyTask can cancel the timer that runs it.
	 */
	private Timer keyboardTimer;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_edit_signature);

		okButton = (TextView) findViewById(R.id.tv_ok);
		backButton = (ImageView) findViewById(R.id.iv_back);
		signatureInput = (EditText) findViewById(R.id.et_signature);
		cleanLayout = (LinearLayout) findViewById(R.id.ll_clean);

		String sign = getIntent().getStringExtra("string");
		signatureInput.setText(sign);


		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cleanLayout.setOnClickListener(this);
		signatureInput.addTextChangedListener(new TextWatcher() {

			// beforeText is captured in beforeTextChanged and read in afterTextChanged for the
			// same edit.
			private CharSequence beforeText;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 25 characters give "剩余25个字" with number 5; longer text gives a
				// negative count.
				int number = maxLength - s.length();
				// textCounter is first assigned here, so it stays null until the first text
				// change.
				textCounter = (TextView) findViewById(R.id.tv_text);
				textCounter.setText("剩余" + number + "个字");
				selectionStart = signatureInput.getSelectionStart();
				selectionEnd = signatureInput.getSelectionEnd();
				// When beforeText is longer than maxLength, the code deletes from one before the
				// selection start to the selection end, writes the text back and restores the
				// cursor to the old end.
				if (beforeText.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					signatureInput.setText(s);
					signatureInput.setSelection(tempSelection);
				}

			}

			@Override

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s;

			}

			@Override

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});


	}

	@Override
	public void initLogic() {

		signatureInput.requestFocus();
		// 开始任务
		keyboardTimer = new Timer();
		// Showing the keyboard is deferred to the timer thread, 300 ms after focus is requested.
		keyboardTimer.schedule(new MyTask(), 300);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back:
				// The fast-double-click guard stops repeated taps from finishing the screen twice.
				if (!DeviceUtil.isFastDoubleClick()) {
					//隐藏键盘
					InputMethodManager inputManager = (InputMethodManager) signatureInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive()) {
						inputManager.hideSoftInputFromWindow(signatureInput.getWindowToken(), 0);
					}

					// 99 marks a return without a saved signature, which is distinct from
					// signatureResultCode (11).
					setResult(99);
					onFinish();
				}
				break;
			case R.id.tv_ok:
				if (!DeviceUtil.isFastDoubleClick()) {
					String text = signatureInput.getText().toString();
					if (text.length() > 30) {
						ToastUtil.showToast("最多输入30个字");
						// The early return skips the exit trace at the end, so it is called here.
						NBSEventTraceEngine.onClickEventExit();
						return;
					}

					// Returns the launching intent itself, with the "signature" extra added.
					setResult(EditMyInfoActivity.signatureResultCode, getIntent().putExtra("signature", signatureInput.getText().toString()));
					// 隐藏键盘
					InputMethodManager inputManager1 = (InputMethodManager) signatureInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager1.isActive()) {
						inputManager1.hideSoftInputFromWindow(signatureInput.getWindowToken(), 0);
					}

					onFinish();
				}
				break;
			case R.id.ll_clean:
				// Clearing triggers the watcher, which then shows 30 characters remaining.
				signatureInput.setText("");
				break;


			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 展示键盘的计时器
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			// Cancelling first ends the timer thread, so this task runs only once.
			keyboardTimer.cancel();
			// 展示键盘
			InputMethodManager inputManager = (InputMethodManager) signatureInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(signatureInput, 0x0002);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press (repeat count 0) is handled; the method returns
		// false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(99);
			super.onBackPressed();
		}
		return false;
	}

}
