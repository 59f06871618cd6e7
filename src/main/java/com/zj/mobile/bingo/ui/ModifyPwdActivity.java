/*
 * Validates an old, new and confirmation password entered on screen and sends a change request for
 * the stored account. onClick checks the fields in a fixed order and stops at the first failure
 * with a toast. When every check passes it queues the request and leaves the screen open.
 * handleResponse closes the screen only on a success status, while onModifyError just reports the
 * failure.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ModifyPwdResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

/***
 * 修改密码
 */
@NBSInstrumented
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private TextView okButton;
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_modify_pwd);
		backButton = (ImageView) findViewById(R.id.iv_back);
		okButton = (TextView) findViewById(R.id.tv_ok);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("修改密码");
		oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
		newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.et_again_pwd);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	@Override
	public void initLogic() {}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back:
			onFinish();
			break;
		case R.id.tv_ok:
			String oldPwd = oldPwdInput.getText().toString().trim();
			String newPwd = newPwdInput.getText().toString().trim();
			String confirmPwd = confirmPwdInput.getText().toString().trim();
			
			// Every early return calls onClickEventExit itself, so each onClickEventEnter stays
			// paired with an exit on all paths.
			if(oldPwd.length() == 0){
				ToastUtil.showToast("请输入原密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if(newPwd.length() == 0){
				ToastUtil.showToast("请输入新密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if(confirmPwd.length() == 0){
				ToastUtil.showToast("请输入确认密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// All three values are trimmed first, so "abc " and "abc" count as equal here and in
			// the next check.
			if(!newPwd.equals(confirmPwd)){
				ToastUtil.showToast("新密码与确认密码不相等");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if(newPwd.equals(oldPwd)){
				ToastUtil.showToast("新密码不能与原密码一致");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user_id", AppPrefs.getAccount());
			paramMap.put("oldpwd", oldPwd);
			paramMap.put("newpwd", newPwd);
			// Results are handled by the two method references passed here: handleResponse for a
			// parsed response and onModifyError for a request error.
			ApiRequests.modifyPassword(paramMap, this::handleResponse, ModifyPwdActivity::onModifyError);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 修改密码终端业务处理
	 */
	final void handleResponse(ModifyPwdResponse result) {
		ToastUtil.showToast(result.getContent());
		// The server's content text is shown whatever the outcome. Only a status equal to
		// AppConfig.code4000 closes the screen, so other statuses leave the fields for another
		// try.
		if (result.getStatus().equals(AppConfig.code4000)) {
			onFinish();
		}
	}
	
	//网络请求失败
	static void onModifyError(VolleyError e) {
		// The user sees a fixed message; the error's own text goes only to the log.
		ToastUtil.showToast("修改密码失败");
		LogUtil.info("postModifyPwdRequest:" + e.toString());
	}
}
