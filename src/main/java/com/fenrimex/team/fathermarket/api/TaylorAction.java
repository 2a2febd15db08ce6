package com.fenrimex.team.fathermarket.api;

import com.fenrimex.team.fathermarket.bean.ElvDetailsDao;
import com.fenrimex.team.fathermarket.bean.EvalConfigDao;
import com.fenrimex.team.fathermarket.bean.FaPiaoDetailsDao;
import com.fenrimex.team.fathermarket.bean.FaPiaoOrderDao;
import com.fenrimex.team.fathermarket.bean.GoodsCatDao;
import com.fenrimex.team.fathermarket.bean.KaiPiaoDetailsDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.OrderCountDao;
import com.fenrimex.team.fathermarket.bean.OrderDao;
import com.fenrimex.team.fathermarket.bean.OrderDetailsDao;
import com.fenrimex.team.fathermarket.bean.OrderStatusDao;
import com.fenrimex.team.fathermarket.bean.ShopCarDao;
import com.fenrimex.team.fathermarket.bean.ToOrderDao;
import com.fenrimex.team.fathermarket.bean.YeFuListDao;
import com.fenrimex.team.fathermarket.bean.YeFuTypeDao;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaylorAction {

    /**
     * 签到
     * @param type
     * @return
     */
    @POST("user/usersign")
    Call<None> usersign(@Query("type") String type);

    /**
     * 文章分类
     * @return
     */
    @POST("user/artcat")
    Call<YeFuTypeDao> artCat();

    /**
     * 文章列表
     * @param cat_id 分类ID
     * @param page
     * @return
     */
    @POST("user/artlist")
    Call<YeFuListDao> artList(@Query("cat_id") String cat_id, @Query("page") String page);

    /**
     * 购物车列表
     * @param supplier_id 供应商ID
     * @return
     */
    @POST("goods/cartlist")
    Call<ShopCarDao> cartList(@Query("supplier_id") String supplier_id);

    /**
     * 获取验证码
     * @param mobile 手机号
     * @param type 1：注册，2：修改密码，3修改手机号
     * @return
     */
    @POST("common/code")
    Call<None> Code(@Query("mobile") String mobile, @Query("type") String type);

    /**
     * 购物车数量
     * @param supplier_id  供应商ID
     * @return
     */
    @POST("goods/cartnum")
    Call<ShopCarDao> cartNum(@Query("supplier_id") String supplier_id);

    /**
     * 添加购物车
     * @param supplier_id 供应商ID
     * @param goods_id 商品ID
     * @param num  商品数量
     * @return
     */
    @POST("goods/addcart")
    Call<ShopCarDao> editCart(@Query("supplier_id") String supplier_id, @Query("goods_id") String goods_id,
                              @Query("num") String num);

    /**
     * 清空/删除购物车数量
     * @param supplier_id 供应商ID
     * @return
     */
    @POST("goods/emptycart")
    Call<None> emptyCart(@Query("supplier_id") String supplier_id);

    /**
     * 订单数据
     * @param status 状态（0：未支付，1：待配送，2：待气贵客评价，3：气贵客已评价，-1：已删除
     * @param page
     * @return
     */
    @POST("goods/orderlist")
    Call<OrderDao> orderList(@Query("status") String status, @Query("page") String page);

    /**
     * 再次购买
     * @param order_id 订单ID
     * @return
     */
    @POST("goods/againbuy")
    Call<ToOrderDao> againBuy(@Query("order_id") String order_id);

    /**
     * 取消订单
     * @param order_id 订单ID
     * @return
     */
    @POST("goods/cancelOrder")
    Call<None> cancelOrder(@Query("order_id") String order_id);

    /**
     * 订单状态
     * @param order_id 订单ID
     * @return
     */
    @POST("goods/orderstatus")
    Call<OrderStatusDao> orderstatus(@Query("order_id") String order_id);

    /**
     * 订单状态数量
     * @return
     */
    @POST("goods/ordernum")
    Call<OrderCountDao> ordernum();

    /**
     * 订单详情
     * @param order_id 订单ID
     * @return
     */
    @POST("goods/orderdetail")
    Call<OrderDetailsDao> orderDetails(@Query("order_id") String order_id);

    /**
     * 评价详情
     * @param order_id 订单ID
     * @return
     */
    @POST("user/evaldetail")
    Call<ElvDetailsDao> evaldetail(@Query("order_id") String order_id);

    /**
     * 评价
     * @param order_id 订单ID
     * @param score 总得分
     * @param content 用户评论内容
     * @param remark 商家回复内容
     * @return
     */
    @POST("user/evaluation")
    Call<None> evaluation(@Query("order_id") String order_id, @Query("score") String score,
                          @Query("content") String content, @Query("remark") String remark);

    /**
     * 评价配置
     * @return
     */
    @POST("user/evalconfig")
    Call<EvalConfigDao> evalConfig();

    /**
     * 商品分类
     * @return
     */
    @POST("goods/cat")
    Call<GoodsCatDao> goodsCat();

    /**
     * 发票订单
     * @param page
     * @return
     */
    @POST("user/volist")
    Call<FaPiaoOrderDao> volist(@Query("page") String page);

    /**
     * 提交发票内容
     * @return
     */
    @POST("user/invoice")
    Call<None> userInvoice(@Query("order_id") String order_id, @Query("type") String type,
                           @Query("title_type") String title_type, @Query("flag") String flag,
                           @Query("title") String title, @Query("content") String content,
                           @Query("amount") String amount, @Query("taxpayer_identity") String taxpayer_identity,
                           @Query("address_mob") String address_mob, @Query("bank_number") String bank_number,
                           @Query("email") String email,@Query("name") String name,@Query("mobile") String mobile,
                           @Query("region") String region,@Query("address_info") String address_info);

    /**
     * 开票列表
     * @param page 分页
     * @return
     */
    @POST("user/inlist")
    Call<KaiPiaoDetailsDao> inlist(@Query("page") String page);

    /**
     * 发票订单详情
     * @param in_id 抬头id
     * @return
     */
    @POST("user/indetail")
    Call<FaPiaoDetailsDao> indetail(@Query("in_id") String in_id);
}
