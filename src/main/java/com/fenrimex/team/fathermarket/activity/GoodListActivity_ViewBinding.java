package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.masonliu.multipletextview.library.MultipleTextViewGroup;

/**
 * Assigns the annotated fields of GoodListActivity directly, so those fields must not be private;
 * T lets subclasses of the activity reuse this binding.
 */
public class GoodListActivity_ViewBinding<T extends GoodListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GoodListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted field name appears in that error message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", TextView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", TextView.class);
    target.hotList = Utils.findRequiredViewAsType(source, R.id.hot_list, "field 'hotList'", MultipleTextViewGroup.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MultipleTextViewGroup.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    target.ad = Utils.findRequiredViewAsType(source, R.id.ad, "field 'ad'", TextView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
    target.cboxCat = Utils.findRequiredViewAsType(source, R.id.cbox_cat, "field 'cboxCat'", CheckBox.class);
    target.cboxType = Utils.findRequiredViewAsType(source, R.id.cbox_type, "field 'cboxType'", CheckBox.class);
    target.cboxChoose = Utils.findRequiredViewAsType(source, R.id.cbox_choose, "field 'cboxChoose'", CheckBox.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.layoutNormal = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutNormal'", LinearLayout.class);
    // Bound as a plain View, so no cast or type check is done.
    target.colorView = Utils.findRequiredView(source, R.id.colorView, "field 'colorView'");
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.all, "field 'all'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.layoutCar = Utils.findRequiredViewAsType(source, R.id.layout_car, "field 'layoutCar'", LinearLayout.class);
    target.shopCar = Utils.findRequiredViewAsType(source, R.id.shop_car, "field 'shopCar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the activity be used after its views are gone without
    // keeping them in memory.
    target.back = null;
    target.editSearch = null;
    target.btnSearch = null;
    target.hotList = null;
    target.delete = null;
    target.dataList = null;
    target.layoutSearch = null;
    target.ad = null;
    target.layoutEmpty = null;
    target.cboxCat = null;
    target.cboxType = null;
    target.cboxChoose = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.layoutNormal = null;
    target.colorView = null;
    target.count = null;
    target.all = null;
    target.submit = null;
    target.layoutCar = null;
    target.shopCar = null;

    // Clearing target is what marks the bindings as released for the check above.
    this.target = null;
  }
}
