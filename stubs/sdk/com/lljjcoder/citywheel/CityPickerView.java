// Stand-in for citypicker: picks province, city and district in three list dialogs from a small built-in region list.
package com.lljjcoder.citywheel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerView {
    /** province:city=district,district|city=...;province:... (each capital city, plus a few more) */
    private static final String REGIONS = "北京:北京=东城区,西城区,朝阳区,海淀区,丰台区;天津:天津=和平区,河西区,南开区,河北区;"
            + "上海:上海=黄浦区,徐汇区,静安区,浦东新区;重庆:重庆=渝中区,江北区,沙坪坝区,九龙坡区;河北:石家庄=长安区,桥西区,新华区;"
            + "山西:太原=小店区,迎泽区,杏花岭区;内蒙古:呼和浩特=新城区,回民区,赛罕区;辽宁:沈阳=和平区,沈河区,皇姑区|大连=中山区,西岗区,沙河口区;"
            + "吉林:长春=南关区,朝阳区,绿园区;黑龙江:哈尔滨=道里区,南岗区,香坊区;江苏:南京=玄武区,秦淮区,鼓楼区|苏州=姑苏区,虎丘区,吴中区;"
            + "浙江:杭州=上城区,拱墅区,西湖区|宁波=海曙区,江北区,鄞州区;安徽:合肥=蜀山区,包河区,庐阳区,瑶海区|芜湖=镜湖区,弋江区,鸠江区;"
            + "福建:福州=鼓楼区,台江区,仓山区|厦门=思明区,湖里区,集美区;江西:南昌=东湖区,西湖区,青山湖区;山东:济南=历下区,市中区,槐荫区|青岛=市南区,市北区,崂山区;"
            + "河南:郑州=中原区,二七区,金水区;湖北:武汉=江岸区,江汉区,武昌区,洪山区;湖南:长沙=芙蓉区,天心区,岳麓区;"
            + "广东:广州=越秀区,天河区,海珠区,白云区|深圳=福田区,罗湖区,南山区,宝安区;广西:南宁=兴宁区,青秀区,江南区;海南:海口=秀英区,龙华区,美兰区;"
            + "四川:成都=锦江区,青羊区,武侯区,成华区;贵州:贵阳=南明区,云岩区,观山湖区;云南:昆明=五华区,盘龙区,官渡区;西藏:拉萨=城关区,堆龙德庆区;"
            + "陕西:西安=新城区,碑林区,雁塔区;甘肃:兰州=城关区,七里河区,安宁区;青海:西宁=城东区,城中区,城西区;宁夏:银川=兴庆区,西夏区,金凤区;"
            + "新疆:乌鲁木齐=天山区,沙依巴克区,新市区";
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
    private final CityConfig config;
    private OnCityItemClickListener listener;

    public CityPickerView(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        choose(0, new String[3]);
    }

    /** Shows the names of one level (0 province, 1 city, 2 district) under the ones already picked. */
    private void choose(final int level, final String[] picked) {
        final List<String> names = new ArrayList<>();
        for (String province : REGIONS.split(";")) {
            String[] provinceCities = province.split(":");
            if (level == 0) {
                names.add(provinceCities[0]);
            } else if (provinceCities[0].equals(picked[0])) {
                for (String city : provinceCities[1].split("\\|")) {
                    String[] cityDistricts = city.split("=");
                    if (level == 1) {
                        names.add(cityDistricts[0]);
                    } else if (cityDistricts[0].equals(picked[1])) {
                        names.addAll(Arrays.asList(cityDistricts[1].split(",")));
                    }
                }
            }
        }
        String preset = level == 0 ? config.province : level == 1 ? config.city : config.district;
        // Names outside the short built-in list can't be picked or preselected, whereas the
        // library loads every province, city and district.
        int checked = -1;
        for (int i = 0; i < names.size(); i++) {
            if (preset != null && preset.startsWith(names.get(i))) {
                checked = i;
            }
        }
        // Each level is its own dialog, so cancelling at the city or district step drops the
        // earlier picks; the library shows all three wheels together in one popup.
        new AlertDialog.Builder(config.context).setTitle(TITLES[level])
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        picked[level] = names.get(which);
                        if (level < 2) {
                            choose(level + 1, picked);
                        } else if (listener != null) {
                            listener.onSelected(new ProvinceBean(picked[0]), new CityBean(picked[1]), new DistrictBean(picked[2]));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
