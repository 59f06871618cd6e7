/*
 * Gesture-password setup screen: the user draws a pattern, draws it again to confirm, and on a
 * match the pattern is sent to the server. A drawing with fewer than four characters is rejected.
 * The first valid drawing is stored in firstPattern and shown on the LockIndicator, and every
 * later valid drawing is compared with it until the reset link clears that state. The request type
 * is "2" when the "msg" extra equals "change" and "1" otherwise. A status of "0" enables the
 * gesture lock locally and finishes the screen.
 */
package com.zj.mobile.bingo.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.GestureContentView;
import com.zj.mobile.bingo.view.GestureDrawline;
import com.zj.mobile.bingo.view.LockIndicator;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class UnlockGesturePasswordActivity extends BaseActivity implements View.OnClickListener{

	private GestureContentView gestureContentView;
	private TextView tipTv;
	private ImageView backIv;
	private FrameLayout gestureContainer;
	/**
	 * Stays true until the first valid drawing, and is true again after a reset. Invalid drawings do
	 * not advance it.
	 */
	private boolean isFirstStep = true;
	/**
	 * Holds the first valid drawing, and is null before it and after a reset.
	 */
	private String firstPattern = null;
	private String msg;
	private TextView resetTv;
	private LockIndicator lockIndicator;
	private TextView titleTv;

	@Override
	public void initViews() {
		// 沉浸式
		setTranslateStatusBar(this);

		setContentView(R.layout.activity_unlock_gesture);
	}

	@Override
	public void initLogic() {
		// Must be read before initGestureView, which chooses its tip texts and request type from
		// it.
		msg = getIntent().getStringExtra("msg");
		initGestureView();
		bindClickListeners();
	}

	private void initGestureView() {
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("手势密码");
		backIv = (ImageView) findViewById(R.id.iv_back);
		resetTv = (TextView) findViewById(R.id.text_reset);
		// The reset link becomes clickable only after a valid first drawing.
		resetTv.setClickable(false);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		tipTv = (TextView) findViewById(R.id.text_tip);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		if("change".equals(msg)) {
			tipTv.setText("请绘制新的解锁密码");
		}

		gestureContentView = new GestureContentView(this, false, new GestureDrawline.PatternListener() {

			@Override
			public void onComplete(String pattern) {
				if (isFirstStep) {
					tipTv.setText("请再次绘制解锁密码");
				}
				// An invalid drawing overwrites the tip that was just set, and isFirstStep is left
				// unchanged.
				if (!isValidPattern(pattern)) {
					tipTv.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
					gestureContentView.setClearDelay(0);
				} else {
					if (isFirstStep) {
						firstPattern = pattern;
						setIndicatorPath(pattern);
						gestureContentView.setClearDelay(0);
						resetTv.setClickable(true);
					} else if (pattern.equals(firstPattern)) {

						// The confirmed pattern goes out as firstPattern, with type "2" when
						// changing and "1" when setting for the first time.
						DeviceUtil.sendSspwdRequest("change".equals(msg) ? "2" : "1",firstPattern,new Response.Listener<BaseNewResponse>() {
							@Override
							public void onResponse(BaseNewResponse response) {
								// Only status "0" counts as success. A null response sets the 200
								// delay and shows no toast.
								if(response != null && "0".equals(response.getStatus())) {
									ToastUtil.showToast("设置成功");
									gestureContentView.setClearDelay(0);
									AppPrefs.setGestureLockEnabled(true);
									onFinish();
								} else {
									gestureContentView.setClearDelay(200);
									if (response != null) {
										ToastUtil.showToast(response.getMsg());
									}
								}
							}
						},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// On a network error only a toast is shown; isFirstStep is already
								// false, so the next drawing is compared with firstPattern again.
								ToastUtil.showToast("系统繁忙，请稍后再试!");
							}
						});
					} else {
						tipTv.setText(Html.fromHtml("<font color='#c70c1e'>与上次设置不一样，请重新设置</font>"));
						Animation shake = AnimationUtils.loadAnimation(UnlockGesturePasswordActivity.this, R.anim.shake);
						tipTv.startAnimation(shake);
						gestureContentView.setClearDelay(200);
					}
					// Set after any valid drawing, so until a reset every valid pattern is a
					// confirmation attempt.
					isFirstStep = false;
				}
			}

			@Override
			public void onSuccess() {
				// In change mode the tip asks for a second drawing.
				if("change".equals(msg)) {
					tipTv.setText("请再次绘制解锁密码");
				}
			}

			@Override
			public void onFailure() {
			}
		});

		gestureContentView.setParentView(gestureContainer);
		// Starts with an empty indicator, the same state that a reset restores.
		setIndicatorPath("");
	}

	/**
	 * 点击事件绑定
	 */
	private void bindClickListeners() {
		backIv.setOnClickListener(this);
		resetTv.setOnClickListener(this);
		resetTv.setClickable(false);
	}

	private void setIndicatorPath(String path) {
		lockIndicator.setPath(path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held key finish only once. Back is consumed; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			onFinish();
		}
		// Back is always consumed, even on repeats; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back:
				setResult(RESULT_OK);
				onFinish();
				break;
			case R.id.text_reset:
				// Forgets the first pattern, so the next drawing starts the setting again.
				isFirstStep = true;
				firstPattern = null;
				setIndicatorPath("");
				// Restores the same start texts that initGestureView and the layout give.
				tipTv.setText("change".equals(msg) ? "请绘制新的解锁密码" : "请绘制解锁图案");
				resetTv.setClickable(false);
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 检查用户绘制手势是否合法
	 */
	private boolean isValidPattern(String pattern) {
		// For example, "0125" passes, while "012" and an empty or null pattern fail.
		return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
	}

	/**
	 * Empty, so the default back handling does not run here; back is dealt with in onKeyDown.
	 */
	@Override
	public void onBackPressed() {

	}

}
