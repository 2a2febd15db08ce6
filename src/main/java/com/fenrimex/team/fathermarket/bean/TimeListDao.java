/*
 * Binds the generic BaseList to TimeList elements and adds no members.
 */
package com.fenrimex.team.fathermarket.bean;

public class TimeListDao extends BaseList<TimeList> {
}
