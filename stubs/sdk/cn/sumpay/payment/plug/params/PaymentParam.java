/*
 * Stands in for the sumpay H5 payment plug-in's payment parameters: the setters TTFRechargeActivity calls,
 * Serializable (passed in the Intent), toString() listing what was set.
 */
package cn.sumpay.payment.plug.params;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PaymentParam implements Serializable {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void setCard_holder_name(String value) {
        values.put("card_holder_name", value);
    }

    public void setCre_no(String value) {
        values.put("cre_no", value);
    }

    public void setSign(String value) {
        values.put("sign", value);
    }

    public void setSign_type(String value) {
        values.put("sign_type", value);
    }

    public void setMer_id(String value) {
        values.put("mer_id", value);
    }

    public void setApp_id(String value) {
        values.put("app_id", value);
    }

    public void setCstno(String value) {
        values.put("cstno", value);
    }

    public void setOrder_no(String value) {
        values.put("order_no", value);
    }

    public void setOrder_time(String value) {
        values.put("order_time", value);
    }

    public void setOrder_amt(String value) {
        values.put("order_amt", value);
    }

    public void setNotify_url(String value) {
        values.put("notify_url", value);
    }

    public void setVersion(String value) {
        values.put("version", value);
    }

    public void setTimestamp(String value) {
        values.put("timestamp", value);
    }

    public void setGoods_name(String value) {
        values.put("goods_name", value);
    }

    public void setGoods_num(String value) {
        values.put("goods_num", value);
    }

    public void setGoods_type(String value) {
        values.put("goods_type", value);
    }

    public void setLogistics(String value) {
        values.put("logistics", value);
    }

    public void setTrade_code(String value) {
        values.put("trade_code", value);
    }

    public void setFinger_id(String value) {
        values.put("finger_id", value);
    }

    public void setAddress(String value) {
        values.put("address", value);
    }

    public void setRemark(String value) {
        values.put("remark", value);
    }

    public void setCur_type(String value) {
        values.put("cur_type", value);
    }

    public void setReturn_url(String value) {
        values.put("return_url", value);
    }

    public void setService(String value) {
        values.put("service", value);
    }

    public void setTerminal_type(String value) {
        values.put("terminal_type", value);
    }

    @Override
    public String toString() {
        return "PaymentParam" + values;
    }
}
