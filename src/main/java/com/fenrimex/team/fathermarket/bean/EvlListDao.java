/*
 * List envelope whose data decodes to EvlList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class EvlListDao extends BaseList<EvlList>{
}
