/*
 * Order answer read by PayDialog: verify_method chooses SMS or picture codes, and lowTariff, the
 * only field with a setter here, lets payment skip the code entirely.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 下单应答：已支付时带订单号，否则带验证方式（"1" 短信验证码，"2" 图片验证码）
 */
public class IValidatableResponse extends BaseResponse {
    private String order_no;
    private String verify_method;
    private boolean lowTariff;

    public String getOrder_no() {
        return order_no;
    }

    public String getVerify_method() {
        return verify_method;
    }

    public boolean isLowTariff() {
        return lowTariff;
    }

    public void setLowTariff(boolean lowTariff) {
        this.lowTariff = lowTariff;
    }
}
