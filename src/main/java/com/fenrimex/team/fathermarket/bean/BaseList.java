/*
 * List-shaped counterpart of Base, with the same code and msg keys, but data decodes to a List of
 * T that getEntity returns.
 */
package com.fenrimex.team.fathermarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public abstract class BaseList<T> implements Serializable{
    public List<T> getEntity(){
        return data;
    }
    private static final long serialVersionUID = -101831398625935762L;
    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public List<T> data;
}
