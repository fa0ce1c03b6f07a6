/*
 * An empty holder passed to VipInfoListener; it declares no fields.
 */
package com.ld.sdk.account.entry.info;

public class VipInfo {
}
