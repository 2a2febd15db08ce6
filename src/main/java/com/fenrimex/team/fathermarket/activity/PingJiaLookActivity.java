/*
 * Shows a rating already submitted for an order, in read-only form. The header comes from intent
 * extras, and evaldetail fetches the stored remark, score and tag list, which fill the text box,
 * the rating bar and the grid. The layout mirrors the rating form, so initView turns it into a
 * display by making the bar an indicator, hiding the submit button and disabling the text box. The
 * inner CateAdapter reads the shared datas field and shows every entry ticked and disabled.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ArrayToString;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.ElvDetailsDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PingJiaLookActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.rating)
    MaterialRatingBar rating;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.manyi)
    TextView manyi;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.pingjia)
    TextView pingjia;
    @BindView(R.id.et)
    EditText et;
    private CateAdapter adapter;
    private List<String> datas = new ArrayList<>();
    private String order_id = "";
    private String server_name = "";
    private String server_login = "";
    private String finish_time = "";
    private String server_img = "";
    private List<String> selectdatas = new ArrayList<>();

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // An absent extra sets the field to null in place of its "" default, and the header then
        // prints "null".
        order_id = getIntent().getStringExtra("order_id");
        server_name = getIntent().getStringExtra("server_name");
        server_login = getIntent().getStringExtra("server_login");
        finish_time = getIntent().getStringExtra("finish_time");
        server_img = getIntent().getStringExtra("server_img");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_pingjia1);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("查看评价");
        name.setText(server_name + "  " + server_login);
        time.setText("送达时间:" + finish_time);
        // In indicator mode the bar ignores touch, so the stored score cannot be changed on this
        // screen.
        rating.setIsIndicator(true);
        pingjia.setVisibility(View.GONE);
        et.setEnabled(false);
        // Removing the background from the disabled box makes the remark read as plain text rather
        // than as an input field.
        et.setBackground(null);
        Glide.with(this)
                .load(server_img)
                .error(R.mipmap.empty_photo)
                .into(civ);
    }

    @Override
    protected void initData() {
        // The request is asynchronous and its reply is handled after this method goes on, so the
        // adapter created next is in place when onSuccess notifies it.
        loadConfig();
        adapter = new CateAdapter();
        gv.setAdapter(adapter);

    }

    private void loadConfig() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().evaldetail(order_id).enqueue(new WrapperCallback<ElvDetailsDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(ElvDetailsDao data, Response response) {
                dialog.dismiss();
                // The remark fills the text box and the score goes to setRating, which sets the
                // bar's filled stars; both are taken straight from the returned entity.
                et.setText(data.getEntity().remark);
                rating.setRating(data.getEntity().score);
                // Until this swap the grid is empty. Replacing datas and notifying makes it
                // rebuild from the returned list.
                datas = data.getEntity().content;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                dialog.dismiss();
                showFailedToast(msg);
            }
        });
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

    private void submitAction() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().evaluation(order_id, rating.getProgress() + "",ArrayToString.listToString(selectdatas),et.getText().toString()).enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(None data, Response response) {
                dialog.dismiss();
                showSuccessToast("评价完成");
                EventBus.getDefault().post(new FinishPayEvent());
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                dialog.dismiss();
                showFailedToast(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    public class CateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows one entry's text with its box forced on and disabled, so the grid only
         * displays the stored tags and never reads or writes selectdatas.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated for every position; recycled views are not reused.
            if (true) {
                holder = new ViewHolder();
                convertView = View.inflate(PingJiaLookActivity.this, R.layout.item_ping, null);
                holder.cbox = convertView.findViewById(R.id.cbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cbox.setText(datas.get(position));
            holder.cbox.setChecked(true);
            holder.cbox.setEnabled(false);
            return convertView;
        }

        /**
         * Caches the row's checkbox and is kept as the row's tag, although each row is newly
         * inflated.
         */
        class ViewHolder {
            CheckBox cbox;
        }
    }
}
