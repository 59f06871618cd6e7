/*
 * Searches the local service-account table as the user types and shows matching rows in a list.
 * Results are limited to followed accounts (isfollow 1) unless the isAllService extra, which
 * defaults to true here, is set. Each non-blank edit empties results, appends the new query's rows
 * and notifies the single adapter that initLogic built on that same list. initLogic must therefore
 * run before any text changes. The soft keyboard is hidden whenever the scroll state changes and
 * when the activity pauses.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvonor.gdmobileimoa.R;
import com.zj.mobile.bingo.db.ContactData;
import com.zj.mobile.bingo.db.DbTables;
import com.zj.mobile.bingo.adapter.ServiceListAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ServiceIdInfo;

import java.util.ArrayList;
import java.util.List;

public class MySearchServiceActivity extends BaseActivity{
	
	private ListView resultList;
	private ImageView clearButton;
	private EditText searchEdit;
	private ContactData serviceDao;
	private List<ServiceIdInfo> results;
	private ServiceListAdapter adapter;
	private InputMethodManager inputMethodManager;
	private boolean isAllService = true;
	
	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_search_service_id);
		resultList = (ListView)findViewById(R.id.search_service_list);
		// The iv_back view is stored as clearButton and finishes the activity; the text itself is
		// cleared by iv_clean below.
		clearButton = (ImageView)findViewById(R.id.iv_back);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onFinish();
			}
		});
		ImageView closeButton = (ImageView)findViewById(R.id.iv_clean);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Setting empty text fires afterTextChanged, but the blank check there leaves the
				// previous results on screen.
				searchEdit.setText("");
				
			}
		});
		searchEdit = (EditText)findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text skips the search, yet the untrimmed text is what
				// gets searched: typing " ab" queries "% ab%".
				if(!searchEdit.getText().toString().trim().equals("")){
					// Emptied before each search so results holds only the latest query's rows
					// rather than accumulating them across keystrokes.
					results.clear();
					searchServices(searchEdit.getText().toString());
				}			
			}
		});
		
	}

	@Override
	public void processResult(Message msg) {
		
	}

	@Override
	public void initLogic() {
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		isAllService = getIntent().getBooleanExtra("isAllService", true);
		serviceDao = new ContactData();
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// There is no header here, so the click position indexes results directly;
				// followed accounts open the chat screen and others open the account detail
				// screen.
				if(results.get(arg2).getIsfollow() == 1){
					Intent i = new Intent(MySearchServiceActivity.this, ServiceIdChatMsgActivity.class);
					i.putExtra("sid", results.get(arg2).getSid());
					skipPage(i, false);
				}else{
					Intent i = new Intent(MySearchServiceActivity.this, ServiceIDActivity.class);
					i.putExtra("sid", results.get(arg2).getSid());
					skipPage(i, false);
				}
			}
		});
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a drag, hides the keyboard.
				initScreenMonitor();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// searchServices fills this same list in place and then notifies the adapter built on it.
		results = new ArrayList<ServiceIdInfo>();
		adapter = new ServiceListAdapter(this, results, true);
		resultList.setAdapter(adapter);
	}

	private void searchServices(String key){
		List<ServiceIdInfo> sids = null;
		if(isAllService){
			// The key is wrapped in % on both sides and matched against schar or sname, so "bj"
			// finds any row that contains bj in either column; the same key fills both
			// placeholders.
			sids = serviceDao.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class, "schar like ? or sname like ?", new String[]{"%"+key+"%", "%"+key+"%" }, null,
	                "schar", null);
		}else{
			// Same match as above, with isfollow=1 added and the OR grouped in parentheses so the
			// follow filter applies to both columns.
			sids = serviceDao.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class, "isfollow=? and (schar like ? or sname like ?)", new String[]{"1", "%"+key+"%", "%"+key+"%" }, null,
	                "schar", null);
		}
		if(sids !=null){
			results.addAll(sids);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void reloadActivity() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard when leaving the screen; this relies on inputMethodManager having
		// been set in initLogic.
		initScreenMonitor();
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void initScreenMonitor() {
		// Hides the keyboard unless the window's softInputMode is exactly 2; HIDE_NOT_ALWAYS keeps
		// it open if it was shown with SHOW_FORCED.
		if(2 != getWindow().getAttributes().softInputMode)
		{
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
