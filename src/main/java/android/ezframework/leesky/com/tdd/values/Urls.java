/*
 * Holds the app's server endpoints: request codes kept as digit strings, plus static methods that
 * build absolute URLs by joining a root with a fixed path and, for some, caller-supplied query
 * values. Most methods read the public manageRoot or pageRoot each time they are called, so
 * reassigning those fields changes every URL built from them afterwards. A few methods use the
 * private resourceUrl constant or hard-coded hosts and ports instead, and those ignore any such
 * reassignment. No method encodes its arguments, so each value goes into the URL exactly as
 * passed.
 */
package android.ezframework.leesky.com.tdd.values;

import android.util.Log;

public class Urls {

    /**
     * Codes are digit strings, most of them in the 10xx range. Some names share a value, so a code
     * alone cannot tell which constant a caller used.
     */
    public static final String APP_ALTER_HEAD = "1006";
    public static final String APP_FAVORITE_CLIENT = "1010";
    public static final String APP_GET_APPLY_INFO = "1014";
    public static final String APP_GET_APPLY_LIST = "1027";
    public static final String APP_GET_APPLY_LIST_BY_QUEUE_AND_TURNTABLE = "1077";
    public static final String APP_GET_BALANCEANDLEVEL_INFO = "1035";
    public static final String APP_GET_COMPLAIN_INFO = "1056";
    public static final String APP_GET_CUSTOMER_SERVICE_INFO = "1033";
    public static final String APP_GET_DIAL_STATUS = "1068";
    public static final String APP_GET_DIC = "1049";
    public static final String APP_GET_HD_LOGIN_STATUS = "1058";
    public static final String APP_GET_JD = "1046";
    public static final String APP_GET_JLW_USER_LIST = "1067";
    public static final String APP_GET_LOAN_REFUND_REASON = "1031";
    public static final String APP_GET_LOAN_REFUND_REASON_NEW = "1074";
    public static final String APP_GET_ME_INFO = "1071";
    public static final String APP_GET_MY_SUBSTITUTION_INFO = "1042";
    public static final String APP_GET_MY_SUBSTITUTION_LIST = "1041";
    public static final String APP_GET_NEWS_LIST = "1034";
    public static final String APP_GET_QUEUE_INFO = "1079";
    public static final String APP_GET_REFUND_DESC = "1040";
    public static final String APP_GET_TURNTABLE_INFO = "1072";
    public static final String APP_GET_TYPE_APPLY_LIST = "1036";
    public static final String APP_GET_USER_ACCOUNT_LOG = "1063";
    public static final String APP_GET_USER_APPROVE_INFO = "1028";
    public static final String APP_GET_USER_JOIN_VOUCHERS_LIST = "1066";
    public static final String APP_GET_USER_MESSAGE_NOTIFY = "1307";
    public static final String APP_GET_USER_SIDN_INFO = "1024";
    public static final String APP_GET_VERSION_INFO = "1039";
    public static final String APP_GET_VOUCHERS_INFO = "1065";
    public static final String APP_GET_WELCOME_IMG = "1038";
    public static final String APP_GRAB_APPLY = "1015";
    public static final String APP_HOME_LIST = "1012";
    public static final String APP_MY_COMPLAIN_LIST_INFO = "1053";
    public static final String APP_MY_FAVORITE = "1009";
    public static final String APP_OPEN_QUEUE = "1073";
    /**
     * Has the same code as APP_OPEN_QUEUE, so either name sends the same request code.
     */
    public static final String APP_OPEN_QUEUE_OR_TURNTABLE = "1073";
    public static final String APP_PUSH_PAY = "1051";
    public static final String APP_PUSH_PAY_ = "1078";
    public static final String APP_PW_LOGIN = "1001";
    public static final String APP_REMOVE_FAVORITE = "1011";
    public static final String APP_SAVE_COMPLAIN_INFO = "1055";
    public static final String APP_SAVE_JD = "1047";
    public static final String APP_SAVE_PUSH_INFO = "1032";
    public static final String APP_SEARCH_CONDITION = "1013";
    public static final String APP_SEND_MAP_CODE = "1004";
    public static final String APP_SEND_SMS_CODE = "1005";
    public static final String APP_SET_PW = "1003";
    public static final String APP_SET_USER_JOIN = "1048";
    public static final String APP_SHARE_SET_PRICE = "1045";
    public static final String APP_SHIMING_APPROVE = "1007";
    public static final String APP_START_TURNTABLE = "1070";
    public static final String APP_SUBSTITUTION_REQUEST = "1016";
    public static final String APP_SUBSTITUTION_SUBMIT = "1017";
    public static final String APP_USER_DEVICE = "1052";
    public static final String APP_USER_INFO_CHECK_DETAFAL = "1069";
    public static final String APP_USER_SIGE = "1008";
    public static final String APP_YZM_LOGIN = "1002";
    public static final String CAN_USE_VOUCHERS_COUNT = "1107";
    public static final String CHANGE_PUSH_STATUS = "1106";
    public static final String CHECK_PUSH_MEMBER = "7001";
    public static final String CTRL_PUSH_SWITCH_SHOW = "1105";
    /**
     * Shares code 1063 with APP_GET_USER_ACCOUNT_LOG.
     */
    public static final String DETAILE_ACCOUNT = "1063";
    /**
     * Shares code 1066 with APP_GET_USER_JOIN_VOUCHERS_LIST.
     */
    public static final String MEMBER_SHIP_TICKETS = "1066";
    public static final String MEMBER_SHIP_TICKETS_SEL = "1108";
    public static final String START_DIAL = "1075";
    public static final String USER_INITIATE_CASH = "1086";
    public static final String remove_complain = "1057";
    public static final String searchIsPay = "510";
    public static final String searchPay = "511";

    /**
     * Private defaults for the public roots below. The third-party payment methods and
     * channelReservation also read resourceUrl directly.
     */
    private static final String resourceUrl = "http://manage.loanapp.example/";
    private static final String pageUrl = "http://mobile.loanapp.example/pages/webpage/";
    private static final String serviceUrl = "http://mobile.loanapp.example/service";

    /**
     * These roots are public and not final, so code can replace them at runtime. For example,
     * after manageRoot is set to another host, the next saveComplainFile call returns that host
     * plus app/saveComplainFile.do. Paths are appended without a leading slash, so a replacement
     * root must end with '/'.
     */
    public static String manageRoot = resourceUrl;
    public static String pageRoot = pageUrl;
    public static String serviceRoot = serviceUrl;
    /**
     * Unlike the roots above, this image address is a fixed literal and is not built from any
     * root.
     */
    public static String share_img_url = "http://r.loanapp.example/resource/img/share_img.png";

    /**
     * 投诉文件上传
     */
    public static String saveComplainFile() {
        return manageRoot + "app/saveComplainFile.do";
    }

    /**
     * 实名认证
     */
    public static String shimingApprove() {
        return manageRoot + "app/me/newShimingApprove.do";
    }

    //图片上传
    public static String uploadImage() {
        return manageRoot + "app/uploadImage.do";
    }

    /**
     * 密码登录地址
     */
    public static String login_password() {
        return manageRoot + "app/login/pwLogin.do";
    }

    /**
     * 验证码登陆
     */
    public static String login_code() {
        return manageRoot + "app/login/yzmLogin.do";
    }

    /**
     * 获取图片验证码
     */
    public static String getImageCode() {
        return manageRoot + "app/login/sendMapCode.do";
    }

    /**
     * 支付
     */
    public static String pay() {
        return manageRoot + "app/aliPaySign.do";
    }

    /**
     * 推送服务支付
     */
    public static String pay_tuisong() {
        return manageRoot + "app/aliPaySignByPush.do";
    }

    /**
     * 退单提交
     */
    public static String tuidan() {
        return manageRoot + "app/order/refundOrderApply.do";
    }

    /**
     * 退单图片上传
     */
    public static String tuidan_uploadImg() {
        // The returned URL already ends in '?', so callers append query parameters directly;
        // adding "a=1" gives ...uploadPic.do?a=1.
        return manageRoot + "app/me/uploadPic.do?";
    }

    /**
     * 语音上传
     */
    public static String tuidan_uploadVoice() {
        // Like tuidan_uploadImg, this URL ends in '?', ready for appended parameters.
        return manageRoot + "app/me/uploadRecording.do?";
    }

    /**
     * 购买的服务的推送结果
     */
    public static String getAllPushInfo() {
        // Unlike the manage paths around it, this one has no .do suffix.
        return manageRoot + "push/queueDemand/getAllPushInfo";
    }

    /**
     * 获取验证码
     */
    public static String getcode() {
        return manageRoot + "app/login/sendSMSCode.do";
    }

    /**
     * 统一微信支付
     */
    public static String wx_pay() {
        return manageRoot + "app/wxAliPaySignByPush.do";
    }

    /**
     * 统一微信支付
     */
    public static String wx_pay_free() {
        return manageRoot + "app/wxAliPaySign.do";
    }

    // 补差聚合支付
    public static String pay_diff() {
        return manageRoot + "app/aliPayFillPriceSign.do";
    }

    // 微信补差支付
    public static String wx_pay_diff() {
        return manageRoot + "app/wxAliPaySignFillPrice.do";
    }

    /**
     * 查询剩余领取次数
     */
    public static String getPushCallRecord() {
        return manageRoot + "app/loan/getPushCallRecord.do";
    }

    /**
     * 订单解锁
     */
    public static String unlock() {
        return manageRoot + "app/dialing/setOrderLock.do";
    }

    /**
     * 获取拨号号码
     */
    public static String get_phone_num() {
        return manageRoot + "app/dialing/getVPhone.do";
    }

    /**
     * 获取查贷地址
     */
    public static String details_query(String aid) {
        // aid is appended as it is: aid "42" gives manageRoot + creditreference/isCredit?aid=42.
        return manageRoot + "creditreference/isCredit?aid=" + aid;
    }

    /**
     * 获取查贷详情地址
     */
    public static String details_qurey(String path, String aid) {
        // The path and aid come after a '#', so both belong to the URL fragment. For example, path
        // "report" and aid "42" give pageRoot + xykWEB/index.jsp#/report?aid=42. That "?aid=" part
        // is not sent to the server in the HTTP request.
        return pageRoot + "xykWEB/index.jsp#/" + path + "?aid=" + aid;
    }

    /**
     * 判断是否拨打过电话地址
     */
    public static String isOrder(String userId) {
        // isOrder, placeOder and cancelOrder use a hard-coded host and port instead of manageRoot,
        // so changing manageRoot does not move them.
        return "http://manage.loanapp.example:8762/vn/isOrder?userId=" + userId;
    }

    /**
     * 拨打电话地址
     */
    public static String placeOder(String userId, String callee) {
        // userId "u1" and callee "c2" give .../vn/placeOder?userId=u1&callee=c2. Neither value is
        // encoded, so an '&' inside one would start a new parameter.
        return "http://manage.loanapp.example:8762/vn/placeOder?userId=" + userId + "&callee=" + callee;
    }

    /**
     * 取消电话拨打地址
     */
    public static String cancelOrder(String userId) {
        return "http://manage.loanapp.example:8762/vn/cancelOrder?userId=" + userId;
    }

    /**
     * 调取第三方支付宝支付接口
     */
    public static String thirdAlipyIPayNow() {

        // Logs the URL under a debug tag, then returns the same string. Both are built from
        // resourceUrl, so the result does not follow a reassigned manageRoot.
        Log.d("第三方支付宝支付接口：", resourceUrl + "unionPay/iNowPay_h5");
        return resourceUrl + "unionPay/iNowPay_h5";
    }

    /**
     * 调取第三方支付宝支付接口
     */
    public static String thirdAlipy() {

        Log.d("第三方支付宝支付接口：", resourceUrl + "unionPay/thirdAliPay");
        return resourceUrl + "unionPay/thirdAliPay";
    }

    /**
     * 调取汇付支付接口
     */
    public static String thirdAlipayHuifuPay() {

        Log.d("第三方支付宝支付接口：", resourceUrl + "unionPay/huifuPay_h5");
        return resourceUrl + "unionPay/huifuPay_h5";
    }

    /**
     * 一键预约
     */
    public static String channelReservation(String uid) {
        // Also built on the private resourceUrl, with uid appended unencoded.
        return resourceUrl + "h5/redirect?uid=" + uid;
    }

    /**
     * 评价界面
     */
    public static String pingjia() {
        // The page methods from here on prepend pageRoot, which ends in '/', to a path under the
        // web page directory.
        return pageRoot + "evaluation.jsp";
    }

    /**
     * 跳单页面
     */
    public static String jump() {
        return pageRoot + "newxyk/chadui.jsp";
    }

    /**
     * 转盘抽奖规则页面
     */
    public static String dial() {
        return pageRoot + "newxyk/zhuanpan.jsp";
    }

    /**
     * 会员福利规则页面
     */
    public static String boon() {
        return pageRoot + "newxyk/welfare_rules.jsp";
    }

    /**
     * 推送规则页面
     */
    public static String push_rule() {
        // The int 123 is joined as text, so the result is pageRoot + newxyk/vippush.jsp?123, a
        // bare query string with no key.
        return pageRoot + "newxyk/vippush.jsp?" + 123;
    }


    /**
     * 积分活动规则页面
     */
    public static String integral_activity_rule() {
        return pageRoot + "newYear/rule.jsp";
    }

    /**
     * 联系客服页面
     */
    public static String kefu() {
        return pageRoot + "member.jsp";
    }

    /**
     * 等级体验页面
     */
    public static String dengji() {
        return pageRoot + "level.jsp";
    }

    /**
     * 常见问题页面
     */
    public static String wenti() {
        return pageRoot + "question.jsp";
    }

    /**
     * 退款说明页面
     */
    public static String tuifei() {
        return pageRoot + "refund.jsp";
    }

    /**
     * 推送服务产品介绍页面
     */
    public static String chanpinjieshao() {
        return pageRoot + "product.jsp";
    }

    /**
     * 推送服务规则介绍页面
     */
    public static String guizejieshao() {
        return pageRoot + "push_rule.jsp";
    }

    /**
     * 推送服务推送服务协议页面
     */
    public static String tuisongfuwu() {
        return pageRoot + "protocol_order.jsp";
    }


    /**
     * 分享二维码页面
     */
    public static String share() {
        // Has no .jsp or other extension, unlike the pages next to it.
        return pageRoot + "feb_activity_share";
    }

    /**
     * VIP权益页面
     */
    public static String viprights() {
        return pageRoot + "newxyk/viprights.jsp";
    }


    /**
     * 邀请好友
     */
    public static String getInviteFriends(String userId) {
        // Uses a full hard-coded page address instead of pageRoot, so it stays the same if
        // pageRoot is reassigned. userId "u1" gives share/share.html?userId=u1.
        return "http://mobile.loanapp.example/pages/webpage/share/share.html?" + "userId=" + userId;
    }
    /**
     * 充值说明页面
     */
    public static String pay_shuoming() {
        return pageRoot + "rechargeDesc.jsp";
    }

    /**
     * 充值说明协议
     */
    public static String pay_xieyi() {
        return pageRoot + "rechargeProtocol.jsp";
    }

    /**
     * 拨号协议界面
     */
    public static String bohao_xieyi() {
        return pageRoot + "protocol_dial.jsp";
    }

    /**
     * 淘贷规则页面
     */
    public static String taodan_rule() {
        return pageRoot + "newxyk/taodan.jsp";
    }

    /**
     * 登录服务协议页面
     */
    public static String login_item0() {
        return pageRoot + "protocol_platform.jsp";
    }

    /**
     * 隐私政策
     */
    public static String login_item3() {
        return pageRoot + "privacy_platform.jsp";
    }

    /**
     * 退单规则
     */
    public static String backOrderRule() {
        return pageRoot + "protocol_refund.jsp";
    }

    //统计按钮点击数
    public static String Count(){
        // Fixed host with its own port; not built from any root field.
        return "http://manage.loanapp.example:10001/stats/button/count";
    }

    //首页界面查询余额
    public static String orderPrice(){
        // Uses the same fixed host and port as isOrder, placeOder and cancelOrder, independent of
        // manageRoot.
        return "http://manage.loanapp.example:8762/vn/orderPrice";
    }

}
