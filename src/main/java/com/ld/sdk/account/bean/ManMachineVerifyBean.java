/*
 * A captcha in the common envelope, so callers get code and message along with the id and
 * question.
 */
package com.ld.sdk.account.bean;

import com.ld.sdk.account.api.result.ApiResponse;

/** A captcha: an id and the question the user answers. */
public class ManMachineVerifyBean extends ApiResponse<ManMachineVerifyBean.DataBean> {
    public static class DataBean {
        public String captchaId, question;
    }
}
