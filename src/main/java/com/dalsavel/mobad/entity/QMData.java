package com.dalsavel.mobad.entity;

/**
 * The envelope the ad servers answer with: a code, a message and the data.
 */
public class QMData<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QMData{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
