/*
 * List envelope whose data decodes to MessageList items.
 */
package com.fenrimex.team.fathermarket.bean;

public class MessageListDao extends BaseList<MessageList>{
}
