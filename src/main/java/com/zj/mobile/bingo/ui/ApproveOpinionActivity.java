/*
 * Shows a screen where the user types an opinion on an approval and submits it. initViews sets the
 * layout, binds the views and fills the input hint from the intent's operation extra. The submit
 * tap copies the text into the request map passed in the intent and sends it. A success status
 * returns RESULT_OK and closes the screen, while the back tap just closes it.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

@NBSInstrumented
public class ApproveOpinionActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_opinion)
    EditText etOpinion;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_approve_opinion);
        ButterKnife.bind(this);
        tvTitle.setText("审批意见");
        String hint = getResources().getString(R.string.ApproveOpinionHint);
        String format = "";
        // Operation "2" fills the hint with the agree wording and "3" with the refuse wording; any
        // other value skips both branches and leaves format at its initial value.
        if ("2".equals(getIntent().getExtras().get("operation")))
            format = String.format(hint, "同意");
        else if ("3".equals(getIntent().getExtras().get("operation"))) {
            format = String.format(hint, "拒绝");
        }
        etOpinion.setHint(format);
    }

    @Override
    public void initLogic() throws UnsupportedOperationException {

    }

    @OnClick({R.id.iv_back,R.id.tv_right})
    public void onClick(View view) {
        // The enter and exit trace calls bracket the switch, so the exit call runs after whichever
        // action the id selects has returned.
        NBSEventTraceEngine.onClickEventEnter(view,this);

        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;

            case R.id.tv_right:
                submitOpinion();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();


    }

    private void submitOpinion() {
        // The caller must put a HashMap under reqMap, and the trimmed input text is added to it
        // under opinion before it is sent.
        HashMap reqMap = (HashMap) getIntent().getExtras().get("reqMap");
        reqMap.put("opinion", etOpinion.getText().toString().trim());
        reqMap.put("opinion", etOpinion.getText().toString().trim());
        // The dialog stays up until a callback closes it: a success status, a failure status and a
        // network error all call closeProgressDialog.
        showProgressDialog();

        com.zj.mobile.bingo.api.ApiRequests.submitApprovalOpinion(reqMap, new com.android.volley.Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse response) {
                // Only a non-null response whose status is "4000" returns RESULT_OK to the caller
                // and finishes this screen; any other answer closes the dialog and says it failed.
                if (response!=null&& "4000".equals(response.getStatus())){
                    closeProgressDialog();
                    setResult(RESULT_OK);
                    onFinish();
                } else {
                    closeProgressDialog();
                    ToastUtil.showToast("提交失败");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A network error only dismisses the dialog, and the screen stays open with the
                // typed opinion still in place.
                closeProgressDialog();
            }
        });
    }

}
