package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.model.entity.MineMapEntity;

import java.util.ArrayList;

/**
 * The mine tab's page (/api/v3/user/my-center). The rows the list shows are mapped from data by
 * ResponseMapper and kept beside it; they are not part of the cached copy. isNetData tells a page
 * from the network from one read back from the cache.
 */
public class MineResponseV2 extends BaseResponse {
    private MineDataEntityV2 data;

    public MineDataEntityV2 getData() {
        return data;
    }

    public void setData(MineDataEntityV2 data) {
        this.data = data;
    }

    private transient ArrayList<MineMapEntity> mappedEntities;
    private transient boolean isNetData = true;

    /**
    * The rows of the list; never null.
    */
    public ArrayList<MineMapEntity> getMappedEntities() {
       if (mappedEntities == null) {
           mappedEntities = new ArrayList<>();
       }
       return mappedEntities;
    }

    public void setMappedEntities(ArrayList<MineMapEntity> mappedEntities) {
       this.mappedEntities = mappedEntities;
    }

    public boolean isNetData() {
       return isNetData;
    }

    public void setNetData(boolean netData) {
       isNetData = netData;
    }

    /**
    * The copy that is cached: the server's data only.
    */
    public MineResponseV2 getMineResponseV2() {
       MineResponseV2 copy = new MineResponseV2();
       copy.setData(data);
       copy.setErrors(getErrors());
       return copy;
    }
}
