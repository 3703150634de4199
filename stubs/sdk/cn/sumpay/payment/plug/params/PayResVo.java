/*
 * Stands in for the sumpay H5 payment plug-in's result record (TTFRechargeActivity logs its toString()).
 */
package cn.sumpay.payment.plug.params;

import java.io.Serializable;

import cn.sumpay.payment.plug.utils.Pay_State;

public class PayResVo implements Serializable {
    private final Pay_State state;

    public PayResVo(Pay_State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "PayResVo{state=" + state + "}";
    }
}
