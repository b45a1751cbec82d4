/*
 * Stands in for the app's backend (the hosts of the domain keys): the endpoint of the home slice's
 * web pages (the picture a page asks the app to upload). Not part of the app.
 */
package backend;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UploadApi's upload: the picture's part is read from the multipart body and named in the answer,
 * which the app hands to the page as it comes.
 */
final class HomeHandler {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    void register(Routes routes) {
        routes.add("/api/v1/upload/image", request -> {
            Matcher matcher = FILE_NAME.matcher(request.body);
            if (!matcher.find()) {
                return Reply.error(400, "no picture in the upload");
            }
            String name = matcher.group(1);
            return Reply.data(Json.obj()
                    .put("file_name", name)
                    .put("size", request.body.length()));
        });
    }
}
