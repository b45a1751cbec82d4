package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The data of the mine tab: the user area at its top (who is signed in, the panels under the
 * name) and the function area below, one entry a row or group of rows.
 */
public class MineDataEntityV2 {
    private UserArea user_area;
    private List<FunctionAreaEntity> func_area;

    public UserArea getUser_area() {
        return user_area;
    }

    public void setUser_area(UserArea user_area) {
        this.user_area = user_area;
    }

    public List<FunctionAreaEntity> getFunc_area() {
        return func_area;
    }

    public void setFunc_area(List<FunctionAreaEntity> func_area) {
        this.func_area = func_area;
    }

    /**
     * The top of the tab. isErrorData "1" marks the page the app shows without the server.
     */
    public static class UserArea implements INetEntity {
        private BaseInfo base_info;
        private VipInfo vip_info;
        private List<FuncPanelInfo> func_panel;
        private List<GridPanelEntity> user_follow;
        private List<GridPanelEntity> assets;
        private String isErrorData;

        public BaseInfo getBase_info() {
            return base_info;
        }

        public void setBase_info(BaseInfo base_info) {
            this.base_info = base_info;
        }

        public VipInfo getVip_info() {
            return vip_info;
        }

        public void setVip_info(VipInfo vip_info) {
            this.vip_info = vip_info;
        }

        public List<FuncPanelInfo> getFunc_panel() {
            return func_panel;
        }

        public void setFunc_panel(List<FuncPanelInfo> func_panel) {
            this.func_panel = func_panel;
        }

        public List<GridPanelEntity> getUser_follow() {
            return user_follow;
        }

        public void setUser_follow(List<GridPanelEntity> user_follow) {
            this.user_follow = user_follow;
        }

        public List<GridPanelEntity> getAssets() {
            return assets;
        }

        public void setAssets(List<GridPanelEntity> assets) {
            this.assets = assets;
        }

        public String getIsErrorData() {
            return isErrorData;
        }

        public void setIsErrorData(String isErrorData) {
            this.isErrorData = isErrorData;
        }
    }
}
