/*
 * Checks startScheduleJob on a ScoreDetailActivity. With a 500 ms delay and a 1000 ms period, 2600
 * ms of main-looper time gives messages at 500, 1500 and 2500, each with what 0, and no more
 * arrive after destroy.
 */
package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.talrivex.magnifier.activity.trade.ScoreDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void scheduleSendsMessageZeroEachPeriodUntilDestroyed() {
        ActivityController<ScoreDetailActivity> controller = Robolectric.buildActivity(ScoreDetailActivity.class).setup();
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        controller.get().startScheduleJob(handler, 500, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(List.of(0, 0, 0), messages);
        controller.destroy();
        // Five more seconds would add five messages if the job outlived the activity, so the count
        // must stay at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, messages.size());
    }
}
