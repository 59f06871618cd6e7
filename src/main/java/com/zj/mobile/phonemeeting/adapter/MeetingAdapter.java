/*
 * Shows phone meetings as list rows, each either a placeholder or a meeting summary under an
 * optional section header. bindHolder switches on itemtype: 162 shows the no-meeting layout and
 * sets only the header. Any other value fills the meeting layout with subject, attendee count,
 * start time, duration and a content line that depends on status. The header text comes from
 * meeting_status and its visibility from isDisplaySectionView.
 */
package com.zj.mobile.phonemeeting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.util.ArrayList;

public class MeetingAdapter extends BaseRecyclerAdapter<MeetingAdapter.MeetingHolder, PhoneMeetingRoomBean> {
    private PhoneMeetingRoomBean emptyMeeting = new PhoneMeetingRoomBean(163, null);
	ChatDatabaseDao dataHelper=new ChatDatabaseDao();

    public MeetingAdapter(Activity activity, ArrayList<PhoneMeetingRoomBean> items) {
        super(activity, items);
    }

    /**
     * Holds the views of both row layouts; binding toggles which layout is visible instead of
     * inflating different layouts.
     */
    public class MeetingHolder extends RecyclerView.ViewHolder {
        public TextView headerView;
        public TextView labelView;
        public TextView contentView;
        public TextView dateView;
        public TextView durationView;
        public TextView enterView;

        public TextView noRecordView;
        public View noMeetingLayout;
        public View meetingInfoLayout;

        public MeetingHolder(View convertView) {
            super(convertView);
            headerView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meeting_headerview);
            labelView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meetinglable);
            contentView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meetingcontent);
            dateView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meetingdate);
            durationView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meetingduration);
            enterView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_meetingenter);

            noRecordView = (TextView) convertView.findViewById(R.id.itemview_phonemeeting_no_meeting_record);
            noMeetingLayout = convertView.findViewById(R.id.itemview_phonemeeting_no_meeting_layout);
            meetingInfoLayout = convertView.findViewById(R.id.itemview_phonemeeting_meeting_info_layout);
        }
    }

    @Override
    public MeetingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(MeetingHolder holder, int i) {
        bindHolder(holder, i);
    }

    public MeetingHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_phonemeeting, viewGroup, false);
        MeetingHolder holder = new MeetingHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void bindHolder(MeetingHolder holder, int position) {
        PhoneMeetingRoomBean meeting = getItem(position);

        // For placeholder rows, INVISIBLE rather than GONE keeps the meeting layout's space in the
        // row.
        if (meeting.itemtype == 162) {
            holder.noMeetingLayout.setVisibility(View.VISIBLE);
            holder.meetingInfoLayout.setVisibility(View.INVISIBLE);

            // Statuses map to headers: "0" not started, "1" in progress, "2" ended, "4" cancelled;
            // any other value leaves the header text as it was.
            if (meeting.meeting_status.equals("0")) {
                holder.headerView.setText("未开始的会议");
            } else if (meeting.meeting_status.equals("1")) {
                holder.headerView.setText("正在进行的会议");
            } else if (meeting.meeting_status.equals("2")) {
                holder.headerView.setText("已结束的会议");
            } else if (meeting.meeting_status.equals("4")) {
                holder.headerView.setText("已取消的会议");
            }

            // Only rows with isDisplaySectionView set show the header; the others use GONE so it
            // takes no space.
            if (meeting.isDisplaySectionView) {
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

        } else {
            holder.noMeetingLayout.setVisibility(View.INVISIBLE);
            holder.meetingInfoLayout.setVisibility(View.VISIBLE);
            if (meeting.meeting_status.equals("0")) {// 未开始的会议
                holder.headerView.setText("未开始的会议");
                // 先从本地获取发起人，没有再从attender里面找
                UserInfo userinfo=ChatApplication.getInstance().getDbHelper().findUserInfo(meeting.meeting_chairman);
                if(userinfo==null&&meeting.meeting_attender!=null){
                    for (PhoneMeetingRoomBean.MeetingAttender attender : meeting.meeting_attender) {
                        // The first attender whose uid equals the chairman id and who has a
                        // non-empty name is shown with a "发起人: " prefix; if none matches,
                        // contentView is left unset.
                        if(TextUtils.equals(meeting.meeting_chairman,attender.uid)&&!TextUtils.isEmpty(attender.name)){
                            holder.contentView.setText("发起人: "+attender.name);
                            break;
                        }
                    }
                }
                else if(userinfo!=null) {
                    // A user found locally is shown by name alone, without the prefix used for an
                    // attender match.
                    holder.contentView.setText(userinfo.getName());
                }

            } else if (meeting.meeting_status.equals("1")) {//正在进行的会议
                holder.headerView.setText("正在进行的会议");
                // Statuses "1", "2" and "4" all show the participators string as the content line.
                holder.contentView.setText(meeting.participators);
				
            } else if (meeting.meeting_status.equals("2")) {//已结束的会议
                holder.headerView.setText("已结束的会议");
                holder.contentView.setText(meeting.participators);
				
            } else if (meeting.meeting_status.equals("4")) {//已取消的会议
                holder.headerView.setText("已取消的会议");
                holder.contentView.setText(meeting.participators);
            }

            if (meeting.isDisplaySectionView) {
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

            // The count is the size of the attender list, with a null list counted as zero:
            // subject "Review" with three attenders gives "Review(3人)".
            if(meeting.meeting_attender==null){
                holder.labelView.setText(meeting.meeting_subject+"(0人)");
            }else{
                holder.labelView.setText(meeting.meeting_subject + "(" + meeting.meeting_attender.size() + "人)");
            }

            holder.dateView.setText(meeting.meeting_start_time);
            // A null or empty duration hides the view but keeps its space, so the rest of the row
            // does not shift.
            if (TextUtils.isEmpty(meeting.meeting_duration)) {
                holder.durationView.setVisibility(View.INVISIBLE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(meeting.meeting_duration);
            }
            // The enter view is hidden on every meeting row this adapter binds.
            holder.enterView.setVisibility(View.GONE);
        }
    }
}
