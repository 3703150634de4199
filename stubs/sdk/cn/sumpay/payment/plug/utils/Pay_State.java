/*
 * Stands in for the sumpay H5 payment plug-in's result states (read by TTFRechargeActivity): public result
 * code and description; OK_PAY is paid. The stand-in plug-in only ever answers NOT_PAY.
 */
package cn.sumpay.payment.plug.utils;

public enum Pay_State {
    OK_PAY(1, "支付成功"),
    NOT_PAY(0, "未支付");

    public final int result;
    public final String desc;

    Pay_State(int result, String desc) {
        this.result = result;
        this.desc = desc;
    }
}
