/*
 * Envelope for responses without a typed payload: it has the same code and msg keys as Base, but
 * data is read as a plain string.
 */
package com.fenrimex.team.fathermarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class None implements Serializable{
    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public String data;
}
