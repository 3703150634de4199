package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.account.finance.WithdrawActivity;
import com.talrivex.magnifier.activity.account.profile.AuthIdentityActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeNicknameActivity;
import com.talrivex.magnifier.activity.account.profile.ChangePwdActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeSignatureActivity;
import com.talrivex.magnifier.activity.account.profile.MobilePhoneActivity;
import com.talrivex.magnifier.activity.account.profile.PromotionCodeActivity;
import com.talrivex.magnifier.activity.account.profile.VerifyRealnameActivity;
import com.talrivex.magnifier.activity.commodity.CommodityOrdersActivity;
import com.talrivex.magnifier.activity.futures.OrderListActivity;
import com.talrivex.magnifier.activity.trade.ScoreDetailActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationScreensTest {

    @Test
    public void everyDestinationOpensWithItsName() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterActivity.bindPhoneNumber(caller);
        MobilePhoneActivity.enter(caller);
        ChangePwdActivity.enter(caller);
        AuthIdentityActivity.enter(caller);
        OrderListActivity.enter(caller, new Product());
        CommodityOrdersActivity.enter(caller, new Product());
        for (Class<?> type : new Class<?>[]{ChangeNicknameActivity.class, ChangeSignatureActivity.class,
                PromotionCodeActivity.class, VerifyRealnameActivity.class, WithdrawActivity.class,
                ScoreDetailActivity.class}) {
            caller.startActivity(new Intent(caller, type));
        }
        String[] titles = {"绑定手机号", "手机号码", "修改密码", "身份认证", "委托单", "委托单",
                "修改昵称", "个性签名", "推广码", "实名认证", "提现", "积分明细"};
        for (int i = titles.length - 1; i >= 0; i--) { // the last started comes first
            String title = titles[i];
            Intent intent = shadowOf(caller).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            assertEquals(type.getSimpleName(), title,
                    ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
        }
    }
}
