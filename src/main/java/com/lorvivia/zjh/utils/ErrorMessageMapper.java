/*
 * Maps numeric error codes to user-facing text taken from string resources. getErrorMessage is a
 * single switch in which every case returns a resource string, and any code without a case gets
 * the unknown-error text.
 */
package com.lorvivia.zjh.utils;

import com.lorvivia.zjh.R;

public class ErrorMessageMapper {
    /**
     * 根据错误码获取对应错误描述信息
     *
     * @param errCode
     *            错误码
     */
    public static String getErrorMessage(int errCode) {
        // Codes are matched exactly, with no ranges: getErrorMessage(110004) returns the
        // username-or-password text, while an unlisted neighbour such as 110008 gets the
        // unknown-error text. The resource names group the cases: 1000xx for parameters and
        // verification codes, 1100xx and 1101xx for accounts and balances, 120001 and 1300xx for
        // submission, upload, SMS and orders, 1600xx for keys, and 5000xx for charging piles.
        switch (errCode) {
            case 100001:
                // The trailing comments show the message each case stands for; the pile cases from
                // 500002 on have none.
                return StringUtils.getStringRes(R.string.parameter_error);// "参数错误";
            case 100003:
                return StringUtils.getStringRes(R.string.operation_failed); // "操作失败";
            case 100004:
                return StringUtils.getStringRes(R.string.verify_code_out_of_time);// "验证码已过期";
            case 100005:
                return StringUtils.getStringRes(R.string.verify_code_error);// "验证码错误";
            case 100013:
                return StringUtils.getStringRes(R.string.invite_code_not_exist);// "推荐人不存在";
            case 110003:
                return StringUtils.getStringRes(R.string.no_exist_user);// "用户名不存在";
            case 110004:
                return StringUtils.getStringRes(R.string.username_or_password_error);// "用户名或密码错误";
            case 110005:
                return StringUtils.getStringRes(R.string.User_already_exists);// "用户已存在";
            case 110006:
                return StringUtils.getStringRes(R.string.not_bind_cottage);// "未绑定房屋";
            case 110007:
                return StringUtils.getStringRes(R.string.nickname_already_exist);// "昵称已存在";
            case 110109:
                return StringUtils.getStringRes(R.string.hammer_not_enough);// "锤子不足";
            case 110110:
                return StringUtils.getStringRes(R.string.flower_not_enough);// "鲜花不足";
            case 110113:
                return StringUtils.getStringRes(R.string.balance_not_enough);// "余额不足";
            case 120001:
                return StringUtils.getStringRes(R.string.submit_repeatedly);// "重复提交";
            case 130001:
                return StringUtils.getStringRes(R.string.images_upload_fail);// "图片上传失败";
            case 130002:
                return StringUtils.getStringRes(R.string.sms_send_fail);// 短信发送失败
            case 130007:
                return StringUtils.getStringRes(R.string.order_has_payed);// 订单已支付
            case 130008:
                return StringUtils.getStringRes(R.string.order_money_wrong);// 订单金额错误
            case 130010:
                return StringUtils.getStringRes(R.string.order_not_exit);// "订单不存在";
            case 160001:
                return StringUtils.getStringRes(R.string.no_keys_grant);// "没有可授权的钥匙";
            case 160002:
                return StringUtils.getStringRes(R.string.duplicate_apply_key);// "重复申请钥匙";
            case 160003:
                return StringUtils.getStringRes(R.string.no_keys_apply_record);// "没有申请授权钥匙记录";
            case 500001:
                return StringUtils.getStringRes(R.string.scan_error);// 扫码失败
            case 500002:
                // Codes missing from the 5000xx block, namely 500006, 500008, 500009 and 500011,
                // have no case and fall back to the unknown-error text.
                return StringUtils.getStringRes(R.string.pile_not_exit);
            case 500003:
                return StringUtils.getStringRes(R.string.pile_connot_charge);
            case 500004:
                return StringUtils.getStringRes(R.string.pile_be_scheduled);
            case 500005:
                return StringUtils.getStringRes(R.string.pile_not_online1);
            case 500007:
                return StringUtils.getStringRes(R.string.pile_not_connect);
            case 500010:
                return StringUtils.getStringRes(R.string.device_maintain);
            case 500012:
                return StringUtils.getStringRes(R.string.pile_is_charge);
            case 500013:
                return StringUtils.getStringRes(R.string.connot_find_order);
            case 500014:
                return StringUtils.getStringRes(R.string.charge_ended);
            // This code and 2214 sit outside the six-digit blocks but map to pile messages like
            // the 5000xx cases.
            case 10403://充电桩被使用
                return StringUtils.getStringRes(R.string.pile_has_used);
            case 2214:
                return StringUtils.getStringRes(R.string.pile_not_online);
        }

        // Reached for every unlisted code, including 0 and negative values.
        return StringUtils.getStringRes(R.string.unkown_error);// 未知错误
    }
}
