/*
 * One listener takes all three captcha outcomes; refresh also carries a type with its message.
 */
package com.ld.sdk.account.listener;

/** What the captcha dialog reports back: cancelled, asked for a new question, or answered. */
public interface VerifyActionListener {
    void cancel(String message);

    void refresh(String message, int type);

    void submit(String captchaId, String code);
}
