/*
 * A message carries only its type here, as a plain int.
 */
package com.ld.sdk.account.entry.info;

/** One user message; JSON names are the field names. */
public class AccountMsgInfo {
    public int msgType;
}
