package com.torlebex.qmservice.app.redpont.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The red points of the user's own page and the task center: one RedDot per entry, named by
 * my_center_type.
 */
public class RedPointResponse extends BaseResponse {

    public Data data;

    /**
     * Set when the reply was fetched for the home task center rather than the user's page.
     */
    public boolean fromHomeTaskCenter;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isFromHomeTaskCenter() {
        return fromHomeTaskCenter;
    }

    public void setFromHomeTaskCenter(boolean fromHomeTaskCenter) {
        this.fromHomeTaskCenter = fromHomeTaskCenter;
    }

    public static class Data implements INetEntity {
        public List<RedDot> list;

        public List<RedDot> getList() {
            return list;
        }

        public void setList(List<RedDot> list) {
            this.list = list;
        }
    }

    public static class RedDot implements INetEntity {
        public String my_center_type;
        public String stat_param;

        public String getMy_center_type() {
            return my_center_type;
        }

        public String getStat_param() {
            return stat_param;
        }
    }
}
