/*
 * Tests login against the stub server. A wrong password shows the server's message and leaves the
 * user logged out on the same screen. The right password finishes the screen and fills
 * UserInfoManager with the user's secret, nick name and a token that the stub maps back to that
 * user. The second test lets the profile load one user's bound details, then logs in another user
 * and expects those details cleared.
 */
package com.talrivex.magnifier.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;
import com.talrivex.magnifier.controller.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInAndShowsTheServersMessageForAWrongPassword() throws Exception {
        JsonObject user = Host.api().data.getAsJsonArray("users").get(0).getAsJsonObject();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(user.get("mobile").getAsString());
        ((EditText) activity.findViewById(R.id.et_password)).setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        // Waits for any toast and then checks its text, so a different toast arriving first fails
        // the test.
        assertTrue(Host.loopUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_password)).setText(user.get("password").getAsString());
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.loopUntil(activity::isFinishing));
        UserInfoManager manager = UserInfoManager.getInstance();
        assertEquals(user.get("userSecret").getAsString(), manager.getUserSecret());
        assertEquals(user.get("nickName").getAsString(), manager.getNickName());
        // userOf maps the token back to the stub's user record, proving the token came from this
        // login.
        assertEquals(Host.api().userOf(manager.getToken()), user);
    }

    @Test
    public void aLoginForgetsThePreviousUser() throws Exception {
        Host.login(0);
        Intent profile = new Intent().putExtra("showOther", true);
        // The profile screen, started with showOther true, fills the manager's bound ID, bank
        // number and phone, and the loop waits for all three.
        Robolectric.buildActivity(ProfileActivity.class, profile).setup();
        UserInfoManager manager = UserInfoManager.getInstance();
        assertTrue(Host.loopUntil(() -> manager.getBindID() != null && manager.getBankNum() != null
                && manager.getBindTele() != null));
        Host.login(1); // no phone, real name or bank card
        // These must already be null when the second login returns, so the login itself clears the
        // earlier user's details.
        assertNull(manager.getBindID());
        assertNull(manager.getBankNum());
        assertNull(manager.getBindTele());
    }
}
