/*
 * Fills the phone field from the tapped saved account, then hides the dropdown, moves the caret to
 * the end and shows that account's portrait.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.List;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneLoginView page;
    final List accounts;

    AccountItemClickListener(PhoneLoginView page, List accounts) {
        this.page = page;
        this.accounts = accounts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built from, so both must keep the same
        // order.
        PublicUserInfo info = (PublicUserInfo) accounts.get(position);
        page.accountInput.requestFocus();
        page.accountInput.setText(info.phoneNumber);
        page.toggleAccountList(true);
        page.moveCursorToEnd();
        page.showPortrait(info);
    }
}
