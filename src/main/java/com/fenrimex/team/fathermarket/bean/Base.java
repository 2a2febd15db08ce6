/*
 * Generic JSON envelope that maps the keys code, msg and data. Subclasses fix T so that Gson can
 * resolve data's concrete type.
 */
package com.fenrimex.team.fathermarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class Base<T> implements Serializable{
    public T getEntity(){
        return data;
    }
    private static final long serialVersionUID = -101831398625935762L;
    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}
