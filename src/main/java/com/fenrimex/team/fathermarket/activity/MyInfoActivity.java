/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone number, email and
 * province/city/district. The screen reads its values from the shared preferences sp on every
 * onResume. Each edit calls update() with only the changed field non-null, and the profile the
 * server returns is written back to sp and pushed to RongIM. The avatar change runs in three
 * steps: PhotoPicker returns one file, UCrop crops it square, then upLoadImg uploads it and passes
 * the first returned URL to update(). The phone number is not edited here; it opens
 * ChangeMobileActivity instead.
 */
package com.fenrimex.team.fathermarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.canyinghao.candialog.CanDialog;
import com.canyinghao.candialog.CanDialogInterface;
import com.fenrimex.team.basetools.utils.ImageUploadUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import retrofit2.Response;

public class MyInfoActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.change_iv_icon)
    CircleImageView changeIvIcon;
    @BindView(R.id.change_ll_icon)
    LinearLayout changeLlIcon;
    @BindView(R.id.change_ll_name)
    LinearLayout changeLlName;
    @BindView(R.id.change_ll_tel)
    LinearLayout changeLlTel;
    @BindView(R.id.change_ll_jcr_email)
    LinearLayout changeLlJcrEmail;
    @BindView(R.id.change_ll_jcr_location)
    LinearLayout changeLlJcrLocation;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.telephone)
    TextView telephone;
    @BindView(R.id.change_email)
    TextView changeEmail;
    @BindView(R.id.change_location)
    TextView changeLocation;
    @BindView(R.id.title)
    TextView title;
    /**
     * Request code for the PhotoPicker result; onActivityResult matches requestCode against it to
     * start the crop step.
     */
    private static final int REQUEST = 8;
    /**
     * Path the crop is written to; onActivityResult replaces it with a timestamped name before
     * each crop, so each crop gets its own file.
     */
    private String mDestination = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

    /**
     * Built once in initView from cityConfig; registerListener attaches the selection listener to
     * this instance, so the picker must already exist by then.
     */
    private CityPickerView cityPicker;
    private CityConfig cityConfig;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_my_info);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // layout it inflates and would stay null before it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("个人资料");
        // The wheels start at the province, city and district given below and show 5 rows each.
        // All three wheels wrap around, and PRO_CITY_DIS shows province, city and district
        // together.
        cityConfig = new CityConfig.Builder(this)
                .title("选择城市")
                .titleBackgroundColor("#36C7C0")
                .textSize(18)
                .titleTextColor("#ffffff")
                .textColor("#000000")
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .province("安徽")
                .city("合肥")
                .district("蜀山区")
                .visibleItemsCount(5)
                .provinceCyclic(true)
                .cityCyclic(true)
                .showBackground(true)
                .districtCyclic(true)
                .itemPadding(5)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .build();
        cityPicker = new CityPickerView(cityConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values written to sp by update(), or while another screen was
        // on top, show when the user comes back; keys that were never set fall back to an empty
        // string.
        name.setText(sp.getString("name", ""));
        // Loads through the application context; an empty or failing URL shows empty_photo
        // instead.
        Glide.with(MyApplication.context).load(sp.getString("img", ""))
                .error(R.mipmap.empty_photo).into(changeIvIcon);
        // Keeps the first 3 and last 4 of any 11-digit run and masks the middle 4, e.g.
        // "13812345678" becomes "138****5678". A value with no 11-digit run is shown unchanged.
        telephone.setText(sp.getString("login", "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        changeEmail.setText(sp.getString("email", ""));
        // The three parts are joined with no separator, e.g. "安徽" + "合肥" + "蜀山区" gives "安徽合肥蜀山区";
        // unset keys add nothing.
        changeLocation.setText(sp.getString("province", "") + sp.getString("city", "") +
                sp.getString("district", ""));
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
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The label changes at once, before the request. Only the location arguments are
                // non-null, and the server's own values reach sp when update() succeeds.
                changeLocation.setText(province.getName() + city.getName() + district.getName());
                update(null, null, null, province.getName(), city.getName(),
                        district.getName());
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    @OnClick({R.id.change_ll_icon, R.id.change_ll_name, R.id.change_ll_tel, R.id.change_ll_jcr_email, R.id.change_ll_jcr_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_ll_icon:
                // Allows one photo, offers the camera, hides GIFs, and returns the choice to
                // onActivityResult under REQUEST.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(MyInfoActivity.this, REQUEST);
                break;
            case R.id.change_ll_name:
                // Nickname entry. Confirm rejects only an exactly empty string with a warning, so
                // whitespace-only text passes. On success it hides the keyboard, shows the new
                // name and sends only the name to update().
                new CanDialog.Builder(this).setTitle("输入昵称")
                        .setEditDialog("", false, 10, 0)
                        .setNegativeButton("确定", true,
                                new CanDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CanDialog dialog, int checkItem, CharSequence text, boolean[] checkItems) {
                                        if (text.toString().equals("")) {
                                            showWarningToast("昵称不得为空");
                                        } else {
                                            hide(dialog);
                                            name.setText(text.toString());
                                            update(null, text.toString(), null, null, null, null);
                                        }
                                    }
                                })
                        .setNeutralButton("取消", true, new CanDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CanDialog dialog, int checkItem, CharSequence text, boolean[] checkItems) {
                                // The keyboard is hidden using the dialog's window token before
                                // the dialog is dismissed.
                                hide(dialog);
                                dialog.dismiss();
                            }
                        }).setCircularRevealAnimator(CanDialog.CircularRevealStatus.BOTTOM_LEFT)

                        .setCancelable(false)
                        .show();
                break;
            case R.id.change_ll_tel:
                // The phone number is changed on its own screen; onResume shows whatever sp holds
                // when the user returns.
                Intent intent = new Intent(MyInfoActivity.this, ChangeMobileActivity.class);
                startActivity(intent);
                break;
            case R.id.change_ll_jcr_email:
                // Email entry works like the nickname dialog. The only check is non-empty; no
                // format is validated.
                new CanDialog.Builder(this).setTitle("输入邮箱")
                        .setEditDialog("", false, 10, 0)
                        .setNegativeButton("确定", true,
                                new CanDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CanDialog dialog, int checkItem, CharSequence text, boolean[] checkItems) {
                                        if (text.toString().equals("")) {
                                            showWarningToast("邮箱不得为空");
                                        } else {
                                            hide(dialog);
                                            changeEmail.setText(text.toString());
                                            update(null, null, text.toString(), null, null, null);
                                        }
                                    }
                                })
                        .setNeutralButton("取消", true, new CanDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CanDialog dialog, int checkItem, CharSequence text, boolean[] checkItems) {
                                hide(dialog);
                                dialog.dismiss();
                            }
                        }).setCircularRevealAnimator(CanDialog.CircularRevealStatus.BOTTOM_LEFT)

                        .setCancelable(false)
                        .show();
                break;

            case R.id.change_ll_jcr_location:
                // The chosen location arrives in onSelected in registerListener.
                cityPicker.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: a photo was picked, so it is handed to UCrop.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST) {
            // Only the first entry is used, which matches the single photo allowed by
            // setPhotoCount(1).
            ArrayList<String> img_url = data
                    .getStringArrayListExtra(
                            PhotoPicker.KEY_SELECTED_PHOTOS);
            File file = new File(img_url.get(0));
            Uri imageUri = Uri.fromFile(file);
            // A new name built from the current milliseconds plus "photo.jpeg" is used for each
            // crop, so repeated crops do not share one output path.
            mDestination = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + "photo.jpeg";
            Uri transferUri = Uri.parse(mDestination);

            // Forces a 1:1 crop of at most 512x512 pixels; UCrop reports back under
            // UCrop.REQUEST_CROP.
            UCrop.of(imageUri, transferUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(512, 512)
                    .start(MyInfoActivity.this);
        }
        // Second stage, written as a separate if, so one result is checked against both stages.
        // The RESULT_ERROR branch does not check requestCode.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            upLoadImg(resultUri.getPath());

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            showFailedToast("图片裁剪失败");
        }
    }

    /**
     * Shows the shared loading dialog, then uploads the cropped file through ImageUploadUtils. An
     * error only closes the dialog, with no message. On success it shows the image and sends the
     * first returned URL to update().
     */
    private void upLoadImg(String path) {
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(path);
        dialog.show();

        ImageUploadUtils.uploadWithLuBan(imgs, new ImageUploadUtils.OnUploadResult() {
            @Override
            public void onError() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(final List<String> urls, List<String> key) {
                dialog.dismiss();
                // Posts to the UI thread, so the view update and update() run there whichever
                // thread the upload callback arrives on.
                MyInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The avatar view shows the local cropped file, while the uploaded URL
                        // urls.get(0) is what the server stores.
                        Glide.with(MyInfoActivity.this).load(path)
                                .error(R.mipmap.tttt).into(changeIvIcon);
                        update(urls.get(0), null, null, null, null, null);
                    }
                });
            }
        });
    }

    /**
     * 修改用户资料
     */
    private void update(String img, String name, String email, String province, String city,
                        String district) {
        // Callers pass null for each field they are not changing, e.g. the email dialog sends only
        // email. Both failure callbacks close the loading dialog and show the message.
        ApiServiceSupport.getInstance().getUserAction().userupdate(img, name, email, province, city,
                district).enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                dialog.dismiss();
                // Stores all six fields from the server's returned entity, not only the edited
                // one, so sp ends up matching the profile the server sent back.
                editor.putString("name", loginDao.getEntity().name);
                editor.putString("img", loginDao.getEntity().img);
                editor.putString("email", loginDao.getEntity().email);
                editor.putString("province", loginDao.getEntity().province);
                editor.putString("city", loginDao.getEntity().city);
                editor.putString("district", loginDao.getEntity().district);
                editor.apply();
                // Pushes the new name and avatar to RongIM under the user id kept in sp.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(sp.getString("userid", "112"), loginDao.getEntity().name,
                        Uri.parse(loginDao.getEntity().img)));
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });
    }

    /**
     * Closes the soft keyboard for the window that owns v, using the input method service from the
     * application context.
     */
    private void hide(View v) {
        InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
