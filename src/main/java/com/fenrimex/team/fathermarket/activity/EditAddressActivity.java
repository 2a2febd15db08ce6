/*
 * Form for adding a new delivery address, or for editing or deleting an existing one, for the
 * current supplier. The location values (province, city, district, address, lat, lng) come in as
 * intent extras, and so do the contact fields and default flag of an address being edited. Tapping
 * the city or address text opens ChooseAddressActivity; new location extras delivered later
 * through onNewIntent replace the stored fields and update those two views. Saving checks the
 * required fields in order, then calls addressedit when an address_id was passed and addressadd
 * otherwise. A successful save or delete posts an AddressRefreshEvent and closes the screen.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.AddressRefreshEvent;
import com.kyleduo.switchbutton.SwitchButton;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class EditAddressActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.address)
    TextView tv_address;
    @BindView(R.id.city)
    TextView tv_city;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.layout_moreng)
    LinearLayout layoutMoreng;
    @BindView(R.id.des)
    EditText tv_des;
    @BindView(R.id.phone)
    EditText phone;

    /**
     * These location values are sent to the server on save exactly as received in extras; the user
     * cannot type them on this form.
     */
    private String lat;
    private String lng;
    private String city;
    private String province;
    private CityPickerView cityPicker;
    private CityConfig cityConfig;
    private String district;
    private String address;
    /**
     * Non-null only when an existing address is opened. It switches the form into edit mode: the
     * delete button is shown and save calls addressedit.
     */
    private String address_id;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // initView reads these fields, so they must be filled before the views are populated.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        city = getIntent().getStringExtra("city");
        province = getIntent().getStringExtra("province");
        district = getIntent().getStringExtra("district");
        address = getIntent().getStringExtra("address");
        address_id = getIntent().getStringExtra("address_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // address_id is not re-read here, so a form opened for editing stays in edit mode. The
        // name, phone and door-number inputs keep whatever the user has typed.
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        city = intent.getStringExtra("city");
        province = intent.getStringExtra("province");
        district = intent.getStringExtra("district");
        address = intent.getStringExtra("address");
        if (city != null) {
            // City and district are joined with no separator.
            tv_city.setText(city + district);
        }
        if (address != null) {
            tv_address.setText(address);
        }
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_edit_address);
        ButterKnife.bind(this);
        title.setText("收货地址");
    }

    @Override
    protected void initView() {
        if (city != null) {
            tv_city.setText(city + district);
        }
        if (address != null) {
            tv_address.setText(address);
        }
        if (address != null) {
            tv_address.setText(address);
        }
        // The contact fields are taken straight from the launching intent instead of from stored
        // fields, so a later onNewIntent does not change them.
        if (getIntent().getStringExtra("consignee") != null) {
            name.setText(getIntent().getStringExtra("consignee"));
        }
        if (getIntent().getStringExtra("build_no") != null) {
            tv_des.setText(getIntent().getStringExtra("build_no"));
        }
        if (getIntent().getStringExtra("mobile") != null) {
            phone.setText(getIntent().getStringExtra("mobile"));
        }
        if (getIntent().getStringExtra("is_default") != null) {
            // "0" leaves the switch off and any other non-null value turns it on; a missing extra
            // leaves the switch as the layout sets it.
            if (getIntent().getStringExtra("is_default").equals("0")) {
                switchButton.setChecked(false);
            } else {
                switchButton.setChecked(true);
            }
        }
        right.setText("删除");
        if (address_id != null) {
            right.setVisibility(View.VISIBLE);
            // In edit mode the is_default extra is read without a null check, so callers that pass
            // address_id also pass is_default. When this address is already the default, the row
            // holding the switch is hidden.
            if (getIntent().getStringExtra("is_default").equals("1")) {
                layoutMoreng.setVisibility(View.GONE);
            } else {
                layoutMoreng.setVisibility(View.VISIBLE);
            }
        } else {
            right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address text and the city text open the same picker screen.
                Intent intent = new Intent(EditAddressActivity.this, ChooseAddressActivity.class);
                startActivity(intent);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                ApiServiceSupport.getInstance().getUserAction().addressdel(address_id).enqueue(new WrapperCallback<None>() {
                    @Override
                    public void onHttpFailed(String msg) {
                        dialog.dismiss();
                        showFailedToast(msg);
                    }

                    @Override
                    public void onSuccess(None none, Response response) {
                        dialog.dismiss();
                        // The event is posted before finish so that subscribers can reload their
                        // address lists.
                        EventBus.getDefault().post(new AddressRefreshEvent());
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        dialog.dismiss();
                        showFailedToast(msg);
                    }
                });
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAddressActivity.this, ChooseAddressActivity.class);
                startActivity(intent);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and only the first failure is reported. The province
                // field is checked against null, while the other four inputs are checked for empty
                // text.
                if (province == null) {
                    showWarningToast("省市区不得为空");
                } else if (tv_address.getText().toString().equals("")) {
                    showWarningToast("地址不能为空");
                } else if (name.getText().toString().equals("")) {
                    showWarningToast("收货人不能为空");
                } else if (phone.getText().toString().equals("")) {
                    showWarningToast("联系电话不能为空");
                } else if (tv_des.getText().toString().equals("")) {
                    showWarningToast("门牌号不能为空");
                } else {
                    String isDefault;
                    // The switch is sent as the string "1" when on and "0" when off, the same
                    // encoding initView reads from the is_default extra.
                    if (switchButton.isChecked()) {
                        isDefault = "1";
                    } else {
                        isDefault = "0";
                    }
                    dialog.show();
                    if (address_id != null) {
                        // The address value sent is the stored field, not the text of tv_address;
                        // both are set from the same extra, so the text check above only confirms
                        // that one was received. The edit call takes the same arguments as the add
                        // call, plus address_id.
                        ApiServiceSupport.getInstance().getUserAction().addressedit(MyApplication.Supplier_id, province, city, district, address, name.getText().toString(), phone.getText().toString(), isDefault, lat, lng, tv_des.getText().toString(), address_id).enqueue(new WrapperCallback<None>() {
                            @Override
                            public void onHttpFailed(String msg) {
                                dialog.dismiss();
                                showFailedToast(msg);
                            }

                            @Override
                            public void onSuccess(None none, Response response) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new AddressRefreshEvent());
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                dialog.dismiss();
                                showFailedToast(msg);
                            }
                        });
                    } else {
                        ApiServiceSupport.getInstance().getUserAction().addressadd(MyApplication.Supplier_id, province, city, district, address, name.getText().toString(), phone.getText().toString(), isDefault, lat, lng, tv_des.getText().toString()).enqueue(new WrapperCallback<None>() {
                            @Override
                            public void onHttpFailed(String msg) {
                                dialog.dismiss();
                                showFailedToast(msg);
                            }

                            @Override
                            public void onSuccess(None none, Response response) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new AddressRefreshEvent());
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                dialog.dismiss();
                                showFailedToast(msg);
                            }
                        });
                    }
                }
            }
        });
    }
}
