/*
 * Calls FeedbackModel directly, with no page involved. setUp gives the app's context holder the
 * Robolectric application and points the app at a fresh BackendServer. Each test sends a multipart
 * form built by form and blocks until the first reply. One test posts text and reads the list back
 * to match content and id; the other posts blank text and expects errors instead of data.
 */
package com.torlebex.qmuser.feedback.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.MultipartBody;
import unnamed.AppContextHolder;

/**
 * Feedback as the feedback page sends it (the form parts of FeedbackActivity) is kept by the
 * server and comes back in "my feedback"; feedback without text is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackModelTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Done before the model is built, so the model has an application context even though no
        // page exists.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    /**
     * Builds the three form fields the page sends, with the phone and QQ fields left empty.
     */
    private static List<MultipartBody.Part> form(String content) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("content", content));
        parts.add(MultipartBody.Part.createFormData("encrypt_phone", ""));
        parts.add(MultipartBody.Part.createFormData("qq", ""));
        return parts;
    }

    @Test
    public void postedFeedbackIsKeptAndListed() {
        FeedbackModel model = new FeedbackModel();
        // blockingFirst waits on the calling thread for the first reply, so no looper pumping is
        // needed.
        FeedbackResponse posted = model.commitFeedback(form("章节加载很慢")).blockingFirst();
        assertNotNull(posted.getData());

        // The server is fresh for each test, so the feedback just posted is the only entry listed.
        FeedbackListResponse list = model.getFeedbackList("").blockingFirst();
        assertEquals(1, list.getData().getList().size());
        assertEquals("章节加载很慢", list.getData().getList().get(0).getContent());
        // Matching ids tie the listed entry to the one that was posted.
        assertEquals(posted.getData().getId(), list.getData().getList().get(0).getId());
    }

    @Test
    public void feedbackWithoutTextIsRefused() {
        // A single space counts as no text, so the reply carries errors and null data.
        FeedbackResponse refused = new FeedbackModel().commitFeedback(form(" ")).blockingFirst();
        assertNull(refused.getData());
        assertNotNull(refused.getErrors());
    }
}
