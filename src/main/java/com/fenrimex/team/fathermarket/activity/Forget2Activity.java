/*
 * Second step of a password reset. The user types the new password twice, and it is checked
 * locally before Forget is called with the "login" and "code" extras from the launching Intent. On
 * success the login is saved under "login", "pwd" is cleared, a FinishRegisterEvent is posted and
 * the screen closes.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.FinishRegisterEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class Forget2Activity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.pwd2)
    EditText pwd2;
    @BindView(R.id.btn)
    Button btn;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_forget2);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("忘记密码");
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
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty first, then a mismatch, then length. For example,
                // "abcdef" and "abcdeg" fail the match check, while "abc" twice passes the match
                // and then fails length (3 < 6).
                if (pwd.getText().toString() != null && !"".equals(pwd.getText().toString())) {
                    if (!pwd.getText().toString().equals(pwd2.getText().toString())) {
                        showWarningToast("两次输入密码不一致");
                    } else if (pwd.getText().toString().length() < 6) {
                        showWarningToast("密码长度不得小于6位");
                    } else {
                        resetPasswordAction();
                    }
                } else {
                    showWarningToast("用户名和密码不得为空");
                }
            }
        });
    }

    private void resetPasswordAction() {
        showDialog();
        // login and code are taken from the Intent extras set by the previous step, and the
        // password from the first field.
        ApiServiceSupport.getInstance().getUserAction().Forget(getIntent().getStringExtra("login"), pwd.getText().toString(), getIntent().getStringExtra("code")).enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(None data, Response response) {
                // Stores the login but overwrites "pwd" with an empty string, and commit writes
                // both values before the toast.
                editor.putString("login", getIntent().getStringExtra("login"));
                editor.putString("pwd", "");
                editor.commit();
                showSuccessToast("修改密码成功");
                // Posted before finish so any subscriber receives the event while this screen is
                // closing.
                EventBus.getDefault().post(new FinishRegisterEvent());
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                hideDialog();
                showFailedToast(message);
            }
        });
    }
}
