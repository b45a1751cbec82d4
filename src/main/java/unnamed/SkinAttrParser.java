package unnamed;

/**
 * Which view attributes the reader skin changes, and the record made for one of them.
 */
public class SkinAttrParser {

    public static boolean isSkinAttr(String attrName) {
        return SkinAttrRecord.BACKGROUND.equals(attrName) || SkinAttrRecord.TEXT_COLOR.equals(attrName)
                || SkinAttrRecord.SRC.equals(attrName);
    }

    public static SkinAttrRecord createSkinAttr(String attrName, int resId, String entryName, String typeName, int colorFilterId) {
        return new SkinAttrRecord(attrName, resId, entryName, typeName, colorFilterId);
    }
}
