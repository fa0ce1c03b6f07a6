/*
 * Compares the picked entry's name with the saved sessions read from AccountFileSystem for the
 * page's activity. The first session with that name and autoLogin 1 passes its session id and
 * login info to autoFillAccount, together with the list. With no match, the name is set, the list
 * is toggled and the cursor goes to the end.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;

import java.util.List;

/**
 * An account picked from the password page's list: one that may log in automatically is filled
 * in ready for session login, any other gives its name only.
 */
class AccountSelectListener implements AdapterView.OnItemClickListener {
    final LoginAccountPage page;
    final List<PublicUserInfo> accounts;

    AccountSelectListener(LoginAccountPage page, List<PublicUserInfo> accounts) {
        this.page = page;
        this.accounts = accounts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PublicUserInfo info = accounts.get(position);
        for (Session s : AccountFileSystem.getInstance().getUserList(page.activity)) {
            // The name match is exact and case-sensitive; a session with the right name but
            // autoLogin other than 1 is passed over, and the search continues.
            if (info.username.equals(s.userName) && s.autoLogin == 1) {
                page.autoFillAccount(s.userName, s.sessionId, s.loginInfo, accounts);
                return;
            }
        }
        page.setUsername(info.username);
        page.toggleAccountList(true);
        page.moveUsernameCursorToEnd();
    }
}
