/*
 * Screen for creating or editing a schedule event. initViews inflates the layout and binds views,
 * and it must run before initLogic, which uses those bound views. initLogic wires a throttled back
 * button and picks the title according to whether the intent carries an event.
 */
package com.zj.mobile.schedule;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class ScheduleEventActivity extends BaseActivity {

	@BindView(R.id.iv_back)
	ImageView leftBtn;

	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.tv_right)
	TextView rightBtn;


	/**
	 * False when the intent carries a ScheduleEvent extra, meaning an existing event is being
	 * edited.
	 */
	boolean isNewEvent = true;


	@Override
	public void initLogic() {
		// throttleFirst passes only the first click in each two-second window, so a double tap
		// closes the screen once.
		RxView.clicks(leftBtn)
				.throttleFirst(2L, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ActivityFinishAction.create(this));

		Intent intent = getIntent();
		if (intent.getSerializableExtra("ScheduleEvent") == null){
			isNewEvent = true;
			tvTitle.setText("新建事件");
		}else{
			isNewEvent = false;
			tvTitle.setText("编辑事件");
		}

	}

	final void closeActivity(Void aVoid) {
		onFinish();
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_scheduleenent);
		ButterKnife.bind(this);
	}
}
