/*
 * Lists users for choosing members, one row per user, and tracks which of each user's numbers is
 * chosen (numType 1 is the mobile number, 2 the fixed-line number). getView fills in the name,
 * then either the email or the mobile and fixed-line texts, plus the dividers, section letter and
 * avatar. It paints the two check icons from AppState.friendList first, then from the selection
 * list. forwardCheckClick lets outside click listeners reach onCheckClicked, which either passes
 * the event to OnCheckChangedListener or toggles the selection itself in updateCheckState.
 */
package com.zj.mobile.bingo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class MeetChooseMemberAdapter extends BaseAdapter {
	/**
	 * ButterKnife.bind in the constructor fills every field, so a holder is complete as soon as it
	 * is built.
	 */
	static class ViewHolder {
		@BindView(R.id.tv_hide)
		TextView tvHide;
		@BindView(R.id.iv_head)
		ImageView ivHead;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.iv_mobile_check)
		ImageView ivMobileCheck;
		@BindView(R.id.tv_mobile)
		TextView tvMobile;
		@BindView(R.id.rl_mobile)
		RelativeLayout rlMobile;
		@BindView(R.id.iv_phone_check)
		ImageView ivPhoneCheck;
		@BindView(R.id.tv_phone)
		TextView tvPhone;
		@BindView(R.id.rl_phone)
		RelativeLayout rlPhone;
		@BindView(com.lantavel.demo.R.id.line1)
		TextView line1;
		@BindView(R.id.line2)
		TextView line2;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * When this contains "Email", rows show the email in the mobile row and hide the fixed-line
	 * row.
	 */
	private String contactFilter;
	private OnCheckChangedListener checkListener;
	private BaseActivity activity = null;
	private LayoutInflater inflater;
	private List<UserInfo> users = null;
	/**
	 * Passed unchanged to the listener's onCheckChanged; the adapter does not branch on it.
	 */
	private int mode;
	private List<UserInfo> selectedUsers = new ArrayList<>();

	public MeetChooseMemberAdapter(BaseActivity activity, List<UserInfo> list) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.users = list;
		// The adapter keeps a reference to AppState.contactList, not a copy, so selections made
		// here land in that shared list and earlier selections show as checked.
		selectedUsers = AppState.contactList ;

	}
	public void setMode(int mode) {
		this.mode = mode;
	}


	public void setContactFilter(String contactFilter){
		this.contactFilter = contactFilter;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo user = users.get(position);

		ViewHolder viewHolder = null;

		// A recycled row already carries its holder as its tag, so views are looked up only when a
		// row is freshly inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_meet_member_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(user.getName());
		// In email mode the fixed-line row is always hidden, and the mobile row is shown only when
		// the user has a non-empty email.
		if (contactFilter!=null && contactFilter.contains("Email")) {
			viewHolder.rlPhone.setVisibility(View.GONE);
			String email = user.getEmail();
			if(!TextUtils.isEmpty(email)){
				viewHolder.rlMobile.setVisibility(View.VISIBLE);
				viewHolder.tvMobile.setText("邮箱:  " + email);
			}else{
				viewHolder.rlMobile.setVisibility(View.GONE);
			}
		} else {
			String mobile = user.getMobile();
			String phone = user.getPhone();

			viewHolder.tvMobile.setText("手机:  " + mobile);
			viewHolder.tvPhone.setText("固话:  " + phone);
		

			// The fixed-line row is shown only when the user has a fixed-line number.
			if(TextUtils.isEmpty(phone)){
				viewHolder.rlPhone.setVisibility(View.GONE);
			}else{
				viewHolder.rlPhone.setVisibility(View.VISIBLE);
			}
		}

		// Only the last row shows line2 instead of line1; with 5 users, position 4 gets line2 and
		// positions 0 to 3 get line1.
		if (users.size() - 1 == position) {
			viewHolder.line1.setVisibility(View.GONE);
			viewHolder.line2.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line1.setVisibility(View.VISIBLE);
			viewHolder.line2.setVisibility(View.GONE);
		}
		// A user whose id matches an entry in AppState.friendList counts as a friend. numType 1
		// marks the mobile icon as existing and 2 marks the fixed-line icon, while any other value
		// marks neither icon but still counts as a friend. Null entries are skipped.
		boolean isFriend = false;
		List<UserInfo> friendList = AppState.friendList;
		if(friendList!=null&&friendList.size()>0){
			for(int j=0 ; j<friendList.size() ; j++) {
				UserInfo friendUser = friendList.get(j);
				if(friendUser == null) {
					continue;
				}
				String friendUserId = friendUser.getId();
				String userId = user.getId();
	        if (TextUtils.equals(friendUserId,userId)) {
							
							if(friendUser.getNumType()==1){
								viewHolder.ivMobileCheck.setBackgroundResource(R.drawable.contact_check_exist);
								viewHolder.ivPhoneCheck.setBackgroundResource(R.drawable.contact_check_nomal);
								isFriend = true;
								break;
							}else if (friendUser.getNumType()==2) {
								viewHolder.ivMobileCheck.setBackgroundResource(R.drawable.contact_check_nomal);
								viewHolder.ivPhoneCheck.setBackgroundResource(R.drawable.contact_check_exist);
								isFriend = true;
								break;
							}else{
								isFriend = true;
								break;
							}
				}
							
			}
		}


		// Only non-friends are checked against the selection list, and a match shows the chosen
		// number's icon as selected.
		boolean mobileSelected = false ;
		if (!isFriend) {
			for (int j = 0; j < selectedUsers.size(); j++) {
				UserInfo tempUser = selectedUsers.get(j);
				String id1 = tempUser.getId();
				String id2 = user.getId();
				if(TextUtils.equals(id1,id2)){
					if (tempUser.getNumType()==1) {
						viewHolder.ivMobileCheck.setBackgroundResource(R.drawable.contact_check_selected);
						viewHolder.ivPhoneCheck.setBackgroundResource(R.drawable.contact_check_nomal);
						mobileSelected = true;
						break;
					} else if(tempUser.getNumType()==2){
						viewHolder.ivMobileCheck.setBackgroundResource(R.drawable.contact_check_nomal);
						viewHolder.ivPhoneCheck.setBackgroundResource(R.drawable.contact_check_selected);
						mobileSelected = true;
						break;
					}else{
						mobileSelected = true;
						break;
					}
				}
			}
		}
		// With neither a friend match nor a selection, both icons are reset to normal, which
		// clears icons left over from a recycled row.
		if (!mobileSelected) {
			if (!isFriend) {
				viewHolder.ivPhoneCheck.setBackgroundResource(R.drawable.contact_check_nomal);
				viewHolder.ivMobileCheck.setBackgroundResource(R.drawable.contact_check_nomal);
			}
		}

		// 设置checkbox点击回调
		viewHolder.rlMobile.setOnClickListener(ChooseMemberClickListener.create(this, user, isFriend, viewHolder));
		viewHolder.rlPhone.setOnClickListener(ChooseMemberViewClickListener.getInstance());
		
		// A null or empty photo path becomes the empty string, so the URL passed on is baseUrl
		// alone and not baseUrl followed by the text null.
		String imgUrl = user.getPhoto();
		if (null==imgUrl||"".equalsIgnoreCase(imgUrl)){
			imgUrl="";
		}

		String sex = user.getSex();

		GlideImageLoader.loadAvatarFallback(activity,
				AppConfig.baseUrl +imgUrl,
				viewHolder.ivHead,
				sex
				);


		// A letter heading appears when the uppercase first letter of the initial is A–Z and
		// differs from the previous row's. For example, initials "an","bo" show A and then B,
		// while "an","al" show A only on the first row. A non-letter initial shows "#" only when
		// befChar is still '0', such as on the first row or after a row with no initial.
		String initial = user.getInitial();
		if (null != initial && !"".equalsIgnoreCase(initial)){
			char curChar = initial.toUpperCase().charAt(0);
			char befChar = '0';
			if(position >= 1){
				String bef = users.get(position-1).getInitial();
				if (null != bef && !"".equalsIgnoreCase(bef)){
					befChar = bef.toUpperCase().charAt(0);
				}

			}
			if ((curChar >= 'A' && curChar <= 'Z') && befChar != curChar){
				viewHolder.tvHide.setText(curChar+"");
				viewHolder.tvHide.setVisibility(View.VISIBLE);
			}else if (!(curChar >= 'A' && curChar <= 'Z') && befChar == '0'){
				viewHolder.tvHide.setText("#");
				viewHolder.tvHide.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvHide.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tvHide.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * @Title: onCheckClicked
	 * @Description: 单选监听
	 * @param user
	 *            点击的用户
	 * @param isFriend
	 *            是否为好友
	 * @param viewHolder
	 *            操作的元素item
	 */
	private void onCheckClicked(UserInfo user, boolean isFriend, ViewHolder viewHolder, View v) {
		// A set listener takes over completely: updateCheckState does not run, and the selection
		// list is left to the listener. Both paths pass numType 1, the mobile number.
		if (null != getCheckListener()) {

			getCheckListener().onCheckChanged(mode, user, isFriend, viewHolder.ivMobileCheck, viewHolder.ivPhoneCheck,1);
		} else {
			updateCheckState(user, viewHolder.ivMobileCheck, viewHolder.ivPhoneCheck,1);
		}
	}

	// 固话行的点击不做处理
	static void onPhoneClicked(View v) {}

	/**
	 * Toggles a user's chosen number in the selection list, matching by id. If the entry has the
	 * same numType, it is removed and its icon reset. If it has the other numType, the entry
	 * switches type, meetNum becomes the other number and the icons swap. For example, with mobile
	 * (1) chosen and numType 2, meetNum becomes the phone number and the fixed-line icon is
	 * selected. An entry with any other numType is found but left as it is. An absent user is
	 * added with numType and meetNum set.
	 */
	public void updateCheckState(final UserInfo user, ImageView iv_mobile,ImageView iv_phone ,int numType){

		boolean isMobile = false;

		for (int j = 0; j < selectedUsers.size(); j++) {
			UserInfo tempUser = selectedUsers.get(j);
			String id1 = tempUser.getId();
			String id2 = user.getId();
			if(TextUtils.equals(id1,id2)){
				if(tempUser.getNumType()==1){
					if(numType==1){
						iv_mobile.setBackgroundResource(R.drawable.contact_check_nomal);
						// Removing at index j is harmless here because the loop breaks straight
						// after.
						selectedUsers.remove(j);
					}else if(numType==2){
						iv_mobile.setBackgroundResource(R.drawable.contact_check_nomal);
						iv_phone.setBackgroundResource(R.drawable.contact_check_selected);
						tempUser.setName(tempUser.getName());
						tempUser.setMeetNum(tempUser.getPhone());
						tempUser.setNumType(numType);
					}

				} else if(tempUser.getNumType()==2){
					if (numType == 2) {
						iv_phone.setBackgroundResource(R.drawable.contact_check_nomal);
						selectedUsers.remove(j);

					} else if (numType == 1) {
						iv_phone.setBackgroundResource(R.drawable.contact_check_nomal);
						iv_mobile.setBackgroundResource(R.drawable.contact_check_selected);
						tempUser.setName(tempUser.getName());
						tempUser.setMeetNum(tempUser.getMobile());
						tempUser.setNumType(numType);
					}
				}
				isMobile = true;
				break;
			}
		}
		if (!isMobile) {
			user.setNumType(numType);
			selectedUsers.add(user);
			if(numType==1){
				user.setMeetNum(user.getMobile());
				iv_mobile.setBackgroundResource(R.drawable.contact_check_selected);
			}else if(numType == 2){
				user.setMeetNum(user.getPhone());
				iv_phone.setBackgroundResource(R.drawable.contact_check_selected);
			}
		}

		// After each change, the hosting activity is told to refresh its confirm text or button;
		// other activity types get no update.
		if (activity instanceof CompanyContactChooseListActivity) {
			((CompanyContactChooseListActivity)activity).updateOkText();
		}else if (activity instanceof CreateNewGroupMemberActivity) {
			((CreateNewGroupMemberActivity)activity).updateConfirmButton();
		}
	}

	public OnCheckChangedListener getCheckListener() {
		return checkListener;
	}

	public void setCheckListener(OnCheckChangedListener checkListener) {
		this.checkListener = checkListener;
	}

	/**
	 * Package-level static entry point, so a separate click listener class in this package can
	 * reach the private onCheckClicked.
	 */
	static void forwardCheckClick(MeetChooseMemberAdapter adapter, UserInfo user, boolean isFriend, ViewHolder viewHolder, View v) {
		adapter.onCheckClicked(user, isFriend, viewHolder, v);
	}

	/**
	 * @ClassName: OnCheckChangedListener
	 * @Description:选择改变监听器
	 *
	 */
	public interface OnCheckChangedListener {
		/**
		 *
		 * @Title: onCheckChanged
		 * @Description: 选择监听回调
		 * @param user
		 * @param ischecked
		 *            是否为好友
		 * @param state
		 */
		public void onCheckChanged(int mode, UserInfo user, boolean ischecked, ImageView iv_mobile, ImageView iv_phone,
								   int state);
	}


}
