/*
 * List envelope whose data decodes to GoodList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class GoodListDao extends BaseList<GoodList>{

}
