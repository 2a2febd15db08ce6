/*
 * List envelope whose data decodes to ChargeList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class ChargeListDao extends BaseList<ChargeList>{
}
