/*
 * Feeds SchemaParser VIEW intents built from link strings. The tests check whether it finds a
 * target link, which link it returns and whether that link is marked as coming from the reader.
 */
package com.km.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SchemaParser;

/**
 * The launch screen finds the link it was opened with: wrapped in param=, plain, or none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemaParserTest {

    private static SchemaParser parse(String data) {
        SchemaParser parser = new SchemaParser();
        // No second argument is given to parseIntent here.
        parser.parseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(data)), null);
        return parser;
    }

    @Test
    public void wrappedLinkIsUnwrappedAndReaderLinksAreMarked() {
        String inner = "qmread://reader/home?book_id=12";
        // The inner link is URI-encoded into param, and the parser must return it decoded and
        // unchanged.
        SchemaParser wrapped = parse("freereader://reader.example/load?param=" + Uri.encode(inner));
        assertTrue(wrapped.isValid());
        assertEquals(inner, wrapped.getUrl());
        assertTrue(wrapped.isFromReader());

        // A link whose param is raw JSON is itself the target and is not marked as a reader link.
        SchemaParser plain = parse("qmread://book/detail-handler?param={\"id\":\"3\"}");
        assertTrue(plain.isValid());
        assertFalse(plain.isFromReader());
    }

    @Test
    public void launchScreenOwnLinkAndForeignLinksAreNoTarget() {
        // The launch screen's own link, with or without a trailing slash, is not a target.
        assertFalse(parse("qmread://main/loading").isValid());
        assertFalse(parse("qmread://main/loading/").isValid());
        assertFalse(parse("https://www.example.com/page").isValid());
        // A mailto link yields no url at all.
        assertNull(parse("mailto:someone@example.com").getUrl());

        SchemaParser none = new SchemaParser();
        // A MAIN intent carries no data, so no link is found.
        none.parseIntent(new Intent(Intent.ACTION_MAIN), null);
        assertFalse(none.isValid());
    }
}
