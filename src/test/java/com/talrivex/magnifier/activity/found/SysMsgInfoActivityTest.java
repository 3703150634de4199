/*
 * Opens SysMsgInfoActivity for message id "1" and checks that the stub's title, time and content
 * reach the three text views.
 */
package com.talrivex.magnifier.activity.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysMsgInfoActivityTest {

    @Test
    public void showsTheMessage() throws Exception {
        // Host.api() is called only for its effect before the activity starts; its return value is
        // unused.
        Host.api();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysMsgInfoActivity.class).putExtra("id", "1");
        SysMsgInfoActivity activity = Robolectric.buildActivity(SysMsgInfoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertTrue(Host.loopUntil(() -> "系统维护通知".contentEquals(title.getText())));
        // The expected time is built with DateUtil.getTimeYYmm from the same millisecond value
        // rather than written out, so it follows the formatter and the test's time zone.
        assertEquals(DateUtil.getTimeYYmm(1765200000000L), ((TextView) activity.findViewById(R.id.tv_time_header)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().startsWith("平台将于本周六２２：００"));
    }
}
