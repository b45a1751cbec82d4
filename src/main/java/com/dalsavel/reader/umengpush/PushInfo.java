package com.dalsavel.reader.umengpush;

import java.util.Map;

/**
 * An offline push message as the maker's channel hands it over (its JSON "body"): the links to
 * open and the book and section it is about, under "extra".
 */
public class PushInfo {
    public Map<String, String> extra;
}
