package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * The answer to the report of the chapter a user has reached; only its errors matter.
 */
public class ReportReadChapterResponse extends BaseResponse {
}
