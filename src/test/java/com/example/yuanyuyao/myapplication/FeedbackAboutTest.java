/*
 * Checks that the feedback screen refuses whitespace-only text with a toast and starts nothing,
 * then sends a SENDTO mail intent carrying the typed text. Also checks the about screen's version
 * label.
 */
package com.example.yuanyuyao.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest extends AppHarness {

    @Test
    public void feedbackRefusesEmptyTextAndMailsTheRest() {
        feedback screen = Robolectric.buildActivity(feedback.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.feedbacktext)).setText("  ");
        click(root, R.id.sendbutton);
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((EditText) root.findViewById(R.id.feedbacktext)).setText("希望增加题目");
        click(root, R.id.sendbutton);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Expects the address held by the feedback_address string resource.
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("希望增加题目", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsVersion() {
        about screen = Robolectric.buildActivity(about.class).setup().get();
        // This label comes from about_layout; the main screen shows a trial label instead.
        assertEquals("正式版 1.0", text(screen.getWindow().getDecorView(), R.id.versiontext));
    }
}
