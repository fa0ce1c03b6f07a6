/*
 * A bubble message, made of a content string and a type string.
 */
package com.ld.sdk.account.api.result;

public class BubbleBean {
    public String content, type;
}
