/*
 * Shows the profile of one service account, found by the intent's "sid" in the local service
 * table; the page closes at once if no row matches. The row's isfollow value chooses the controls:
 * 1 shows the more button and an entry action, while any other value hides it and shows a follow
 * action. Following sends flag 0 and unfollowing, chosen from the more button's action sheet,
 * sends flag 1 through goToLoginPage. A reply with status "4000" swaps the controls and writes the
 * new isfollow back to the local row, so the page and the table stay in step.
 */
package com.zj.mobile.bingo.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.ServiceIdInfo;
import com.zj.mobile.bingo.db.ContactData;
import com.zj.mobile.bingo.db.DbTables;
import com.zj.mobile.bingo.network.ApiClient;
import com.zj.mobile.bingo.util.ImageCacheManager;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.bingo.view.ActionSheet;

import java.util.HashMap;

@NBSInstrumented
public class ServiceIDActivity extends BaseActivity implements View.OnClickListener{
	
	private ContactData dataManager;
	private ImageView backView,iconView;
	private TextView titleView,moreView;
	private TextView nameView,descView,scopeView;
	private TextView followTextView;
	
	/**
	 * Read once in initLogic and used as the key for the local query, the follow request, the row
	 * update and the message page.
	 */
	private String sid;
	private ServiceIdInfo serviceInfo;
	
	/**
	 * Decides whether the entry action simply closes this page or opens the message page.
	 */
	private boolean fromMsgActivity = false;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_service_id);
		backView = (ImageView) findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		moreView = (TextView) findViewById(R.id.tv_more);
		moreView.setOnClickListener(this);
		
		nameView = (TextView) findViewById(R.id.tv_service_name);
        descView = (TextView) findViewById(R.id.tv_service_desc);
        scopeView = (TextView) findViewById(R.id.tv_service_scope);
		iconView = (ImageView) findViewById(R.id.iv_service_icon);
		followTextView = (TextView) findViewById(R.id.follow_service_text);
	}

	@Override
	public void initLogic() {
		fromMsgActivity = getIntent().getBooleanExtra("from_msg_activity", false);
		sid = getIntent().getStringExtra("sid");
		
        dataManager = new ContactData();
        // A missing row finishes the page before any view is filled.
        serviceInfo = dataManager.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class, "sid=?"
                , new String[]{sid}, null, null, null);
        if(null == serviceInfo){
        	finish();
        	return;
        }
		// The follow controls are set from the stored flag before the texts are filled in.
		startLoginFlow(serviceInfo.getIsfollow());
	
		titleView.setText(serviceInfo.getSname());
		nameView.setText(serviceInfo.getSname());
		descView.setText(serviceInfo.getSdesc());
		scopeView.setText(serviceInfo.getScope());
		
			// The icon URL is the base URL plus the row's relative path; a bitmap returned at once
			// is shown, otherwise the default icon is set, and the callback hands any bitmap it
			// gets to setIconImage. With no path, the layout's own image is kept.
			if(null != serviceInfo && !TextUtils.isEmpty(serviceInfo.getIcondata().getImgurl())){
	            //异步刷新头像
	            Bitmap iconBitmap =  ImageCacheManager.getInstance().loadBitmap(iconView, Constants.BASE_URL + serviceInfo.getIcondata().getImgurl(), (view, bitmap) -> setIconImage(view, bitmap));
	            if(null!=iconBitmap){
	            	iconView.setImageBitmap(iconBitmap);
	            }else{
	            	iconView.setImageResource(R.drawable.service_default_cion);
	            }
			}
	}

	private void setIconImage(ImageView iconView,Bitmap bitmap){
		
		// A null bitmap sets the default on the activity's icon field, while a real bitmap goes to
		// the view handed back by the loader.
		if(bitmap==null){
			this.iconView.setImageResource(R.drawable.service_default_cion);
		}else{
			iconView.setImageBitmap(bitmap);
		}
		
	}
	
	
	private void startLoginFlow(int flag) {
	    
	    // Only a flag of exactly 1 counts as followed; 0 or any other value shows the follow
	    // state.
	    if(flag==1){
	    	
			moreView.setVisibility(View.VISIBLE);
			followTextView.setText("进入公众号");
			// Setting a new listener on each call keeps exactly one handler on the text, matching
			// its current label.
			followTextView.setOnClickListener(v -> onBackClick(v));
	    }else{
	    	moreView.setVisibility(View.GONE);
	    	followTextView.setText("关注");
	    	LogUtil.debug("enter 22");
	    	followTextView.setOnClickListener(v -> onCloseClick(v));
	    }

	}

	
	// 进入公众号：从消息页进来则直接返回，否则打开消息页
	private void onBackClick(View v) {
		LogUtil.debug("enter 11");
		if(fromMsgActivity){
			finish();
		}else{
			initBackgroundWatcher();
		}
		
	}
	
	private void onCloseClick(View v) {
		// Flag 0 requests following; on success the page switches to the followed state.
		goToLoginPage(0);

	}
	
	private void reloginWithPassword(int follow){
	    // Writes only the isfollow column of the row matching sid; the UI is not touched here.
	    ContentValues values = new ContentValues();
	    values.put("isfollow", follow);
	    dataManager.update(DbTables.SERVICE_ID_TABLE, values, "sid=?", new String[]{sid});
	}
	
	public void initScreenMonitor() {
    	
    	// The theme is set before the sheet is created so the dialog uses that style.
    	setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createDialog(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.addButtonTitles(new String[] {"不再关注"})
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onItemSelected(ActionSheet actionSheet, int position) {
						switch (position) {
						case 0:
							// Flag 1 requests unfollowing; on success the page switches to the
							// unfollowed state and hides the more button.
							goToLoginPage(1);
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
    	  
    }


	@Override
	public void reloadActivity() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back:
			onFinish();
			break;
		case R.id.tv_more:
			initScreenMonitor();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void initBackgroundWatcher() {
		Intent intent = new Intent();
		intent.setClass(ServiceIDActivity.this, ServiceIdChatMsgActivity.class);
		// Passes the same sid on so the message page works with this service account.
		intent.putExtra("sid", sid);
		skipPage(intent, false);
	}
	
	private void goToLoginPage(final int follow) {
		HashMap params = new HashMap<>();
		 params.put("user_id", UserUtil.getUserId());
		 params.put("os","Android");
	     params.put("sid", sid);
	     params.put("sflag",""+follow);
		 // The flag is captured so the response handler knows which state to switch to; errors are
		 // only logged.
		 ApiClient.followService(params, response -> handleFollowResponse(follow, (BaseNewResponse) response), error -> logHeadUrlUpdate(error));
	}
	
    
	
	private void handleFollowResponse(int follow,BaseNewResponse data) {
	    
	        // A null response, or any status other than "4000", leaves both the controls and the
	        // stored flag unchanged.
	        if(null != data){
	            // Only a response with status "4000" shows the toast and flips both the UI
	            // and the local row, with follow 0 giving state 1 and follow 1 giving state 0.
	            if(data.getStatus().equals("4000")){
	                ToastUtil.show("操作成功");
	                if(follow==0){
                        startLoginFlow(1);
                        reloginWithPassword(1);
                    }else{
                        startLoginFlow(0);
                        reloginWithPassword(0);
                    }
	            }
	        }
	}

	private static void logHeadUrlUpdate(VolleyError error) {
	    // Only logs the error text; the user sees no message and no state changes.
	    LogUtil.info("followServiceIDBySid"+error.toString());
	}

	 
	@Override
	public void processResult(Message msg) {
		
	}
	
}
