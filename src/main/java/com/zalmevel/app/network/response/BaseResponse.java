package com.zalmevel.app.network.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The backend's reply envelope {"code":..,"msg":..,"data":..}. Callers pass an anonymous subclass
 * (new BaseResponse&lt;X&gt;() {}) so that the type of data can be read back with getDataType().
 */
public class BaseResponse<T> {

    public int code;
    public int status;
    public String msg;
    public T data;

    public Type getDataType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
