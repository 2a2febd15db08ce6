/*
 * Shows a list of CollectList goods through a BaseAdapter, reusing row views via a ViewHolder kept
 * in each view's tag. Each row shows name, subtitle, spec, a price and a struck-through comparison
 * price, an image loaded with Glide, and an AnimShopButton whose count and maximum come from the
 * item's num and inventory. When the button's count goes up or down, the count is sent through the
 * addCar API with MyApplication.Supplier_id and the item's goods_id. A successful response posts a
 * ShopCarEvent. initData and loadData both replace the list.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.CarNumberDao;
import com.fenrimex.team.fathermarket.bean.CollectList;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CollectNormalAdapter extends BaseAdapter {
    private Context context;
    private List<CollectList> datas = new ArrayList<>();
    private View.OnClickListener listener;

    public CollectNormalAdapter(Context context) {
        this.context = context;
    }

    public void addlistener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItemAtPosition on the hosting view yields null;
        // read items from the list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // lookups are cached in the tag; later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_home_list, null);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.des = convertView.findViewById(R.id.des);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.true_price = convertView.findViewById(R.id.true_price);
            viewHolder.layout = convertView.findViewById(R.id.layout);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.btn_shop = convertView.findViewById(R.id.btn_shop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Strike-through is added to the paint's flags. This marks super_price as the crossed-out
        // comparison price.
        viewHolder.true_price.setPaintFlags(viewHolder.true_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Every field is set on each bind, since a recycled row still holds the previous item's
        // values.
        viewHolder.name.setText(datas.get(position).name);
        viewHolder.des.setText(datas.get(position).subtitle);
        viewHolder.type.setText(datas.get(position).speci);
        viewHolder.btn_shop.setCount(datas.get(position).num);
        viewHolder.btn_shop.setMaxCount(datas.get(position).inventory);
        viewHolder.price.setText("¥" + datas.get(position).price);
        viewHolder.true_price.setText("¥" + datas.get(position).super_price);
        // Glide shows empty_photo when the image fails to load.
        Glide.with(context).load(datas.get(position).goods_img).error(R.mipmap.empty_photo).
                into(viewHolder.img);
       // A fresh listener is set on each bind, capturing the current position so its requests use
       // this row's goods_id.
       viewHolder.btn_shop.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int currentCount) {
                // The count reported by the button is passed on as-is and sent as the quantity,
                // not as a difference.
                shopCar(currentCount);
            }

            @Override
            public void onAddFailed(int currentCount, FailType failType) {

            }

            @Override
            public void onDelSuccess(int currentCount) {
                shopDel(currentCount);
            }

            @Override
            public void onDelFaild(int currentCount, FailType failType) {

            }

            // Only a successful response posts ShopCarEvent; both failure callbacks do nothing.
            public void shopCar(final int currentCount) {
                // The count is sent as a string, together with MyApplication.Supplier_id and the
                // item's goods_id read at request time.
                ApiServiceSupport.getInstance().getUserAction().addCar(MyApplication.Supplier_id,
                        datas.get(position).goods_id, String.valueOf(currentCount)).
                        enqueue(new WrapperCallback<CarNumberDao>() {
                            @Override
                            public void onHttpFailed(String msg) {

                            }

                            @Override
                            public void onSuccess(CarNumberDao entity, Response response) {
                                EventBus.getDefault().post(new ShopCarEvent());
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
            }

            public void shopDel(int currentCount) {
                // Decrements go through the same addCar call as increments, passing the lowered
                // count.
                ApiServiceSupport.getInstance().getUserAction().addCar(MyApplication.Supplier_id,
                        datas.get(position).goods_id, String.valueOf(currentCount)).enqueue(new
                        WrapperCallback<CarNumberDao>() {
                            @Override
                            public void onHttpFailed(String msg) {

                            }

                            @Override
                            public void onSuccess(CarNumberDao entity, Response response) {
                                EventBus.getDefault().post(new ShopCarEvent());
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
            }
        });
        return convertView;
    }

    //网络数据过来,赋值
    public void initData(List<CollectList> entity) {
        // Keeps the caller's list by reference and does not notify; call notifyDataSetChanged
        // afterwards so getCount and getView see the new list.
        datas = entity;
    }

    //下拉刷新或其他,替换数据
    public void loadData(List<CollectList> entity) {
        // Same effect as initData: the reference is swapped, not merged with the current rows.
        datas = entity;
    }

    class ViewHolder {
        TextView name;
        TextView des;
        TextView type;
        TextView price;
        TextView true_price;
        LinearLayout layout;
        ImageView img;
        AnimShopButton btn_shop;
    }
}
