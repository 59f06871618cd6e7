/*
 * Shows a dialog with one list of text labels. The labels travel in the fragment arguments from
 * newInstance(), while the click listener is a field set separately. Clicks go to that listener,
 * or simply close the dialog when none is set.
 */
package com.zj.mobile.bingo.view.rvwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zj.mobile.chat.R;

import java.util.ArrayList;

/**
 * 会话列表长按弹出的操作菜单：一列文字选项，点击交给 OnItemClickListener（由它关闭对话框）。
 */
public class MsgDialogFragment extends DialogFragment {

    private static final String ARG_LABELS = "labels";

    private AdapterView.OnItemClickListener onItemClickListener;

    public static MsgDialogFragment newInstance(Context context, ArrayList<String> labels) {
        MsgDialogFragment fragment = new MsgDialogFragment();
        Bundle args = new Bundle();
        // Labels go in the arguments rather than a field, so the system can hand them back when it
        // recreates the fragment.
        args.putStringArrayList(ARG_LABELS, labels);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing labels give an empty list, so the dialog still opens, just with no rows.
        ArrayList<String> labels = getArguments().getStringArrayList(ARG_LABELS);
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // Inflated with a null parent because the dialog does not exist yet. The layout has to
        // contain the selectordialog_listview ListView.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.rkcloud_chat_selector_dialog, null);
        ListView lv = (ListView) layout.findViewById(R.id.selectordialog_listview);
        // Each label fills the msgdialog_item_text view of one row, in list order, so the position
        // in the click callback is the label's index.
        lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.msgdialog_item, R.id.msgdialog_item_text, labels));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a listener is set, closing the dialog is left to it; without one, a tap
                // just dismisses the dialog.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                } else {
                    dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog has the custom view only, with no title or buttons.
        builder.setView(layout);
        return builder.create();
    }
}
