/*
 * One entry whose name and id are both read as strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class BrandList {
    public String name;
    public String id;
}
