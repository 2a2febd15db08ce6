package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrimex.team.fathermarket.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds the views of a PayOrderActivity layout into its fields and clears them again in unbind().
 * The type is generic so that a subclass of the activity can use this same binding.
 */
public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
    /**
     * Set only between construction and unbind(). A null value means the bindings have already
     * been cleared.
     */
    protected T target;

    @UiThread
    public PayOrderActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup is required. If an id is missing from source, or the view there is not of
        // the given class, the call throws and binding stops at that field. The quoted field name
        // is what shows up in that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.addressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'addressName'", TextView.class);
        target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
        target.tvJishi = Utils.findRequiredViewAsType(source, R.id.tv_jishi, "field 'tvJishi'", TextView.class);
        target.cbJishi = Utils.findRequiredViewAsType(source, R.id.cb_jishi, "field 'cbJishi'", CheckBox.class);
        target.layoutJishi = Utils.findRequiredViewAsType(source, R.id.layout_jishi, "field 'layoutJishi'", LinearLayout.class);
        target.tvXuanshi = Utils.findRequiredViewAsType(source, R.id.tv_xuanshi, "field 'tvXuanshi'", TextView.class);
        target.cbXuanshi = Utils.findRequiredViewAsType(source, R.id.cb_xuanshi, "field 'cbXuanshi'", CheckBox.class);
        target.layoutXuanshi = Utils.findRequiredViewAsType(source, R.id.layout_xuanshi, "field 'layoutXuanshi'", LinearLayout.class);
        target.tvKuaisu = Utils.findRequiredViewAsType(source, R.id.tv_kuaisu, "field 'tvKuaisu'", TextView.class);
        target.cbKuaisu = Utils.findRequiredViewAsType(source, R.id.cb_kuaisu, "field 'cbKuaisu'", CheckBox.class);
        target.layoutKuaisu = Utils.findRequiredViewAsType(source, R.id.layout_kuaisu, "field 'layoutKuaisu'", LinearLayout.class);
        target.layoutGood = Utils.findRequiredViewAsType(source, R.id.layout_good, "field 'layoutGood'", LinearLayout.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
        target.shipMoney = Utils.findRequiredViewAsType(source, R.id.ship_money, "field 'shipMoney'", TextView.class);
        target.goodMoney = Utils.findRequiredViewAsType(source, R.id.good_money, "field 'goodMoney'", TextView.class);
        // 'scroll' is bound as a TextView. The scrolling container is layoutScroll, bound below.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", TextView.class);
        target.scrollSwitch = Utils.findRequiredViewAsType(source, R.id.scroll_switch, "field 'scrollSwitch'", SwitchButton.class);
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
        target.allMoney = Utils.findRequiredViewAsType(source, R.id.all_money, "field 'allMoney'", TextView.class);
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", TextView.class);
        target.layoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layoutPay'", LinearLayout.class);
        target.layoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layoutParent'", LinearLayout.class);
        target.layoutNoAddress = Utils.findRequiredViewAsType(source, R.id.layout_no_address, "field 'layoutNoAddress'", LinearLayout.class);
        target.layoutScroll = Utils.findRequiredViewAsType(source, R.id.layout_scroll, "field 'layoutScroll'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() fails here, because target was set to null at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.title = null;
        target.address = null;
        target.addressName = null;
        target.layoutAddress = null;
        target.tvJishi = null;
        target.cbJishi = null;
        target.layoutJishi = null;
        target.tvXuanshi = null;
        target.cbXuanshi = null;
        target.layoutXuanshi = null;
        target.tvKuaisu = null;
        target.cbKuaisu = null;
        target.layoutKuaisu = null;
        target.layoutGood = null;
        target.help = null;
        target.shipMoney = null;
        target.goodMoney = null;
        target.scroll = null;
        target.scrollSwitch = null;
        target.remark = null;
        target.allMoney = null;
        target.pay = null;
        target.layoutPay = null;
        target.layoutParent = null;
        target.layoutNoAddress = null;
        target.layoutScroll = null;

        // Cleared last, after all fields are nulled, so that the null check above guards any
        // repeated call.
        this.target = null;
    }
}
