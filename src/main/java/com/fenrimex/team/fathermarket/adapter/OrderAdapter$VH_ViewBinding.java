package com.fenrimex.team.fathermarket.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;

/**
 * Fills the OrderAdapter.VH fields from the row view and clears them on unbind. It writes the
 * fields directly, so their names and types must match VH.
 */
public class OrderAdapter$VH_ViewBinding<T extends OrderAdapter.VH> implements Unbinder {
  protected T target;

  @UiThread
  public OrderAdapter$VH_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row view or the view has another
    // type. The quoted field name goes into that message. item_order must keep all these ids with
    // these view types.
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
    target.curStatus = Utils.findRequiredViewAsType(source, R.id.cur_status, "field 'curStatus'", TextView.class);
    target.ordertime = Utils.findRequiredViewAsType(source, R.id.ordertime, "field 'ordertime'", TextView.class);
    target.tis = Utils.findRequiredViewAsType(source, R.id.tis, "field 'tis'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", ImageView.class);
    target.callqi = Utils.findRequiredViewAsType(source, R.id.callqi, "field 'callqi'", ImageView.class);
    target.linstatus = Utils.findRequiredViewAsType(source, R.id.linstatus, "field 'linstatus'", LinearLayout.class);
    target.goodsiv = Utils.findRequiredViewAsType(source, R.id.goodsiv, "field 'goodsiv'", ImageView.class);
    target.goodsiv2 = Utils.findRequiredViewAsType(source, R.id.goodsiv2, "field 'goodsiv2'", ImageView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiage, "field 'jiage'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.linGoods = Utils.findRequiredViewAsType(source, R.id.lin_goods, "field 'linGoods'", LinearLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.gopay = Utils.findRequiredViewAsType(source, R.id.gopay, "field 'gopay'", TextView.class);
    target.tousu = Utils.findRequiredViewAsType(source, R.id.tousu, "field 'tousu'", TextView.class);
    target.pingjia = Utils.findRequiredViewAsType(source, R.id.pingjia, "field 'pingjia'", TextView.class);
    target.chapingjia = Utils.findRequiredViewAsType(source, R.id.chapingjia, "field 'chapingjia'", TextView.class);
    target.buyagain = Utils.findRequiredViewAsType(source, R.id.buyagain, "field 'buyagain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because target is already null after the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.status = null;
    target.line = null;
    target.line2 = null;
    target.curStatus = null;
    target.ordertime = null;
    target.tis = null;
    target.call = null;
    target.callqi = null;
    target.linstatus = null;
    target.goodsiv = null;
    target.goodsiv2 = null;
    target.jiage = null;
    target.count = null;
    target.linGoods = null;
    target.time = null;
    target.cancel = null;
    target.gopay = null;
    target.tousu = null;
    target.pingjia = null;
    target.chapingjia = null;
    target.buyagain = null;

    // Clearing target marks the binding as released; that is what the check at the top reads.
    this.target = null;
  }
}
