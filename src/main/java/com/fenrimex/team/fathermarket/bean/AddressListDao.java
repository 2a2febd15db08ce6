/*
 * Object envelope whose data decodes as a single AddressList.
 */
package com.fenrimex.team.fathermarket.bean;

public class AddressListDao extends Base<AddressList>{
}
