/*
 * Adds one field to the base response: the chapter's id, title, content and content md5, held in
 * data.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmreader.reader.model.entity.ChapterContentEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * One chapter's content (/api/v1/chapter/content).
 */
public class ChapterContentResponse extends BaseResponse {

    public ChapterContentEntity data;

    public ChapterContentEntity getData() {
        return data;
    }
}
