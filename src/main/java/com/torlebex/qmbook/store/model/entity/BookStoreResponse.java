/*
 * Carries the book store response together with lists of rows that have already been turned into
 * BookStoreMapEntity objects. These include mapped rows, high-score rows, ranking titles, rankings
 * and footers, top-leap ranks and a map of fine-book rows keyed by string. resetAllData empties
 * most of these collections in place, drops the fine-book range record, the page type and the
 * data, and sets the high-score start back to 0. clearData empties only the mapped rows. part is a
 * string, and isPart2 and isPart3 test it against "2" and "3".
 */
package com.torlebex.qmbook.store.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.RankRangeRecord;

/**
 * Besides the response data, holds lists built from it; the getters hand out the stored lists
 * themselves, not copies.
 */
public class BookStoreResponse extends BaseResponse implements INetEntity {
    private BookStoreDataEntity data;
    private ArrayList<BookStoreMapEntity> mappedEntities;
    private ArrayList<BookStoreMapEntity> girlHighScore;
    private ArrayList<BookStoreMapEntity> boyHighScore;
    private String pageType;

    /**
     * Starts true; resetAllData leaves this flag, part and the toast flag unchanged.
     */
    private boolean isNetData=true;
    // 榜单
    private ArrayList<BookStoreMapEntity> rankingTitleEntities;
    private ArrayList<ArrayList<BookStoreMapEntity>> rankingEntities;
    private ArrayList<BookStoreMapEntity> rankingFooterEntities;
    // 精选榜单
    private RankRangeRecord fineBooksDataRecordEntity;
    private ArrayList<ArrayList<BookStoreMapEntity>> topLeapRankEntities;
    private String part;
    private boolean isShowPreferenceSelectedToast = false;

    private Map<String, BookStoreMapEntity> fineBooksMap;
    /**
     * The offset at which high-score rows begin; resetAllData sets it back to 0.
     */
    private int highScoreStartPosition = 0; // 高分书籍的起始位置，默认是0

    /**
     * Drops only the data reference; the derived lists are left untouched.
     */
    private void resetData() {
        if (data != null) {
            data = null;
        }
    }

    /**
     * Empties mappedEntities in place without replacing it, so any other holder of the same list
     * also sees it empty; the other lists keep their rows.
     */
    public void clearData() {
        if (TextUtil.isNotEmpty(mappedEntities)) {
            mappedEntities.clear();
        }
    }

    /**
     * 重置数据
     */
    public void resetAllData() {
        if (TextUtil.isNotEmpty(mappedEntities)) {
            mappedEntities.clear();
        }

        if (TextUtil.isNotEmpty(boyHighScore)) {
            boyHighScore.clear();
        }

        if (TextUtil.isNotEmpty(girlHighScore)) {
            girlHighScore.clear();
        }

        // Sets the offset back to 0 together with clearing the two high-score lists.
        highScoreStartPosition = 0;

        // Ranking titles and rankings are cleared, but rankingFooterEntities and
        // topLeapRankEntities keep their contents through a reset.
        if (TextUtil.isNotEmpty(rankingTitleEntities)) {
            rankingTitleEntities.clear();
        }

        if (TextUtil.isNotEmpty(rankingEntities)) {
            rankingEntities.clear();
        }

        // Each fine-book row's child list is emptied before the field is nulled, so a holder of
        // that list sees it empty too; after that the map itself is cleared.
        if (TextUtil.isNotEmpty(fineBooksMap)) {
            for (Map.Entry<String, BookStoreMapEntity> entry : fineBooksMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                BookStoreMapEntity bookStoreMapEntity = entry.getValue();
                if (bookStoreMapEntity != null) {
                    if (TextUtil.isNotEmpty(bookStoreMapEntity.getEntities())) {
                        bookStoreMapEntity.getEntities().clear();
                        bookStoreMapEntity.setEntities(null);
                    }
                }
            }
            fineBooksMap.clear();
        }

        // Nulled rather than emptied, so getFineBooksDataRecordEntity returns null after a reset
        // until a new record is set.
        fineBooksDataRecordEntity = null;
        pageType = null;

        resetData();

    }

    public BookStoreDataEntity getData() {
        return data;
    }

    public void setData(BookStoreDataEntity data) {
        this.data = data;
    }

    public ArrayList<BookStoreMapEntity> getMappedEntities() {
        return mappedEntities;
    }

    public void setMappedEntities(ArrayList<BookStoreMapEntity> mappedEntities) {
        this.mappedEntities = mappedEntities;
    }

    public ArrayList<BookStoreMapEntity> getRankingTitleEntities() {
        return rankingTitleEntities;
    }

    public void setRankingTitleEntities(ArrayList<BookStoreMapEntity> rankingTitleEntities) {
        this.rankingTitleEntities = rankingTitleEntities;
    }

    public ArrayList<ArrayList<BookStoreMapEntity>> getRankingEntities() {
        return rankingEntities;
    }

    public void setRankingEntities(ArrayList<ArrayList<BookStoreMapEntity>> rankingEntities) {
        this.rankingEntities = rankingEntities;
    }

    public ArrayList<BookStoreMapEntity> getRankingFooterEntities() {
        return rankingFooterEntities;
    }

    public void setRankingFooterEntities(ArrayList<BookStoreMapEntity> rankingFooterEntities) {
        this.rankingFooterEntities = rankingFooterEntities;
    }

    public ArrayList<BookStoreMapEntity> getGirlHighScore() {
        return girlHighScore;
    }

    public ArrayList<BookStoreMapEntity> getBoyHighScore() {
        return boyHighScore;
    }

    public boolean isNetData() {
        return isNetData;
    }

    public void setNetData(boolean netData) {
        isNetData = netData;
    }

    public RankRangeRecord getFineBooksDataRecordEntity() {
        return fineBooksDataRecordEntity;
    }

    public void setFineBooksDataRecordEntity(RankRangeRecord fineBooksDataRecordEntity) {
        this.fineBooksDataRecordEntity = fineBooksDataRecordEntity;
    }

    /**
     * Creates an empty HashMap on first use, so this getter never returns null; callers can put
     * entries into it directly.
     */
    @NonNull
    public Map<String, BookStoreMapEntity> getFineBooksMap() {
        if (fineBooksMap == null) {
            fineBooksMap = new HashMap<>();
        }
        return fineBooksMap;
    }

    public ArrayList<ArrayList<BookStoreMapEntity>> getTopLeapRankEntities() {
        return topLeapRankEntities;
    }

    public void setTopLeapRankEntities(ArrayList<ArrayList<BookStoreMapEntity>> topLeapRankEntities) {
        this.topLeapRankEntities = topLeapRankEntities;
    }

    public void setPart(String part) {
        this.part = part;
    }

    /**
     * The literal is the receiver of equals, so a null part gives false rather than throwing.
     */
    public boolean isPart2() {
        return "2".equals(part);
    }

    public boolean isPart3() {
        return "3".equals(part);
    }

    public void setShowPreferenceSelectedToast(boolean showPreferenceSelectedToast) {
        isShowPreferenceSelectedToast = showPreferenceSelectedToast;
    }

    public boolean isShowPreferenceSelectedToast() {
        return isShowPreferenceSelectedToast;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
    public int getHighScoreStartPosition() {
        return highScoreStartPosition;
    }

    public void setHighScoreStartPosition(int highScoreStartPosition) {
        this.highScoreStartPosition = highScoreStartPosition;
    }
}
