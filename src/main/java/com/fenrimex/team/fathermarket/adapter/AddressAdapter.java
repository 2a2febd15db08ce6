package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;

/**
 * The address list without choosing; AddressActivity builds it but shows AddressChooseAdapter.
 */
public class AddressAdapter extends AddressChooseAdapter {

    public AddressAdapter(Context context) {
        super(context);
        setChoose(false);
    }
}
