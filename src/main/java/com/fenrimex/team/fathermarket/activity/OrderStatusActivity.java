/*
 * Shows one order's progress as a vertical timeline of steps. The order id arrives as an intent
 * extra, loadDatas fetches the order from the server, and loadView turns its numeric status into a
 * newest-first list of OrderTempStatus steps held in datas. The inner OrderAdapter draws each
 * step. It works out which step a row is from the list size and the row position, and uses that to
 * place the connector lines, a review button and a call button. Tapping call asks for confirmation
 * before opening the dialer, and tapping the review button opens a review screen with the order's
 * details.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.OrderDetailsDao;
import com.fenrimex.team.fathermarket.bean.OrderStatusDao;
import com.fenrimex.team.fathermarket.bean.OrderTempStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class OrderStatusActivity extends BaseActivity {

  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.lv)
  ListView lv;
  /**
   * Id of the order to show, sent as the only argument of the status request.
   */
  private String order_id = "";
  OrderAdapter adapter;
  private List<OrderTempStatus> datas = new ArrayList<>();
  /**
   * Set only by a successful response; loadView and both click handlers in the adapter read it, so
   * it is null until the request succeeds.
   */
  OrderDetailsDao.OrderDetails details;

  @Override
  protected void getIntentData(Bundle savedInstanceState) {
    // getStringExtra returns null when the extra is absent, which replaces the empty-string
    // default.
    order_id = getIntent().getStringExtra("order_id");
  }

  @Override
  protected void loadXml() {
    setContentView(R.layout.activity_orderstatus);

  }

  @Override
  protected void initView() {
    // Binding has to happen before title, lv or back are touched, or they are still null.
    ButterKnife.bind(this);
    title.setText("订单状态");


  }

  @Override
  protected void initData() {
    // The adapter is attached while datas is empty, so the list stays blank until the response
    // fills it.
    adapter = new OrderAdapter();
    lv.setAdapter(adapter);
    loadDatas();

  }

  private void loadDatas() {
    // The progress dialog comes from the base class; each of the three callbacks below dismisses
    // it.
    dialog.show();
    ApiServiceSupport.getInstance().getTaylorAction().orderstatus(order_id)
        .enqueue(new WrapperCallback<OrderStatusDao>() {
          @Override
          public void onHttpFailed(String errMsg) {
            dialog.dismiss();
            showFailedToast(errMsg);
          }

          @Override
          public void onSuccess(OrderStatusDao entity, Response response) {
            dialog.dismiss();
            // The order sits two levels down in the response body.
            details = entity.getEntity().order;
            loadView();
          }

          @Override
          public void onFailed(int errCode, String errMsg) {
            dialog.dismiss();
            showFailedToast(errMsg);
          }
        });
  }

  /**
   * Each case appends rows from the latest step reached back to order submission, so the row count
   * follows the status: 0 gives 1 row, 1 gives 2, 2 gives 3, 3 gives 4, 4 gives 5, 5 gives 6, and
   * 6 or 7 give 7. A status outside 0 to 8 adds nothing and the list stays empty.
   */
  private void loadView() {

    switch (details.order_status) {

      case 1:
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;


      // The cancel row is built with the six-argument constructor; the adapter reads
      // datas.get(0).is_cancel to hide the call button on a cancelled order.
      case 8:

        datas.add(new OrderTempStatus("订单已取消", "您的订单已取消成功",
            details.cancel_time, "", false, true));
        // The paid row is added only when pay_time is non-empty, so a cancelled order yields 3
        // rows if it was paid and 2 if it was not; the 3-row case has the same size as status 2.
        if (!details.pay_time.equals("")) {
          datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        }
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 0:
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 2:
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 3:
        datas.add(new OrderTempStatus("配送员已接单", "配送员正在赶往商家，配送员:"+details.server_name,
            details.ser_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 4:
        datas.add(new OrderTempStatus("配送员已到店", "正在取货，配送员:"+details.server_name,
            details.arr_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已接单", "配送员正在赶往商家，配送员:"+details.server_name,
            details.ser_time,details.server_login,false));
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 5:
        datas.add(new OrderTempStatus("配送员已取货", "正在为您配送，配送员:"+details.server_name,
            details.start_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已到店", "正在取货，配送员:"+details.server_name,
            details.arr_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已接单", "配送员正在赶往商家，配送员:"+details.server_name,
            details.ser_time,details.server_login,false));
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;
      case 6:
        datas.add(new OrderTempStatus("订单完成", "订单配送完成，欢迎再次选购",
            details.finish_time,"",false));
        datas.add(new OrderTempStatus("配送员已取货", "正在为您配送，配送员:"+details.server_name,
            details.start_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已到店", "正在取货，配送员:"+details.server_name,
            details.arr_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已接单", "配送员正在赶往商家，配送员:"+details.server_name,
            details.ser_time,details.server_login,false));
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;

      // Builds the same seven rows as status 6 and differs only in the last constructor argument
      // of the finished row.
      case 7:
        datas.add(new OrderTempStatus("订单完成", "订单配送完成，欢迎再次选购",
            details.finish_time,"",true));
        datas.add(new OrderTempStatus("配送员已取货", "正在为您配送，配送员:"+details.server_name,
            details.start_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已到店", "正在取货，配送员:"+details.server_name,
            details.arr_time,details.server_login,false));
        datas.add(new OrderTempStatus("配送员已接单", "配送员正在赶往商家，配送员:"+details.server_name,
            details.ser_time,details.server_login,false));
        datas.add(new OrderTempStatus("商家已接单", "商品准备中",
            details.sup_time,details.supplier_mobile,false));
        datas.add(new OrderTempStatus("已支付", "订单已支付", details.pay_time, "", false));
        datas.add(new OrderTempStatus("订单提交成功", "订单号" + details.order_sn, details.created_at, "", false));
        break;

    }

    // Rows were added after the adapter was attached, so the list must be told to redraw.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void registerListener() {
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

  }

  /**
   * Reads datas directly, so every decision below depends on how many rows loadView produced and
   * on their newest-first order.
   */
  public class OrderAdapter extends BaseAdapter {

    @Override public int getCount() {
      return datas.size();
    }

    @Override public Object getItem(int i) {
      return datas.get(i);
    }

    @Override public long getItemId(int i) {
      return i;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // holder starts out null, so every row is inflated fresh
      if (holder == null) {
        holder = new ViewHolder();
        convertView = View.inflate(OrderStatusActivity.this, R.layout.item_orderstatus, null);
        holder.line_normal = convertView.findViewById(R.id.line_normal);
        holder.line_normal2 = convertView.findViewById(R.id.line_normal2);
        holder.image = convertView.findViewById(R.id.image);
        holder.title = convertView.findViewById(R.id.title);
        holder.time = convertView.findViewById(R.id.time);
        holder.jieshao = convertView.findViewById(R.id.jieshao);
        holder.pingjia = convertView.findViewById(R.id.pingjia);
        holder.call = convertView.findViewById(R.id.call);
        convertView.setTag(holder);

      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // A single row (status 0) gets the green icon and no connector lines.
      if (datas.size() == 1) {
        holder.image.setImageDrawable(getResources().getDrawable(R.mipmap.order_icon_schedule_green));
        holder.line_normal.setVisibility(View.INVISIBLE);

        holder.line_normal2.setVisibility(View.INVISIBLE);

      } else {

        // Row 0, the newest step, gets the green icon and only the lower line; the last row gets a
        // gray icon and only the upper line; middle rows get both lines. For example, with 4 rows,
        // row 0 is green with a lower line, rows 1 and 2 have both lines, and row 3 has an upper
        // line.
        if (position == 0) {
          holder.image.setImageDrawable(
              getResources().getDrawable(R.mipmap.order_icon_schedule_green));
          holder.line_normal.setVisibility(View.INVISIBLE);

          holder.line_normal2.setVisibility(View.VISIBLE);

        } else if (position == datas.size() - 1) {
          holder.image.setImageDrawable(
              getResources().getDrawable(R.mipmap.order_icon_schedule_gray));
          holder.line_normal.setVisibility(View.VISIBLE);
          holder.line_normal2.setVisibility(View.INVISIBLE);

        } else {
          holder.image.setImageDrawable(
              getResources().getDrawable(R.mipmap.order_icon_schedule_gray));
          holder.line_normal.setVisibility(View.VISIBLE);

          holder.line_normal2.setVisibility(View.VISIBLE);

        }
      }
      holder.title.setText(datas.get(position).title);
      holder.jieshao.setText(datas.get(position).jiehsi);
      holder.time.setText(datas.get(position).time);
      // Only a 7-row list (status 6 or 7) shows the review button, and only on row 0, the finished
      // step; its label depends on that row's is_ping.
      if (datas.size() == 7 && position == 0) {
        holder.pingjia.setVisibility(View.VISIBLE);
        if (datas.get(position).is_ping) {
          holder.pingjia.setText("查看评价");
        } else {
          holder.pingjia.setText("去评价");
        }
      } else {
        holder.pingjia.setVisibility(View.GONE);
      }

      // The call button is shown on the merchant and courier rows, which are the top rows before
      // the paid row. For example, 5 rows (status 4) show it on rows 0 to 2. With 7 rows, row 0 is
      // the finished step and has no button, so rows 1 to 4 show it.
      if (datas.size() == 3) {
        // A cancelled-and-paid order also has 3 rows; its first row is the cancel row, which hides
        // the button on every row and tells it apart from status 2.
        if (datas.get(0).is_cancel) {
          holder.call.setVisibility(View.GONE);
        } else {
          if (position == 0) {
            holder.call.setVisibility(View.VISIBLE);
          } else {
            holder.call.setVisibility(View.GONE);
          }
        }

      } else if(datas.size() == 4){
        if (position == 0||position==1) {
          holder.call.setVisibility(View.VISIBLE);
        } else {
          holder.call.setVisibility(View.GONE);
        }

      }else if(datas.size() == 5){
        if (position == 0||position==1||position==2) {
          holder.call.setVisibility(View.VISIBLE);
        } else {
          holder.call.setVisibility(View.GONE);
        }

      }else if(datas.size() == 6){
        if (position == 0||position==1||position==2||position==3) {
          holder.call.setVisibility(View.VISIBLE);
        } else {
          holder.call.setVisibility(View.GONE);
        }

      }else if(datas.size() == 7){
        if (position == 1||position==2||position==3||position==4) {
          holder.call.setVisibility(View.VISIBLE);
        } else {
          holder.call.setVisibility(View.GONE);
        }

      }else{
        holder.call.setVisibility(View.GONE);
      }

      // The number is picked by the same size and position mapping: rows for courier steps dial
      // server_login and the merchant row dials supplier_mobile. For example, with 6 rows,
      // positions 0 to 2 use server_login and position 3 uses supplier_mobile. With 3 rows,
      // supplier_mobile is always used; for any other size the number stays empty.
      holder.call.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          String phone = "";

          if(datas.size() == 3){
            phone = details.supplier_mobile;
          }else if(datas.size() == 4){
            if(position==0){
              phone = details.server_login;
            }else{
              phone = details.supplier_mobile;
            }

          }else if(datas.size() == 5){
            if(position==0||position==1){
              phone = details.server_login;
            }else{
              phone = details.supplier_mobile;
            }

          }else if(datas.size() == 6){
            if(position==0||position==1||position==2){
              phone = details.server_login;
            }else{
              phone = details.supplier_mobile;
            }

          }else if(datas.size() == 7){
            if(position==1||position==2||position==3){
              phone = details.server_login;
            }else{
              phone = details.supplier_mobile;
            }
          }
          // The anonymous confirm listener can only capture an effectively final variable, and
          // phone is reassigned above.
          final String finalPhone = phone;
          new SweetAlertDialog(OrderStatusActivity.this, SweetAlertDialog.NORMAL_TYPE)
              .setTitleText("拨打电话")
              .setContentText("是否拨打:" + phone)
              .setConfirmText("确定")
              .setCancelText("取消")
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                  sweetAlertDialog.dismissWithAnimation();
                  // ACTION_DIAL only opens the dialer with the number filled in and does not place
                  // the call, so no call permission is needed.
                  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                      + finalPhone));
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                }
              })
              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                  sweetAlertDialog.dismissWithAnimation();
                }
              })
              .show();

        }
      });
      // Both branches pass the same four extras taken from details; is_ping of the tapped row
      // decides between PingJiaLookActivity and PingJiaActivity.
      holder.pingjia.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (datas.get(position).is_ping) {
            Intent intent = new Intent(OrderStatusActivity.this, PingJiaLookActivity.class);
            intent.putExtra("order_id",details.id);
            intent.putExtra("server_name",details.server_name);
            intent.putExtra("server_login",details.server_login);
            intent.putExtra("finish_time",details.finish_time);
            startActivity(intent);
          } else {
            Intent intent = new Intent(OrderStatusActivity.this, PingJiaActivity.class);
            intent.putExtra("order_id",details.id);
            intent.putExtra("server_name",details.server_name);
            intent.putExtra("server_login",details.server_login);
            intent.putExtra("finish_time",details.finish_time);
            startActivity(intent);
          }
        }
      });
      return convertView;
    }

    /**
     * Caches the row's child views; it is stored as the row's tag after inflation.
     */
    class ViewHolder {
      ImageView image;
      TextView title;
      TextView time;
      TextView jieshao;
      View line_normal;
      View line_normal2;
      ImageView call;
      TextView pingjia;

    }
  }
}
