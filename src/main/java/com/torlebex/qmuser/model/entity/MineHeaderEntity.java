package com.torlebex.qmuser.model.entity;

import com.torlebex.qmuser.model.entity.mine_v2.BaseInfo;
import com.torlebex.qmuser.model.entity.mine_v2.GridPanelEntity;
import com.torlebex.qmuser.model.entity.mine_v2.VipInfo;

import java.util.List;

/**
 * What the mine tab's header rows show, taken from the page's user area by ResponseMapper: the
 * login flag ("1" signed in), the name and avatar (baseInfo), follows and fans, the assets line
 * and the member line. isErrorData marks the page the app shows without the server.
 */
public class MineHeaderEntity {
    private String login;
    private BaseInfo baseInfo;
    private List<GridPanelEntity> user_follow;
    private List<GridPanelEntity> assets;
    private VipInfo vipInfo;
    private String vip_show_type;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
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

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getVip_show_type() {
        return vip_show_type;
    }

    public void setVip_show_type(String vip_show_type) {
        this.vip_show_type = vip_show_type;
    }

    private boolean isErrorData;

    public boolean getIsErrorData() {
       return isErrorData;
    }

    public void setIsErrorData(boolean isErrorData) {
       this.isErrorData = isErrorData;
    }
}
