/*
 * Callback AccountListAdapter fires after it removes a saved account and refreshes its rows.
 */
package com.ld.sdk.account.adapter;

/** Told after a saved account was deleted from the list; account is the name or phone it showed. */
public interface OnAccountDeleteListener {
    void onDelete(String account);
}
