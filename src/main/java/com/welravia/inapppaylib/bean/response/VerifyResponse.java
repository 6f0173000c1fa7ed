/*
 * Verify answer; for picture codes PayDialog decodes its verify_code with ResourceUtils.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 获取验证码应答（图片验证码时带回Base64图片）
 */
public class VerifyResponse extends BaseResponse {
    private String verify_code;

    public String getVerify_code() {
        return verify_code;
    }
}
