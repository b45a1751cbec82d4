package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmreader.reader.model.entity.ChapterEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

/**
 * The answer of the chapter list request (BookServerApi.loadChapterList).
 */
public class ChapterResponse extends BaseGenericResponse<ChapterEntity> {
}
