/*
 * Implements the MmkvDataCache hooks for the category index response: the book MMKV store, a key
 * built from the endpoint path plus the tab type, the cache version read from the response data,
 * and a validity test on the category list.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmutil.TextUtil;

public class AllClassifyCache extends MmkvDataCache<AllClassifyResponse> {
    public String tabType;

    @Override
    public String getCacheVer(AllClassifyResponse response) {
        // A null response or null data gives an empty version string instead of throwing.
        if (response == null || response.getData() == null) {
            return "";
        }
        return response.getData().getCache_ver();
    }

    @Override
    public boolean isValidData(AllClassifyResponse response) {
        if (response == null) {
            return false;
        }
        AllClassifyResponse.AllClassifyEntity data = response.getData();
        if (data == null) {
            return false;
        }
        // Only a response whose data has a non-empty category list is valid; a null response or
        // null data is invalid.
        return TextUtil.isNotEmpty(data.getCategory_list());
    }

    /**
     * Must be called before getCacheKey, or the key is built with "null" in place of the tab type.
     */
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public AdMmkvCache getMMKV() {
        return PreferenceStore.getBookCache();
    }

    @NonNull
    @Override
    public String getPrefix() {
        return "/api/category/index";
    }

    @NonNull
    @Override
    public String getCacheKey() {
        // For tab type "1" the key is "/api/category/index/tab_type=1"; %1s and %2s format like
        // plain %s because their text is longer than the width.
        return String.format("%1s/tab_type=%2s", getPrefix(), tabType);
    }
}
