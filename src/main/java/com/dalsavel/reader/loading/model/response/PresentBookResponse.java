package com.dalsavel.reader.loading.model.response;

import com.dalsavel.reader.loading.model.entity.PresentBookEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

/**
 * Reply with the book given to a new user (null data when there is none).
 */
public class PresentBookResponse extends BaseGenericResponse<PresentBookEntity> {
}
