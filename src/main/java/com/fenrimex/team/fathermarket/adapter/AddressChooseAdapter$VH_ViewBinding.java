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

public class AddressChooseAdapter$VH_ViewBinding<T extends AddressChooseAdapter.VH> implements Unbinder {
  protected T target;

  /**
   * Uses optional lookups throughout. An id absent from the inflated layout leaves its field null
   * rather than throwing, which lets one holder class serve all three row layouts.
   */
  @UiThread
  public AddressChooseAdapter$VH_ViewBinding(T target, View source) {
    this.target = target;

    target.moreng = Utils.findOptionalViewAsType(source, R.id.moreng, "field 'moreng'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findOptionalViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.edit = Utils.findOptionalViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.layoutAddress = Utils.findOptionalViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
    target.morengUn = Utils.findOptionalViewAsType(source, R.id.moreng_un, "field 'morengUn'", ImageView.class);
    target.nameUn = Utils.findOptionalViewAsType(source, R.id.name_un, "field 'nameUn'", TextView.class);
    target.addressUn = Utils.findOptionalViewAsType(source, R.id.address_un, "field 'addressUn'", TextView.class);
    target.editUn = Utils.findOptionalViewAsType(source, R.id.edit_un, "field 'editUn'", ImageView.class);
    target.layoutAddressUn = Utils.findOptionalViewAsType(source, R.id.layout_address_un, "field 'layoutAddressUn'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target on the first call makes any second unbind detectable. That second call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreng = null;
    target.name = null;
    target.address = null;
    target.edit = null;
    target.layoutAddress = null;
    target.morengUn = null;
    target.nameUn = null;
    target.addressUn = null;
    target.editUn = null;
    target.layoutAddressUn = null;

    this.target = null;
  }
}
