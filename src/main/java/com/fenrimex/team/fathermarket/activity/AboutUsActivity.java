/*
 * Shows an about screen: the title and app icon are set locally, then a config request fills the
 * gzh, dianhua, youxiang and web texts and replaces the logo with a remote image. A loading dialog
 * is shown before the request and dismissed in each of the four callbacks.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.ConfigListDao;

import retrofit2.Response;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.gzh)
    TextView gzh;
    @BindView(R.id.dianhua)
    TextView dianhua;
    @BindView(R.id.youxiang)
    TextView youxiang;
    @BindView(R.id.web)
    TextView web;
    @BindView(R.id.logo)
    ImageView logo;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_about_us);
        // Binding must follow setContentView so the annotated views exist when they are looked up.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("关于我们");
        // Local icon shown until the config response supplies a remote logo.
        Glide.with(MyApplication.context).load(R.mipmap.app_icon).error(R.mipmap.app_icon).into(logo);
    }

    @Override
    protected void initData() {
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().config().enqueue(new WrapperCallback<ConfigListDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(ConfigListDao configListDao, Response response) {
                dialog.dismiss();
                // Entries are read by position, so the response must hold at least five items in
                // this order; a shorter list throws IndexOutOfBoundsException.
                gzh.setText(configListDao.getEntity().get(0).content);
                dianhua.setText(configListDao.getEntity().get(1).content);
                youxiang.setText(configListDao.getEntity().get(2).content);
                web.setText(configListDao.getEntity().get(3).content);

                // The fifth entry's content is loaded as an image; if loading fails, ic_launcher
                // is shown instead.
                Glide.with(MyApplication.context).load(configListDao.getEntity().get(4).content).error(R.mipmap.ic_launcher).into(logo);
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                // With no data, the texts and logo are left unchanged and no toast is shown.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
