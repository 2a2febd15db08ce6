/*
 * List envelope whose data decodes to BrandList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class BrandListDao extends BaseList<BrandList>{
}
