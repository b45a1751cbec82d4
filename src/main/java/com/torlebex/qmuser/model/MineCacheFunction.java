/*
 * Configures the persisted cache for the personal-center response: which responses may be stored,
 * which MMKV store holds them, and the key they are saved under.
 */
package com.torlebex.qmuser.model;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.MineDataEntityV2;
import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdMmkvCache;
import unnamed.AppContextHolder;
import unnamed.BaseCacheFunction;
import unnamed.MmkvHelper;

public class MineCacheFunction extends BaseCacheFunction<MineResponseV2> {
    /**
     * 校验数据是否可缓存：需同时有用户区和功能区数据
     */
    @Override
    public boolean isValidData(MineResponseV2 mineResponseV2) {
        if (mineResponseV2 != null && mineResponseV2.getData() != null) {
            MineDataEntityV2 entity = mineResponseV2.getData();
            // The user area must be non-null and the function area non-empty per
            // TextUtil.isNotEmpty; a response missing either is not cached.
            return entity.getUser_area() != null && TextUtil.isNotEmpty(entity.getFunc_area());
        }
        return false;
    }

    @Override
    public AdMmkvCache getMMKV() {
        return MmkvHelper.getMmkvCache();
    }

    @NonNull
    @Override
    public String getPrefix() {
        return AppContextHolder.getContext().getString(R.string.my_center_cache_prefix);
    }

    @Override
    public String getCacheKey() {
        // The key equals the prefix, so there is a single entry regardless of account; MineModel
        // clears it when the account switches.
        return getPrefix();
    }
}
