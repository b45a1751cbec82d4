/*
 * Stands in for the app's backend (the hosts of the domain keys): what the replacement server
 * keeps of what the app sends (accounts, cloud shelves, reading progress). Not part of the app.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Kept in memory for as long as the server runs. Every method is synchronized on the one State,
 * so the handlers' threads see one consistent store.
 */
final class State {

    static final class User {
        final String id;
        /** What the user signs in with: the phone number or a WeChat key; null for the tourist and the guest. */
        final String phoneKey;
        /** The bound phone's number, as the app reads it back; "" for none. */
        String phone = "";
        /** The latest token handed out; null for the guest. */
        String token;
        final boolean tourist;
        String nickname;
        String gender = "0";
        String readPreference = "";
        /** The picture link of the system avatar chosen last; "" for none. */
        String avatar = "";
        /** Set while the account's deletion is applied for and not taken back. */
        boolean deleting;

        /** The cloud shelf: items by book id and is_voice, as the app pushed them. */
        final Map<String, JsonObject> shelf = new LinkedHashMap<>();
        /** Bumped on every change of the shelf; the app sends back the one it last saw. */
        int shelfVersion;
        /** The last chapter read of each book, from the read reports (book id to chapter id). */
        final Map<String, String> lastReadChapter = new LinkedHashMap<>();

        User(String id, String phoneKey, boolean tourist) {
            this.id = id;
            this.phoneKey = phoneKey;
            this.tourist = tourist;
        }
    }

    private final AtomicInteger nextUserId = new AtomicInteger(20001);
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    /** Who follows whom: a follower's id to the ids followed, in the order followed. */
    private final Map<String, Set<String>> following = new LinkedHashMap<>();
    /** How many comments, replies and posts each writer (by id) wrote here, the shipped ones too. */
    private final Map<String, Integer> written = new LinkedHashMap<>();
    /** Requests that carry no token of ours all belong to this one visitor. */
    private final User guest = new User("0", null, true);

    /**
     * The user whose token one of the request's headers carries; the guest when none does. The
     * net layer's own header names are not assumed: any header value equal to a token counts.
     */
    synchronized User user(Request request) {
        for (String value : request.headerValues()) {
            String candidate = value.startsWith("Bearer ") ? value.substring(7) : value;
            User user = usersByToken.get(candidate.trim());
            if (user != null) {
                return user;
            }
        }
        return guest;
    }

    /**
     * Signs a phone in: the user made for that phone, made now when it is new, with a new token.
     * Tokens handed out before keep working too, as on a second device.
     */
    synchronized User signIn(String phoneKey) {
        User user = usersByPhone.get(phoneKey);
        if (user == null) {
            user = new User(String.valueOf(nextUserId.getAndIncrement()), phoneKey, false);
            user.nickname = "书友" + user.id;
            usersByPhone.put(phoneKey, user);
        }
        user.token = newToken();
        usersByToken.put(user.token, user);
        return user;
    }

    /**
     * Binds the phone number to the user (in place of the one bound before), so that it signs in
     * to this account; false when another account holds the number.
     */
    synchronized boolean bindPhone(User user, String phone) {
        User holder = usersByPhone.get(phone);
        if (holder != null && holder != user) {
            return false;
        }
        usersByPhone.remove(user.phone, user);
        usersByPhone.put(phone, user);
        user.phone = phone;
        return true;
    }

    /** The user a token of ours was handed to; null for any other token. */
    synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /** The user with this id who ever signed in; null when there is none. */
    synchronized User userById(String id) {
        for (User user : usersByToken.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    synchronized User signInTourist() {
        User user = new User(String.valueOf(nextUserId.getAndIncrement()), null, true);
        user.nickname = "游客" + user.id;
        user.token = newToken();
        usersByToken.put(user.token, user);
        return user;
    }

    private static String newToken() {
        return "qr-" + UUID.randomUUID().toString().replace("-", "");
    }

    static String shelfKey(String bookId, String isVoice) {
        return bookId + "_" + (isVoice == null || isVoice.isEmpty() ? "0" : isVoice);
    }

    /**
     * Runs work on the store under its lock, for handlers that read and change a user's data in
     * one step.
     */
    synchronized <T> T locked(Supplier<T> work) {
        return work.get();
    }

    synchronized List<JsonObject> shelfItems(User user) {
        return new ArrayList<>(user.shelf.values());
    }

    /** The writer with this id wrote a comment (a book's, a chapter's or a paragraph's), a reply or a post. */
    synchronized void wrote(String uid) {
        written.merge(uid, 1, Integer::sum);
    }

    /**
     * A reader's level, from what he wrote: Lv1 to start, one level up for every two comments,
     * replies and posts written (a deleted one still counts), Lv9 at most.
     */
    synchronized int level(String uid) {
        return Math.min(9, 1 + written.getOrDefault(uid, 0) / 2);
    }

    /** The follower follows (or, with follow false, no longer follows) the user with id. */
    synchronized void follow(String followerId, String id, boolean follow) {
        Set<String> ids = following.computeIfAbsent(followerId, key -> new LinkedHashSet<>());
        if (follow) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
    }

    synchronized boolean follows(String followerId, String id) {
        return following.getOrDefault(followerId, Collections.emptySet()).contains(id);
    }

    /** follow_status as viewerId sees id: 0 not followed, 1 followed, 2 each follows the other. */
    synchronized String followStatus(String viewerId, String id) {
        return !follows(viewerId, id) ? "0" : follows(id, viewerId) ? "2" : "1";
    }

    /** The fans of uid (who follow it), or the ids uid follows. */
    synchronized List<String> friends(String uid, boolean fans) {
        if (!fans) {
            return new ArrayList<>(following.getOrDefault(uid, Collections.emptySet()));
        }
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : following.entrySet()) {
            if (entry.getValue().contains(uid)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
