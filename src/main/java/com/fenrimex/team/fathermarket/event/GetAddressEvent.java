/*
 * Holds one AddressList.AddressShow reference passed to the constructor and stores it as a public
 * field.
 */
package com.fenrimex.team.fathermarket.event;

import com.fenrimex.team.fathermarket.bean.AddressList;

public class GetAddressEvent {
    public AddressList.AddressShow addressShow;
    public GetAddressEvent(AddressList.AddressShow addressShow){
        this.addressShow=addressShow;
    }
}
