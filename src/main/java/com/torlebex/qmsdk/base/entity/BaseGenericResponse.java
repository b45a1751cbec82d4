package com.torlebex.qmsdk.base.entity;

/**
 * Server reply whose data field has the type the API names.
 */
public class BaseGenericResponse<T> extends BaseResponse {

    public T data;

    public BaseGenericResponse() {
    }

    public BaseGenericResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
