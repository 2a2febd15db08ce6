package com.fenrimex.team.fathermarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.fenrimex.team.basetools.view.MyListView;
import com.fenrimex.team.fathermarket.R;

/**
 * Binds views from the OrderDetailsActivity layout into its fields, and unbind clears them again.
 * The type parameter lets a binding for a subclass of the activity extend this one. Every field
 * assigned here must be reachable from this package, so none of them can be private.
 */
public class OrderDetailsActivity_ViewBinding<T extends OrderDetailsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OrderDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found under source or the view is not of the given
        // class. The quoted text names the field in that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
        // The field is tvstatus but the view id is status, so renaming either one means changing
        // this line to match.
        target.tvstatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvstatus'", TextView.class);
        target.curtime = Utils.findRequiredViewAsType(source, R.id.curtime, "field 'curtime'", TextView.class);
        target.statusjiehsi = Utils.findRequiredViewAsType(source, R.id.statusjiehsi, "field 'statusjiehsi'", TextView.class);
        target.lingengduo = Utils.findRequiredViewAsType(source, R.id.lingengduo, "field 'lingengduo'", LinearLayout.class);
        target.mlv = Utils.findRequiredViewAsType(source, R.id.mlv, "field 'mlv'", MyListView.class);
        target.peisongfei = Utils.findRequiredViewAsType(source, R.id.peisongfei, "field 'peisongfei'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.peisongtime = Utils.findRequiredViewAsType(source, R.id.peisongtime, "field 'peisongtime'", TextView.class);
        target.peisongfanshi = Utils.findRequiredViewAsType(source, R.id.peisongfanshi, "field 'peisongfanshi'", TextView.class);
        target.lianxiren = Utils.findRequiredViewAsType(source, R.id.lianxiren, "field 'lianxiren'", TextView.class);
        target.dizhi = Utils.findRequiredViewAsType(source, R.id.dizhi, "field 'dizhi'", TextView.class);
        target.peisongyuan = Utils.findRequiredViewAsType(source, R.id.peisongyuan, "field 'peisongyuan'", TextView.class);
        target.dingdanhao = Utils.findRequiredViewAsType(source, R.id.dingdanhao, "field 'dingdanhao'", TextView.class);
        target.xiadantime = Utils.findRequiredViewAsType(source, R.id.xiadantime, "field 'xiadantime'", TextView.class);
        target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhu'", TextView.class);
        target.zhifu = Utils.findRequiredViewAsType(source, R.id.zhifu, "field 'zhifu'", TextView.class);
        target.quxiao = Utils.findRequiredViewAsType(source, R.id.quxiao, "field 'quxiao'", TextView.class);
        target.lianxi = Utils.findRequiredViewAsType(source, R.id.lianxi, "field 'lianxi'", TextView.class);
        target.tousu = Utils.findRequiredViewAsType(source, R.id.tousu, "field 'tousu'", TextView.class);
        target.pingjia = Utils.findRequiredViewAsType(source, R.id.pingjia, "field 'pingjia'", TextView.class);
        target.kanpingjia = Utils.findRequiredViewAsType(source, R.id.kanpingjia, "field 'kanpingjia'", TextView.class);
        target.goumai = Utils.findRequiredViewAsType(source, R.id.goumai, "field 'goumai'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
        target.layoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layoutParent'", LinearLayout.class);
    }

    /**
     * Subclasses that override this must call it, or the fields bound here stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here, because the end of this method sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping these references keeps the activity from holding its views after unbinding.
        target.back = null;
        target.title = null;
        target.right = null;
        target.tvstatus = null;
        target.curtime = null;
        target.statusjiehsi = null;
        target.lingengduo = null;
        target.mlv = null;
        target.peisongfei = null;
        target.amount = null;
        target.peisongtime = null;
        target.peisongfanshi = null;
        target.lianxiren = null;
        target.dizhi = null;
        target.peisongyuan = null;
        target.dingdanhao = null;
        target.xiadantime = null;
        target.beizhu = null;
        target.zhifu = null;
        target.quxiao = null;
        target.lianxi = null;
        target.tousu = null;
        target.pingjia = null;
        target.kanpingjia = null;
        target.goumai = null;
        target.mapView = null;
        target.help = null;
        target.layoutParent = null;

        // Marks this binding as cleared for the check above.
        this.target = null;
    }
}
