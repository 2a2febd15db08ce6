/*
 * Holds one wallet record: name, integral, money, created_at, way, type, flag and remark, all as
 * strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class WalletList {

    public String id;
    public String name;
    public String integral;
    public String money;
    public String created_at;
    public String way;
    public String type;
    public String flag;
    public String remark;


}
