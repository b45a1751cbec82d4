/*
 * Copies ten fields from the reader bridge's ad extra-field entity onto a new ad-module entity,
 * one setter per getter. Every field keeps its name except the category. No field is changed or
 * checked on the way.
 */
package unnamed;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;

/**
 * Turns the reader's ad extra fields (the bridge's entity) into the ad module's entity, field by
 * field; null stays null.
 */
public final class BaiduExtraFieldMapper {

    private BaiduExtraFieldMapper() {
    }

    public static BaiduExtraFieldEntity toEntity(BaiduExtraFieldBridgeEntity bridgeEntity) {
        if (bridgeEntity == null) {
            return null;
        }
        BaiduExtraFieldEntity entity = new BaiduExtraFieldEntity();
        entity.setBookId(bridgeEntity.getBookId());
        entity.setBookName(bridgeEntity.getBookName());
        entity.setSex(bridgeEntity.getSex());
        entity.setFavoriteBook(bridgeEntity.getFavoriteBook());
        // The bridge's first-level category fills the entity's category. The other nine setters
        // keep the bridge's getter names.
        entity.setCategory(bridgeEntity.getFirst_category());
        entity.setLabel(bridgeEntity.getLabel());
        entity.setPage_chptr_num(bridgeEntity.getPage_chptr_num());
        entity.setPage_series_stat(bridgeEntity.getPage_series_stat());
        entity.setPage_ctnts_l1(bridgeEntity.getPage_ctnts_l1());
        entity.setPage_author_id(bridgeEntity.getPage_author_id());
        return entity;
    }
}
