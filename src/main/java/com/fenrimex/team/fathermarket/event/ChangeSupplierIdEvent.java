/*
 * Wraps one supplier id string; the constructor parameter id fills supplier_id.
 */
package com.fenrimex.team.fathermarket.event;

public class ChangeSupplierIdEvent {
	public String supplier_id;
	public ChangeSupplierIdEvent(String id){
		this.supplier_id=id;
	}
}
