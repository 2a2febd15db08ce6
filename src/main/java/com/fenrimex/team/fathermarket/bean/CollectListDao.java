/*
 * List envelope whose data decodes to CollectList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class CollectListDao extends BaseList<CollectList>{
}
