/*
 * Shows one day's attendance sign records in a list. Each row shows time, address, network type
 * and remark, and labels late, early-leave and field records. A row with an empty remark opens a
 * dialog that posts the text through ApiRequests.attendRemark. On success the dialog writes the
 * remark into the shared attends list and calls notifyDataSetChanged, so getView redraws the row.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.queryAttendanceDayResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class signListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<queryAttendanceDayResponse.ContentsBean> attends;



    /**
     * attends is a raw ArrayList assigned unchecked. Its elements must be ContentsBean objects, or
     * getView fails with a ClassCastException. The list is kept by reference, so saved remarks are
     * written into the caller's list.
     */
    public signListAdapter(Context context, ArrayList attends) {
        this.context = context;
        this.attends = attends;
    }

    @Override
    public int getCount() {
        return attends.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder rowHolder;
        if (view == null) {
            //没有convertView的时候
            view = LayoutInflater.from(context).inflate(R.layout.item_sign_listview, null);
            // The holder is stored as the view's tag, so a reused view skips the id lookups.
            rowHolder = new ViewHolder(view);
            view.setTag(rowHolder);
        } else {
            //引用复用 ViewHolder:getTag
            rowHolder = (ViewHolder) view.getTag();
        }
        // Reused rows keep the state of the record they showed before, so each visible field is
        // set again here.
        rowHolder.rlSign.setVisibility(View.VISIBLE);
        rowHolder.tvCheckTime.setText(attends.get(position).getWork_time ());
        rowHolder.tvLocation.setText(attends.get(position).getAddress ());
        rowHolder.tvNetType.setText(attends.get(position).getNettype ());
        rowHolder.showNote.setText(attends.get(position).getRemark ());

        // Both values are compared as literals with equals, so null is safe. A value other than
        // "0" or "1" changes neither label, and a reused row keeps the labels of its earlier
        // record.
        final String status=attends.get(position).getStatus();
        final String is_location = attends.get(position).getIs_location ();
        // is_location "0" hides the field tag and shows the exception label only for status 1029
        // or 1031. "1" shows the field tag and hides the label.
        if ("0".equals(is_location)){
              rowHolder.tvSignField.setVisibility(View.GONE);
              if ("1029".equals(status)){//迟到
                  rowHolder.tvSignException.setText("迟到");
                  rowHolder.tvSignException.setVisibility(View.VISIBLE);
              }else  if ("1031".equals(status)){//早退
                  rowHolder.tvSignException.setText("早退");
                  rowHolder.tvSignException.setVisibility(View.VISIBLE);
              }else {
                  rowHolder.tvSignException.setVisibility(View.GONE);
              }




        }else  if ("1".equals(is_location)){//"1"外勤
            rowHolder.tvSignField.setVisibility(View.VISIBLE);
            rowHolder.tvSignException.setVisibility(View.GONE);



        }
        // A new listener is set on every bind so it captures this row's holder and position. A
        // note that already has text opens no dialog, so a remark can be added only while it is
        // empty.
        rowHolder.showNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty (rowHolder.showNote.getText().toString())){
                    return;
                }
                showRemarkDialog(rowHolder.showNote, attends, position);
            }
        });


        // Only positions 0 and 1 get an icon and title. From position 2 on, a reused view keeps
        // whatever it last showed.
        if (position==0){
            rowHolder.tvImage.setText ("下");
            rowHolder.tvImage.setBackgroundResource (R.drawable.bg_circle_sign);
            rowHolder.showTitle.setText ("把工作处理完再下班哦！");
        }else if (position==1){
            rowHolder.tvImage.setText ("");
            rowHolder.tvImage.setBackgroundResource (R.drawable.kq_coffee);
            rowHolder.showTitle.setText ("工作辛苦了，好好休息！");
        }
        return view;
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the generated
     * signListAdapter$ViewHolder$$ViewBinder.
     */
    static class ViewHolder {
        @BindView(R.id.tv_image)
        TextView tvImage;
        @BindView(R.id.line_normal)
        View lineNormal;
        @BindView(R.id.tv_net_type)
        TextView tvNetType;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_check_time)
        TextView tvCheckTime;

        @BindView(R.id.show_title)
        TextView showTitle;
        @BindView(R.id.show_note)
        TextView showNote;

        @BindView(R.id.rl_sign_button)
        RelativeLayout rlSign;
        @BindView(R.id.tv_sign_exception)
        TextView tvSignException;
        @BindView(R.id.tv_sign_field)
        TextView tvSignField;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /*
      @action 添加备注
     *
     */

    private void showRemarkDialog(TextView show_note, final ArrayList<queryAttendanceDayResponse.ContentsBean> attends, int position) {
        // Because the dialog is not cancelable, back and outside touches do not close it. Only the
        // close icon or a successful save dismisses it.
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.sign_remark_dialog);
        dialog.setCancelable(false);

        TextView ok=dialog.findViewById (R.id.tv_dialog_remark_ok);
        TextView title=dialog.findViewById (R.id.tv_dialog_remark_title);
        final EditText etRemark = dialog.findViewById(R.id.et_dialog_remark);
        title.setText ("添加备注(选填)");
        ok.setText ("完成");

        ImageView close=dialog.findViewById (R.id.iv_dialog_close);
        close.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                dialog.dismiss ();
            }
        });

        ok.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // The remark is trimmed and may be empty, and an empty string is still sent.
                final String remark=etRemark.getText().toString().trim();

                HashMap<String,Object> map=new HashMap<> ();
                map.put ("user_id",AppPrefs.getUserId ());
                map.put ("attend_id", attends.get (position).getId ());
                map.put ("remark", remark);

                ApiRequests.attendRemark(map, new Response.Listener<BaseNewResponse>() {
                    @Override
                    public void onResponse(BaseNewResponse response) {
                        // Saving locally fills show_note on redraw, after which its click handler
                        // returns early.
                        attends.get (position).setRemark (remark);
                        notifyDataSetChanged ();
                        dialog.dismiss ();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the dialog stays open, so the user can press the button again
                        // to retry.
                        ToastUtil.showToast("备注填写失败");
                    }
                });
            }
        });

        dialog.show ();
    }


}
