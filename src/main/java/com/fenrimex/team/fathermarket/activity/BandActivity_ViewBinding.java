package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;

/**
 * Fills each bound field of the target from source. findRequiredViewAsType throws if an id is
 * absent or the view has another type.
 */
public class BandActivity_ViewBinding<T extends BandActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BandActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.login, "field 'name'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.get_code = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'get_code'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.btn, "field 'login'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target is cleared, a second unbind() fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.name = null;
    target.code = null;
    target.get_code = null;
    target.login = null;

    this.target = null;
  }
}
