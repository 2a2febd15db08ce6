/*
 * Binds the generic BaseList to WalletList elements and adds no members.
 */
package com.fenrimex.team.fathermarket.bean;

public class WalletListDao extends BaseList<WalletList> {
}
