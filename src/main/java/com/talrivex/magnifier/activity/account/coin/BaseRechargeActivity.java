/*
 * Shared recharge form: onCreate shows the layout, runs the three init hooks, then adds one radio
 * button per mPayMapList entry and checks the first. The pay button checks the amount against
 * mMinCoin and hands the amount and the chosen button's position to onPayClickListener. Subclasses
 * must fill mPayMapList by the end of those hooks, because the buttons are built right after them.
 */
package com.talrivex.magnifier.activity.account.coin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页面的基类：金额输入、支付方式（mPayMapList 的每个值一项）和支付按钮。
 */
public abstract class BaseRechargeActivity extends BaseActivity {
    /** 最低充值金额（元） */
    protected long mMinCoin = 1;
    /** 支付方式，值为 R.array.recharge_pay_types 的下标 */
    protected List<Integer> mPayMapList = new ArrayList<>();

    private EditText mAmountEdit;
    private RadioGroup mPayTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mAmountEdit = (EditText) findViewById(R.id.recharge_amount);
        mPayTypeGroup = (RadioGroup) findViewById(R.id.recharge_pay_types);
        initEditText();
        initPayTypeBtn();
        initKuaiJieBtn();
        String[] labels = getResources().getStringArray(R.array.recharge_pay_types);
        // Example: mPayMapList [2, 0] adds labels[2] and then labels[0], with labels[2] checked.
        for (int i = 0; i < mPayMapList.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(labels[mPayMapList.get(i)]);
            mPayTypeGroup.addView(button);
            if (i == 0) {
                mPayTypeGroup.check(button.getId());
            }
        }
        findViewById(R.id.recharge_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mAmountEdit.getText().toString().trim();
                // An empty or all-space entry stops here with a toast.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShortToastMsg(R.string.recharge_amount_empty);
                    return;
                }
                long amt = Long.parseLong(text);
                // Example: with mMinCoin 1, an entry of 0 shows recharge_amount_min formatted with
                // 1.
                if (amt < mMinCoin) {
                    ToastUtil.showShortToastMsg(getString(R.string.recharge_amount_min, mMinCoin));
                    return;
                }
                // The index counts the group's children, so it equals the mPayMapList position
                // only while the group holds just these buttons; in the example above, checking
                // the second button gives 1, and mPayMapList.get(1) is 0.
                int position = mPayTypeGroup.indexOfChild(
                        mPayTypeGroup.findViewById(mPayTypeGroup.getCheckedRadioButtonId()));
                onPayClickListener(amt, position);
            }
        });
    }

    public abstract void initEditText();

    public abstract void initPayTypeBtn();

    public abstract void initKuaiJieBtn();

    /**
     * @param amt      充值金额（元）
     * @param position 选中的支付方式在 mPayMapList 中的位置，未选为 -1
     */
    public abstract void onPayClickListener(long amt, int position);
}
