/*
 * Tests the feedback screen against the stub server. After login it waits for the reply-record row
 * and its unread dot, opens the reply list and checks the newest reply, and expects the dot hidden
 * once the screen resumes. It then checks the submit button and the character counter, submits,
 * and finds the text stored in the stub. The stub's feedbacks array is saved before the test and
 * put back after it, because submitting adds to it.
 */
package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private JsonArray feedbacks;

    @After
    public void putBackTheFeedbacks() throws Exception {
        Host.api().data.add("feedbacks", feedbacks);
    }

    @Test
    public void listsRepliesThenSubmitsFeedback() throws Exception {
        // deepCopy keeps the saved array apart from the one the submit changes.
        feedbacks = Host.api().data.getAsJsonArray("feedbacks").deepCopy();
        Host.login();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = controller.get();
        View dot = feedback.findViewById(R.id.iv_found_feedback_round);
        // The row and the dot appear only after the server's answer, so the looper runs until both
        // are shown.
        assertTrue(Host.loopUntil(() -> feedback.findViewById(R.id.reply_record_layout).isShown() && dot.isShown()));

        feedback.findViewById(R.id.reply_record_layout).performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        ReplyRecordActivity records = Robolectric.buildActivity(ReplyRecordActivity.class, next).setup().get();
        ListView list = records.findViewById(R.id.lv_reply_record);
        // The stub holds two replies, newest first in the list.
        assertTrue(Host.loopUntil(() -> list.getCount() == 2));
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("希望增加夜间模式", ((TextView) newest.findViewById(R.id.tv_feedback)).getText().toString());
        assertEquals("已记录您的建议，后续版本会考虑。", ((TextView) newest.findViewById(R.id.tv_reply)).getText().toString());
        // Pausing and resuming makes the screen check again after the replies were opened, and the
        // dot must then become INVISIBLE.
        controller.pause().resume();
        assertTrue(Host.loopUntil(() -> dot.getVisibility() == View.INVISIBLE));

        EditText edit = feedback.findViewById(R.id.ed_feedback);
        View submit = feedback.findViewById(R.id.btn_submit_comments);
        TextView count = feedback.findViewById(R.id.tv_word_count);
        edit.setText("   ");
        // Text made only of spaces keeps submit disabled.
        assertFalse(submit.isEnabled());
        edit.setText(String.join("", Collections.nCopies(460, "好")));
        assertTrue(submit.isEnabled());
        // 460 characters enable submit and make the counter read 40.
        assertEquals("40", count.getText().toString());
        edit.setText("希望\uD83D\uDE00支持更多品种"); // the emoji is dropped
        assertFalse(count.isShown());

        submit.performClick();
        // Submit first asks for confirmation; the alert's positive button sends the feedback, and
        // the screen then finishes.
        assertTrue(Host.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.loopUntil(feedback::isFinishing));
        boolean stored = false;
        for (JsonElement f : Host.api().data.getAsJsonArray("feedbacks")) {
            // The stored text has no emoji, matching what the editor kept.
            stored |= f.getAsJsonObject().get("feedback").getAsString().equals("希望支持更多品种");
        }
        assertTrue(stored);
    }
}
