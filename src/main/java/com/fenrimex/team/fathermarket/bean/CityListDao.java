/*
 * List envelope whose data decodes to CityList groups.
 */
package com.fenrimex.team.fathermarket.bean;

public class CityListDao extends BaseList<CityList>{
}
