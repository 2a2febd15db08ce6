/*
 * Shows a tabbed feed of article categories fetched from the server. Each tab is a YefuFragment
 * given its category id. Tab changes record the current index in select, which the category grid
 * popup reads to check one entry; picking an entry moves the pager and closes the popup. A
 * YefuShareEvent delivered to the subscriber supplies the item to share and opens a bottom sheet
 * whose four buttons each start a share to one platform and then send a usersign request. Share
 * results come back through umShareListener.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.YeFuListDao;
import com.fenrimex.team.fathermarket.bean.YeFuTypeDao;
import com.fenrimex.team.fathermarket.event.YefuShareEvent;
import com.fenrimex.team.fathermarket.fragment.YefuFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class YefuActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.fenlei)
    ImageView fenlei;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.lintab)
    LinearLayout lintab;
    /**
     * Category list from the last successful load. It starts empty, so the grid adapter reports
     * zero rows until loadDatas replaces it. The pager pages and the grid rows both index into it
     * by position.
     */
    private List<YeFuTypeDao.YeFuType> datas = new ArrayList<YeFuTypeDao.YeFuType>();
    /**
     * Category popup, built on the first click and then reused, so its grid, adapter and mask view
     * are created only once.
     */
    PopupWindow pwzong;
    GridView gv;
    CateAdapter adapter;

    /**
     * Index of the current page, kept in step with the pager by onPageSelected and by grid clicks;
     * the grid checks the row whose position equals it.
     */
    private int select = 0;
    View maskView;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_yefu);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText("瓜瓜头条");
        loadDatas();
    }

    /**
     * Fetches the categories asynchronously. The pager and tabs get their adapter only inside
     * onSuccess, so the pager has no pages until the response arrives.
     */
    private void loadDatas() {
        final FragmentPagerItems pages = new FragmentPagerItems(this);

        ApiServiceSupport.getInstance().getTaylorAction().artCat().enqueue(new WrapperCallback<YeFuTypeDao>() {
            @Override
            public void onSuccess(YeFuTypeDao result, Response response) {
                // Replaces the list reference rather than filling it; the grid adapter reads datas
                // on every call, so it sees the new list.
                datas = result.getEntity();
                for (YeFuTypeDao.YeFuType type : datas) {
                    Bundle mbundle = new Bundle();
                    // Each fragment receives its category id under the key id, and the tab title
                    // is the category name.
                    mbundle.putString("id", type.id);
                    pages.add(FragmentPagerItem.of(type.name, YefuFragment.class, mbundle));

                }

                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                viewpager.setAdapter(adapter);
                viewpagertab.setViewPager(viewpager);

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Both failure paths only show a toast. No adapter is set, so the pager stays
                // empty and nothing retries here.
                showFailedToast(errorMsg);
            }

            @Override
            public void onHttpFailed(String httpFailMsg) {
                showFailedToast(httpFailMsg);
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


        fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click builds and shows the popup; later clicks show the cached one 2dp
                // below the tab strip.
                if (pwzong == null) {
                    showCatPop();
                } else {
                    pwzong.showAsDropDown(lintab, 0, ScreenUtils.dp2px(2));
                }
            }
        });
        // The listener is set on the tab layout, which forwards the pager's events, so both
        // swiping and tapping tabs update select.
        viewpagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                select = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }

    /**
     * Inflates the popup layout, attaches the grid adapter and shows it at full size, anchored 2dp
     * below lintab. The popup is focusable and has a background drawable, so an outside touch or
     * back dismisses it; a tap on the mask view in the layout also dismisses it.
     */
    private void showCatPop() {
        View view = View.inflate(this, R.layout.pop_yefu, null);
        gv = view.findViewById(R.id.gv);
        maskView = view.findViewById(R.id.view);

        adapter = new CateAdapter();
        gv.setAdapter(adapter);

        ScreenUtils.initScreen(this);
         pwzong = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        pwzong.setFocusable(true);
        pwzong.setBackgroundDrawable(new BitmapDrawable());

        pwzong.showAsDropDown(lintab, 0, ScreenUtils.dp2px(2));
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwzong.dismiss();
            }
        });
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

            // every row gets a freshly inflated view; recycled views are not reused
            ViewHolder holder = null;
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(YefuActivity.this, R.layout.item_yefubiao, null);
                holder.cbox = convertView.findViewById(R.id.cbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cbox.setText(datas.get(position).name);

            // Exactly one row is checked, the one matching select; for example, on the third page
            // select is 2, so only row 2 shows checked.
            if (select == position) {
                holder.cbox.setChecked(true);
            } else {
                holder.cbox.setChecked(false);
            }
            // The listener is attached after setChecked above, so setting the initial state does
            // not fire it. Any toggle, checking or unchecking, selects this row, moves the pager
            // there and closes the popup; for example, tapping row 4 sets select to 4 and shows
            // page 4.
            holder.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    select=position;
                    notifyDataSetChanged();
                    viewpager.setCurrentItem(select);
                    pwzong.dismiss();
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox cbox;
        }
    }


    /**
     * Share texts. share_title stays fixed, while share_name and share_url are overwritten from
     * each shared item in showSharePop.
     */
    private String share_name = "一个神奇的商城";
    private String share_title = "省瓜瓜";
    private String share_url = "http://www.baidu.com";

    /**
     * Stores the item carried by the event and opens the share sheet for it; shareItem must be set
     * before showSharePop reads it.
     */
    @Subscribe
    public void onEventMainThread(YefuShareEvent event) {
        shareItem = event.list;
        showSharePop();
    }

    private YeFuListDao.YeFuList shareItem;

    /**
     * Builds a new share sheet on each call, anchored at the bottom center. While it is shown, the
     * window alpha is 0.7, and the dismiss listener sets it back to 1.
     */
    private void showSharePop() {
        // The app icon is the share image for every platform.
        final UMImage image = new UMImage(YefuActivity.this, R.mipmap.app_icon);

        View view = View.inflate(this, R.layout.pop_showfengxiang, null);


        share_name = shareItem.title;
        share_url = shareItem.url;

        tvQQ = view.findViewById(R.id.pop_shared_tvQQ);
        tvWeChat = view.findViewById(R.id.pop_shared_tvWeChat);
        tvPengyou = view.findViewById(R.id.pop_shared_tvPengyou);
        tvKongjian = view.findViewById(R.id.pop_shared_tvKongjian);
        ScreenUtils.initScreen(YefuActivity.this);
        // Width is the screen width read after initScreen; height wraps the content.
        final PopupWindow pw = new PopupWindow(view, ScreenUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setFocusable(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);


        pw.setBackgroundDrawable(new ColorDrawable());
        // Outside touches dismiss the sheet, which runs the dismiss listener and restores the
        // alpha.
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }

        });

        // The four button handlers differ only in the SHARE_MEDIA platform. Each one dismisses the
        // sheet, which restores the alpha, shares name, title, icon and url with umShareListener
        // as callback, then calls qiandaoAction.
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();

                new ShareAction(YefuActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();

                // Sent as soon as the share is started, whatever umShareListener later reports.
                qiandaoAction();

            }
        });

        tvPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();

                new ShareAction(YefuActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();

                qiandaoAction();
            }
        });

        tvWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();

                new ShareAction(YefuActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();

                qiandaoAction();
            }
        });

        tvKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

                new ShareAction(YefuActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();

                qiandaoAction();
            }
        });

    }
    /**
     * Sends usersign with the argument 2. Success does nothing, and both failure kinds show the
     * message as a toast.
     */
    private void qiandaoAction() {
        ApiServiceSupport.getInstance().getTaylorAction().usersign("2").enqueue(new WrapperCallback<None>() {
            @Override
            public void onSuccess(None result, Response response) {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtils.showFailedToast(errorMsg);
            }

            @Override
            public void onHttpFailed(String httpFailMsg) {
                ToastUtils.showFailedToast(httpFailMsg);
            }
        });

    }


    /**
     * Callbacks for every share started here: a toast on success or error, the error message
     * logged when it is present, and nothing on cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            ToastUtils.showSucessToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showFailedToast("分享失败");
            // getMessage can return null; the check keeps a null message out of Log.e.
            if (throwable.getMessage() != null) Log.e("throwable", throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };



    /**
     * Reassigned each time showSharePop inflates a new sheet, so they always point at the latest
     * one.
     */
    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvPengyou;
    private TextView tvKongjian;

    /**
     * Forwards results that carry data to UMShareAPI so the share library can finish flows that
     * return through an activity result; results with null data are not forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            UMShareAPI.get(YefuActivity.this).onActivityResult(requestCode, resultCode, data);

        }
    }

}
