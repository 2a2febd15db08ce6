/*
 * Object envelope whose data decodes as one MessageNumber.
 */
package com.fenrimex.team.fathermarket.bean;

public class MessageNumberDao extends Base<MessageNumber>{
}
