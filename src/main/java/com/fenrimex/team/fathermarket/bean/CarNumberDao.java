/*
 * Object envelope whose data decodes as one CarNumber.
 */
package com.fenrimex.team.fathermarket.bean;

public class CarNumberDao extends Base<CarNumber>{
}
