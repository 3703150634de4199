/*
 * Exercises ProfileActivity, opened with the showOther extra, for users 0 and 1 of the stub data.
 * For a fully set-up user it checks the status texts, the level marker and the screen each row
 * opens. For a user with nothing bound it checks the real-name prompt that guards the bank-card
 * row. It also covers the pick, crop and upload path for the head picture. startLoaded returns
 * only once the shown states are filled, so later assertions never read empty text.
 */
package com.talrivex.magnifier.activity.account.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.account.finance.BankCardManagerActivity;
import com.talrivex.magnifier.controller.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs data.json's user at that index in and opens the full profile once the four states arrived. */
    private static ProfileActivity startLoaded(int user) throws Exception {
        Host.login(user);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("showOther", true)).setup().get();
        // All four conditions must hold together; waiting on one alone could let a later assertion
        // read a field that is still empty.
        assertTrue(Host.loopUntil(() -> text(profile, R.id.tv_phone_number).length() > 0
                && text(profile, R.id.tv_real_name_status).length() > 0
                && text(profile, R.id.tv_bankcard_status).length() > 0
                && UserInfoManager.getInstance().getIdentityInfo() != null));
        return profile;
    }

    @Test
    public void showsTheServersStatesAndEachRowOpensItsScreen() throws Exception {
        ProfileActivity profile = startLoaded(0);
        assertEquals("小明", text(profile, R.id.tv_nickname));
        assertEquals("稳健投资", text(profile, R.id.tv_signature));
        assertEquals("13800000001", text(profile, R.id.tv_phone_number));
        assertEquals("已认证", text(profile, R.id.tv_real_name_status));
        assertEquals("已绑定", text(profile, R.id.tv_bankcard_status));
        assertEquals("成功", text(profile, R.id.tv_identity_status));
        // For user 0 the tv_high marker is visible; user 1 below shows tv_low instead.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_high).getVisibility());

        // rows and screens are parallel arrays, so a tap on rows[i] must start screens[i]. next
        // keeps the last intent, the bank-card row's, for the check below.
        int[] rows = {R.id.nickname, R.id.signature, R.id.promotion_code, R.id.ll_phone, R.id.real_name,
                R.id.auth_identity, R.id.modify_password, R.id.bankcard};
        Class<?>[] screens = {ChangeNicknameActivity.class, ChangeSignatureActivity.class,
                PromotionCodeActivity.class, MobilePhoneActivity.class, VerifyRealnameActivity.class,
                AuthIdentityActivity.class, ChangePwdActivity.class, BankCardManagerActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            next = shadowOf(profile).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // the bank-card row passes status 1: the card the profile cached shows
        BankCardManagerActivity manager = Robolectric.buildActivity(BankCardManagerActivity.class, next).setup().get();
        // The expected card text keeps the double space after 尾号 exactly.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.layout_manager_bankcard).getVisibility());
        assertEquals("招商银行", text(manager, R.id.tv_bank_name));
        assertEquals("尾号  6225880112345678", text(manager, R.id.tv_card_descript));
    }

    @Test
    public void withNothingBoundTheLevelIsLowAndTheBankCardRowAsksForRealName() throws Exception {
        ProfileActivity profile = startLoaded(1);
        // User 1 has no phone, real name or card, so those rows read 未绑定 or 未填写 and the identity
        // row is gone.
        assertEquals("未绑定", text(profile, R.id.tv_phone_number));
        assertEquals("未填写", text(profile, R.id.tv_real_name_status));
        assertEquals("未填写", text(profile, R.id.tv_bankcard_status));
        assertEquals(View.GONE, profile.findViewById(R.id.auth_identity).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_low).getVisibility());

        // Without a phone number, the phone row starts RegisterActivity instead of
        // MobilePhoneActivity.
        profile.findViewById(R.id.ll_phone).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.bankcard).performClick();
        // The bank-card row starts nothing at first and shows a dialog asking for real-name
        // verification.
        assertNull(shadowOf(profile).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定银行卡前请先完成实名认证", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the click so that the start the button causes is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(profile).getNextStartedActivity();
        assertEquals(VerifyRealnameActivity.class.getName(), verify.getComponent().getClassName());
        // The verify screen receives status as the string "0".
        assertEquals("0", verify.getStringExtra("status"));
    }

    @Test
    public void uploadsTheCroppedPictureAndShowsIt() throws Exception {
        ProfileActivity profile = startLoaded(0);
        // The head picture opens a popup whose pick-photo button starts a pick for a result. The
        // returned content Uri then leads to a crop request.
        profile.findViewById(R.id.head_portrait).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test expects the first crop result, which has no data extra, to upload nothing. The
        // second carries a 300 by 300 bitmap under data, and that bitmap is what gets uploaded.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()); // no picture: nothing to upload
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        ImageView head = profile.findViewById(R.id.iv_head_portrait);
        assertTrue(Host.loopUntil(() -> head.getDrawable() instanceof BitmapDrawable));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The head picture cached in UserInfoManager must equal the headPic the stub stored for
        // the session's token.
        assertEquals(UserInfoManager.getInstance().getHeadPic(),
                Host.api().userOf(UserInfoManager.getInstance().getToken()).get("headPic").getAsString());
    }
}
