/*
 * Two Robolectric tests of push handling. One builds a view intent whose data URI carries query
 * parameters and a string extra, then checks the map that PushCallback.parseMessage returns. The
 * other launches UmengPushActivity with only a body extra and reads, from the activity's shadow,
 * the next activity it started.
 */
package com.torlebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalsavel.reader.umengpush.UmengPushActivity;
import com.km.app.home.view.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import unnamed.PushCallback;

/**
 * The rules push messages rest on: a message reads both its link's query and its extras, and a
 * tapped message without a link starts the app from its loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Test
    public void messageReadsTheLinkQueryAndTheExtras() {
        // The query holds book_id and section_id, while url comes only as an extra, so the map
        // passes only if both sources are merged into it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qmread://push?book_id=7&section_id=2"))
                .putExtra("url", "qmread://main/my-level");
        HashMap<String, String> message = new PushCallback().parseMessage(intent);
        assertEquals("7", message.get("book_id"));
        assertEquals("2", message.get("section_id"));
        assertEquals("qmread://main/my-level", message.get("url"));
        // An intent with neither data nor extras must give an empty map, not null, since size() is
        // called on the result.
        assertEquals(0, new PushCallback().parseMessage(new Intent()).size());
    }

    @Test
    public void messageWithoutLinkOpensTheLoadingScreen() {
        // The JSON body has a title and an empty extra object but no link, which is the case
        // expected to fall back to the loading screen.
        Intent tap = new Intent().putExtra("body", "{\"title\":\"hi\",\"extra\":{}}");
        UmengPushActivity click = Robolectric.buildActivity(UmengPushActivity.class, tap).setup().get();
        // Robolectric does not launch the activities that are started; getNextStartedActivity
        // returns the first intent passed to startActivity, or null if there was none.
        Intent next = shadowOf(click).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
    }
}
