/*
 * Carries the result of a chapter subscription lookup: the book and chapter ids, purchase details
 * in a nested PurchaseInfo and, optionally, an error message in ErrorInfo. The constructors fill
 * the ids and the content objects. bookPath and errorCode start as null and 0 and change only
 * through their setters or direct field writes. PurchaseInfo has several constructors, and each
 * fills a different subset of fields, so code reading its getters must expect 0 or null for
 * whatever the chosen constructor left out.
 */
package unnamed;

import com.torlebex.qmreader.reader.book.entity.XSDiscountInfoEntity;

import java.util.List;

/**
 * 订阅信息
 */
public class ChapterRequest {

    public String bookId;
    public String bookPath;
    public String chapterId;
    /**
     * Set by both constructors and by setChapterPreContent; it is null whenever the caller passes
     * null.
     */
    public PurchaseInfo chapterPreContent;
    /**
     * Only the four-argument constructor sets this, and it has no setter, so after construction it
     * changes only by a direct field write.
     */
    public ErrorInfo otherContent;
    /**
     * No constructor takes this value, so it stays 0 until setErrorCode is called.
     */
    public int errorCode;

    public ChapterRequest(String bookId, String chapterId, PurchaseInfo contentInfo) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterPreContent = contentInfo;
    }

    public ChapterRequest(String bookId, String chapterId, PurchaseInfo contentInfo, ErrorInfo errorInfo) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterPreContent = contentInfo;
        this.otherContent = errorInfo;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getChapterId() {
        return chapterId;
    }

    public PurchaseInfo getChapterPreContent() {
        return chapterPreContent;
    }

    public ErrorInfo getOtherContent() {
        return otherContent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterPreContent(PurchaseInfo chapterPreContent) {
        this.chapterPreContent = chapterPreContent;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Price and purchase state for one chapter, stored as plain ints with no unit conversion. The
     * constructors differ only in which fields they fill: for example, new PurchaseInfo(s, "msg")
     * leaves price, originPrice and currency at 0 and buyLink, preContent, promotionDesc,
     * rechargeTips and discountList at null.
     */
    public static class PurchaseInfo {
        public int status;
        public int originPrice;
        public int price;
        public int currency;
        public String buyLink;
        public String promotionDesc;
        public String message;
        public String preContent;
        public String rechargeTips;
        /**
         * Filled only by the eight-argument constructor, which stores the list reference it
         * receives as batchConfigList; every other constructor leaves it null.
         */
        public List<XSDiscountInfoEntity> discountList;

        public PurchaseInfo(int status, int originPrice, int price, int currency) {
            this.status = status;
            this.originPrice = originPrice;
            this.price = price;
            this.currency = currency;
        }

        public PurchaseInfo(int status, int originPrice, int price, int currency, String promotionDesc) {
            this.status = status;
            this.originPrice = originPrice;
            this.price = price;
            this.currency = currency;
            this.promotionDesc = promotionDesc;
        }

        public PurchaseInfo(int status, int originPrice, int price, int currency, String promotionDesc, String rechargeTips) {
            this.status = status;
            this.originPrice = originPrice;
            this.price = price;
            this.currency = currency;
            this.promotionDesc = promotionDesc;
            this.rechargeTips = rechargeTips;
        }

        /**
         * Fills the price fields plus buyLink and preContent, but leaves message, rechargeTips and
         * discountList null.
         */
        public PurchaseInfo(int status, int originPrice, int price, int currency, String buyLink, String promotionDesc, String preContent) {
            this.status = status;
            this.originPrice = originPrice;
            this.price = price;
            this.currency = currency;
            this.buyLink = buyLink;
            this.promotionDesc = promotionDesc;
            this.preContent = preContent;
        }

        public PurchaseInfo(int status, int originPrice, int price, int currency, String buyLink, String promotionDesc, String preContent, List<XSDiscountInfoEntity> batchConfigList) {
            this.status = status;
            this.originPrice = originPrice;
            this.price = price;
            this.currency = currency;
            this.buyLink = buyLink;
            this.promotionDesc = promotionDesc;
            this.preContent = preContent;
            this.discountList = batchConfigList;
        }

        /**
         * Message variant that also carries a price; originPrice and currency stay 0.
         */
        public PurchaseInfo(int status, String message, int price) {
            this.status = status;
            this.message = message;
            this.price = price;
        }

        /**
         * Status and message only, so all three price-related ints read back as 0.
         */
        public PurchaseInfo(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public List<XSDiscountInfoEntity> getDiscountList() {
            return discountList;
        }

        public String getBuyLink() {
            return buyLink;
        }

        public int getCurrency() {
            return currency;
        }

        public String getMessage() {
            return message;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public String getPreContent() {
            return preContent;
        }

        public int getPrice() {
            return price;
        }

        /**
         * 促销描述
         */
        public String getPromotionDesc() {
            return promotionDesc;
        }

        /**
         * 充值文案
         */
        public String getRechargeTips() {
            return rechargeTips;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Holds only a message string; ChapterRequest receives it through the four-argument
     * constructor.
     */
    public static class ErrorInfo {
        public String message;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }
}
