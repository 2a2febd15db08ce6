/*
 * Shows a list of orders as rows of a RecyclerView, one item_order layout per order. Each row gets
 * a price, an item count, up to two goods images and a label, colour, time and set of visible
 * actions chosen from the numeric order_status. The list comes in through setDatas and is only
 * read by getItemCount and onBindViewHolder; the adapter never edits it. Each bind wires click
 * listeners that open order screens by Intent with the order id, open the phone dialer after a
 * SweetAlertDialog confirm, or post EventBus events. Cancelling goes through cancelAction, which
 * calls the server asynchronously and, on success, posts FinishPayEvent rather than changing the
 * list itself.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.OrderDetailsActivity;
import com.fenrimex.team.fathermarket.activity.OrderStatusActivity;
import com.fenrimex.team.fathermarket.activity.PayOrderActivity;
import com.fenrimex.team.fathermarket.activity.PingJiaActivity;
import com.fenrimex.team.fathermarket.activity.PingJiaLookActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.OrderDao;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.fenrimex.team.fathermarket.event.OrderPayEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Adapter for order rows; all per-status layout decisions are made in onBindViewHolder, one
 * if/else branch per order_status value.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.VH> {


    /**
     * Used for Glide loads, colour lookups, dialogs and every startActivity call. Most Intents
     * here are started without FLAG_ACTIVITY_NEW_TASK, so this context is expected to be an
     * Activity.
     */
    private Context mcontext;
    /**
     * Starts empty so getItemCount returns 0 before setDatas is called. setDatas may later replace
     * it with another list or null.
     */
    private List<OrderDao.Order> datas = new ArrayList<>();


    public OrderAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public OrderAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params resolve, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Declared final so every anonymous listener below captures this row's order. Listeners
        // are re-set on each bind, so a recycled holder always acts on the order currently shown.
        final OrderDao.Order order = datas.get(position);
        int status = order.order_status;
        holder.jiage.setText("￥" + order.order_amount);
        // Shows order.num, not the size of goods_list. For example, num 5 with three goods entries
        // reads as 5 items while only two images are shown.
        holder.count.setText("共" + order.num + "件");
        List<String> goodImg = new ArrayList<>();
        ArrayList<OrderDao.Order.GoodList> goodList = order.goods_list;
        // Only the first two goods entries get images. One entry shows goodsiv alone; two or more,
        // e.g. three, show entries 0 and 1 and ignore entry 2; an empty list hides both. Glide
        // falls back to empty_photo when a load fails.
        if (goodList.size()==1){
            holder.goodsiv.setVisibility(View.VISIBLE);
            holder.goodsiv2.setVisibility(View.GONE);
            Glide.with(mcontext).load(goodList.get(0).goods_img).error(R.mipmap.empty_photo).into(holder.goodsiv);
        }else if (goodList.size()>=2){
            holder.goodsiv.setVisibility(View.VISIBLE);
            holder.goodsiv2.setVisibility(View.VISIBLE);
            Glide.with(mcontext).load(goodList.get(0).goods_img).error(R.mipmap.empty_photo).into(holder.goodsiv);
            Glide.with(mcontext).load(goodList.get(1).goods_img).error(R.mipmap.empty_photo).into(holder.goodsiv2);
        }else {
            holder.goodsiv.setVisibility(View.GONE);
            holder.goodsiv2.setVisibility(View.GONE);
        }
        // created_at is the default for ordertime. Statuses 0 through 6 then overwrite it with
        // their own timestamp field, while 7, 8 and any other value keep created_at.
        holder.time.setText(order.created_at);
        holder.ordertime.setText(order.created_at);
        //待付款
        if (status == 0) {
            // Awaiting payment: only cancel and gopay act, and the labels are drawn in red. Each
            // branch sets both VISIBLE and GONE explicitly because a recycled holder still carries
            // the previous order's visibility.
            holder.cancel.setVisibility(View.VISIBLE);
            holder.gopay.setVisibility(View.VISIBLE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.status.setText("待支付");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.red));
            holder.curStatus.setText("等待支付");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.red));
            holder.tis.setText("逾期支付订单将被取消");
            holder.call.setVisibility(View.GONE);
            holder.callqi.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.linstatus.setVisibility(View.VISIBLE);
            holder.ordertime.setText(order.created_at);
            holder.line2.setVisibility(View.VISIBLE);

            //已支付
        } else if (status == 1) {
            // Paid: cancel stays available but gopay is hidden. Neither phone icon is offered yet.
            holder.cancel.setVisibility(View.VISIBLE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.status.setText("进行中");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.green_complete));
            holder.curStatus.setText("订单已支付");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.tis.setText("等待商家接单");
            holder.call.setVisibility(View.GONE);
            holder.callqi.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.VISIBLE);
            // From here on each in-progress status shows the timestamp of the step it reached,
            // here pay_time.
            holder.ordertime.setText(order.pay_time);
            holder.line2.setVisibility(View.VISIBLE);

            //商家已接单
        } else if (status == 2) {
            // Status 2 is the first where cancel is hidden; it stays hidden for every later
            // status.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.status.setText("进行中");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.green_complete));
            holder.curStatus.setText("商家已接单");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.tis.setText("商品准备中");
            // Only status 2 shows call, which dials order.supplier_mobile.
            holder.call.setVisibility(View.VISIBLE);
            holder.callqi.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.VISIBLE);
            // sup_time marks this step; statuses 3, 4 and 5 use ser_time, arr_time and start_time
            // in the same way.
            holder.ordertime.setText(order.sup_time);
            holder.line2.setVisibility(View.VISIBLE);

            //配送员已接单
        } else if (status == 3) {
            // Statuses 3, 4 and 5 differ only in their texts and timestamp: each shows callqi and
            // puts order.server_name into tis.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.status.setText("进行中");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.green_complete));
            holder.curStatus.setText("配送员已接单");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.tis.setText("配送员正在赶往商家，配送员:" + order.server_name);
            holder.call.setVisibility(View.GONE);
            holder.callqi.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.linstatus.setVisibility(View.VISIBLE);
            holder.ordertime.setText(order.ser_time);

            //配送员已到店
        } else if (status == 4) {
            // Same action set as status 3; only curStatus, tis and ordertime change.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.status.setText("进行中");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.green_complete));
            holder.curStatus.setText("配送员已到店");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.tis.setText("正在取货，配送员:" + order.server_name);
            holder.call.setVisibility(View.GONE);
            holder.callqi.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.linstatus.setVisibility(View.VISIBLE);
            holder.ordertime.setText(order.arr_time);
            holder.line2.setVisibility(View.VISIBLE);

            //配送员已取货
        } else if (status == 5) {
            // Last in-progress step; same actions as 3 and 4.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.status.setText("进行中");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.green_complete));
            holder.curStatus.setText("配送员已取货");
            holder.curStatus.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.tis.setText("正在为您配送，配送员:" + order.server_name);
            holder.call.setVisibility(View.GONE);
            holder.callqi.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.linstatus.setVisibility(View.VISIBLE);
            holder.ordertime.setText(order.start_time);
            holder.line2.setVisibility(View.VISIBLE);

            //已完成
        } else if (status == 6) {
            // Completed: tousu, pingjia and buyagain are the actions, and the status row with both
            // line views is hidden. curStatus, tis, call and callqi are not set in this branch.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.VISIBLE);
            holder.pingjia.setVisibility(View.VISIBLE);
            holder.buyagain.setVisibility(View.VISIBLE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.status.setText("已完成");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.line.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.GONE);
            // finish_time is also sent to PingJiaActivity and PingJiaLookActivity from this row.
            holder.ordertime.setText(order.finish_time);
            holder.line2.setVisibility(View.GONE);

            //已评价
        } else if (status == 7) {
            // Status 7 swaps pingjia for chapingjia, so a row offers either the writing action
            // (status 6) or the viewing action (status 7), never both.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.VISIBLE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.VISIBLE);
            holder.chapingjia.setVisibility(View.VISIBLE);
            holder.status.setText("已评价");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorTextBlack));
            holder.line.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);

        } else if (status == 8) {
            // Status 8: buyagain is the only action and the status text is grey.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.VISIBLE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.status.setText("已取消");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorTextGrey));
            holder.line.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);

        } else {
            // Any other status value hides all actions and the status row and sets no status text,
            // so the status view keeps whatever text it already had.
            holder.cancel.setVisibility(View.GONE);
            holder.gopay.setVisibility(View.GONE);
            holder.tousu.setVisibility(View.GONE);
            holder.pingjia.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.GONE);
            holder.chapingjia.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.linstatus.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }

        // Tapping the goods area opens OrderDetailsActivity; only the order id is passed.
        holder.linGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, OrderDetailsActivity.class);
                intent.putExtra("order_id", order.id);
                mcontext.startActivity(intent);
            }
        });
        // gopay starts no screen itself. It posts an OrderPayEvent carrying the order id on the
        // default EventBus for whatever subscriber is registered.
        holder.gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderPayEvent orderPayEvent = new OrderPayEvent();
                orderPayEvent.id = order.id;
                EventBus.getDefault().post(orderPayEvent);
            }
        });
        // Cancelling asks for confirmation first; only the confirm button reaches cancelAction,
        // and the cancel button just closes the dialog.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(mcontext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("是否取消该订单")
                        .setConfirmText("确     定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The dialog is dismissed before the request is sent, so the
                                // result is reported only by the toasts in cancelAction.
                                cancelAction(order.id);
                            }
                        })
                        .setCancelText("取     消")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        // Passes the same five extras as pingjia, but to PingJiaLookActivity.
        holder.chapingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, PingJiaLookActivity.class);
                intent.putExtra("order_id", order.id);
                intent.putExtra("server_name", order.server_name);
                intent.putExtra("server_img", order.server_img);
                intent.putExtra("server_login", order.server_login);
                intent.putExtra("finish_time", order.finish_time);
                mcontext.startActivity(intent);
            }
        });
        // Reuses PayOrderActivity with the old order id and the flag again set to true.
        holder.buyagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, PayOrderActivity.class);
                intent.putExtra("order_id", order.id);
                intent.putExtra("again", true);
                mcontext.startActivity(intent);
            }
        });
        // Shows the number in a confirm dialog; confirming opens the dialer prefilled with
        // order.supplier_mobile.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(mcontext, SweetAlertDialog.NORMAL_TYPE).setTitleText("拨打电话")
                        .setContentText("是否拨打:" + order.supplier_mobile).setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // ACTION_DIAL only fills in the dialer; the user still places the call, so
                        // no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.supplier_mobile));
                        // NEW_TASK lets the dialer start even when mcontext is not an Activity;
                        // the other Intents in this adapter do not set it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        });
        // Same confirm-then-dial flow as call, but the number dialed is order.server_login.
        holder.callqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(mcontext, SweetAlertDialog.NORMAL_TYPE).setTitleText("拨打电话")
                        .setContentText("是否拨打:" + order.server_login).setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.server_login));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        });
        // The number comes from the default SharedPreferences key telephone rather than from the
        // order, so every row dials the same number.
        holder.tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(mcontext, SweetAlertDialog.NORMAL_TYPE).setTitleText("拨打投诉电话")
                        .setContentText("是否拨打:" + PreferenceManager.getDefaultSharedPreferences(mcontext).getString("telephone", ""))
                        .setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Preferences are read again on confirm, so the dialer gets the stored
                        // value at confirm time, not the one shown when the dialog opened.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PreferenceManager.getDefaultSharedPreferences(mcontext).getString("telephone", "")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        });
        // Opens PingJiaActivity with the order id plus the server name, image, login and finish
        // time, the same extras chapingjia sends.
        holder.pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, PingJiaActivity.class);
                intent.putExtra("order_id", order.id);
                intent.putExtra("server_name", order.server_name);
                intent.putExtra("server_img", order.server_img);
                intent.putExtra("server_login", order.server_login);
                intent.putExtra("finish_time", order.finish_time);
                mcontext.startActivity(intent);
            }
        });
        // linstatus is shown only for statuses 0 to 5, so this listener is only reachable for
        // in-progress orders.
        holder.linstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, OrderStatusActivity.class);
                intent.putExtra("order_id", order.id);
                mcontext.startActivity(intent);
            }
        });
    }

    /**
     * Sends an asynchronous cancel request for one order id and reports the outcome by toast. The
     * adapter's list and rows are not changed here.
     */
    private void cancelAction(String id) {
        ApiServiceSupport.getInstance().getTaylorAction().cancelOrder(id).enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String e) {
                // onHttpFailed receives a single string, which is shown as is.
                ToastUtils.showFailedToast(e);
            }

            @Override
            public void onSuccess(None none, Response response) {
                // After the success toast, FinishPayEvent is posted on the default EventBus; that
                // event is the only signal this adapter gives that the order changed.
                ToastUtils.showSucessToast("取消订单成功");
                EventBus.getDefault().post(new FinishPayEvent());
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure code is ignored; only the server message is shown.
                ToastUtils.showFailedToast(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check covers setDatas(null); an empty list also yields 0 rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Stores the caller's list reference without calling any notify method, so the caller must
     * refresh the RecyclerView and should not change the list without doing so.
     */
    public void setDatas(List<OrderDao.Order> datas) {
        this.datas = datas;
    }

    /**
     * Holds the item_order views for one row. The fields are package-private because ButterKnife's
     * generated binder assigns them directly.
     */
    public class VH extends RecyclerView.ViewHolder{
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.line)
        TextView line;
        @BindView(R.id.line2)
        TextView line2;
        @BindView(R.id.cur_status)
        TextView curStatus;
        @BindView(R.id.ordertime)
        TextView ordertime;
        @BindView(R.id.tis)
        TextView tis;
        @BindView(R.id.call)
        ImageView call;
        @BindView(R.id.callqi)
        ImageView callqi;
        @BindView(R.id.linstatus)
        LinearLayout linstatus;
        @BindView(R.id.goodsiv)
        ImageView goodsiv;
        @BindView(R.id.goodsiv2)
        ImageView goodsiv2;
        @BindView(R.id.jiage)
        TextView jiage;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.lin_goods)
        LinearLayout linGoods;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.cancel)
        TextView cancel;
        @BindView(R.id.gopay)
        TextView gopay;
        @BindView(R.id.tousu)
        TextView tousu;
        @BindView(R.id.pingjia)
        TextView pingjia;
        @BindView(R.id.chapingjia)
        TextView chapingjia;
        @BindView(R.id.buyagain)
        TextView buyagain;
        public VH(View itemView) {
           super(itemView);
            // Fills every @BindView field from this row view once per holder, so binds reuse the
            // lookups instead of calling findViewById.
            ButterKnife.bind(this, itemView);
       }
  }
}
