/*
 * Holds the server endpoint addresses as public static string constants, all on one fixed host,
 * with no state or behavior beyond them. Most entries are full endpoint URLs under
 * yuejia/index.php, grouped by the controller segment that follows index.php, and that segment's
 * letter case differs between entries. http1, http and image are bare prefixes meant to be joined
 * with a relative path. Callers add any query string themselves, as UpdateManager does for login.
 */
package com.lin.http;

public class HttpUtil {

	/**
	 * Full endpoint URL whose controller segment is Index/index, the same one divisionJson uses
	 * further down.
	 */
	public static final String weixinCallback="http://203.0.113.10/yuejia/index.php/Index/index/weixinCallback";//微信APP——ID回调接口
	public static final String buypay="http://203.0.113.10/yuejia/index.php/Index/Api/buypay";//支付接口
	public static final String conduct_papers="http://203.0.113.10/yuejia/index.php/index/Index/conduct_papers";//发布一切纸张信息接口
	public static final String send_test_email="http://203.0.113.10/yuejia/index.php/index/Index/send_test_email";//邮件发送手机绑定
	public static final String get_wuye_number="http://203.0.113.10/yuejia/index.php/index/WuyeApi/get_wuye_number";//获取电费、充值缴费接口
	public static final String updateUser="http://203.0.113.10/yuejia/index.php/index/Userapi/updateUser";//绑定用户信息编辑
	/**
	 * Host root only, without the yuejia folder, so any path joined to it must already include the
	 * application folder.
	 */
	public static final String http1="http://203.0.113.10/";//网络主机域名
	public static final String update_pwd="http://203.0.113.10/yuejia/index.php/Index/Api/update_pwd";//修改密码
	
	//信息接口
	public static final String papers_class="http://203.0.113.10/yuejia/index.php/index/Index/papers_class";//获取废纸信息
	/**
	 * Shares the index/Index controller with the paper and government endpoints around it; only
	 * the action name differs.
	 */
	public static final String getreg="http://203.0.113.10/yuejia/index.php/index/Index/getreg";//获取区域信息
	public static final String papers_feedback="http://203.0.113.10/yuejia/index.php/index/Index/papers_feedback";//获取废纸详情
	public static final String government_feedback="http://203.0.113.10/yuejia/index.php/index/Index/government_feedback";//获取政务详情
	public static final String government="http://203.0.113.10/yuejia/index.php/index/Index/government";//获取政务信息
	public static final String myfeek="http://203.0.113.10/yuejia/index.php/index/Index/myfeek";//我的反馈信息
	/**
	 * The constant name and the path differ: this points at the index action, while
	 * getcommunity_dynamics points at the trends action.
	 */
	public static final String getcommunity_profile="http://203.0.113.10/yuejia/index.php/index/Index/index";//小区简介
	public static final String getcommunity_dynamics="http://203.0.113.10/yuejia/index.php/index/Index/trends";//小区动态
	/**
	 * Application root with a trailing slash; every other endpoint constant in this class except
	 * http1 begins with this prefix, so a relative path can be appended directly.
	 */
	public static final String http="http://203.0.113.10/yuejia/";
	public static final String groupbuylist="http://203.0.113.10/yuejia/index.php/Index/Api/index";//团购商品列表信息
	public static final String getUserApi="http://203.0.113.10/yuejia/index.php/index/Userapi/getUserApi";
	public static final String getcomment="http://203.0.113.10/yuejia/index.php/Index/Api/comment";//获取评论信息
	public static final String category="http://203.0.113.10/yuejia/index.php/Index/Api/category";
	public static final String getcategory="http://203.0.113.10/yuejia/index.php/Index/Api/getcategory";//商品分类
	public static final String getdetail="http://203.0.113.10/yuejia/index.php/Index/Api/detail";//获取商品详细信息
	public static final String getadj="http://203.0.113.10/yuejia/index.php/Index/Api/getadj";//获取商品广告详细信息
	/**
	 * The path action is region, which does not match the constant name, so callers must use the
	 * constant rather than build the path from the name.
	 */
	public static final String registration="http://203.0.113.10/yuejia/index.php/index/Userapi/region";//注册用户
	/**
	 * Used by UpdateManager.qidong, which appends user_name and pwd as URL-encoded query
	 * parameters on a GET request.
	 */
	public static final String login="http://203.0.113.10/yuejia/index.php/index/Userapi/login";//登录用户
	/**
	 * Prefix for uploaded files rather than an index.php endpoint; a relative file path is
	 * appended to it.
	 */
	public static final String image="http://203.0.113.10/yuejia/Uploads/";//图片路径
	public static final String del_number ="http://203.0.113.10/yuejia/index.php/Index/Api/del_number";	//删除商品
	public static final String add_number ="http://203.0.113.10/yuejia/index.php/Index/Api/add_number";	//添加商品
	public static final String cantel ="http://203.0.113.10/yuejia/index.php/Index/Api/cantel";
public static final String consignee ="http://203.0.113.10/yuejia/index.php/Index/Api/consignee";//收货人信息写入
public static final String payment ="http://203.0.113.10/yuejia/index.php/Index/Api/payment";//快递方式
public static final String payorder ="http://203.0.113.10/yuejia/index.php/Index/Api/payorder";//支付方式

public static final String addshopcar="http://203.0.113.10/yuejia/index.php/Index/Api/addshopcar";//添加购物车
public static final String myshopcar="http://203.0.113.10/yuejia/index.php/Index/Api/myshopcar";//查看购物车
public static final String buy="http://203.0.113.10/yuejia/index.php/Index/Api/buy";//绑定用户购物车 加入订单修改状态
public static final String qbuy="http://203.0.113.10/yuejia/index.php/Index/Api/qbuy";//去结算
public static final String uploadshopcart="http://203.0.113.10/yuejia/index.php/Index/Api/uploadshopcart";//未登录将缓存购物车数据上传提交
public static final String goodRec="http://203.0.113.10/yuejia/index.php/Index/Api/goodRec";//商品推荐	

public static final String add_recomm="http://203.0.113.10/yuejia/index.php/Index/Api/add_recomm";//添加推荐
public static final String addcomment="http://203.0.113.10/yuejia/index.php/Index/Api/addcomment";//添加意见

public static final String addrepair="http://203.0.113.10/yuejia/index.php/index/WuyeApi/addrepair";//添加报修
public static final String delorder="http://203.0.113.10/yuejia/index.php/Index/Api/delorder";//删除订单
/**
 * Maps to the subOpinion action of the WuyeApi controller, separate from addcomment and
 * add_useropin, which are under Api.
 */
public static final String feedback="http://203.0.113.10/yuejia/index.php/index/WuyeApi/subOpinion";//物业意见建议
public static final String getrepair="http://203.0.113.10/yuejia/index.php/index/WuyeApi/getrepair";//获取报修
public static final String repair_comment="http://203.0.113.10/yuejia/index.php/index/WuyeApi/repair_comment";//报修评价
public static final String getfee="http://203.0.113.10/yuejia/index.php/index/WuyeApi/getfee";//获取费用列表
public static final String feeComfData="http://203.0.113.10/yuejia/index.php/Index/Api/feeComfData";//生成订单
/**
 * Points at the mynumber action; the get prefix exists only in the constant name.
 */
public static final String getmynumber="http://203.0.113.10/yuejia/index.php/Index/Api/mynumber";
public static final String refund="http://203.0.113.10/yuejia/index.php/Index/Api/refund";//退款
public static final String getCity="http://203.0.113.10/yuejia/index.php/index/Userapi/getCity";
public static final String getCommunity="http://203.0.113.10/yuejia/index.php/index/Userapi/getCommunity";
public static final String pay_order="http://203.0.113.10/yuejia/index.php/index/WuyeApi/pay_order";
/**
 * Read by UpdateManager.updateApp, which expects a JSON body whose result object carries
 * versioncod, versionname and url.
 */
public static final String updateApp="http://203.0.113.10/yuejia/index.php/index/Index/updateApp";//版本更新
public static final String add_useropin="http://203.0.113.10/yuejia/index.php/Index/Api/add_useropin";//添加更新反馈内容
public static final String divisionJson="http://203.0.113.10/yuejia/index.php/Index/index/divisionJson";
public static final String user_upload_head="http://203.0.113.10/yuejia/index.php/Index/Api/user_upload_head";
/**
 * Maps to the getnotice action of the WuyeApi controller.
 */
public static final String getHorn="http://203.0.113.10/yuejia/index.php/index/WuyeApi/getnotice";
public static final String theVote="http://203.0.113.10/yuejia/index.php/index/WuyeApi/theVote";//投票请求
public static final String update_user_laba="http://203.0.113.10/yuejia/index.php/index/WuyeApi/update_user_laba";
public static final String getMzsm="http://203.0.113.10/yuejia/index.php/index/Userapi/getMzsm";
public static final String share="http://203.0.113.10/yuejia/index.php/Index/Api/share";
public static final String myjifen="http://203.0.113.10/yuejia/index.php/Index/Api/myjifen";
public static final String selectCity="http://203.0.113.10/yuejia/index.php/index/Userapi/selectCity";//省份信息
public static final String selectComm="http://203.0.113.10/yuejia/index.php/index/Userapi/selectComm";//小区列表
public static final String update_user_info="http://203.0.113.10/yuejia/index.php/index/Index/update_user_info";//更新个人信息
public static final String addrelation="http://203.0.113.10/yuejia/index.php/index/WuyeApi/addrelation";
public static final String my_relation_list="http://203.0.113.10/yuejia/index.php/index/WuyeApi/my_relation_list";//我的关系列表
public static final String my_relation_info="http://203.0.113.10/yuejia/index.php/index/WuyeApi/my_relation_info";
public static final String deleterelation="http://203.0.113.10/yuejia/index.php/index/WuyeApi/deleterelation";
}
