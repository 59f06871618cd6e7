/*
 * Email input that suggests domain suffixes as the user types a local part. performFiltering cuts
 * the typed text down to the part from '@' on, or to "@" alone. The nested adapter draws each row
 * as the typed local part plus a suffix, and replaceText writes that same combination back when a
 * row is chosen. Every constructor installs the default suffix list, and setAdapterString can
 * replace it later.
 */
package com.zj.mobile.email.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Suffixes offered in the drop-down; replaced only by a non-null, non-empty array from
     * setAdapterString.
     */
    private String[] domains = {"@corp.example"};
    public EmailAutoCompleteTextView(Context context) {
        super(context);
        initView(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null or empty array is ignored, leaving the current suffixes and adapter in place.
     */
    public void setAdapterString(String[] strings){
        if (strings !=null && strings.length>0){
            domains = strings;
            setAdapter(new EmailSuffixAdapter(getContext(), R.layout.register_auto_complete_item, domains));
        }
    }
    private void initView(Context context){
        setAdapter(new EmailSuffixAdapter(context, R.layout.register_auto_complete_item, domains));
        // Threshold 1 lets a single typed character start filtering.
        setThreshold(1);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus with existing text re-runs filtering, so the suggestions come
                // back without new typing.
                if (hasFocus){
                    String string = getText().toString();
                    if (!"".equals(string)){
                        performFiltering(string,0);
                    }
                }
            }
        });
    }

    @Override
    protected void replaceText(CharSequence text) {
        LogUtil.info("replaceText ="+text.toString());
        String string = getText().toString();
        int index = string.indexOf("@");
        if (index != -1) {
            string = string.substring(0, index);
        }
        super.replaceText(string+text);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        LogUtil.info("performFiltering ="+text.toString()+"   "+keyCode);
        String string = text.toString();
        int index = string.indexOf("@");
        if (index == -1) {
            boolean b = string.matches("^[a-zA-Z0-9_]+$");
            if(b){
                string = "@";
                super.performFiltering(string, keyCode);
            }else{
                dismissDropDown();
            }
        }else{
            super.performFiltering(string.substring(index), keyCode);
        }
    }

    private class EmailSuffixAdapter extends ArrayAdapter<String>{

        public EmailSuffixAdapter(Context context, int resource, String[] domains) {
            super(context, resource,domains);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.register_auto_complete_item,null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            String string = getText().toString();
            int index = string.indexOf("@");
            if (index != -1) {
                string = string.substring(0, index);
            }
            tv.setText(string + getItem(position));
            LogUtil.info(tv.getText().toString());
            return convertView;
        }
    }
}
