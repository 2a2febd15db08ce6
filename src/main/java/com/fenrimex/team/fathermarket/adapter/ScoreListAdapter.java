package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;

import com.fenrimex.team.fathermarket.bean.WalletList;

/**
 * Points history rows (积分明细): the wallet rows with the points amount.
 */
public class ScoreListAdapter extends WalletListAdapter {

    public ScoreListAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    protected String getAmount(WalletList item) {
        return item.integral;
    }
}
