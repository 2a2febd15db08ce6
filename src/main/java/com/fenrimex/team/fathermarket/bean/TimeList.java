/*
 * Holds one time slot as id, start, end and is_del strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class TimeList {
    public String id;
    public String start;
    public String end;
    public String is_del;
}
