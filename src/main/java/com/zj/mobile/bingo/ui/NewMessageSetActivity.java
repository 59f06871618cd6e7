/*
 * Lets the user switch four new-message notification options: the notice itself, message content,
 * sound and vibration. initLogic reads each flag from chatSettings by its key, falls back to true
 * when chatSettings is null, and mirrors the flag into its toggle's selected state. Each toggle
 * click flips its flag, updates the view and passes the new value to chatSettings.a under the same
 * key that initLogic read. initScreenMonitor hides the three sub-option rows whenever the notice
 * flag is off. It runs once at start and again after each notice toggle.
 */
package com.zj.mobile.bingo.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;

/**
 * 消息提醒设置
 */
@NBSInstrumented
public class NewMessageSetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton=null;
	private com.calvodor.chat.b_2 chatSettings = null;
	private LinearLayout noticeLayout=null;
	private LinearLayout voiceLayout=null;
	private LinearLayout vibrateLayout=null;
	private LinearLayout detailLayout=null;
	private ImageView noticeToggle=null;
	private ImageView detailToggle=null;
	private ImageView voiceToggle=null;
	private ImageView vibrateToggle=null;
	/**
	 * All four flags start as true and are overwritten in initLogic, before the user can click
	 * anything.
	 */
	private boolean noticeEnabled=true;
	private boolean msgContentEnabled=true;
	private boolean soundEnabled=true;
	private boolean vibrationEnabled=true;
	@Override
	public void initViews() {
		setContentView(R.layout.activity_new_message_notice);
		backButton=(ImageView)findViewById(R.id.iv_back);
		noticeLayout=(LinearLayout)findViewById(R.id.layout_notice);
		noticeToggle=(ImageView)findViewById(R.id.notice_toggle);
		voiceLayout=(LinearLayout)findViewById(R.id.layout_voice);
		voiceToggle=(ImageView)findViewById(R.id.voice_toggle);
		vibrateLayout=(LinearLayout)findViewById(R.id.layout_vibrate);
		vibrateToggle=(ImageView)findViewById(R.id.vibrate_toggle);
		detailLayout=(LinearLayout)findViewById(R.id.layout_notice_detail);
		detailToggle=(ImageView)findViewById(R.id.detail_toggle);
		noticeToggle.setOnClickListener(this);
		detailToggle.setOnClickListener(this);
		voiceToggle.setOnClickListener(this);
		vibrateToggle.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void initLogic() {
		chatSettings = com.calvodor.chat.b_2.a(this);
		// When chatSettings.b2.a(this) returns null, every flag stays true and later clicks change
		// only this screen's state.
		noticeEnabled = chatSettings != null ? chatSettings.b("chat.newmsg.notice.enable"): true;
		msgContentEnabled = chatSettings != null ? chatSettings.b("chat.newmsg.notice.msgcontent"): true;
		soundEnabled = chatSettings != null ? chatSettings.b("chat.newmsg.notice.sound"): true;
		vibrationEnabled = chatSettings != null ? chatSettings.b("chat.newmsg.notice.vibration"): true;
		// Each toggle's selected state mirrors its flag from here on, and every click handler
		// keeps the two in step.
		noticeToggle.setSelected(noticeEnabled);
		detailToggle.setSelected( msgContentEnabled);
		voiceToggle.setSelected(soundEnabled);
		vibrateToggle.setSelected(vibrationEnabled);
		// This call runs after the flags are read, so the sub-option rows match the loaded notice
		// flag on first display.
		initScreenMonitor();
	}
	// 根据是否开启通知显示或隐藏其余选项
	private void initScreenMonitor(){
		// Hiding the rows only changes their visibility. The content, sound and vibration flags
		// keep their values while the notice flag is off.
		if(noticeEnabled){
			detailLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}else{
			detailLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void reloadActivity() {

	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back:
			onFinish();
			break;
		case R.id.notice_toggle:
			// The flag is flipped first, so setSelected, initScreenMonitor and chatSettings.a all
			// see the new value. For example, turning the notice from on to off hides the three
			// rows and passes false.
			this.noticeEnabled=!this.noticeEnabled;
			noticeToggle.setSelected(noticeEnabled);
			initScreenMonitor();
			// When chatSettings is null, the toggle changes only the flag and the view.
			if (chatSettings != null) {
				chatSettings.a("chat.newmsg.notice.enable", noticeEnabled);
			}
			break;
		case R.id.detail_toggle:
			// The remaining three toggles follow the same flip, reflect and pass-on steps, each
			// under its own key, and do not change row visibility.
			this.msgContentEnabled=!this.msgContentEnabled;
			detailToggle.setSelected(msgContentEnabled);
			if (chatSettings != null) {
				chatSettings.a("chat.newmsg.notice.msgcontent", msgContentEnabled);
			}
			break;
		case R.id.voice_toggle:
			this.soundEnabled=!this.soundEnabled;
			voiceToggle.setSelected(soundEnabled);
			if (chatSettings != null) {
				chatSettings.a("chat.newmsg.notice.sound", soundEnabled);
			}
			break;
		case R.id.vibrate_toggle:
			this.vibrationEnabled=!this.vibrationEnabled;
			vibrateToggle.setSelected(vibrationEnabled);
			if (chatSettings != null) {
				chatSettings.a("chat.newmsg.notice.vibration", vibrationEnabled);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
