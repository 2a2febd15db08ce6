package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;

/**
 * Binds five views of UserLocationActivity by id. Each lookup throws if the id is missing from the
 * layout, and the message names the field.
 */
public class UserLocationActivity_ViewBinding<T extends UserLocationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserLocationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'commonBack'", ImageView.class);
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'commonTitle'", TextView.class);
    target.commonRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'commonRight'", TextView.class);
    target.relatemap = Utils.findRequiredViewAsType(source, R.id.relatemap, "field 'relatemap'", RelativeLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBack = null;
    target.commonTitle = null;
    target.commonRight = null;
    target.relatemap = null;
    target.address = null;

    // Dropping the reference lets the activity be collected once it is unbound.
    this.target = null;
  }
}
