/*
 * Lists meeting rooms with a check icon on each row and lets the user add rooms to, or remove them
 * from, the shared selection list AppState.contactList. For each row, getView shows the exist icon
 * when the room id matches an entry in AppState.friendList, the selected icon when it matches a
 * selected entry, and otherwise the normal icon. Each row's click listener calls back into
 * toggleRoomSelection, which changes the shared list and the icon.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.ui.MeetRoomChooseListActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class MeetRoomChooseAdapter extends BaseAdapter{
	protected LayoutInflater inflater;
	protected List<MeetRoomInfo> roomList;
	protected Context context;
	private List<UserInfo> selectedUsers;
	public MeetRoomChooseAdapter(Context context,List<MeetRoomInfo> list){
		this.context = context;
		this.roomList = list;
		inflater = LayoutInflater.from(context);
		// This is the same list object as AppState.contactList, not a copy, so additions and
		// removals made here are seen by any other code that reads that field.
		selectedUsers = AppState.contactList;
	}
	
	@Override
	public int getCount() {
		return roomList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return roomList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null || convertView.getTag()==null){
			convertView = inflater.inflate(R.layout.meet_room_choose_listitem, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.divider1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
			holder.divider2 = (TextView) convertView.findViewById(R.id.line2);
			
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_checkstate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MeetRoomInfo info = roomList.get(position);
		holder.nameView.setText(info.getMeet_name());
		if(position == roomList.size() - 1){
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.VISIBLE);
		}else{
			holder.divider1.setVisibility(View.VISIBLE);
			holder.divider2.setVisibility(View.GONE);
		}
		
		//检查该成员现在是否已经整整邀请中
		boolean isExist = false;
		// A friend id that contains the current user id and a "|", without being equal to it, is compared by
		// the part after the first "|". For example, "u1|42" with user id "u1" becomes "42".
		List<UserInfo> existFriends = AppState.friendList;
		// The friend check runs first and wins: a room matched here gets the exist icon and is
		// never looked up in selectedUsers.
		if(existFriends != null && existFriends.size()>0){
			for(int i=0;i<existFriends.size();i++){
				String tmp = existFriends.get(i).getId();
				if(!tmp.equals(AppPrefs.getUserId()) && tmp.indexOf(AppPrefs.getUserId())!=-1 && tmp.split("\\|").length>1){
					tmp = tmp.split("\\|")[1];
				}
				if(tmp.equals(String.valueOf(info.getRmid()))){
					isExist = true;
					holder.checkView.setBackgroundResource(R.drawable.contact_check_exist);
					break;
				}
			}
		}
		
		//取出当前好友是否已经被选中
		boolean exist = false;
		if(!isExist){
			for(int i = 0;i<selectedUsers.size();i++){
				// The match ignores case and compares against the room id as a decimal string, so
				// an rmid of 42 matches the id "42".
				if(selectedUsers.get(i).getId().equalsIgnoreCase(String.valueOf(info.getRmid()))){
					exist = true;
					holder.checkView.setBackgroundResource(R.drawable.contact_check_selected);
					break;
				}
			}
		}
		// This runs only when neither loop matched, so a recycled row does not keep an earlier
		// check icon.
		if(!exist && !isExist){
			holder.checkView.setBackgroundResource(R.drawable.contact_check_nomal);
		}
		
		// A new listener is built on every bind, so the captured isExist flag and holder belong to
		// this row's current data.
		convertView.setOnClickListener(RoomItemClickListener.create(this, isExist, info, holder));
		return convertView;
	}
	
	final class ViewHolder{
		TextView nameView;
		TextView divider1,divider2;
		ImageView checkView;
	}

	/**
	 * Returns without any change for rooms flagged as exist. Otherwise it removes the first
	 * selected entry whose id matches the room id, ignoring case, or adds a new UserInfo with
	 * numType 3, built from the room's id, name and phone. In both cases the icon is set to match
	 * the new state.
	 */
	final void toggleRoomSelection(boolean exist, MeetRoomInfo info, MeetRoomChooseAdapter.ViewHolder holder, View v) {
		if (exist) {
			return;
		}
		//判断当前会议室人员是否被选中，有则取消，没有则增加
		boolean exist1 = false;
		for (int i = 0; i < selectedUsers.size(); i++) {
			if (selectedUsers.get(i).getId().equalsIgnoreCase(String.valueOf(info.getRmid()))) {
				exist1 = true;
				holder.checkView.setBackgroundResource(R.drawable.contact_check_nomal);
				// The break right after the removal ends the loop before the shifted indices are
				// visited.
				selectedUsers.remove(i);
				break;
			}
		}
		if (!exist1) {
			UserInfo conStacts = new UserInfo();
			conStacts.setId(String.valueOf(info.getRmid()));
			conStacts.setName(info.getMeet_name());
			conStacts.setNumType(3);
			conStacts.setMeetNum(info.getPhone());

			selectedUsers.add(conStacts);
			holder.checkView.setBackgroundResource(R.drawable.contact_check_selected);
		}
		// The confirm text is refreshed only when the adapter was built with that activity as its
		// context.
		if (context instanceof MeetRoomChooseListActivity) {
			((MeetRoomChooseListActivity) context).updateConfirmText();
		}
	}

}
