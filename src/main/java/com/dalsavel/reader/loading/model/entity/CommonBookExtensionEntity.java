/*
 * Extends CommonBook with a scheme string and marks it as an INetEntity. It can be built from an
 * audio book, from a KMBook plus its source, or from a scheme alone.
 */
package com.dalsavel.reader.loading.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

public class CommonBookExtensionEntity extends CommonBook implements INetEntity {
    public String scheme;

    public CommonBookExtensionEntity(AudioBook audioBook) {
        super(audioBook);
    }

    public CommonBookExtensionEntity(KMBook book, @NonNull String bookFrom) {
        super(book, bookFrom);
    }

    //这里用于为scheme 赋值
    public CommonBookExtensionEntity(String scheme) {
        super(null);
        setScheme(scheme);
    }

    /**
     * The stored value goes through TextUtil.replaceNullString before it is returned, while the
     * field keeps whatever setScheme put in.
     */
    public String getScheme() {
        return TextUtil.replaceNullString(scheme);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
