/*
 * Edits the signature of one saved mail account, chosen by the "index" extra, and saves it back
 * through AppPrefs when tv_save is tapped; the back button closes the screen without saving.
 */
package com.zj.mobile.email.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.MailEntry;

import java.util.List;

/**
 * des:修改签名
 */
public class ChangeSignActivity extends BaseActivity {

    private ImageView backButton;
    private TextView saveView;
    private EditText editText;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_change_sign);
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveView = (TextView) findViewById(R.id.tv_save);
        editText = (EditText) findViewById(R.id.edittext);

        backButton.setOnClickListener(v -> onFinish());
        List<MailEntry> entries = AppPrefs.getAccounts();

        // Defaults to the first account, the same way AccountDetailActivity reads this extra.
        int index = getIntent().getIntExtra("index", 0);
        MailEntry entry = entries.get(index);
        editText.setText(entry.getTag());

        saveView.setOnClickListener(v -> {
            entry.setTag(editText.getText().toString());
            // Removing and re-inserting at index keeps the account at its position in the saved
            // list.
            entries.remove(index);
            entries.add(index, entry);
            AppPrefs.saveAccounts(entries);
            onFinish();
        });
    }

    @Override
    public void initLogic() throws UnsupportedOperationException {

    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.edittext};
    }
}
