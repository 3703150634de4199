/*
 * Stands in for the sumpay H5 payment plug-in's result record (TTFRechargeActivity logs its toString()).
 */
package cn.sumpay.payment.plug.params;

import java.io.Serializable;

import cn.sumpay.payment.plug.utils.Pay_State;

public class PayResVo implements Serializable {
    private final String orderNo;
    private final Pay_State state;

    public PayResVo(String orderNo, Pay_State state) {
        this.orderNo = orderNo;
        this.state = state;
    }

    @Override
    public String toString() {
        return "PayResVo{order_no=" + orderNo + ", state=" + state + "}";
    }
}
