/*
 * Shows a list of users to pick from, and the integer type given at construction decides what a
 * row click does. Type 1 confirms and starts a phone call, and 599 passes the user to the host's
 * invite confirm. Types 3, 99 and 199 toggle the user in AppState.contactList, with a cap. A
 * BingoSelectUserScrollView given through setScrollView mirrors adds and removes, and removals
 * made there come back through removeUser. The call path chains a confirm dialog, a user-status
 * request and a call-creation request, whose success opens CallActivity. Rows also get letter
 * headers from each user's initial and the previous row's initial.
 */
package com.zj.mobile.bingo.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.CallActivity;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.WhiteListFilter;
import com.zj.mobile.bingo.view.BingoSelectUserScrollView;
import com.zj.mobile.chat.R;
import com.calvodor.chat.demo.ui.base.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChooseMemberAdapter extends BaseAdapter {

	private BaseActivity activity = null;
	private LayoutInflater inflater;

	private List<UserInfo> users = null;
	private List<UserInfo> selectedUsers = new ArrayList<UserInfo>();
	private int chooseType = 0;
	private BingoSelectUserScrollView scrollView;

	public ChooseMemberAdapter(BaseActivity activity, ArrayList<UserInfo> users, int type) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.users = users;
		// The field now refers to AppState.contactList itself, so every add and remove made by
		// this adapter changes that shared list.
		this.selectedUsers = AppState.contactList;
		this.chooseType = type;

		// For types 3, 199 and 99 the list goes through WhiteListFilter before any row is shown.
		// notifyDataSetChanged repeats the filter whenever the list is refreshed.
		if (this.chooseType == 3 || this.chooseType == 199 || this.chooseType == 99) {
			this.users = WhiteListFilter.getInstance().removeWhiteListUsers(this.users);
		}

		LogUtil.info("ChooseMemberAdapter type=" + type);
	}

	@Override
	public void notifyDataSetChanged() {
		// 过滤白名单用户列表
		if (this.chooseType == 3 || this.chooseType == 199 || this.chooseType == 99) {
			this.users = WhiteListFilter.getInstance().removeWhiteListUsers(this.users);
		}
		// 去掉自己
		if (null != users && users.size() > 0) {
			Iterator<UserInfo> iterator = users.iterator();
			while (iterator.hasNext()) {
				if (TextUtils.equals(iterator.next().getId(), AppPrefs.getUserId())) {
					iterator.remove();
					break;
				}
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * @param scrollView
	 *            the scrollView to set
	 */
	public void setScrollView(BingoSelectUserScrollView scrollView) {
		this.scrollView = scrollView;
		// Removals made in the scroll view strip are routed to removeUser, so the shared selection
		// and the check marks follow them.
		scrollView.setOnUserRemovedListener(new BingoSelectUserScrollView.OnUserRemovedListener() {

			@Override
			public void onUserRemoved(UserInfo userInfo) {

				removeUser(userInfo);
			}
		});
	}

	private void removeUser(UserInfo userInfo) {
		// Returns early when the user is not selected, so the host activity's button or text is
		// refreshed only after a real removal.
		if (AppState.contactList.contains(userInfo)) {
			AppState.contactList.remove(userInfo);
			this.notifyDataSetChanged();
		} else {
			return;
		}
		if (activity != null && activity instanceof CreateNewGroupMemberActivity) {
			((CreateNewGroupMemberActivity) activity).updateConfirmButton();
		} else if (activity != null && activity instanceof CompanyContactChooseListActivity) {
			((CompanyContactChooseListActivity) activity).updateOkText();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView still index users directly.
		return users == null ? 0 : users.size();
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_group_member_item, null);
		}
		TextView tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		TextView line1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
		TextView line2 = (TextView) convertView.findViewById(R.id.line2);
		TextView line4 = (TextView) convertView.findViewById(R.id.line4);
		RelativeLayout gray_frame = (RelativeLayout) convertView.findViewById(R.id.gray_frame);

		final UserInfo user = users.get(position);

		final TextView checkState = (TextView) convertView.findViewById(R.id.tv_checkstate);
		tv_groupname.setText("" + user.getName());
		// Type 1 rows hide the check mark and open a call confirmation. Type 599 rows hide it and
		// hand the user to inviteUser.
		if (chooseType == 1) {
			checkState.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCallClick(user, v);
				}
			});
		} else if (chooseType == 599) {
			checkState.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inviteUser(user, v);
				}
			});
		} else {
			// Mark priority works in three steps. First, an id match, ignoring case, in
			// AppState.friendList shows the exist mark and flags the user with setExist(true).
			// Otherwise, a match in selectedUsers shows the selected mark. Otherwise the plain
			// mark is shown.
			boolean isSelected = false;
			List<UserInfo> userList = AppState.friendList;
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					if (userList.get(i).getId().equalsIgnoreCase(user.getId())) {
						isSelected = true;
						user.setExist(true);
						checkState.setBackgroundResource(R.drawable.contact_check_exist);
						break;
					}
				}
			}

			if (!isSelected) {
				for (int i = 0; i < selectedUsers.size(); i++) {
					if (selectedUsers.get(i).getId().equalsIgnoreCase(user.getId())) {
						isSelected = true;
						checkState.setBackgroundResource(R.drawable.contact_check_selected);
						break;
					}
				}
			}
			if (!isSelected) {
				checkState.setBackgroundResource(R.drawable.contact_check_nomal);
			}

			// Only types 3, 99 and 199 change the selection on click. For any other type the click
			// only refreshes a CreateNewGroupMemberActivity host. The toggle tests membership
			// through UserInfo.equals, while the drawn mark compares ids.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chooseType == 3) {
						if (isSelected(user)) {
							checkState.setBackgroundResource(R.drawable.contact_check_nomal);
							selectedUsers.remove(user);
							if (scrollView != null) {
								scrollView.removeUser(user);
							}
						} else {
							// The add is blocked when 99 users are already chosen. At size 98 the
							// test is 99 >= 100, false, and the add makes 99. At size 99 the test
							// is 100 >= 100 and the toast shows. Type 199 uses the same cap.
							if (selectedUsers.size() + 1 >= 100) {
								ToastUtil.showToastMessage("\u5df2\u8fbe\u4eba\u6570\u4e0a\u9650");
								return;
							}
							selectedUsers.add(user);
							checkState.setBackgroundResource(R.drawable.contact_check_selected);
							if (scrollView != null) {
								scrollView.addUser(user);
							}
						}
					}else if(chooseType == 99){
						// In type 99, users flagged as existing by the friendList match in getView
						// can't be toggled.
						if(user.isExist()){
							return;
						}
						if (isSelected(user)) {
							checkState.setBackgroundResource(R.drawable.contact_check_nomal);
							selectedUsers.remove(user);
							if (scrollView != null) {
								scrollView.removeUser(user);
							}
						} else {
							// Type 99 counts the friend list toward the cap. With 10 friends, an
							// add at 89 selected succeeds and reaches 90; the next add is refused
							// because 90 + 10 >= 100.
							if ((selectedUsers.size() + AppState.friendList.size()) >= 100) {
								ToastUtil.showToastMessage("\u5df2\u8fbe\u4eba\u6570\u4e0a\u9650");
								return;
							}
							selectedUsers.add(user);
							checkState.setBackgroundResource(R.drawable.contact_check_selected);
							if (scrollView != null) {
								scrollView.addUser(user);
							}
						}
					}else if (chooseType == 199) {
						if (isSelected(user)) {
							checkState.setBackgroundResource(R.drawable.contact_check_nomal);
							selectedUsers.remove(user);
							if (scrollView != null) {
								scrollView.removeUser(user);
							}
						} else {
							if ((selectedUsers.size() + 1) >= 100) {
								ToastUtil.showToastMessage("\u5df2\u8fbe\u4eba\u6570\u4e0a\u9650");
								return;
							}
							selectedUsers.add(user);
							checkState.setBackgroundResource(R.drawable.contact_check_selected);
							if (scrollView != null) {
								scrollView.addUser(user);
							}
						}
					}
					// This step is skipped when a branch returns early, that is on a cap refusal
					// or on an existing user in type 99.
					if (activity instanceof  CreateNewGroupMemberActivity){
						((CreateNewGroupMemberActivity)activity).updateConfirmButton();
					}

				}
			});
		}
		String sex = user.getSex();
		GlideImageLoader.loadAvatarFallback(activity, user.getIconUrl(), iv_photo, sex);

		TextView tvHide = (TextView) convertView.findViewById(R.id.tv_hide);
		// A row shows its uppercased initial as a header when that initial is a letter A to Z
		// (codes 65 to 90) and differs from the previous row's. The previous initial defaults to
		// '0' on the first row or when it is empty. For example, initials a, A, b give header A on
		// row 0, none on row 1 and B on row 2.
		String initial = user.getInitial();
		if (initial != null && !"".equalsIgnoreCase(initial)) {
			char pinyinChar = initial.toUpperCase().charAt(0);
			char pinyinCharPre = '0';
			if (position >= 1) {
				initial = users.get(position - 1).getInitial();
				if (initial != null && !"".equalsIgnoreCase(initial)) {
					pinyinCharPre = initial.toUpperCase().charAt(0);
				}
			}
			if (pinyinChar >= 65 && pinyinChar <= 90) {
				if (pinyinCharPre != pinyinChar) {
					tvHide.setText("" + pinyinChar);
					tvHide.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line4.setVisibility(View.VISIBLE);
				} else {
					tvHide.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.VISIBLE);
					line4.setVisibility(View.GONE);
				}
			} else {
				// A non-letter initial gets a '#' header only on the first row or when the
				// previous row has no initial. After any initial, letter or not, the row joins
				// that section without a header.
				if (pinyinCharPre != '0') {
					tvHide.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.VISIBLE);
					line4.setVisibility(View.GONE);
				} else {
					tvHide.setText("#");
					tvHide.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line4.setVisibility(View.VISIBLE);
				}
			}
		} else {
			tvHide.setVisibility(View.GONE);
		}

		return convertView;
	}

	private boolean isSelected(UserInfo user) {
		return selectedUsers.contains(user);
	}

	final void onCallClick(final UserInfo user, View view) {
		showCallDialog(user);
	}

	private void inviteUser(UserInfo user, View view) {
        try {
            // Skips the signed-in user. The cast expects a CreateNewGroupMemberActivity host; any
            // exception thrown here is caught and printed, and the click ends there.
            if (!user.getId().equalsIgnoreCase(AppPrefs.getUserId())){
                ((CreateNewGroupMemberActivity)activity).showForwardConfirm(user.getId(), user.getName(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void showCallDialog(final UserInfo user) {
		// The cancel button has no listener. Confirm hands the user and the dialog to callUser.
		new CustomDialog.Builder(activity).setMessage("\u662f\u5426\u5bf9" + user.getName() + "\u53d1\u8d77\u901a\u8bdd").setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callUser(user, dialog, which);
			}
		}).create().show();
	}

	private void callUser(final UserInfo user, DialogInterface dialog, int which) {
		final String caller = AppPrefs.getMobile(); // 主叫
		final String called = user.getMobile(); // 被叫
		final String calleeName = user.getName();

		// The status request is only queued here, and the dialog closes right after, before any
		// reply arrives.
		queryUserStat(called, caller, calleeName);
		dialog.dismiss();
	}

	private void queryUserStat(final String calledMobile, final String caller, final String calleeName) {
		HashMap<String, Object> params = new HashMap<>();
		// The status query sends an empty mid and puts the callee's mobile number, not a user id,
		// in userid.
		params.put("mid", "");
		params.put("userid", calledMobile);
		ApiRequests.queryUserStat(params, new com.android.volley.Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onQueryUserStat(calledMobile, caller, calleeName, (QueryUserStatResponse) response);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				onQueryUserError(error);
			}
		});
	}

	private void onQueryUserStat(String calledMobile, String caller, String calleeName, QueryUserStatResponse response) {
		String status = response.getStatus();
		// Only a status equal to AppConfig.code4000 goes on. Empty content then lets the call be
		// created, and any other content is shown as a toast. Other statuses end the flow
		// silently.
		if (status.equals(AppConfig.code4000)) {
			LogUtil.info("postQueryUserStatRequest = " + response.getContent().getContent());
			if (response.getContent().getContent().equals("")) {
				createCall(calledMobile, caller, calleeName);
			} else {
				ToastUtil.showToast(response.getContent().getContent());
			}
		}
	}

	private static void onQueryUserError(com.android.volley.VolleyError error) {
		// A failed status request shows a fixed toast, and no call is attempted.
		ToastUtil.showToast("\u5bf9\u65b9\u72b6\u6001\u5f02\u5e38");
	}

	private void createCall(String calledMobile, String caller, final String calleeName) {
		HashMap<String, Object> params = new HashMap<>();
		// The call request carries caller, callee, a fixed rec value and an empty recMode.
		params.put("caller", caller);
		params.put("called", calledMobile);
		params.put("rec", "3001");
		params.put("recMode", "");
		ApiRequests.createCall(params, new com.android.volley.Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onCreateCallResponse(calleeName, (CreateCallResponse) response);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				logCreateCallError(error);
			}
		});
	}

	void onCreateCallResponse(String calleeName, CreateCallResponse response) {
		String status = response.getStatus();
		// On status 4000 the callee's name goes to CallActivity in the callname extra, with a
		// custom transition. On 4001 the response content is toasted. Any other status does
		// nothing.
		if (status.equals("4000")) {
			Intent intent = new Intent(activity, CallActivity.class);
			intent.putExtra("callname", calleeName);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
		} else if (status.equals("4001")) {
			ToastUtil.showToast(response.getContent());
		}
	}

	static void logCreateCallError(com.android.volley.VolleyError error) {
		// Call-creation network failures are only logged, with no message to the user.
		LogUtil.error("postCreateCallRequest = " + error.toString());
	}

}
