/*
 * Holds the name, picture and phone shown for each account, with its login way as an int.
 */
package com.ld.sdk.account.entry.info;

/** A saved account as the account list shows it. */
public class PublicUserInfo {
    public String username, portrait_url, phoneNumber;
    public int login_way;
}
