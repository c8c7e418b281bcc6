/*
 * Holds the server base address in http and the relative path of each service endpoint. The base
 * ends with a slash and no path starts with one, so http + path gives a full address.
 */
package com.belvofen.paotuiren.constant;

/**
 * URL常量
 */
public class Constants {

    /**
     * Every path below is relative to this base.
     */
    public static String http = "http://runner-api.example:9898/service_api/";


    public static String userAgreement = "yjd/open/pg/xieyi"; //用户协议

    public static String requestURL = "base/open/file/single_file_upload"; //单文件上传

    public static String findAllRunner = "yjd/bg/pg/user/order/runner_find_all"; //所有订单

    public static String hospitalOrder = "yjd/bg/pg/user/order/hospital_order"; //请求医院订单数据

    public static String findById = "yjd/user/order/find_by_id"; //按订单号查询

    public static String addPrice = "yjd/open/price/addPrice";

    public static String login = "yjd/open/runner/login";//登录接口

    public static String regist = "base/open/sms/sms_send";//注册时发送的短信

    public static String authCode = "yjd/open/runner/reg";//注册

    public static String forgetPwdVcode = "yjd/open/runner/forgetpwd_vcode";//忘记密码

    public static String resetForgetPwd = "yjd/open/runner/forgetpwd";//重设密码接口

    public static String myShow = "yjd/bg/pg/runner/check_read_runner"; //我展示的数据

    /**
     * Holds the same path as modifyRunner.
     */
    public static String changeHeadpic = "yjd/bg/user/modify_runner";//更改头像

    public static String findRunnerOrder = "yjd/bg/pg/user/order/findRunnerOrder";//请求用户订单信息

    public static String findRunnerOrderSuc = "yjd/bg/pg/user/order/findRunnerOrderSuc";//请求完成的订单

    public static String runnerInfo = "yjd/open/runner/runnerinfo";
    /**
     * Holds the same path as changeHeadpic.
     */
    public static String modifyRunner = "yjd/bg/user/modify_runner";

    public static String urlControlVersion = "base/open/version/apk_ver"; //版本控制接口

}
