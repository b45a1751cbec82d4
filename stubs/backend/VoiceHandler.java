/*
 * Stands in for the app's backend (the hosts of the domain keys): the audio books (albums) of the
 * listening part: an album's detail (AlbumRequest.DetailApi), its chapter list and album info
 * (AlbumApi), the chapters' audio, the player's voices for text books (VoiceRepository) with
 * the offline voices' model files, and the listening config (VoiceAdApi). Not part of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sample albums of data/albums.json, each the narration of a sample book (its cover is that
 * book's). The detail lists the first DETAIL_CHAPTERS chapters and, when there are more, the next
 * one as the "more" entry the page shows apart. A chapter's audio is silence as long as the
 * chapter.
 */
final class VoiceHandler {

    static final int DETAIL_CHAPTERS = 5;

    private final Catalog catalog;
    private final String baseUrl;
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();

    VoiceHandler(Catalog catalog, String baseUrl) {
        this.catalog = catalog;
        this.baseUrl = baseUrl;
        JsonObject root;
        try {
            root = Json.parse(Library.readText(Library.DATA + "albums.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement element : root.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            albums.put(album.get("id").getAsString(), album);
        }
    }

    void register(Routes routes) {
        // AudioBookDetailResponse.
        routes.add("/api/v1/album/detail", request -> {
            JsonObject album = albums.get(request.param("album_id", ""));
            if (album == null) {
                return Reply.error(12010101, "该专辑已下架");
            }
            List<JsonElement> chapters = chapters(album);
            boolean more = chapters.size() > DETAIL_CHAPTERS;
            List<JsonElement> shown = new ArrayList<>(chapters.subList(0, Math.min(chapters.size(), DETAIL_CHAPTERS + (more ? 1 : 0))));
            return Reply.data(Json.obj()
                    .put("book", book(album))
                    .put("chapter_list", shown)
                    .put("has_more_chapter", more ? "1" : "0"));
        });
        // ChapterResponse (the album's whole chapter list).
        routes.add("/api/v1/album/chapter-list", request -> {
            JsonObject album = albums.get(request.param("album_id", ""));
            if (album == null) {
                return Reply.error(12010101, "该专辑已下架");
            }
            return Reply.data(Json.obj().put("id", album.get("id").getAsString()).put("chapter_list", chapters(album)));
        });
        // AlbumInfoResponse: the album and where each of its voices' audio of the chapter is.
        routes.add("/api/v1/album/info", request -> {
            JsonObject album = albums.get(request.param("album_id", ""));
            if (album == null) {
                return Reply.error(12010101, "该专辑已下架");
            }
            String chapterId = request.param("chapter_id", "");
            List<Json> voices = new ArrayList<>();
            for (JsonElement element : album.getAsJsonArray("voices")) {
                JsonObject voice = element.getAsJsonObject();
                String voiceId = voice.get("voice_id").getAsString();
                voices.add(Json.obj()
                        .put("voice_id", voiceId)
                        .put("voice_name", voice.get("voice_name").getAsString())
                        .put("voice_type", voice.get("voice_type").getAsString())
                        .put("voice_url", baseUrl + "/audio/" + album.get("id").getAsString() + "/" + voiceId + "/" + chapterId + ".wav"));
            }
            Library.Book book = catalog.library.book(album.get("book_id").getAsString());
            return Reply.data(Json.obj()
                    .put("book_id", album.get("book_id").getAsString())
                    .put("album_title", album.get("title").getAsString())
                    .put("album_image_url", book != null ? catalog.coverUrl(book) : "")
                    .put("company", album.get("company").getAsString())
                    .put("voice_list", voices)
                    .put("version", "1")
                    .put("traceid", ""));
        });
        // PlayerConfigResponse (VoiceRepository.PlayerApi): the voices of data/voices.json; the
        // offline voices' model files are served under /tts/.
        routes.add("/api/v1/player/config", request -> {
            JsonObject voices = voices();
            JsonObject meta = voices.getAsJsonObject("meta");
            Json data = Json.obj()
                    .put("version", voices.get("version").getAsString())
                    .put("traceid", "")
                    .put("tts_offline_list", offlineVoices(voices))
                    .put("tts_online_list", voices.getAsJsonArray("tts_online_list"))
                    .put("meta", Json.obj()
                            .put("bd_num", meta.get("bd_num").getAsString())
                            .put("default_online_voice_id", meta.get("default_online_voice_id").getAsString())
                            .put("online_voice_guide_tips", meta.get("online_voice_guide_tips").getAsString())
                            .put("offline_voice_url", baseUrl + "/tts/" + meta.get("offline_voice").getAsString()));
            return Reply.data(data);
        });
        // VoiceRewardVideoResponse (VoiceAdApi): the listening config of data/voices.json (duration:
        // the ms a reward video gives), and no reward video to offer (the ad SDKs' stand-ins have none).
        routes.add("/v1/voice/reward-video", request -> {
            JsonObject listening = voices().getAsJsonObject("listening");
            return Reply.data(Json.obj()
                    .put("duration", listening.get("free_time").getAsString())
                    .put("unlock_chapter_count", listening.get("unlock_chapter_count").getAsString())
                    .put("voice_unlock_chapter_count", listening.get("voice_unlock_chapter_count").getAsString())
                    .put("list", new ArrayList<>()));
        });
        // TimingRewardSwitchResponse (RewardSwitchModel): the timed coin reward of listening and
        // reading is off for members and guests alike, as this server pays no coins.
        routes.add("/api/v1/coin/timing-reward-switch", request -> Reply.data(Json.obj()
                .put("member_switch", 0)
                .put("guest_switch", 0)
                .put("retry_number", 0)));
        // An offline voice's model file (a stand-in: its name and some bytes).
        routes.addPrefix("/tts/", (request, rest) -> {
            if (!rest.matches("[a-z_]+\\.dat")) {
                return Reply.notFound(request.path);
            }
            byte[] body = new byte[4096];
            byte[] name = ("stand-in voice model " + rest).getBytes();
            System.arraycopy(name, 0, body, 0, name.length);
            return Reply.bytes("application/octet-stream", body);
        });
        // The chapter's audio: silence as long as the chapter (/audio/<album>/<voice>/<chapter>.wav).
        routes.addPrefix("/audio/", (request, rest) -> {
            String[] parts = rest.split("/");
            JsonObject album = parts.length == 3 ? albums.get(parts[0]) : null;
            JsonObject chapter = album == null ? null : chapter(album, parts[2].replace(".wav", ""));
            if (chapter == null) {
                return Reply.notFound(request.path);
            }
            return Reply.bytes("audio/wav", silence(seconds(chapter.get("duration").getAsString())));
        });
    }

    private static JsonObject voices() {
        try {
            return Json.parse(Library.readText(Library.DATA + "voices.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The offline voices, each with the address of its speech model.
     */
    private List<JsonElement> offlineVoices(JsonObject voices) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement element : voices.getAsJsonArray("tts_offline_list")) {
            JsonObject voice = element.getAsJsonObject().deepCopy();
            voice.addProperty("voice_url", baseUrl + "/tts/" + voice.get("speech_file").getAsString());
            list.add(voice);
        }
        return list;
    }

    private List<JsonElement> chapters(JsonObject album) {
        List<JsonElement> chapters = new ArrayList<>();
        for (JsonElement element : album.getAsJsonArray("chapters")) {
            chapters.add(element);
        }
        return chapters;
    }

    private JsonObject chapter(JsonObject album, String chapterId) {
        for (JsonElement element : album.getAsJsonArray("chapters")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(chapterId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * BookDetailResponse.DataBean.BookBean of the album.
     */
    private Json book(JsonObject album) {
        Library.Book book = catalog.library.book(album.get("book_id").getAsString());
        JsonArray chapters = album.getAsJsonArray("chapters");
        String latest = chapters.size() == 0 ? "" : chapters.get(chapters.size() - 1).getAsJsonObject().get("id").getAsString();
        return Json.obj()
                .put("id", album.get("book_id").getAsString())
                .put("album_id", album.get("id").getAsString())
                .put("title", album.get("title").getAsString())
                .put("author", album.get("author").getAsString())
                .put("image_link", book != null ? catalog.coverUrl(book) : "")
                .put("intro", album.get("intro").getAsString())
                .put("statement", album.get("statement").getAsString())
                .put("is_over", album.get("is_over").getAsString())
                .put("latest_chapter_id", latest)
                .put("book_tag_list", new ArrayList<>());
    }

    static int seconds(String duration) {
        int seconds = 0;
        for (String part : duration.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * A mono 8 kHz 8-bit WAV of silence.
     */
    static byte[] silence(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.write(header.array(), 0, 44);
        byte[] quiet = new byte[samples];
        Arrays.fill(quiet, (byte) 0x80);
        out.write(quiet, 0, samples);
        return out.toByteArray();
    }
}
