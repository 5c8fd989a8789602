/*
 * Serializable result that carries a message, a numeric code and a detail string. The message and
 * detail start empty and the code starts at 0. The one-argument constructor presets only the
 * message.
 */
package com.pelmenix.webrtcclient.loginhomepage.company;

import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;

import java.io.Serializable;

public class ResultInfo implements Serializable {

   private String message = "";
   private String detail = "";
   private int code;

    public ResultInfo(){}
    public ResultInfo(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    private AccountInfo.AccountType type = AccountInfo.AccountType.cci;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
