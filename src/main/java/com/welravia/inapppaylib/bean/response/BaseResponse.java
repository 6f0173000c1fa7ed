/*
 * Common part of every billing answer, a result code and a message; PayDialog also builds its
 * subclass PayResponse by hand, with code -2, when the user closes the dialog.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 计费服务器应答的公共部分：结果码与结果说明
 */
public class BaseResponse {
    private int res_code;
    private String res_message;

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public String getRes_message() {
        return res_message;
    }

    public void setRes_message(String res_message) {
        this.res_message = res_message;
    }
}
