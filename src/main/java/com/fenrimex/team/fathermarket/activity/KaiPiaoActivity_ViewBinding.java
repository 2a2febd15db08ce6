package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;

/**
 * Assigns and clears the view fields of KaiPiaoActivity. Those fields must stay non-private and in
 * this package for the direct assignments to compile.
 */
public class KaiPiaoActivity_ViewBinding<T extends KaiPiaoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public KaiPiaoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must exist in the bound view with the declared type, or binding fails with an error
    // naming the field. province, city and district are plain fields and are not bound here.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.taitou = Utils.findRequiredViewAsType(source, R.id.taitou, "field 'taitou'", EditText.class);
    target.shibiehao = Utils.findRequiredViewAsType(source, R.id.shibiehao, "field 'shibiehao'", EditText.class);
    target.neirong = Utils.findRequiredViewAsType(source, R.id.neirong, "field 'neirong'", EditText.class);
    target.jine = Utils.findRequiredViewAsType(source, R.id.jine, "field 'jine'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.zhanghao = Utils.findRequiredViewAsType(source, R.id.zhanghao, "field 'zhanghao'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.dianzi = Utils.findRequiredViewAsType(source, R.id.dianzi, "field 'dianzi'", LinearLayout.class);
    target.shoujian = Utils.findRequiredViewAsType(source, R.id.shoujian, "field 'shoujian'", EditText.class);
    target.lianxiphone = Utils.findRequiredViewAsType(source, R.id.lianxiphone, "field 'lianxiphone'", EditText.class);
    target.diqu = Utils.findRequiredViewAsType(source, R.id.diqu, "field 'diqu'", TextView.class);
    target.xiangxi = Utils.findRequiredViewAsType(source, R.id.xiangxi, "field 'xiangxi'", EditText.class);
    target.zhizhi = Utils.findRequiredViewAsType(source, R.id.zhizhi, "field 'zhizhi'", LinearLayout.class);
    target.rbtndianzi = Utils.findRequiredViewAsType(source, R.id.rbtndianzi, "field 'rbtndianzi'", RadioButton.class);
    target.rbtnzhizhi = Utils.findRequiredViewAsType(source, R.id.rbtnzhizhi, "field 'rbtnzhizhi'", RadioButton.class);
    target.fagroup = Utils.findRequiredViewAsType(source, R.id.fagroup, "field 'fagroup'", RadioGroup.class);
    target.rbtnqiye = Utils.findRequiredViewAsType(source, R.id.rbtnqiye, "field 'rbtnqiye'", RadioButton.class);
    target.rbtngeren = Utils.findRequiredViewAsType(source, R.id.rbtngeren, "field 'rbtngeren'", RadioButton.class);
    target.grouptype = Utils.findRequiredViewAsType(source, R.id.grouptype, "field 'grouptype'", RadioGroup.class);
    target.rbtnputong = Utils.findRequiredViewAsType(source, R.id.rbtnputong, "field 'rbtnputong'", RadioButton.class);
    target.rbtnzhuanyong = Utils.findRequiredViewAsType(source, R.id.rbtnzhuanyong, "field 'rbtnzhuanyong'", RadioButton.class);
    target.groupfapiao = Utils.findRequiredViewAsType(source, R.id.groupfapiao, "field 'groupfapiao'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every view field stops the activity from holding its views after unbinding. Any
    // listener that touches them afterwards would see null.
    target.back = null;
    target.title = null;
    target.right = null;
    target.taitou = null;
    target.shibiehao = null;
    target.neirong = null;
    target.jine = null;
    target.submit = null;
    target.phone = null;
    target.zhanghao = null;
    target.email = null;
    target.dianzi = null;
    target.shoujian = null;
    target.lianxiphone = null;
    target.diqu = null;
    target.xiangxi = null;
    target.zhizhi = null;
    target.rbtndianzi = null;
    target.rbtnzhizhi = null;
    target.fagroup = null;
    target.rbtnqiye = null;
    target.rbtngeren = null;
    target.grouptype = null;
    target.rbtnputong = null;
    target.rbtnzhuanyong = null;
    target.groupfapiao = null;

    // Subclasses overriding unbind must call super, so this reset still happens.
    this.target = null;
  }
}
