/*
 * Collects invoice details for one order and submits them to the server. The launching intent
 * supplies the order id and amount. Three radio groups pick electronic or paper format, company or
 * personal title, and ordinary or special invoice. Each text edit, format change or region pick
 * reruns checkedSubmit, which enables the submit button only when the fields required for the
 * current format are filled. Submitting shows a confirmation summary; confirming sends every field
 * through userInvoice and closes the screen on success. The views must be bound and cityPicker
 * built before the listeners are registered.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.None;
import com.lljjcoder.citypickerview.widget.CityPicker;

import retrofit2.Response;

public class KaiPiaoActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.taitou)
    EditText taitou;
    @BindView(R.id.shibiehao)
    EditText shibiehao;
    @BindView(R.id.neirong)
    EditText neirong;
    @BindView(R.id.jine)
    TextView jine;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Both fields start empty but are overwritten by getIntentData; amount is shown in jine and
     * sent unchanged with the request.
     */
    private String order_id = "";
    private String amount = "";

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, so a missing extra replaces the ""
        // default with null.
        order_id = getIntent().getStringExtra("order_id");
        amount = getIntent().getStringExtra("amount");
    }

    @Override
    protected void loadXml() {
        // The layout must be set before initView, because ButterKnife looks the bound views up in
        // this content view.
        setContentView(R.layout.activity_kaifapiao);
    }

    @Override
    protected void initView() {
        // Binds every @BindView field in the class, including those declared near the end; any of
        // them read before this call is still null.
        ButterKnife.bind(this);
    }


    @Override
    protected void registerListener() {
        // Only one of the dianzi and zhizhi blocks is visible at a time, matching the chosen
        // format.
        fagroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtndianzi:
                        dianzi.setVisibility(View.VISIBLE);
                        zhizhi.setVisibility(View.GONE);
                        break;
                    case R.id.rbtnzhizhi:
                        dianzi.setVisibility(View.GONE);
                        zhizhi.setVisibility(View.VISIBLE);
                        break;


                }
                // Runs for any checked id, because the two formats require different fields and
                // the button state must be recomputed.
                checkedSubmit();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invoice detail screen without extras.
                Intent intent = new Intent(KaiPiaoActivity.this, FaPiaoMingXiActivity.class);
                startActivity(intent);
            }
        });
        diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityPicker is assigned only in initData, so that method must have run before
                // this listener is used.
                cityPicker.show();
            }
        });
        // Requires cityPicker to be non-null already, so initData must run before
        // registerListener.
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                province = citySelected[0];
                //城市
                city = citySelected[1];
                //区县
                district = citySelected[2];
                // The three names are joined with no separator; replacing the placeholder text
                // lets the paper-format check in checkedSubmit pass.
                diqu.setText(province + city + district);
                checkedSubmit();
            }

            @Override
            public void onCancel() {

            }
        });
        // This and the eight watchers below differ only in their field; each reacts in
        // afterTextChanged alone, so the check sees the final text.
        taitou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        shibiehao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        neirong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        zhanghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        shoujian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        lianxiphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        xiangxi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkedSubmit();
            }
        });
        // The button is clickable only after checkedSubmit has enabled it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction();
            }
        });
    }

    /**
     * Maps the radio states to numeric codes, builds a readable summary and asks for confirmation
     * before anything is sent.
     */
    private void submitAction() {
        String fatype;//1电子，2纸质
        // Any state where the electronic button is not checked maps to "2", and the two groups
        // below follow the same pattern.
        if (rbtndianzi.isChecked()) {
            fatype = "1";
        } else {
            fatype = "2";
        }
        String taitype;//1企業，2個人
        if (rbtnqiye.isChecked()) {
            taitype = "1";

        } else {
            taitype = "2";
        }
        String leixingtype;//1普通，2专用
        if (rbtnputong.isChecked()) {
            leixingtype = "1";
        } else {
            leixingtype = "2";
        }
        // The electronic summary lists the email and a delivery notice, while the paper summary
        // lists recipient, phone, region and address; neirong, phone and zhanghao are sent but
        // never shown here.
        String tis;
        if (rbtndianzi.isChecked()) {
            //dianzi
            if (rbtnputong.isChecked()) {
                tis = "开票类型:电子发票\n发票类型:普通发票\n发票抬头:" + taitou.getText().toString() + "\n纳税人识别号:" + shibiehao.getText().toString() +
                        "\n电子邮件:" + email.getText().toString() + "\n\n请确认邮箱无误，电子发票将在系统开具后发送至您的邮箱，请注意查收。";
            } else {
                //zhuanyong
                tis = "开票类型:电子发票\n发票类型:专用发票\n发票抬头:" + taitou.getText().toString() + "\n纳税人识别号:" + shibiehao.getText().toString() +
                        "\n电子邮件:" + email.getText().toString() + "\n\n请确认邮箱无误，电子发票将在系统开具后发送至您的邮箱，请注意查收。";
            }
        } else {
            if (rbtnputong.isChecked()) {
                tis = "开票类型:纸质发票\n发票类型:普通发票\n发票抬头:" + taitou.getText().toString() + "\n纳税人识别号:" + shibiehao.getText().toString() +
                        "\n收件人:" + shoujian.getText().toString() + lianxiphone.getText().toString() +
                        "\n所在地区:" + diqu.getText().toString() + "\n收件地址:" + xiangxi.getText().toString();
            } else {
                //zhuanyong
                tis = "开票类型:纸质发票\n发票类型:专用发票\n发票抬头:" + taitou.getText().toString() + "\n纳税人识别号:" + shibiehao.getText().toString() +
                        "\n收件人:" + shoujian.getText().toString() + lianxiphone.getText().toString() +
                        "\n所在地区:" + diqu.getText().toString() + "\n收件地址:" + xiangxi.getText().toString();
            }
        }
        // The listener captures these copies, so the codes are fixed when the dialog is built,
        // while the text fields are read only when confirm is pressed.
        final String finalFatype = fatype;
        final String finalTaitype = taitype;
        final String finalLeixingtype = leixingtype;
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setContentText(tis)
                .setConfirmText("确认提交")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Closes the confirmation first, then shows the shared progress dialog,
                        // which each of the three callbacks dismisses.
                        sweetAlertDialog.dismissWithAnimation();
                        dialog.show();
                        // Arguments are positional, so their order must match the userInvoice
                        // declaration; for example swapping email and shoujian would silently send
                        // each value under the other parameter.
                        ApiServiceSupport.getInstance().getTaylorAction().userInvoice(order_id, finalFatype, finalTaitype, finalLeixingtype,
                                taitou.getText().toString(), neirong.getText().toString(), amount,
                                shibiehao.getText().toString(), phone.getText().toString(), zhanghao.getText().toString(),
                                email.getText().toString(), shoujian.getText().toString(), lianxiphone.getText().toString(),
                                diqu.getText().toString(), xiangxi.getText().toString())
                                .enqueue(new WrapperCallback<None>() {
                                    // Both failure paths only dismiss the progress dialog and
                                    // toast the message, leaving the form filled so the user can
                                    // retry.
                                    @Override
                                    public void onHttpFailed(String message) {
                                        dialog.dismiss();
                                        showFailedToast(message);
                                    }

                                    @Override
                                    public void onSuccess(None none, Response response) {
                                        dialog.dismiss();
                                        showSuccessToast("提交成功");
                                        // Closing the screen only on success returns the user to
                                        // the caller once the request is accepted.
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(int code, String message) {
                                        dialog.dismiss();
                                        showFailedToast(message);
                                    }
                                });
                    }
                })
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancelling only closes the dialog; nothing is sent and the form stays as
                        // it was.
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();


    }

    //--------------更新提交按钮状态-------
    public void checkedSubmit() {
        // Example: with electronic chosen and every field filled except email, the first condition
        // is true, so the button turns grey and is disabled.
        if (rbtndianzi.isChecked()) {

            // Electronic needs six fields and ignores the paper address block; a field holding
            // only spaces counts as filled, since only an exact empty string fails.
            if (taitou.getText().toString().equals("") || shibiehao.getText().toString().equals("") || neirong.getText().toString().equals("")
                    || phone.getText().toString().equals("") || zhanghao.getText().toString().equals("") || email.getText().toString().equals("")) {
                submit.setBackgroundColor(getResources().getColor(R.color.colorTextGrey));
                submit.setEnabled(false);
            } else {
                submit.setBackgroundColor(getResources().getColor(R.color.colorMain));
                submit.setEnabled(true);
            }
        } else {
            // Paper needs nine fields but not email, and the region counts as unset while diqu
            // still shows the "请选择" placeholder.
            if (taitou.getText().toString().equals("") || shibiehao.getText().toString().equals("") || neirong.getText().toString().equals("")
                    || phone.getText().toString().equals("") || zhanghao.getText().toString().equals("") || shoujian.getText().toString().equals("")
                    || lianxiphone.getText().toString().equals("") || diqu.getText().toString().equals("请选择") || xiangxi.getText().toString().equals("")) {
                submit.setBackgroundColor(getResources().getColor(R.color.colorTextGrey));
                submit.setEnabled(false);
            } else {
                submit.setBackgroundColor(getResources().getColor(R.color.colorMain));
                submit.setEnabled(true);
            }
        }
    }

    /**
     * Built in initData and reused for every region pick, so a picked region stays selected when
     * the picker is reopened.
     */
    private CityPicker cityPicker;

    @Override
    protected void initData() {
        // If the checked-change listener is already registered, this first check also fires it,
        // setting the block visibility and the button state.
        fagroup.check(R.id.rbtndianzi);
        // The defaults make the ordinary-invoice and company codes the ones sent unless the user
        // changes them.
        groupfapiao.check(R.id.rbtnputong);
        grouptype.check(R.id.rbtnqiye);
        title.setText("开具发票");
        right.setText("开票明细");
        // Shows the amount exactly as received, with no formatting.
        jine.setText(amount);
        // Starts at a fixed province, city and district; the province wheel loops, while the city
        // and district wheels stop at their ends.
        cityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .onlyShowProvinceAndCity(false)
                .backgroundPop(0xA0000000)
                .province("安徽省")
                .city("合肥市")
                .district("包河区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(4)
                .itemPadding(10)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class; the lifecycle hooks above are expected to be driven
        // from there.
        super.onCreate(savedInstanceState);

    }

    /**
     * A TextView rather than an EditText, so its text changes only through the city picker and has
     * no text watcher.
     */
    @BindView(R.id.diqu)
    TextView diqu;
    @BindView(R.id.dianzi)
    LinearLayout dianzi;
    @BindView(R.id.zhizhi)
    LinearLayout zhizhi;
    /**
     * Written by the picker callback; the request sends diqu's joined text rather than these three
     * values.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    @BindView(R.id.rbtndianzi)
    RadioButton rbtndianzi;
    @BindView(R.id.rbtnzhizhi)
    RadioButton rbtnzhizhi;
    @BindView(R.id.fagroup)
    RadioGroup fagroup;
    @BindView(R.id.rbtnqiye)
    RadioButton rbtnqiye;
    @BindView(R.id.rbtngeren)
    RadioButton rbtngeren;
    @BindView(R.id.grouptype)
    RadioGroup grouptype;
    @BindView(R.id.rbtnputong)
    RadioButton rbtnputong;
    @BindView(R.id.rbtnzhuanyong)
    RadioButton rbtnzhuanyong;
    @BindView(R.id.groupfapiao)
    RadioGroup groupfapiao;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.zhanghao)
    EditText zhanghao;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.shoujian)
    EditText shoujian;
    @BindView(R.id.lianxiphone)
    EditText lianxiphone;
    @BindView(R.id.xiangxi)
    EditText xiangxi;
}
