/*
 * Shows the user's balance and points, with links to the top-up, points history and wallet history
 * screens. The figures come from the userinfo request, which runs in onResume rather than
 * initData. That way they are read again each time the screen returns to the foreground, for
 * example after coming back from ChargeActivity. Each successful reply is also written into the
 * inherited preferences editor, so the last known balance and points stay available outside this
 * screen.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.LoginDao;

import retrofit2.Response;

public class WalletActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.charge)
    TextView charge;
    @BindView(R.id.wallet_list)
    TextView walletList;
    @BindView(R.id.score_list)
    TextView scoreList;
    private Intent intent;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_wallet);
        // Binding here also wires up the @OnClick handler below, so the three links respond only
        // after this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("我的钱包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return to this screen, so this request is
        // sent each time. Every callback dismisses the inherited dialog.
        ApiServiceSupport.getInstance().getUserAction().userinfo().enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                dialog.dismiss();
                // Both values are stored as strings under the keys "balance" and "integral". The
                // apply call persists them without blocking the UI thread.
                editor.putString("balance", loginDao.getEntity().balance);
                editor.putString("integral", loginDao.getEntity().integral);
                editor.apply();
                // The balance label shows the server's string unchanged, while the points label
                // gets a fixed prefix before the integral value.
                balance.setText(loginDao.getEntity().balance);
                score.setText("当前积分 " + loginDao.getEntity().integral);
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * ButterKnife routes clicks on these three ids to this method during bind in loadXml. The
     * switch picks the target screen by the clicked view's id. The intent field is reused for
     * whichever screen is started, and any other id falls through without action.
     */
    @OnClick({R.id.charge, R.id.score_list, R.id.wallet_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.charge:
                intent = new Intent(this, ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.score_list:
                intent = new Intent(this, ScoreListActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_list:
                intent = new Intent(this, WalletListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
