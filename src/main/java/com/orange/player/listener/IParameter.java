/*
 * A result code and message handed to the Callback listeners.
 */
package com.orange.player.listener;

public class IParameter {

    public int code;
    public String msg;

    public IParameter(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
