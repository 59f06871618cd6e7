/*
 * Shows the verification-code panel when the typed account is on the saved list of accounts that
 * need a code. Before each edit it reloads that list. After the edit it either shows the panel
 * with that account's code, or hides the panel and clears the error and code input. Any account
 * edit also empties a filled password, or resets the head image when the password is already
 * empty.
 */
package com.zj.mobile.bingo.enterance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zj.mobile.bingo.bean.AlreadyInputAccount;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.List;

class AccountTextWatcher implements TextWatcher {
    final LoginActivity loginActivity;
    List<AlreadyInputAccount> listAcc;

    AccountTextWatcher(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The list is reloaded on every keystroke, so entries added by a failed login are seen
        // without making a new watcher.
        listAcc = AppPrefs.getAlreadyInputAccounts();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean found = false;
        // Puts the cursor after the last character, also when the text was set in code.
        loginActivity.etAccount.setSelection(editable.length());
        // Matching runs only while the panel is hidden. A later non-matching edit still reaches
        // the hide branch below.
        if (listAcc != null && listAcc.size() > 0
                && loginActivity.rlVerifycode.getVisibility() == View.GONE) {
            for (int i = 0; i < listAcc.size(); i++) {
                if (listAcc.get(i).getAlreadyInputAccount().equals(editable.toString().trim())) {
                    String reqCode = listAcc.get(i).getVerifycode();
                    loginActivity.rlVerifycode.setVisibility(View.VISIBLE);
                    // The code is set 100 ms later, posted on the panel's own queue after it was
                    // made visible.
                    loginActivity.rlVerifycode.postDelayed(() -> setVerifyCode(reqCode), 100);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            loginActivity.tvError.setText("");
            if (loginActivity.rlVerifycode.getVisibility() == View.VISIBLE) {
                loginActivity.rlVerifycode.setVisibility(View.GONE);
            }
            loginActivity.etVerify.setText("");
        }
        // Editing the account drops any password in the field. For example, a saved password is
        // cleared when a UserName extra is written in.
        if (!loginActivity.etPwd.getText().toString().equals("")) {
            loginActivity.etPwd.setText("");
        } else {
            loginActivity.ivHead.setImageResource(R.drawable.app_logo);
        }
    }

    final void setVerifyCode(String reqCode) {
        loginActivity.verifycodeView.setVerifyCode(reqCode);
    }
}
