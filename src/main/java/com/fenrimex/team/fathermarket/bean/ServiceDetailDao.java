/*
 * Binds the generic Base to ServiceDetail and adds no members.
 */
package com.fenrimex.team.fathermarket.bean;

public class ServiceDetailDao extends Base<ServiceDetail> {
}
