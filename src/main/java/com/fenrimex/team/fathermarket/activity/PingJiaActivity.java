/*
 * Lets the user rate a completed order with a star bar, a grid of checkable tags fetched through
 * evalConfig, and a free-text box. The tag list lives in datas and the ticked tags in selectdatas,
 * and both fields are shared between the activity and its inner CateAdapter. The adapter reads
 * datas to build its rows and writes selectdatas whenever a box is toggled. Submitting sends the
 * order id, the rating, the joined tags and the text through evaluation, then posts FinishPayEvent
 * and closes.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ArrayToString;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.EvalConfigDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PingJiaActivity extends BaseActivity {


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
    /**
     * loadConfig replaces this list wholesale, so the adapter reads the field on every call
     * instead of keeping its own copy.
     */
    private List<String> datas = new ArrayList<>();
    private String order_id = "";
    private String server_name = "";
    private String server_login = "";
    private String finish_time = "";
    private String server_img = "";
    /**
     * Holds the ticked tags by their text, in the order they were ticked; unticking removes the
     * first equal entry.
     */
    private List<String> selectdatas = new ArrayList<>();

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // An absent extra sets the field to null, overriding its "" default, and the header then
        // shows "null".
        order_id = getIntent().getStringExtra("order_id");
        server_name = getIntent().getStringExtra("server_name");
        server_login = getIntent().getStringExtra("server_login");
        finish_time = getIntent().getStringExtra("finish_time");
        server_img = getIntent().getStringExtra("server_img");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_pingjia);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("发表评价");
        name.setText(server_name + "  " + server_login);
        time.setText("送达时间:" + finish_time);
        Glide.with(this)
                .load(server_img)
                .error(R.mipmap.empty_photo)
                .into(civ);
    }

    @Override
    protected void initData() {
        // enqueue returns at once and the reply is handled later, so creating the adapter after
        // this call still works: the success callback needs it to be set by then.
        loadConfig();
        adapter = new CateAdapter();
        gv.setAdapter(adapter);

    }

    private void loadConfig() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().evalConfig().enqueue(new WrapperCallback<EvalConfigDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(EvalConfigDao data, Response response) {
                dialog.dismiss();
                // The list is swapped, not appended to, and notifyDataSetChanged makes the grid
                // call getCount and getView again against the new list.
                datas = data.getEntity();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                dialog.dismiss();
                ToastUtils.showFailedToast(msg);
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
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one ticked tag or some typed text, and the star rating
                // is not checked. With no tags and an empty box the toast appears, while one tag
                // with an empty box, or a single typed space, is enough to submit.
                if (selectdatas.size() == 0 && et.getText().toString().equals("")) {
                    showFailedToast("请填写评价内容");
                }else{
                    submitAction();
                }
            }
        });
    }

    private void submitAction() {
        dialog.show();
        // The rating is sent as the bar's integer progress turned into a string, so a progress of
        // 4 becomes "4". The ticked tags are joined into one string by ArrayToString.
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
                // FinishPayEvent is posted only on success, before finish. On either failure path
                // the screen stays open with the input kept for another try.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated for every position; recycled views are not reused.
            if (true) {
                holder = new ViewHolder();
                convertView = View.inflate(PingJiaActivity.this, R.layout.item_ping, null);
                holder.cbox = convertView.findViewById(R.id.cbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cbox.setText(datas.get(position));
            // A rebuilt row shows the tick it had; set before the listener, so it adds nothing.
            holder.cbox.setChecked(selectdatas.contains(datas.get(position)));
            holder.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Selection is keyed by tag text, not position, so two tags with the same
                        // text share one ticked state when rows are rebuilt.
                        selectdatas.add(datas.get(position));
                    } else {
                        selectdatas.remove(datas.get(position));
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's checkbox and is stored as the row's tag, even though each row is newly
         * inflated.
         */
        class ViewHolder {
            CheckBox cbox;
        }
    }
}
