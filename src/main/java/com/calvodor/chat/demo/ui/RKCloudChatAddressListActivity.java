/*
 * Shows the full contact list with letter headers, a sidebar for jumping to a letter, search with
 * highlighted matches, and an entry to the group list. onResume posts query 0 to a background
 * HandlerThread, which fetches all contacts and sends message 101001 back through the activity's
 * handler. processResult then stores them and posts query 1. Query 1 filters copies of the
 * contacts by searchText and returns 101002, which refills displayContacts and the adapter.
 * Messages 101004 and 101005 restart the full reload. The query thread is created on first use and
 * quit in onDestroy.
 */
package com.calvodor.chat.demo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.ui.widget.RKCloudChatSideBar;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.ui.MyGroupActivity;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全体联系人界面
 * 
 */
public class RKCloudChatAddressListActivity extends BaseActivity implements ImageLoader.ImageLoadListener {
	
    private DemoContactProvider contactManager;
	
    private LinearLayout groupLayout;
    
    private RKCloudChatSideBar sideBar;
    private TextView alphaView;

    private LinearLayout groupZone;
    private EditText searchInput;

    private ListView listView;
    private TextView emptyView;
    private ProgressBar loadingBar;  // 获取联系人列表进度条
    
    private ContactAdapter adapter;
    private BackgroundColorSpan highlightSpan;
    
    /**
     * allContacts is read and written only on the main thread. The worker thread sees only the
     * copies made in postQuery.
     */
    private List<ContactEntity> allContacts; // 所有联系人
    private List<ContactEntity> displayContacts; // 用于显示的联系人
    /**
     * The filter reads this value when it runs, not when the query was posted, so a queued query
     * still applies the latest text.
     */
    private volatile String searchText = ""; // 搜索内容，主线程写入，查询线程读取
	
	private QueryThread queryThread;
	
	@Override
    public void initViews() {
        setContentView(R.layout.rkcloud_chat_addresslist);
    	
    	bindViews();
    }
    
    @Override
    public void initLogic() {
    	// initData sets the adapter on listView and shows loadingBar, so bindViews must already
    	// have run.
    	initData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This gives the provider the activity's handler. processResult reloads everything on
        // 101004 and 101005.
        contactManager.setHandler(handler);

        // 启动图片下载器并注册监听
        ImageLoader.getInstance(RKCloudChatAddressListActivity.this).addListener(this);
        // 查询全部联系人
        queryContacts(0);
    }
    
    @Override
    protected void onPause() {
        // This pairs with addListener in onResume.
        ImageLoader.getInstance(RKCloudChatAddressListActivity.this).removeListener(this);
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
    	if(null != queryThread) {
    		// quit stops the worker's looper, so any queries still queued are not run.
    		queryThread.quit();
    		queryThread = null;
    	}
        super.onDestroy();
    }
    
	
	@Override
	public void onImagesLoaded(ImageRequest.RequestType type, List<ImageResult> results) {
	    if(type == ImageRequest.RequestType.GET_CONTACT_HEADERIMG)
		{
		    // Only header images changed, not the rows, so the redraw skips rebuilding the section
		    // index.
		    adapter.notifyDataSetChangedSuper();
		}
	}
    
    @Override
    public void processResult(Message msg) {
    	switch (msg.what) {
			case 101001: {// 获取到全部联系人
				// The list is cleared even for a null or empty result, so the screen then empties.
				allContacts.clear();
	            
	            List<ContactEntity> contactList = (List<ContactEntity>) msg.obj;
	            if(null != contactList && contactList.size() > 0)
	            {
	            	allContacts.addAll(contactList);
				}
	            
				loadingBar.setVisibility(View.GONE);
	            
				// After a full reload, the current search text is applied to the new data.
				queryContacts(1);
				break;
			}
	    	case 101002: {// 如果用户输入的字符在通讯录联系人中找到了，那么更新界面
	    		// displayContacts is the adapter's backing list. It is replaced only here, on the
	    		// main thread.
	    		displayContacts.clear();
	    		List<ContactEntity> contactList = (List<ContactEntity>) msg.obj;
	    		if(null != contactList && contactList.size() > 0)
	            {
	            	displayContacts.addAll(contactList);
	            	emptyView.setVisibility(View.GONE);
				}
	    		else
	    		{// 给出界面提示
	    			emptyView.setVisibility(View.VISIBLE);
	    		}
	    		
	    		adapter.notifyDataSetChanged();
	    		break;
	    	}
	    	case 101004:
	        case 101005:// 联系人数据变化，重新查询全部联系人
	        {
	            queryContacts(0);
	            break;
	        }
	    	default:
	    		break;
    	}
    }
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		((TextView)findViewById(R.id.txt_title)).setText(R.string.rkcloud_chat_address_title);
		
		listView = (ListView)findViewById(R.id.add_listview);
		loadingBar = (ProgressBar) findViewById(R.id.add_loading_progressbar);
		emptyView = (TextView) findViewById(R.id.add_emptytv);
		groupZone = (LinearLayout)findViewById(R.id.layout_groupzone);
		groupLayout = (LinearLayout)findViewById(R.id.layout_group);
		searchInput = (EditText)findViewById(R.id.searchedittext);
		sideBar = (RKCloudChatSideBar)findViewById(R.id.sidebar);
    	alphaView = (TextView)findViewById(R.id.selectedalpha);
		
    	sideBar.setListView(listView);
    	sideBar.setTextView(alphaView);
		groupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				startActivity(new Intent(RKCloudChatAddressListActivity.this, MyGroupActivity.class));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// position maps directly to displayContacts, because no header views are added to
				// listView.
				ContactEntity entity = displayContacts.get(position);
				ChatManager.getInstance().enterChat(entity.rkAccount);
				RKCloudChatAddressListActivity.this.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) throws UnsupportedOperationException{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) throws UnsupportedOperationException{
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// trim makes whitespace-only input count as empty, so the group zone stays
				// visible.
				groupZone.setVisibility(TextUtils.isEmpty(searchInput.getText()
						.toString().trim()) ? View.VISIBLE
						: View.GONE);
				// searchText is set before the query is posted, so the filter sees the new text.
				searchText = searchInput.getText().toString().trim();
				queryContacts(1);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取搜索文本的高亮Span
        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));// 搜索文本高亮颜色
		
		contactManager = DemoContactProvider.getInstance();
		
		allContacts = new ArrayList<ContactEntity>();
		displayContacts = new ArrayList<ContactEntity>();
		
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		loadingBar.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 提交查询：0 获取全部联系人，1 按搜索内容筛选联系人
	 */
	private void queryContacts(final int queryId) {
		if(null == queryThread) {
			queryThread = new QueryThread("QueryAddressListActivityThread");
			queryThread.start();
		}
		
		queryThread.postQuery(queryId);
	}
	
	private class QueryThread extends HandlerThread implements Handler.Callback{
		private Handler handler;
		
		public QueryThread(String name) {
			super(name);
		}
		
		public void postQuery(final int queryId) {
			// HandlerThread.getLooper blocks until the thread's looper is ready. That makes it
			// safe to build the handler right after start().
			if(null == handler) {
				handler = new Handler(getLooper(), this);
			}
			
			// Queries with the same id are collapsed while one is still queued. For example,
			// typing "a" and then "b" quickly queues one query 1, which reads "ab" when it runs.
			if(!handler.hasMessages(queryId)) {
				Message msg = handler.obtainMessage();
				msg.what = queryId;
				// Query 0 carries no data. Query 1 carries copies of allContacts, taken on the
				// main thread.
				if(1 == queryId) {
					// 获取到拼音信息的联系人列表
					List<ContactEntity> tmpQueryList = new ArrayList<ContactEntity>();
					// The pass marks copies, so the rows on screen keep their marks until its
					// result comes.
					for (ContactEntity contact : allContacts) {
						tmpQueryList.add(contact.copy());
					}
					
					msg.obj = tmpQueryList;
				}
				msg.sendToTarget();
			}
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// 获取所有联系人列表
				Message message = RKCloudChatAddressListActivity.this.handler.obtainMessage();
				message.what = 101001;
				// getContacts runs on the worker thread, off the main thread.
				List<ContactEntity> contactList = contactManager.getContacts();
				message.obj = contactList;
				message.sendToTarget();
			}
			else if(1 == msg.what) {
				// 获取到拼音信息的联系人列表
				List<ContactEntity> tmpQueryList = (List<ContactEntity>) msg.obj;
				
				// 是否开启了搜索功能 
				String search = searchText;
				List<ContactEntity> resultList = new ArrayList<ContactEntity>();
				if (!TextUtils.isEmpty(search)) 
				{// 如果搜索字段不为空，那么搜索符合条件的联系人
					for (ContactEntity contact : tmpQueryList) {
						contact.matchName(search, highlightSpan);
                        // After matchName, a non-null highLightName is treated as a match.
                        if (contact.highLightName != null) {
                        	resultList.add(contact);
                        }
					}
				} 
				else 
				{
					for (ContactEntity contact : tmpQueryList ) 
					{
                        // With no search text, highlights are cleared so that every row shows its
                        // plain name.
                        contact.highLightName = null;
                        resultList.add(contact);
                    }
				}
				
				// Results go back through the activity's handler because displayContacts and the
				// adapter are touched only on the main thread.
				Message message = RKCloudChatAddressListActivity.this.handler.obtainMessage();
				message.what = 101002;
				message.obj = resultList;
				message.sendToTarget();
			}
			return true;
		}
	};
	
	
	private class ContactAdapter extends BaseAdapter implements SectionIndexer{
		/**
		 * Maps each section letter ("A" to "Z", "#", or "") to the first position where it appears
		 * in displayContacts.
		 */
		private Map<String, Integer> sectionIndex = new HashMap<String, Integer>();
        /**
         * This is shared across getView calls and is valid only within one call.
         */
        private ViewHolder holder;
		
		public ContactAdapter() {
        }

        @Override
        public void notifyDataSetChanged() {
            // The index is rebuilt before notifying, so getPositionForSection matches the new
            // rows.
            buildSectionIndex();
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChangedSuper() {
            super.notifyDataSetChanged();
        }

        @Override
		public Object[] getSections() {
			return null;
		}
		
		@Override
		public int getPositionForSection(int section) {
			String sectionStr = null;
            try {
                // The section is taken as a character code. For rows "Amy", "Bob", "Ben" the index
                // is {A:0, B:1}, so 66 ('B') returns 1 and 67 ('C') returns -1.
                sectionStr = String.valueOf((char) section);
            } catch (Exception e) {
            }

            int index = -1;
            
            if(!TextUtils.isEmpty(sectionStr) && sectionIndex.containsKey(sectionStr)) {
            	index = sectionIndex.get(sectionStr);
            }

            // The stored index is checked against the current row count before it is returned.
            if (index >= 0 && index < getCount()) {
                return index;
            } else
            {
                return -1;
            }
		}
		
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		
		@Override
		public int getCount() {
			return displayContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return displayContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
	            convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_addresslist_item, null);
	            holder = new ViewHolder(convertView);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			ContactEntity entity = displayContacts.get(position);
			CharSequence displayName;
			if(entity.highLightName != null) {
				displayName = entity.highLightName;
			}
			else {
				displayName = entity.getShowName();
			}
			holder.name.setText(displayName);
			
			// A letter header appears only on the first row of each run of equal letters. Position
			// 0 always shows it, because lastLetter is null there.
			String letter = getSectionLetter(entity);
			String lastLetter = (position != 0) ? getSectionLetter(displayContacts.get(position - 1)) : null;
			
			if(!TextUtils.isEmpty(lastLetter) && letter.equalsIgnoreCase(lastLetter)) {
				holder.categoryName.setVisibility(View.GONE);
			} 
			else {
				holder.categoryName.setVisibility(View.VISIBLE);
				holder.categoryName.setText(letter);
			}
			
			// A divider is drawn only between two rows with the same letter. The last row never
			// gets one.
			if(position < displayContacts.size()-1) {
				if(letter.equalsIgnoreCase(getSectionLetter(displayContacts.get(position+1)))) {
					holder.divider.setVisibility(View.VISIBLE);
				}
				else {
					holder.divider.setVisibility(View.GONE);
				}
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			
			// The default image is set first because a recycled view may still show the previous
			// contact's photo.
			holder.headerPhoto.setImageResource(R.drawable.rkcloud_chat_img_header_default); // 先加载默认头像
			
			// 当联系人有头像缩略图时，显示头像
			if(!TextUtils.isEmpty(entity.getHeaderThumbImagePath()))
            {
                // 加载头像 获取指定联系人的图片
                ImageRequest request = new ImageRequest(ImageRequest.RequestType.GET_CONTACT_HEADERIMG, entity.getHeaderThumbImagePath(), entity.rkAccount);
                ImageResult result = ImageLoader.getInstance(RKCloudChatAddressListActivity.this).loadImage(request);
                
                // When no drawable comes back, the default stays; onImagesLoaded redraws the rows
                // when header images arrive.
                if (result != null && result.drawable != null)
                {
                    holder.headerPhoto.setImageDrawable(result.drawable);
                }
            }
			
            return convertView;
		}
		
		private void buildSectionIndex() {
			// The index is cleared first, so an empty list leaves no stale letters behind.
			sectionIndex.clear();
			
			if(displayContacts == null || displayContacts.size() == 0) {
				return;
			}
			
			int count = displayContacts.size();
			for(int i=0; i<count; i++){
				ContactEntity contact = displayContacts.get(i);
				String letter = getSectionLetter(contact);
				// Only the first position of each letter is kept. With rows A, B, A, the later A
				// is never a jump target.
				if(!sectionIndex.containsKey(letter)) {
					sectionIndex.put(letter, i);
				}
			}
		}
		
		private String getSectionLetter(ContactEntity contact) {
			// The sort key falls back to rkAccount when it is empty. Examples: "zhang" gives "Z",
			// "3x" gives "#", "张" gives "#", and an empty key gives "".
			String sortKey = !TextUtils.isEmpty(contact.getSortKey()) ? contact.getSortKey() : contact.rkAccount;
			String letter = "";
			
			if(!TextUtils.isEmpty(sortKey)) {
				// 获取第一个汉字的首字母
                char ch = sortKey.charAt(0);
                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                	letter = sortKey.substring(0, 1).toUpperCase();
                } else {
                	letter = "#";
                }
			}
			
			return letter;
		}
		
		private class ViewHolder {
			TextView categoryName; // 类别名称
			TextView name; // 联系人名称
			ImageView headerPhoto; // 联系人头像
			ImageView divider; // 条目间的分割线
			
			public ViewHolder(View view) {
				categoryName = (TextView) view.findViewById(R.id.categoryname);
				name = (TextView) view.findViewById(R.id.name);
				headerPhoto = (ImageView) view.findViewById(R.id.headerphoto);
				divider = (ImageView) view.findViewById(R.id.divide);
			}
		}
	}
}
