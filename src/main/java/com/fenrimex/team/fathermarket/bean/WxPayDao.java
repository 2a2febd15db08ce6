/*
 * Binds the generic Base to WxPay and adds no members of its own.
 */
package com.fenrimex.team.fathermarket.bean;

public class WxPayDao extends Base<WxPay> {
}
