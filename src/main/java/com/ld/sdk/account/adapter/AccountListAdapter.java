/*
 * Adapter over a caller-owned list of saved accounts, showing phone numbers or user names
 * according to the mode fixed at construction. Rows are inflated by resource name, and reused when
 * the list view passes one back. Delete asks for confirmation. On confirm the session is removed
 * from UserDataBase by user name, the entry leaves the shared list, the list redraws, and the
 * optional listener hears the shown text.
 */
package com.ld.sdk.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.ui.dlg.DeleteAccountDialog;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The saved accounts in a login page's dropdown (rows ld_login_account_item): avatar, the user
 * name or, in phone mode, the phone number, and delete, which asks first and forgets the login.
 */
public class AccountListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * The caller's own list, not a copy, so deletions here change it for the caller too.
     */
    private final List<PublicUserInfo> accounts;
    private final boolean phoneMode;
    private OnAccountDeleteListener deleteListener;

    public AccountListAdapter(Activity activity, List<PublicUserInfo> accounts, boolean phoneMode) {
        this.activity = activity;
        this.accounts = accounts;
        this.phoneMode = phoneMode;
    }

    public void setOnDeleteListener(OnAccountDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Recycled rows skip inflation; every field and the delete handler are set again below, so
        // no earlier account stays in a reused row.
        if (row == null) {
            row = ResourceUtil.inflateLayout(activity, "ld_login_account_item");
        }
        PublicUserInfo info = accounts.get(position);
        String shown = phoneMode ? info.phoneNumber : info.username;
        ((TextView) ResourceUtil.findViewByName(activity, "account_item_name", row)).setText(shown);
        ImageView portrait = (ImageView) ResourceUtil.findViewByName(activity, "account_item_portrait", row);
        // A null or empty portrait URL falls back to the default avatar, which also replaces any
        // image left on a recycled row.
        if (info.portrait_url != null && !info.portrait_url.isEmpty()) {
            Picasso.with(activity).load(info.portrait_url).into(portrait);
        } else {
            portrait.setImageResource(ResourceUtil.getDrawableId(activity, "ld_default_avatar"));
        }
        ResourceUtil.findViewByName(activity, "account_item_delete", row).setOnClickListener(v ->
                new DeleteAccountDialog(activity).showDeleteConfirm(shown, () -> {
                    // Deleted by user name even in phone mode, where the row shows the phone
                    // number instead.
                    UserDataBase.getInstance(activity).deleteSession(info.username);
                    // Removed by object rather than position, so the right entry goes even if
                    // positions moved while the dialog was open.
                    accounts.remove(info);
                    notifyDataSetChanged();
                    if (deleteListener != null) {
                        deleteListener.onDelete(shown);
                    }
                }));
        return row;
    }
}
