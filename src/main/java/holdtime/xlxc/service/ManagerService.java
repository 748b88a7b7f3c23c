package holdtime.xlxc.service;

import android.content.Context;

import holdtime.xlxc.bean.Order;
import holdtime.xlxc.bean.Product;
import holdtime.xlxc.bean.Strategy;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.tools.EmptyStringUtil;

/**
 * SelfService所有url地址继承ManagerService
 */
public class ManagerService extends BaseService {
    /**
     * 学员协议接口
     *
     * @param context 当前句柄
     * @return
     */
    public String serveDeal(Context context) {
        // Every path is appended after the project name, so each one starts with "/".
        return serverAddress(context) + "/app/agreeMent";
    }

    /**
     * 理论学时查询接口
     *
     * @param context   当前句柄
     * @param studentId 学员id
     * @return
     */
    public String ifNeedTheory(Context context, String studentId) {
        return serverAddress(context) + "/app/theory/" + studentId;
    }

    /**
     * 理论学时同步接口
     *
     * @param context   当前句柄
     * @param studentId 学员id
     * @param mobile    用户手机号
     * @return
     */
    public String agreeTheory(Context context, String studentId, String mobile) {
        return serverAddress(context) + "/app/theorySync/" + studentId + "/" + mobile;
    }

    /**
     * 注册极光推送接口
     *
     * @param context        当前句柄
     * @param registrationId RegistrationId
     * @param jqm            安全码
     * @param studentId      学员id
     * @return
     */
    public String addJPush(Context context, String registrationId, String jqm, String studentId) {
        // The RegistrationId goes into the path and the safety code into the query; studentId is
        // added only when ifNotEmpty, which also rejects the literal text "null".
        String net = serverAddress(context) + "/app/bandUserJpush/" + registrationId + "?jqm=" + jqm;
        if (EmptyStringUtil.ifNotEmpty(studentId)) {
            net += "&studentId=" + studentId;
        }
        return net;
    }

    /**
     * 获取驾校端安全员消息接口
     *
     * @param context   当前句柄
     * @param studentId 学员id
     * @param user      User对象
     * @return
     */
    public String schoolMessage(Context context, String studentId, User user) {
        String net = serverAddress(context) + "/app/getStudentMessage/" + studentId;
        // Page 0 leaves currentPage out; any other page is sent as is. User and its page must be
        // non-null here.
        if (user.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + user.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 获取客服消息接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @param user    User对象
     * @return
     */
    public String managerMessage(Context context, String jqm, User user) {
        String net = serverAddress(context) + "/message/appGetterMessage/" + jqm;
        if (user.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + user.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 检查客户端是否需要更新接口
     *
     * @param context 当前句柄
     * @return
     */
    public String checkUpdate(Context context) {
        return serverAddress(context) + "/app/sysInfo/appUpdateInfo";
    }

    /**
     * 微信客服人数接口
     *
     * @param context 当前句柄
     * @return
     */
    public String peopleCount(Context context) {
        return serverAddress(context) + "/app/sysInfo/wxgzl";
    }

    /**
     * 学车标准服务接口
     *
     * @param context 当前句柄
     * @return
     */
    public String standardService(Context context) {
        return serverAddress(context) + "/cmsInterface/standardService";
    }

    /**
     * 报名流程接口
     *
     * @param context 当前句柄
     * @return
     */
    public String updateRecord(Context context) {
        return serverAddress(context) + "/cmsInterface/updateRecord";
    }

    /**
     * 学车时长接口
     *
     * @param context
     * @param jqm
     * @param studentId
     * @return
     */
    public String querytime(Context context, String jqm, String studentId) {
        String net = serverAddress(context) + "/app/queryTime/" + jqm;
        // Only null skips the segment; an empty studentId still adds "/", giving a path that ends
        // in "/".
        if (studentId != null) {
            net += "/" + studentId;
        }
        return net;
    }

    /**
     * 提交学车计划接口
     *
     * @param context
     * @return
     */
    public String experiencePlan(Context context) {
        return serverAddress(context) + "/app/saveMessageLeaveProblem";
    }

    /**
     * 学车计划历史记录接口
     *
     * @param context 当前句柄
     * @param mobile  手机号
     * @return
     */
    public String messageList(Context context, String mobile) {
        return serverAddress(context) + "/app/messageLeave/" + mobile;
    }

    /**
     * 在线留言记录获取接口
     *
     * @param context
     * @param mobile
     * @return
     */
    public String onlineMessage(Context context, String mobile) {
        // Builds the same URL as messageList.
        return serverAddress(context) + "/app/messageLeave/" + mobile;
    }

    /**
     * 约车接口
     * 根据studentId的有无做不同的处理
     *
     * @param context
     * @param phoneNum  电话号码
     * @param studentId 学员id
     * @return
     */
    public String bookingCar(Context context, String phoneNum, String studentId) {
        // Null, empty or "null" studentId picks the not-student endpoint; both endpoints live on
        // the yc server from yc_serverIP and yc_projectName.
        if (EmptyStringUtil.ifNotEmpty(studentId)) {
            return yc_serverAddress(context) + "/app/appBookingIsStudent.action?phone=" + phoneNum;
        }
        return yc_serverAddress(context) + "/app/appBookingNotStudent.action?phone=" + phoneNum;
    }

    /**
     * 约车记录接口
     *
     * @param context 当前句柄
     * @param mobile
     * @return
     */
    public String bookingCarRecords(Context context, String mobile) {
        return yc_serverAddress(context) + "/app/appStudentLcjlList.action?phone=" + mobile;
    }

    /**
     * 获取评价列表接口
     *
     * @param context
     * @param phone
     * @return
     */
    public String myComment(Context context, String phone) {
        return yc_serverAddress(context) + "/app/appStudentNeedCommentList.action?phone=" + phone;
    }

    /**
     * 常见问题接口
     *
     * @param context 当前句柄
     * @return
     */
    public String commonProblem(Context context) {
        return serverAddress(context) + "/faq/hots";
    }

    /**
     * 专项练习
     *
     * @param context 当前句柄
     * @return
     */
    public String subjectTwoType(Context context) {
        return serverAddress(context) + "/cmsInterface/subjectTwoType";
    }

    /**
     * 学车攻略列表接口
     *
     * @param context  当前句柄
     * @param bh
     * @param strategy
     * @return
     */
    public String strategyList(Context context, String bh, Strategy strategy) {
        // Same paging rule as the message lists: page 0 omits currentPage.
        String net = serverAddress(context) + "/cmsInterface/strategies/" + bh;
        if (strategy.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + strategy.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 学车攻略和品牌故事详情接口
     *
     * @param context 当前句柄
     * @param cid     学车攻略和品牌故事ID  bh
     * @return
     */
    public String strategyDetail(Context context, String cid) {
        return serverAddress(context) + "/cmsInterface/contentInfo/" + cid;
    }

    /**
     * 学车攻略和品牌故事推荐接口
     *
     * @param context 当前句柄
     * @param cid     学车攻略和品牌故事ID  bh
     * @param count
     * @return
     */
    public String recommendStrategy(Context context, String cid, String count) {
        // Count is sent as a path segment after the content ID.
        return serverAddress(context) + "/cmsInterface/interestingStrategies/" + cid + "/" + count;
    }

    /**
     * 周边驾校接口
     *
     * @param context   当前句柄
     * @param longitude 经度
     * @param latitude  纬度
     * @param productID 产品ID
     * @return
     */
    public String nearestSchool(Context context, String longitude, String latitude, String productID) {
        // Path order is longitude then latitude.
        return serverAddress(context) + "/app/school/" + longitude + "/" + latitude + "/" + productID;
    }

    /**
     * 驾校列表接口
     *
     * @param context   当前句柄
     * @param longitude 经度
     * @param latitude  纬度
     * @param productBH 产品ID
     * @return
     */
    public String schoolList(Context context, String longitude, String latitude, String productBH) {
        // Path order here is latitude then longitude, the reverse of nearestSchool; the arguments
        // must be joined in this order.
        return serverAddress(context) + "/weixin/school/productSchoolList/" + latitude + "/" + longitude + "/" + productBH;
    }

    /**
     * 员工推广考生列表接口
     *
     * @param context   当前句柄
     * @param latitude  纬度
     * @param longitude 经度
     * @param orderType 报名状态
     * @param spreadBh  员工推广码
     * @return
     */
    public String enterSchoolList(Context context, String latitude, String longitude, String orderType, String spreadBh) {
        // Parameters are joined in fixed order; a null argument appears as the text "null".
        return serverAddress(context) + "/app/schoolSpread?lat=" + latitude + "&lng=" + longitude +
                "&orderType=" + orderType + "&spreadBh=" + spreadBh;
    }

    /**
     * 员工推广考生详情接口
     *
     * @param context 当前句柄
     * @param bh      编号
     * @param type
     * @return
     */
    public String enterSchoolDetail(Context context, String bh, String type) {
        return serverAddress(context) + "/app/schoolSpread/" + bh + "/" + type;
    }


    /**
     * 登录接口
     *
     * @param context 当前句柄
     * @return
     */
    public String login(Context context) {
        return serverAddress(context) + "/app/login";
    }

    /**
     * 发送验证码接口
     *
     * @param context 当前句柄
     * @param mobile  手机号码
     * @return
     */
    public String validCode(Context context, String mobile) {
        return serverAddress(context) + "/app/smsValidateCode/" + mobile;
    }

    /**
     * 获取用户信息接口
     *
     * @param context
     * @param mobile
     * @param jqm
     * @return
     */
    public String personalInfo(Context context, String mobile, String jqm, String studentId) {
        String net = serverAddress(context) + "/app/member/" + mobile + "/" + jqm;
        // Null or "" omits the query; unlike ifNotEmpty, the literal "null" is still sent.
        if (studentId != null && !studentId.equals("")) {
            net += "?studentId=" + studentId;
        }
        return net;
    }

    /**
     * 添加用户信息接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @return
     */
    public String addPersonalInfo(Context context, String jqm) {
        return serverAddress(context) + "/app/member/" + jqm;
    }

    /**
     * 添加用户卡号接口
     *
     * @param context 当前句柄
     * @return
     */
    public String addPersonalCardNumber(Context context) {
        return serverAddress(context) + "/app/memberNumber";
    }

    /**
     * 获取安全员信息接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @return
     */
    public String managerInfo(Context context, String jqm) {
        return serverAddress(context) + "/app/getSteward/" + jqm;
    }

    /**
     * 查询学信高返产品列表信息接口
     *
     * @param context   当前句柄
     * @param longitude 经度
     * @param latitude  纬度
     * @param product   product对象
     * @return
     */
    public String xxhfProductList(Context context, String longitude, String latitude, Product product) {
        String net = serverAddress(context) + "/app/xxhfProductList/" + longitude + "/" + latitude;
        if (product.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + product.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 查询驾校推广产品列表信息接口
     *
     * @param context   当前句柄
     * @param longitude 经度
     * @param latitude  纬度
     * @param product   product对象
     * @return
     */
    public String schoolProductList(Context context, String longitude, String latitude, Product product) {
        String net = serverAddress(context) + "/app/companySaleList/" + longitude + "/" + latitude;
        if (product.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + product.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 产品列表接口
     *
     * @param context 当前句柄
     * @param bh
     * @param product product对象
     * @return
     */
    public String productListAddress(Context context, String bh, Product product) {
        String net = serverAddress(context) + "/app/companyProductList/" + bh;
        if (product.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + product.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 产品详情接口
     *
     * @param context 当前句柄
     * @param bh      编号
     * @return
     */
    public String productDetailAddress(Context context, String bh) {
        return serverAddress(context) + "/app/product/" + bh;
    }

    /**
     * 课程班级详情接口
     *
     * @param context
     * @return
     */
    public String classDetail(Context context) {
        // Ends with "/", unlike the other paths, so anything appended becomes a path segment
        // directly.
        return serverAddress(context) + "/app/productDetail/";
    }

    /**
     * 微信支付完成之后调用接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @return
     */
    public String payFinished(Context context, String jqm) {
        // Built on the main server, not yc_serverAddress.
        return serverAddress(context) + "/app/nodifyPay/" + jqm;
    }

    /**
     * 支付宝完成后调用接口
     *
     * @param context   当前句柄
     * @param studentId 学员id
     * @return
     */
    public String ycpayFinished(Context context, String studentId) {
        // Built on the main server despite the yc prefix in the name.
        return serverAddress(context) + "/app/nodifyYcPay/" + studentId;
    }

    /**
     * 支付宝key接口
     *
     * @param context 当前句柄
     * @return
     */
    public String alipayKey(Context context) {
        return serverAddress(context) + "/app/sysInfo/zfsyInfo";
    }

    /**
     * 生成微信订单号接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @return
     */
    public String newOrder(Context context, String jqm) {
        return serverAddress(context) + "/app/submitOrder/" + jqm;
    }

    /**
     * 获取订单列表接口
     *
     * @param context 当前句柄
     * @param jqm     安全码
     * @param order
     * @return
     */
    public String orderList(Context context, String jqm, Order order) {
        String net = serverAddress(context) + "/app/memberOrders/" + jqm;
        if (order.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + order.getPage().getCurrentPage();
        }
        return net;
    }

    /**
     * 获取约车订单列表接口
     *
     * @param context   当前句柄
     * @param order
     * @param studentId 学员ID
     * @return
     */
    public String ycOrderList(Context context, Order order, String studentId) {
        // E.g. page 2 with id 7 gives ".../app/allOrders?currentPage=2&studentId=7"; page 0 with
        // null id gives ".../app/allOrders?studentId=".
        String net = serverAddress(context) + "/app/allOrders";
        if (order.getPage().getCurrentPage() != 0) {
            net += "?currentPage=" + order.getPage().getCurrentPage();
        }
        // 没有currentPage时studentId是第一个参数
        String separator = net.contains("?") ? "&" : "?";
        // studentId is always sent; null gives an empty value, the same as passing "".
        if (studentId != null) {
            net += separator + "studentId=" + studentId;
        } else {
            net += separator + "studentId=";
        }
        return net;
    }

    /**
     * 订单详情接口
     *
     * @param context 当前句柄
     * @param bh
     * @return
     */
    public String orderDetail(Context context, String bh) {
        return serverAddress(context) + "/app/orderDetail/" + bh;
    }

}
