/*
 * List envelope whose data decodes to CatList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class CatListDao extends BaseList<CatList>{
}
