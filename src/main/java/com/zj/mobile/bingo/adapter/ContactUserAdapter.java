/*
 * Backs a contact list whose row look and tap action depend on an integer mode fixed at
 * construction: 2 opens a person's detail page, 3, 8, 99 and 399 toggle multi-selection, 4 and 599
 * forward to the host activity, 5 places a call, and 6 and 7 pick an approver or carbon-copy
 * recipient. Selection lives in the shared AppState.contactList, which the adapter aliases as
 * selectedUsers, so the scroll strip and host screens see the same list. Dialog and network steps
 * go through small listener classes that call back into package methods here. A call runs
 * callUser, queryUserStatus, onUserStatusResponse, createCall, then onCreateCallResponse.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.CallActivity;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.PersonDetailActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.WhiteListFilter;
import com.zj.mobile.bingo.view.BingoDialogFragment;
import com.zj.mobile.bingo.view.BingoSelectUserScrollView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactUserAdapter extends BaseAdapter {

    /**
     * In modes other than 3 and 99 this is the caller's list itself, so clearUsers and the
     * self-removal in notifyDataSetChanged change it in place.
     */
    private List<UserInfo> users;
    /**
     * The empty list is replaced in the constructor by the shared AppState.contactList, so adds
     * and removes through this field change that shared state.
     */
    private List<UserInfo> selectedUsers = new ArrayList<>();

    private Activity activity;

    /**
     * Strip of chosen users; null until bindScrollView, and each use checks for null first.
     */
    private BingoSelectUserScrollView scrollView;
    /**
     * Chooses which check icons show, which phone and company lines appear, and what a tap does.
     */
    private int mode = 0;

    public ContactUserAdapter(Activity activity, List<UserInfo> list, int mode) {
        this.activity = activity;
        this.users = list;
        this.mode = mode;

        // Aliases the shared selection instead of copying it, so removeSelectedUser, which works
        // on AppState.contactList directly, stays in step with toggleSelection.
        this.selectedUsers = AppState.contactList;
        // Modes 3 and 99 drop white-listed users up front; notifyDataSetChanged repeats the filter
        // so later list changes are filtered too.
        if (this.mode == 3 || this.mode == 99) {
            this.users = WhiteListFilter.getInstance().removeWhiteListUsers(this.users);
        }
    }


    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {

        if (mode == 3 || mode == 99) {
            users = WhiteListFilter.getInstance().removeWhiteListUsers(users);
        }
        // Outside mode 2 the signed-in user is removed so they cannot pick themselves; the loop
        // stops at the first id match, so only one such entry is removed, and a null or empty list
        // is skipped.
        if (mode != 2 && users != null && users.size() > 0) {
            Iterator<UserInfo> iterator = users.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getId(), AppPrefs.getUserId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        // The base notification runs after filtering so the view redraws from the trimmed list.
        super.notifyDataSetChanged();
    }

    /**
     * Registers a callback so a user removed from the strip is deselected here through
     * removeSelectedUser.
     */
    public void bindScrollView(BingoSelectUserScrollView scrollView) {
        this.scrollView = scrollView;
        this.scrollView.setOnUserRemovedListener(RemovedUserCallback.create(this));
    }


    //取消选择用户
    void removeSelectedUser(UserInfo user) {
        // Does nothing for a user not in the shared selection; otherwise removes it, refreshes
        // rows so its check icon clears, and asks whichever of the two known host activities is
        // showing to refresh its confirm or OK text.
        if (AppState.contactList.contains(user)) {
            AppState.contactList.remove(user);

            notifyDataSetChanged();
            if (activity != null && activity instanceof CreateNewGroupMemberActivity) {
                ((CreateNewGroupMemberActivity) activity).updateConfirmButton();
            } else if (activity != null && activity instanceof CompanyContactChooseListActivity) {
                ((CompanyContactChooseListActivity) activity).updateOkText();
            }
        }
    }

    public void clearUsers() {
        // Requires users to be non-null; the list is emptied in place.
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever rows are removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        final UserInfo user = users.get(position);

        // Rows are recycled, so a reused view keeps the state set for its previous user; each
        // branch below sets visibility explicitly for the views it controls.
        if (mView == null)
            mView = LayoutInflater.from(activity).inflate(R.layout.contact_users_item, null, false);

        TextView tv_phone = (TextView) mView.findViewById(R.id.phonenumber_tv);
        ImageView iv_header = (ImageView) mView.findViewById(R.id.tv_header);
        TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
        TextView tv_position = (TextView) mView.findViewById(R.id.tv_position);
        TextView tv_company = (TextView) mView.findViewById(R.id.tv_company_tv);
        TextView line1 = (TextView) mView.findViewById(com.lantavel.demo.R.id.line1);
        TextView line3 = (TextView) mView.findViewById(com.lantavel.demo.R.id.line3);
        RelativeLayout gray_frame = (RelativeLayout) mView.findViewById(R.id.gray_frame);
        final TextView checkState = (TextView) mView.findViewById(R.id.tv_checkstate);

        // Selection modes show a three-state check icon: exist when the user is already in
        // AppState.friendList, selected when in the shared selection, otherwise normal.
        if (mode == 3 || mode == 8 || mode == 99 || mode == 399) {
            checkState.setVisibility(View.VISIBLE);

            boolean isSelected = false;
            boolean isExist = false;
            List<UserInfo> friendList = AppState.friendList;
            // Friends are matched by id ignoring case; a match also marks the user as existing,
            // which later makes taps on that row do nothing.
            if (users != null && friendList.size() > 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).getId().equalsIgnoreCase(user.getId())) {
                        user.setExist(true);
                        checkState.setBackgroundResource(R.drawable.contact_check_exist);
                        isExist = true;
                        break;
                    }
                }
            }

            // Existing users skip the selection check, so the exist icon wins even if the user is
            // also in selectedUsers.
            if (!isExist) {
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if (selectedUsers.get(i).getId().equalsIgnoreCase(user.getId())) {
                        isSelected = true;
                        checkState.setBackgroundResource(R.drawable.contact_check_selected);
                        break;
                    }
                }
            }

            if (!isSelected && !isExist) {
                checkState.setBackgroundResource(R.drawable.contact_check_nomal);

            }



            // The last row shows line3 instead of line1; with 5 rows, position 4 gets line3 and
            // positions 0 to 3 get line1.
            if (position == getCount() - 1) {
                line1.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
            }
        }

        tv_name.setText(user.getName());
        tv_position.setText(user.getPosition());

        //各种模式下的号码显示
        if (mode != 99 && mode != 399 && mode != 599) {
            // In modes 2 and 5 to 8 the number shows only when present and free of '*'; tapping it
            // opens the detail dialog. Mode 8 also passes through the divider choice above, and
            // both give the same result.
            if (mode == 2 || mode == 5 || mode == 6 || mode == 7 || mode == 8) {

                if (position == getCount() - 1) {
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.VISIBLE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(user.getMobile()) && !user.getMobile().contains("*")) {
                    tv_phone.setVisibility(View.VISIBLE);
                    tv_phone.setText(user.getMobile());
                    tv_phone.setOnClickListener(UserDetailClickListener.create(this, user));
                } else {
                    tv_phone.setVisibility(View.GONE);
                    tv_phone.setOnClickListener(null);
                }

                // The company line is hidden when the office name is empty.
                if (TextUtils.isEmpty(user.getOfficeName())) {
                    tv_company.setVisibility(View.GONE);
                } else {
                    tv_company.setVisibility(View.VISIBLE);
                    tv_company.setText(user.getOfficeName());
                }
            }

        } else {

            // Modes 99, 399 and 599 never show the number.
            tv_phone.setVisibility(View.GONE);

        }

        String url = "";
        String sex = "0";
        if (user != null) {
            // The avatar url is the configured base URL followed by the user's photo path, and the
            // sex value is passed to the loader with it.
            url = AppConfig.baseUrl + user.getPhoto();
            sex = user.getSex();
        }
        GlideImageLoader.loadAvatarFallback(activity, url, iv_header, sex);

        // A new listener is attached on every bind, replacing the one from the row's earlier use,
        // and it captures this position's user and check view.
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String myUserId = AppPrefs.getUserId();
                // Taps that DeviceUtil reports as a fast double click are ignored, so a double tap
                // opens the detail page once.
                if (mode == 2) {
                    //判断是否是快速点击
                    if (DeviceUtil.isFastDoubleClick()) {
                    } else {
                        //从通信录点击后进入抽屉页面
                        Intent intent = new Intent(activity, PersonDetailActivity.class);
                        intent.putExtra("usersId", user.getId());
                        activity.startActivity(intent);

                        activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);

                    }
                } else if (mode == 3 || mode == 8 || mode == 99 || mode == 399) {
                    // A user without an id cannot be toggled and only triggers an error toast.
                    if (user.getId() == null) {
                        ToastUtil.showToast("帐号异常");
                    } else if (mode != 8) {
                        // Modes 3, 99 and 399 refuse the signed-in user and existing friends; mode
                        // 8 refuses only existing friends.
                        if (!user.getId().equalsIgnoreCase(myUserId)
                                && !user.isExist()) {
                            toggleSelection();
                        }
                    } else {
                        if (!user.isExist()) {
                            toggleSelection();
                        }
                    }
                } else if (mode == 4) {
                    // The cast assumes the host is CreateNewGroupMemberActivity; choosing oneself
                    // is refused with a toast.
                    if (!user.getId().equalsIgnoreCase(myUserId)) {
                        ((CreateNewGroupMemberActivity) activity).showForwardConfirm(user.getId(), user.getName(), null);
                    } else {
                        ToastUtil.showToast("禁止与自己聊天！");
                    }
                } else if (mode == 5) {
                    // A call needs confirmation first; choosing oneself is refused.
                    if (!user.getId().equalsIgnoreCase(myUserId)) {
                        confirmCall(user);
                    } else {
                        ToastUtil.showToast("不能选择自己");
                    }
                } else if (mode == 6 || mode == 7) {
                    // The mode is passed on so confirmSelect knows whether an approver or a
                    // carbon-copy recipient is being picked.
                    confirmSelect(user, mode);

                } else if (mode == 599) {
                    // Forwards to whichever of the two host activities is showing and does nothing
                    // for oneself; any exception, such as one from a null id, is printed and
                    // swallowed.
                    try {
                        if (!user.getId().equalsIgnoreCase(AppPrefs.getUserId())) {
                            if (activity instanceof CompanyContactChooseListActivity) {
                                ((CompanyContactChooseListActivity) activity).onForwardConfirm(user.getId(), user.getName(), null);
                            } else if (activity instanceof CreateNewGroupMemberActivity) {
                                ((CreateNewGroupMemberActivity) activity).showForwardConfirm(user.getId(), user.getName(), null);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }

            // Flips the tapped user in or out of the shared selection, updating the row icon and
            // the strip. Limits differ by mode: mode 8 allows three picks, modes 3 and 99 count
            // existing friends toward 100, and mode 399 allows 99 picks.
            private void toggleSelection() {
                if (mode == 8) {
                    boolean isInContactlist = false;
                    // Mode 8 matches by id ignoring case and removes by index, while the other
                    // modes rely on list equality through isSelected.
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        if (selectedUsers.get(i).getId().equalsIgnoreCase(user.getId())) {
                            isInContactlist = true;
                            checkState.setBackgroundResource(R.drawable.contact_check_nomal);
                            selectedUsers.remove(i);
                            if (scrollView != null) {
                                scrollView.removeUser(user);
                            }
                            break;
                        }
                    }
                    if (!isInContactlist) {
                        //最多选择三人
                        if ((mode == 8) && (selectedUsers.size() == 3 || selectedUsers.size() > 3)) {
                            ToastUtil.showToast("最多选择三人");
                            return;
                        }
                        selectedUsers.add(user);
                        checkState.setBackgroundResource(R.drawable.contact_check_selected);
                        if (scrollView != null) {
                            scrollView.addUser(user);
                        }
                    }


                } else if (mode == 3) {


                    if (isSelected(user)) {
                        checkState.setBackgroundResource(R.drawable.contact_check_nomal);
                        selectedUsers.remove(user);
                        if (scrollView != null) {
                            scrollView.removeUser(user);
                        }

                    } else {


                        // Existing friends count toward the limit: with 40 friends, adding stops
                        // once 60 users are picked, since 60 + 40 = 100.
                        if ((selectedUsers.size() + AppState.friendList.size()) >= 100) {
                            ToastUtil.showToastMessage("已达人数上限");
                            return;
                        }
                        selectedUsers.add(user);
                        checkState.setBackgroundResource(R.drawable.contact_check_selected);
                        if (scrollView != null) {
                            scrollView.addUser(user);
                        }
                    }
                } else if (mode == 99) {

                    if (isSelected(user)) {
                        checkState.setBackgroundResource(R.drawable.contact_check_nomal);
                        selectedUsers.remove(user);
                        if (scrollView != null) {
                            scrollView.removeUser(user);
                        }

                    } else {


                        // Same rule as mode 3: picks plus existing friends may not reach 100.
                        if ((selectedUsers.size() + AppState.friendList.size()) >= 100) {
                            ToastUtil.showToastMessage("已达人数上限");
                            return;
                        }
                        selectedUsers.add(user);
                        checkState.setBackgroundResource(R.drawable.contact_check_selected);
                        if (scrollView != null) {
                            scrollView.addUser(user);
                        }
                    }
                } else if (mode == 399) {


                    if (isSelected(user)) {
                        checkState.setBackgroundResource(R.drawable.contact_check_nomal);
                        selectedUsers.remove(user);
                        if (scrollView != null) {
                            scrollView.removeUser(user);
                        }

                    } else {


                        // Only picks count here, plus one: with 99 picked, 1 + 99 = 100 blocks the
                        // add, so at most 99 can be chosen.
                        if ((1 + selectedUsers.size()) >= 100) {
                            ToastUtil.showToastMessage("已达人数上限");
                            return;
                        }
                        selectedUsers.add(user);
                        checkState.setBackgroundResource(R.drawable.contact_check_selected);
                        if (scrollView != null) {
                            scrollView.addUser(user);
                        }
                    }
                }
                // Runs after every branch except the early returns at a limit, keeping the host's
                // count text in line with the selection.
                if (activity instanceof CompanyContactChooseListActivity) {
                    ((CompanyContactChooseListActivity) activity).updateOkText();
                } else if (activity instanceof CreateNewGroupMemberActivity) {
                    ((CreateNewGroupMemberActivity) activity).updateConfirmButton();
                }
            }
        });
//		end setOnClickListener
        return mView;
    }

    void showUserDetailDialog(UserInfo userInfo, View view) {
        // Shows the user's details in a dialog fragment on the activity's fragment manager.
        BingoDialogFragment
                .newInstance(userInfo)
                .show(activity.getFragmentManager(), "BingoDialogFragment");
    }


    private void confirmCall(UserInfo user) {
        // Cancel closes the dialog with no action; confirm is handled by the listener
        // CallConfirmListener builds for this user.
        com.calvodor.chat.demo.ui.base.CustomDialog.Builder builder = new com.calvodor.chat.demo.ui.base.CustomDialog.Builder(activity);
        builder.setMessage("是否对" + user.getName() + "发起通话")
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, CallConfirmListener.create(this, user))
                .create()
                .show();
    }

    /**
     * 拨打电话
     *
     * @param user     被叫的用户信息
     * @param dialog   当前dialog
     * @param whichBtn 按钮索引
     */

    final void callUser(UserInfo user, DialogInterface dialog, int whichBtn) {
        // Both ids are mobile numbers: the caller is the signed-in user's and the called party is
        // the tapped user's. The dialog closes right away, before the status query answers.
        String myUserId = AppPrefs.getMobile();
        queryUserStatus(user.getMobile(), myUserId, user.getName());
        dialog.dismiss();
    }

    //选择审批人或抄送人
    private void confirmSelect(UserInfo user, int mode) {
        com.calvodor.chat.demo.ui.base.CustomDialog.Builder builder;
        // Mode 6 refuses users already in AppState.deptList and mode 7 refuses those in
        // AppState.memberList; only new users get a confirmation dialog.
        if (mode == 6) {
            //判断是否已经添加
            if (AppState.deptList.contains(user)) {
                ToastUtil.showToast("不能重复选择");
                return;
            }
            builder = new com.calvodor.chat.demo.ui.base.CustomDialog.Builder(activity);
            builder.setMessage("是否选择" + user.getName() + "作为审批人")
                    .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                    .setPositiveButton(R.string.rkcloud_chat_btn_confirm, ApproverConfirmListener.create(this, user))
                    .create()
                    .show();

        } else {
            //判断是否已经添加
            if (AppState.memberList.contains(user)) {
                ToastUtil.showToast("不能重复选择");
                return;
            }
            builder = new com.calvodor.chat.demo.ui.base.CustomDialog.Builder(activity);
            builder.setMessage("是否选择" + user.getName() + "作为抄送人")
                    .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                    .setPositiveButton(R.string.rkcloud_chat_btn_confirm, CcConfirmListener.create(this, user))
                    .create()
                    .show();
        }


    }

    //把user添加到审批人列表中
    void addApprover(UserInfo user, DialogInterface dialog, int whichBtn) {
        // The shared list is the result: RESULT_OK is set with no intent data before the picker
        // closes.
        AppState.deptList.add(user);
        activity.setResult(Activity.RESULT_OK);
        dialog.dismiss();
        activity.finish();
    }

    //把user添加到抄送人列表中
    void addCc(UserInfo user, DialogInterface dialog, int whichBtn) {
        // Same flow as addApprover, but the user goes into AppState.memberList.
        AppState.memberList.add(user);
        activity.setResult(Activity.RESULT_OK);
        dialog.dismiss();
        activity.finish();
    }

    private void queryUserStatus(String calledId, String callerId, String calledName) {
        HashMap<String, Object> requestBodyMap = new HashMap<>();
        // mid is sent empty and userid carries the called mobile number; success goes to
        // UserStatusCallback and failure to ErrorCallback.
        requestBodyMap.put("mid", "");
        requestBodyMap.put("userid", calledId);

        ApiRequests.queryUserStat(requestBodyMap, UserStatusCallback.create(this, calledId, callerId, calledName), ErrorCallback.getInstance());
    }

    final void onUserStatusResponse(String calledId, String callerId, String calledName, QueryUserStatResponse response) {
        // Only a status equal to AppConfig.code4000 is acted on: an empty inner content string
        // leads to createCall, and any other text is shown as a toast. Other statuses do nothing.
        if (response.getStatus().equals(AppConfig.code4000)) {
            if (response.getContent().getContent().equals("")) {
                createCall(calledId, callerId, calledName);
            } else {
                ToastUtil.showToast(response.getContent().getContent());
            }
        }
    }

    static void onQueryError(com.android.volley.VolleyError error) {
        // A failed status query only shows a toast, and no call is attempted.
        ToastUtil.showToast("对方状态异常");
    }

    private void createCall(String calledId, String callerId, String calledName) {
        HashMap<String, Object> requestBodyMap1 = new HashMap<>();
        // Caller and called are the mobile numbers passed down from callUser; rec and recMode are
        // fixed values sent unchanged.
        requestBodyMap1.put("caller", callerId);
        requestBodyMap1.put("called", calledId);
        requestBodyMap1.put("rec", "3001");
        requestBodyMap1.put("recMode", "");

        // Success goes to CreateCallListener with the called name; failure goes to
        // ErrorCallbackAlt.
        ApiRequests.createCall(requestBodyMap1, CreateCallListener.create(this, calledName), ErrorCallbackAlt.getInstance());
    }

    void onCreateCallResponse(String calledName, CreateCallResponse response1) {
        String status2 = response1.getStatus();
        // Status 4000 opens the call screen with the called name, 4001 shows the server's content
        // as a toast, and any other status does nothing.
        if (status2.equals("4000")) {
            Intent intent = new Intent(activity, CallActivity.class);
            intent.putExtra("callname", calledName);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else if (status2.equals("4001")) {
            ToastUtil.showToast(response1.getContent());
        }
    }

    static void logCallError(com.android.volley.VolleyError error1) {
        // Create-call failures are only logged and not shown to the user.
        LogUtil.error("postCreateCallRequest = " + error1.toString());
    }

    /**
     * 判断用户是否已经被选中
     */

    private boolean isSelected(UserInfo user) {

        // Uses List.contains, so matching relies on UserInfo.equals, while row icons and mode 8
        // match ids ignoring case.
        return selectedUsers.contains(user);
    }
}
