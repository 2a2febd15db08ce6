/*
 * Runs a recharge screen that loads the available top-up options from the server into a grid, lets
 * the user pick one option and a payment method, and then starts that payment. The button listener
 * asks the server for an order and hands it to the Alipay or WeChat SDK. The Alipay result comes
 * back from a worker thread through mHandler on the main thread. For WeChat, the request is sent
 * to the installed client and this screen closes when a FinishPayEvent arrives. The option list,
 * the selected index and the payment type are shared between the listeners and the grid adapter.
 */
package com.fenrimex.team.fathermarket.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.fenrimex.team.basetools.ali.PayResult;
import com.fenrimex.team.basetools.view.MyGridView;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.ChargeList;
import com.fenrimex.team.fathermarket.bean.ChargeListDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.WxPay;
import com.fenrimex.team.fathermarket.bean.WxPayDao;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class ChargeActivity extends BaseActivity {
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.mgv)
	MyGridView mgv;
	@BindView(R.id.group)
	RadioGroup group;
	@BindView(R.id.ali)
	RadioButton ali;
	@BindView(R.id.wepay)
	RadioButton wepay;
	@BindView(R.id.btn)
	Button btn;
	/**
	 * Created only when the option list loads successfully; it reads moneys and item_checked
	 * straight from the activity.
	 */
	MoneyAdapter adapter;
	/**
	 * Replaced as a whole by the server's list on each successful load; the adapter and the pay
	 * button both treat null as no options.
	 */
	private List<ChargeList> moneys = new ArrayList<>(); //商品列表、价格列表
	/**
	 * Also sent to the server as the second argument of both charge calls, so its value must match
	 * the chosen SDK path.
	 */
	private int type;//1：支付宝支付，2：微信支付
	/**
	 * The default of 0 means the first option is highlighted and paid for even if the user never
	 * taps the grid.
	 */
	private int item_checked = 0;//记录选中的条目
	/**
	 * Tags the Message posted from the Alipay worker thread so the handler can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;//支付宝申明变量
	private IWXAPI api;//微信支付申明变量
	private String charge_id;
	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void loadXml() {
		setContentView(R.layout.activity_charge);
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {
		MyApplication.WX_Pay_Way = 0;
		title.setText("充值");
		ali.setChecked(true);
		// Set directly to match the checked button, rather than relying on the radio listener to
		// fire for the initial check.
		type = 1;
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");//参数appid为APP ID
	}

	@Override
	protected void initData() {
		// The BaseActivity progress dialog stays up until one of the callback branches below
		// dismisses it.
		dialog.show();
		ApiServiceSupport.getInstance().getUserAction().chargeoption().enqueue(new WrapperCallback<ChargeListDao>() {
			@Override
			public void onHttpFailed(String message) {
				dialog.dismiss();
				showFailedToast(message);
			}

			@Override
			public void onSuccess(ChargeListDao chargeListDao, Response response) {
				dialog.dismiss();
				moneys = new ArrayList<>();
				// The empty list created just above is overwritten at once by the server entity.
				moneys = chargeListDao.getEntity();
				adapter = new MoneyAdapter();
				// A new adapter is attached on each successful load, so the grid redraws using the
				// current moneys.
				mgv.setAdapter(adapter);
			}

			@Override
			public void onFailed(int code, String message) {
				dialog.dismiss();
				showFailedToast(message);
			}

			@Override
			public void onNoMoreDatas(String message) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void registerListener() {
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		//默认选择支付宝，选中监听
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				// Any other checked id leaves type unchanged.
				switch (i) {
					case R.id.ali:
						type = 1;
						break;
					case R.id.wepay:
						type = 2;
						break;
				}
			}
		});
		//mgv条目点击监听
		mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				item_checked = i;
				// Redraws every cell so getView moves the highlight background to the new index.
				adapter.notifyDataSetChanged();
			}
		});
		//按钮监听
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 充值选项未加载时无可支付条目
				if (moneys == null || item_checked >= moneys.size()) {
					// For example, with an empty list, 0 >= 0 holds, so nothing is shown and no
					// request is sent.
					return;
				}
				// On the Alipay path this dialog is dismissed only on a failed request or later in
				// mHandler, once the SDK reports a result.
				dialog.show();
				if (type == 1) {
					//支付宝支付
					ApiServiceSupport.getInstance().getUserAction().chargeAli(moneys.get(item_checked).id,
							type).enqueue(new WrapperCallback<None>() {
						@Override
						public void onHttpFailed(String message) {
							dialog.dismiss();
							showFailedToast(message);
						}

						@Override
						public void onSuccess(None none, Response response) {
							// The server's data string is the signed order that the Alipay SDK
							// expects, and the progress dialog stays up while it runs.
							aliPayAction(none.data);
						}

						@Override
						public void onFailed(int code, String message) {
							dialog.dismiss();
							showFailedToast(message);
						}
					});
				} else {
					//微信支付
					//判读是否安装微信
					if (isWeixinAvailable(ChargeActivity.this)) {
						// Disabled so repeated taps can't create duplicate WeChat orders; every
						// callback branch enables it again.
						btn.setEnabled(false);
						ApiServiceSupport.getInstance().getUserAction().chargeWx(moneys.get(item_checked).id,
								type).enqueue(new WrapperCallback<WxPayDao>() {
							@Override
							public void onHttpFailed(String message) {
								showFailedToast(message);
								btn.setEnabled(true);
								hideDialog();
							}

							@Override
							public void onSuccess(WxPayDao wePayDao, Response response) {
								hideDialog();
								PayReq req = new PayReq();
								req.appId = wePayDao.getEntity().appid;
								req.partnerId = wePayDao.getEntity().partnerid;
								req.prepayId = wePayDao.getEntity().prepayid;
								// WeChat app payment uses this fixed package value rather than one
								// from the server.
								req.packageValue = "Sign=WXPay";
								req.nonceStr = wePayDao.getEntity().noncestr;
								req.timeStamp = wePayDao.getEntity().timestamp;
								req.sign = wePayDao.getEntity().sign;
								req.extData = "app data"; // optional
								// The app id is registered before sendReq so the WeChat client
								// accepts the request.
								api.registerApp("WX_APP_ID_PLACEHOLDER");//参数appid为APP ID
								// This only hands off to WeChat; the outcome is not returned here.
								api.sendReq(req);//切换到微信进行支付
								btn.setEnabled(true);
							}

							@Override
							public void onFailed(int code, String message) {
								showFailedToast(message);
								btn.setEnabled(true);
								hideDialog();
							}
						});
					} else {
						// No request was made, so the dialog shown above is closed before the
						// install prompt.
						dialog.dismiss();
						new SweetAlertDialog(ChargeActivity.this, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("您还未安装微信")
								.setContentText("是否前去下载安装?")
								.setConfirmText("确     定")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();
										// Opens the app store page for the WeChat package, the
										// same name that isWeixinAvailable looks for.
										Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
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
				}
			}
		});
	}

	/**
	 * 收到通知关闭自己
	 */
	@Subscribe
	public void onEventMainThread(FinishPayEvent finishPayEvent) {
		// Any FinishPayEvent delivered to this subscriber closes the recharge screen.
		finish();
	}

	public class MoneyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return moneys == null ? 0 : moneys.size();
		}

		@Override
		public Object getItem(int i) {
			return 0;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (holder == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ChargeActivity.this, R.layout.item_moeny, null);
				holder.money = convertView.findViewById(R.id.money);
				holder.song = convertView.findViewById(R.id.song);
				holder.layout = convertView.findViewById(R.id.layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For example, money 100 and true_money 20 show as "100元" and "赠送20元".
			holder.money.setText(moneys.get(i).money + "元");
			holder.song.setText("赠送" + moneys.get(i).true_money + "元");
			// Only the cell at item_checked gets shape_money1; every other cell gets shape_money2.
			if (item_checked == i) {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_money1));
			} else {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_money2));
			}
			return convertView;
		}

		class ViewHolder {
			TextView money;
			TextView song;
			LinearLayout layout;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Parses the raw result string returned by PayTask.pay into its status and
					// result parts.
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						showShortToast("支付成功");
						// Closes the screen only on status 9000; other statuses keep it open so
						// the user can retry.
						finish();
					} else {
						// 判断resultStatus 为非9000则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							dialog.dismiss();
							Toast.makeText(ChargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
							btn.setEnabled(true);
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(ChargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							btn.setEnabled(true);
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	//支付宝支付
	private void aliPayAction(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread instead
		// of the main thread.
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeActivity.this);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posts the result back to the main thread, where mHandler decides which message
				// to show.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	//判读手机是否安装微信客户端
	public static boolean isWeixinAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		// Flag 0 asks only for basic package info; the check is a linear scan by package name.
		List<PackageInfo>pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equals("com.tencent.mm"))
					return true;
			}
		}
		// Also reached when the package manager returns a null list.
		return false;
	}
}
