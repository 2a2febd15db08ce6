package com.fenrimex.team.fathermarket.api;

import com.fenrimex.team.fathermarket.bean.AddressListDao;
import com.fenrimex.team.fathermarket.bean.BrandListDao;
import com.fenrimex.team.fathermarket.bean.CarNumberDao;
import com.fenrimex.team.fathermarket.bean.CatListDao;
import com.fenrimex.team.fathermarket.bean.ChargeListDao;
import com.fenrimex.team.fathermarket.bean.CityListDao;
import com.fenrimex.team.fathermarket.bean.CollectListDao;
import com.fenrimex.team.fathermarket.bean.ConfigListDao;
import com.fenrimex.team.fathermarket.bean.GListDao;
import com.fenrimex.team.fathermarket.bean.GoodDetailDao;
import com.fenrimex.team.fathermarket.bean.GoodListDao;
import com.fenrimex.team.fathermarket.bean.HotCityDao;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.MainDao;
import com.fenrimex.team.fathermarket.bean.MessageListDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.PayOrderDao;
import com.fenrimex.team.fathermarket.bean.TimeListDao;
import com.fenrimex.team.fathermarket.bean.ToOrderDao;
import com.fenrimex.team.fathermarket.bean.WalletListDao;
import com.fenrimex.team.fathermarket.bean.WxPayDao;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserAction {

    /**
     * 自提点
     * @param supplier_id 供应商ID
     * @param page
     * @return
     */
    @POST("user/addresslist")
    Call<AddressListDao> addresslist(@Query("supplier_id") String supplier_id, @Query("page") int page);

    /**
     * 获取其他验证码
     * @param guess 是否潜客登录：0-否， 1-是
     * @param type 1：注册，2：修改密码，3修改手机号
     * @return
     */
    @POST("common/sbindcode")
    Call<None> OtherCode(@Query("guess") String guess, @Query("type") String type,
                         @Query("open_id") String open_id,@Query("mobile") String mobile);

    /**
     *
     * @param guess 是否潜客登录：0-否， 1-是
     * @param mobile 手机号
     * @param type 验证类型（1：注册，2：修改密码，3：修改手机号）
     * @return
     */
    @POST("common/scode")
    Call<None> Code(@Query("guess") String guess, @Query("mobile") String mobile, @Query("type") String type);

    /**
     * 修改密码
     * @param mobile 手机号
     * @param pwd 密码
     * @param code 验证码
     * @return
     */
    @POST("common/forget")
    Call<None> Forget(@Query("mobile") String mobile, @Query("pwd") String pwd, @Query("code") String code);

    /**
     * 阿里云认证校验
     * @return
     */
    @POST("common/alilogin")
    Call<None> alilogin();

    /**
     * 登录
     * @param mobile 手机号
     * @param code 验证码
     * @return
     */
    @POST("common/login")
    Call<LoginDao> Login(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 向阿里云获取 user_id
     * @param auth_code
     * @param user_type
     * @return
     */
    @POST("common/gettoken")
    Call<LoginDao> gettoken(@Query("auth_code") String auth_code, @Query("user_type") String user_type);

    /**
     * 绑定手机号
     * @param type
     * @param open_id 用户唯一ID
     * @param mobile 手机号
     * @param code 验证码
     * @return
     */
    @POST("common/bindm")
    Call<LoginDao> bandMobile(@Query("type") String type, @Query("open_id") String open_id,
                              @Query("mobile") String mobile, @Query("code") String code);

    /**
     * 车间 （健康币） 列表
     * @param type 1：健康币日志， 2：现金币日志， 3：碧螺币日志
     * @param page
     * @return
     */
    @POST("common/glist")
    Call<GListDao> glist(@Query("type") int type, @Query("page") int page);

    /**
     * 交易配置（充值金额）
     * @return
     */
    @POST("user/topcof")
    Call<ChargeListDao> chargeoption();

    /**
     * 充值
     * @param top_id 交易ID
     * @param way 充值方式（0：健康币充值，1：土豪金充值，2：碧螺币充值，3：线下银行充值，4：线下支付宝充值，5：线下微信充值）
     * @return
     */
    @POST("user/charge")
    Call<None> chargeAli(@Query("top_id") String top_id, @Query("way") int way);
    @POST("user/charge")
    Call<WxPayDao> chargeWx(@Query("top_id") String top_id, @Query("way") int way);

    /**
     * 修改电话号码
     * @param mobile 手机号
     * @param og_code 原手机验证码
     * @param code 新手机验证码
     * @return
     */
    @POST("user/chgMobile")
    Call<LoginDao> chgMobile(@Query("mobile") String mobile, @Query("og_code") String og_code,
                             @Query("code") String code);

    /**
     * 注册
     * @param mobile 手机号
     * @param pwd 密码
     * @param code 验证码
     * @return
     */
    @POST("common/register")
    Call<LoginDao> Register(@Query("mobile") String mobile, @Query("pwd") String pwd, @Query("code") String code);

    /**
     * 其他登录
     * @param type （1：QQ登录、2：微信登录、3：微博登录）
     * @param open_id 用户唯一ID
     * @param img 用户头像
     * @param name 用户昵称
     * @return
     */
    @POST("common/otherlogin")
    Call<LoginDao> otherLogin(@Query("type") String type, @Query("open_id") String open_id,
                              @Query("img") String img, @Query("name") String name);

    /**
     * 配置信息
     * @return
     */
    @POST("common/config")
    Call<ConfigListDao> config();

    /**
     * 城市列表
     * @return
     */
    @POST("common/region")
    Call<CityListDao> cityList();

    @POST("common/city")
    Call<HotCityDao> hotCity();

    @POST("common/getcity")
    Call<HotCityDao> searchDistrict(@Query("city") String city);

    @POST("common/search")
    Call<HotCityDao> hotSearchList();

    /**
     * 首页
     * @return
     */
    @POST("common/main")
    Call<MainDao> main(@Query("lat") String lat, @Query("lng") String lng,@Query("supplier_id") String supplier_id);

    /**
     * 商品品牌列表
     * @param cat_id 分类ID
     * @return
     */
    @POST("goods/goodsbrand")
    Call<BrandListDao> brandList(@Query("cat_id") String cat_id);

    /**
     * 隐藏在猜你喜欢的商品
     * @param goods_id 商品ID
     * @return
     */
    @POST("goods/guesslike")
    Call<GoodListDao> guesslike(@Query("goods_id") String goods_id);

    /**
     * 商品列表
     * @param cat_id 分类ID
     * @param sub_id 二级分类ID
     * @param is_recomm 是否推荐（1是，0否）
     * @param is_new 是否新品（1是，0否）
     * @param is_selling 是否特价（1是，0否）
     * @param goods_brand 品牌【多个逗号分隔，value值为返回的品牌名称】
     * @param keyword 关键词
     * @return
     */
    @POST("goods/goodslist")
    Call<GoodListDao> goodList(@Query("supplier_id") String supplier_id,@Query("cat_id") String cat_id,
                               @Query("sub_id") String sub_id,@Query("is_special") String is_special,
                               @Query("is_recomm") String is_recomm,@Query("is_new") String is_new,
                               @Query("is_selling") String is_selling,@Query("goods_brand") String goods_brand,
                               @Query("low_price") String low_price,@Query("high_price") String high_price,
                               @Query("key") String keyword,@Query("orderby") String orderby,
                               @Query("is_inventory") String is_inventory,@Query("page") int page);

    /**
     * 商品分类
     * @return
     */
    @POST("goods/cat")
    Call<CatListDao> goodsCat();

    /**
     * 商品详情
     * @param goods_id 商品ID
     * @return
     */
    @POST("goods/goodsdetail")
    Call<GoodDetailDao> goodDetail(@Query("goods_id") String goods_id);

    /**
     * 购物车数量
     * @param supplier_id  供应商ID
     * @return
     */
    @POST("goods/cartnum")
    Call<CarNumberDao> cartnum(@Query("supplier_id") String supplier_id);

    /**
     * 添加购物车
     * @param supplier_id 供应商ID
     * @param goods_id 商品ID
     * @param num  商品数量
     * @return
     */
    @POST("goods/addcart")
    Call<CarNumberDao> addCar(@Query("supplier_id") String supplier_id, @Query("goods_id") String goods_id,
                              @Query("num") String num);

    /**
     * 配送时间
     * @return
     */
    @POST("goods/selecttime")
    Call<TimeListDao> selecttime();

    /**
     * 添加地址
     * @param supplier_id 供应商ID
     * @param province 省
     * @param city 市
     * @param district 区
     * @param address 地址
     * @param consignee 姓名
     * @param mobile 电话
     * @param is_default 是否默认地址（0：否，1：是）
     * @param lat 纬度
     * @param lng 经度
     * @param build_no 门牌号
     * @return
     */
    @POST("user/addressadd")
    Call<None> addressadd(@Query("supplier_id") String supplier_id, @Query("province") String province,
                          @Query("city") String city,
                          @Query("district") String district,@Query("address") String address,
                          @Query("consignee") String consignee,@Query("mobile") String mobile,
                          @Query("is_default") String is_default,@Query("lat") String lat,
                          @Query("lng") String lng, @Query("build_no") String build_no);

    /**
     * 编辑地址
     * @param supplier_id 供应商ID
     * @param province 省
     * @param city 市
     * @param district 区
     * @param address 地址
     * @param consignee 姓名
     * @param mobile 电话
     * @param is_default 是否默认地址（0：否，1：是）
     * @param lat 纬度
     * @param lng 经度
     * @param build_no 门牌号
     * @param add_id 地址id
     * @return
     */
    @POST("user/addressedit")
    Call<None> addressedit(@Query("supplier_id") String supplier_id, @Query("province") String province,
                           @Query("city") String city,
                           @Query("district") String district,@Query("address") String address,
                           @Query("consignee") String consignee,@Query("mobile") String mobile,
                           @Query("is_default") String is_default,@Query("lat") String lat,
                           @Query("lng") String lng, @Query("build_no") String build_no,
                           @Query("add_id") String add_id);

    /**
     * 删除地址
     * @param add_id 地址ID
     * @return
     */
    @POST("user/addressdel")
    Call<None> addressdel(@Query("add_id") String add_id);

    /**
     * 去下单数据
     * @param supplier_id 供应商ID
     * @param cart_id 购物车ID
     * @return
     */
    @POST("goods/torder")
    Call<ToOrderDao> toOrder(@Query("supplier_id") String supplier_id, @Query("cart_id") String cart_id);

    /**
     * 提交订单
     * @param shipping_type 配送方式（0：商家配送，1：自提）
     * @param shipping_id 商家配送ID
     * @param supplier_id 供应商ID
     * @param is_integral 是否使用积分（1：是，0：否）
     * @param address_id
     * @param pay_type 支付方式
     * @param cart_id 购物车ID
     * @param remark 备注
     * @return
     */
    @POST("goods/submitorder")
    Call<PayOrderDao> submitorder(@Query("shipping_type") String shipping_type,
                                  @Query("shipping_id") String shipping_id, @Query("supplier_id") String supplier_id,
                                  @Query("is_integral") String is_integral,@Query("address_id") String address_id,
                                  @Query("pay_type") String pay_type,@Query("cart_id") String cart_id,
                                  @Query("remark") String remark);

    /**
     * 订单支付
     * @param order_id 订单ID
     * @param pay_type 支付方式
     * @return
     */
    @POST("goods/orderPay")
    Call<PayOrderDao> orderPay(@Query("order_id") String order_id, @Query("pay_type") String pay_type);

    /**
     * 再次购买支付
     * @param order_id 订单ID
     * @param shipping_type 配送方式（0：商家配送，1：自提）
     * @param shipping_id 商家配送ID
     * @param supplier_id 供应商ID
     * @param is_integral 是否使用积分（1：是，0：否）
     * @param address_id
     * @param pay_type 支付方式
     * @param cart_id 购物车ID
     * @param remark 备注
     * @return
     */
    @POST("goods/againpay")
    Call<PayOrderDao> againpay(@Query("order_id") String order_id,@Query("shipping_type") String shipping_type,
                               @Query("shipping_id") String shipping_id,@Query("supplier_id") String supplier_id,
                               @Query("is_integral") String is_integral,@Query("address_id") String address_id,
                               @Query("pay_type") String pay_type,@Query("cart_id") String cart_id,
                               @Query("remark") String remark);

    /**
     * 收藏商品
     * @param goods_id 商品ID
     * @return
     */
    @POST("user/collect")
    Call<None> collect(@Query("goods_id") String goods_id);

    /**
     * 取消收藏收藏商品
     * @param goods_id 商品ID
     * @param co_id 收藏ID
     * @return
     */
    @POST("user/cancelcollect")
    Call<None> cancelcollect(@Query("goods_id") String goods_id,@Query("co_id") String co_id);

    /**
     * 收藏列表
     * @param supplier_id 供应商ID
     * @param page
     * @return
     */
    @POST("user/collectlist")
    Call<CollectListDao> collectlist(@Query("supplier_id") String supplier_id, @Query("page") int page);

    /**
     * 签到
     * @return
     */
    @POST("user/usersign")
    Call<None> usersign();

    /**
     * 用户信息
     * @return
     */
    @POST("user/userinfo")
    Call<LoginDao> userinfo();

    /**
     * 健康币现金币明细
     * @param page
     * @return
     */
    @POST("user/moneydetail")
    Call<WalletListDao> moneyDetail(@Query("page") int page);

    /**
     * 碧螺币明细
     * @param page
     * @return
     */
    @POST("user/intdetail")
    Call<WalletListDao> intdetail(@Query("page") int page);

    /**
     *
     * @param img
     * @param name
     * @param email 个人邮箱
     * @param province 省
     * @param city 市
     * @param district 区
     * @return
     */
    @POST("user/update")
    Call<LoginDao> userupdate(@Query("img") String img, @Query("name") String name,
                              @Query("email") String email, @Query("province") String province,
                              @Query("city") String city,@Query("district") String district);

    /**
     * 消息列表
     * @param page
     * @return
     */
    @POST("user/mlist")
    Call<MessageListDao> mlist(@Query("page") int page);
}
