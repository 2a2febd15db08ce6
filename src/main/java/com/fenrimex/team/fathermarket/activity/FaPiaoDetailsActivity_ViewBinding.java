package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;

public class FaPiaoDetailsActivity_ViewBinding<T extends FaPiaoDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FaPiaoDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.yikaistatus = Utils.findRequiredViewAsType(source, R.id.yikaistatus, "field 'yikaistatus'", TextView.class);
    target.yikaitime = Utils.findRequiredViewAsType(source, R.id.yikaitime, "field 'yikaitime'", TextView.class);
    target.linyikai = Utils.findRequiredViewAsType(source, R.id.linyikai, "field 'linyikai'", LinearLayout.class);
    target.youjian = Utils.findRequiredViewAsType(source, R.id.youjian, "field 'youjian'", TextView.class);
    target.dianzi = Utils.findRequiredViewAsType(source, R.id.dianzi, "field 'dianzi'", LinearLayout.class);
    target.dizhi = Utils.findRequiredViewAsType(source, R.id.dizhi, "field 'dizhi'", TextView.class);
    target.shoujianren = Utils.findRequiredViewAsType(source, R.id.shoujianren, "field 'shoujianren'", TextView.class);
    target.zhizhi = Utils.findRequiredViewAsType(source, R.id.zhizhi, "field 'zhizhi'", LinearLayout.class);
    target.leixing = Utils.findRequiredViewAsType(source, R.id.leixing, "field 'leixing'", TextView.class);
    target.taitou = Utils.findRequiredViewAsType(source, R.id.taitou, "field 'taitou'", TextView.class);
    target.shibiehao = Utils.findRequiredViewAsType(source, R.id.shibiehao, "field 'shibiehao'", TextView.class);
    target.neirong = Utils.findRequiredViewAsType(source, R.id.neirong, "field 'neirong'", TextView.class);
    target.jine = Utils.findRequiredViewAsType(source, R.id.jine, "field 'jine'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.fapiaodan = Utils.findRequiredViewAsType(source, R.id.fapiaodan, "field 'fapiaodan'", TextView.class);
    target.linorder = Utils.findRequiredViewAsType(source, R.id.linorder, "field 'linorder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.title = null;
    target.status = null;
    target.yikaistatus = null;
    target.yikaitime = null;
    target.linyikai = null;
    target.youjian = null;
    target.dianzi = null;
    target.dizhi = null;
    target.shoujianren = null;
    target.zhizhi = null;
    target.leixing = null;
    target.taitou = null;
    target.shibiehao = null;
    target.neirong = null;
    target.jine = null;
    target.time = null;
    target.fapiaodan = null;
    target.linorder = null;

    this.target = null;
  }
}
