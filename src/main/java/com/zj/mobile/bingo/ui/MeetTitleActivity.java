/*
 * Lets the user edit a meeting subject, shows how many of 30 characters are left, and hands the
 * trimmed text back to the screen that opened it. initViews looks up the views and attaches the
 * counter watcher and click listener. initLogic then seeds the input from the launching intent, so
 * it depends on the views that initViews found.
 */
package com.zj.mobile.bingo.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

/**
 * 更新会议主题界面
 */
@NBSInstrumented
public class MeetTitleActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backIcon;   //返回
	private TextView rightButton;  //确认按钮
	private EditText titleInput;   //确认输入的主题文字
	private TextView countView;    //计数提示
	
	private TextWatcher inputWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts down from 30 using the whole current text: a 12-character subject shows 18.
			int temp = 30 - titleInput.getText().toString().length();
			countView.setText(""+temp);
		}
	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_meet_title);
		backIcon = (ImageView) findViewById(R.id.iv_back);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		// The "title" extra only sets the header; the starting subject comes from the separate
		// "meet_title" extra.
		String mTitle = getIntent().getStringExtra("title");
		titleText.setText(mTitle);
		rightButton = (TextView) findViewById(R.id.tv_right);
		countView = (TextView) findViewById(R.id.tv_strsize);
		titleInput = (EditText) findViewById(R.id.et_write);
		titleInput.addTextChangedListener(inputWatcher);
		titleInput.setFocusable(true);
		backIcon.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	@Override
	public void initLogic() {
		String subject = super.getIntent().getStringExtra("meet_title");
		if(!TextUtils.isEmpty(subject)){
			// Setting the text fires inputWatcher, so the counter is right before any typing; the
			// cursor is then moved to the end.
			titleInput.setText(subject);
			titleInput.setSelection(subject.length());
		}
		DeviceUtil.toggleSoftKeyboard();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back:
			onFinish();
			break;
		case R.id.tv_right:  //确认按钮
			String inputTitle = titleInput.getText().toString().trim();
			// Checked after trimming, so an input of only spaces is refused too and the screen
			// stays open.
			if(inputTitle.equals("")){
				ToastUtil.showToast("主题不能为空");
			}else{
				// The result goes back on the launching intent under "meetTitle", a different key
				// from the "meet_title" that seeded the input.
				setResult(RESULT_OK, super.getIntent().putExtra("meetTitle", inputTitle));
				onFinish();
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
