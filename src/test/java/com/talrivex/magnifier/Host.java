package com.talrivex.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.activity.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ApiServer;
import stub.Servers;

/** What the tests share: the stub servers, a main looper run until the network's answers arrive, a login. */
public final class Host {

    private Host() {
    }

    public static ApiServer api() throws Exception {
        Servers.start(RuntimeEnvironment.getApplication());
        return Servers.api;
    }

    /** Runs the main looper (and its clock) until done, for ten seconds at most; answers whether it is done. */
    public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return true;
    }

    /** Logs data.json's first user in through LoginActivity (starts the stub servers); answers that user. */
    public static JsonObject login() throws Exception {
        return login(0);
    }

    /** Logs data.json's user at that index in through LoginActivity; answers that user. */
    public static JsonObject login(int index) throws Exception {
        JsonObject user = api().data.getAsJsonArray("users").get(index).getAsJsonObject();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(user.get("mobile").getAsString());
        ((EditText) activity.findViewById(R.id.et_password)).setText(user.get("password").getAsString());
        activity.findViewById(R.id.btn_login).performClick();
        if (!loopUntil(activity::isFinishing)) throw new AssertionError("login failed");
        return user;
    }

    /** Puts the stub data's trading keys back as data.json has them (after a test that changed them). */
    public static void resetTradingData() throws Exception {
        JsonObject fresh = new ApiServer().data;
        for (String key : new String[]{"accounts", "finances", "positions"}) api().data.add(key, fresh.get(key));
    }

    /** On a trading screen: buys 0 (refused with the server's msg), 2 买涨 and 1 买跌; the holding tab lists these two after its rows. */
    public static void buys(Activity activity, int rows) throws Exception {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        EditText count = (EditText) activity.findViewById(R.id.et_buy_count);
        count.setText("0");
        activity.findViewById(R.id.btn_buy_up).performClick();
        assertTrue(loopUntil(() -> "手数不能少于1".equals(ShadowToast.getTextOfLatestToast())));
        count.setText("2");
        activity.findViewById(R.id.btn_buy_up).performClick();
        assertTrue(loopUntil(() -> list.getCount() == rows + 1));
        count.setText("1");
        activity.findViewById(R.id.btn_buy_down).performClick();
        assertTrue(loopUntil(() -> list.getCount() == rows + 2));
        assertEquals("买涨 2手 盈亏 0.00", list.getItemAtPosition(rows));
        assertEquals("买跌 1手 盈亏 0.00", list.getItemAtPosition(rows + 1));
    }
}
