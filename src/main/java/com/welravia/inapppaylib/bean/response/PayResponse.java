/*
 * Pay answer; PayDialog's dismiss listener also builds one to report a cancel.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 支付请求应答（验证码错误时带回新的图片验证码）
 */
public class PayResponse extends BaseResponse {
    private String verify_code;

    public String getVerify_code() {
        return verify_code;
    }
}
