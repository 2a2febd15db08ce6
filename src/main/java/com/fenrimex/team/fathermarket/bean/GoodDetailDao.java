/*
 * Object envelope whose data decodes as one GoodDetail.
 */
package com.fenrimex.team.fathermarket.bean;

public class GoodDetailDao extends Base<GoodDetail>{
}
