/*
 * Shows customer service details taken from the default SharedPreferences keys touxiang,
 * telephone, qq and rm. The chat button opens a RongIM private chat with the account stored under
 * rm, and tapping the phone line opens the dialer with the stored number filled in.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import io.rong.imkit.RongIM;

/**
 * Customer service from the settings MainActivity stores: online chat with the service account (rm), phone and QQ.
 */
public class KeFuActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img)
    CircleImageView img;
    @BindView(R.id.chat)
    TextView chat;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.qq)
    TextView qq;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_kefu);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("联系客服");
    }

    @Override
    protected void initData() {
        // A missing key gives an empty string. The empty_photo image is shown when the load fails.
        Glide.with(this).load(sp.getString("touxiang", "")).error(R.mipmap.empty_photo).into(img);
        // With no stored number the label is followed by nothing.
        phone.setText("客服电话：" + sp.getString("telephone", ""));
        qq.setText("客服QQ：" + sp.getString("qq", ""));
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rm = sp.getString("rm", "");
                // An empty or missing rm shows a failure toast instead of opening a chat.
                if (TextUtils.isEmpty(rm)) {
                    showFailedToast("暂无在线客服");
                } else {
                    // The third argument is the title shown on the chat screen.
                    RongIM.getInstance().startPrivateChat(KeFuActivity.this, rm, "在线客服");
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                // permission is needed. With no stored number it opens with an empty field.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sp.getString("telephone", "")));
                startActivity(intent);
            }
        });
    }
}
