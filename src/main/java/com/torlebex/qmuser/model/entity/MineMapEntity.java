/*
 * Holds one entry of the mine page data. It carries titles, a link, statistics codes, red-point
 * state, button settings and nested lists such as banners, discovers, function panels and user
 * entrances, plus list-layout values like itemType and otherMargin. Three list getters create and
 * store an empty list when their field is null, so callers can add to the returned list and the
 * additions are kept. Other getters return the field as it is and may give null. Many string
 * getters pass their value through TextUtil.replaceNullString, while getType, getRed_point,
 * getButton_title and the banner getters return raw fields.
 */
package com.torlebex.qmuser.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.model.entity.mine_v2.FuncPanelInfo;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MineMapEntity {

    public String first_title;
    public String second_title;
    public String red_point;// 0表示没有消息
    public String type;
    public String link_url;
    public String stat_code;
    public String show_type;
    public String icon_url;
    private String withdraw;//提现文案
    private List<BannerEntity> banners;
    private String banners_show_type;
    private String banners_statistical_code;
    private List<DiscoverEntity> discovers;//发现
    /**
     * Public, so it can be read directly, but only getFuncViewEntities swaps null for a stored
     * empty list; a direct field read can still see null.
     */
    public List<MineCustomFunctionEntity> funcViewEntities;//卡片分组
    private MineHeaderEntity userInfo;//头像文案等
    private String divide;
    private String bottom;
    private boolean isHideBottomLine;
    private boolean isShowDivide;
    private UserEntrances invitation;

    /**
     * Filled lazily by getFuncPanelList. The separate field list holds the same element type and
     * is reached through getList and setList without any null handling.
     */
    private List<FuncPanelInfo> funcPanelList;
    /**
     * Public like funcViewEntities; getUserEntrances is the null-safe way to read it.
     */
    public List<UserEntrances> userEntrances;

    private List<FuncPanelInfo> list;
    private List<InviteAnswerEntity> inviteAnswer;

    private UserEntrances taskBar;
    private String second_title_url;
    private String button_title;
    private String button_link_url;
    private String button_type;
    private String second_title_of_red_point;
    private String button_statistical_code;
    private String button_stat_code;
    private UserEntrances normalItem;
    private boolean isNetData;
    /**
     * 用于列表的类型
     */
    private int itemType;

    /**
     * 我的tab的个性化模块位置定位
     */
    private int[] otherMargin;
    private String trace_id;

    /**
     * On the first call with a null field this creates a list and stores it, so later calls return
     * the same instance and anything callers add stays on this entity.
     */
    public List<FuncPanelInfo> getFuncPanelList() {
        if (funcPanelList == null) {
            return funcPanelList = new ArrayList<>();
        }
        return funcPanelList;
    }

    /**
     * The NonNull annotation states the contract, but the method stores whatever it receives; a
     * null stored here is replaced by a new list on the next getFuncPanelList call.
     */
    public void setFuncPanelList(@NonNull List<FuncPanelInfo> funcPanelList) {
        this.funcPanelList = funcPanelList;
    }

    @NonNull
    public List<MineCustomFunctionEntity> getFuncViewEntities() {
        if (funcViewEntities == null) {
            return funcViewEntities = new ArrayList<>(4);
        }
        return funcViewEntities;
    }

    @NonNull
    public List<UserEntrances> getUserEntrances() {
        if (userEntrances == null) {
            return userEntrances = new ArrayList<>(4);
        }
        return userEntrances;
    }

    /**
     * Returns the field unchanged, so it stays null until setBanners or some other assignment
     * fills it; callers must check for null.
     */
    public List<BannerEntity> getBanners() {
        return banners;
    }

    public String getBanners_show_type() {
        return banners_show_type;
    }

    public String getBanners_statistical_code() {
        return banners_statistical_code;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }

    public void setBanners_show_type(String banners_show_type) {
        this.banners_show_type = banners_show_type;
    }

    public void setBanners_statistical_code(String banners_statistical_code) {
        this.banners_statistical_code = banners_statistical_code;
    }

    public List<DiscoverEntity> getDiscovers() {
        return discovers;
    }

    public void setDiscovers(List<DiscoverEntity> discovers) {
        this.discovers = discovers;
    }

    public MineHeaderEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MineHeaderEntity userInfo) {
        this.userInfo = userInfo;
    }

    public String getDivide() {
        return divide;
    }

    public void setDivide(String divide) {
        this.divide = divide;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public boolean isHideBottomLine() {
        return isHideBottomLine;
    }

    public void setHideBottomLine(boolean isHideBottomLine) {
        this.isHideBottomLine = isHideBottomLine;
    }

    public boolean isShowDivide() {
        return isShowDivide;
    }

    public void setShowDivide(boolean showDivide) {
        this.isShowDivide = showDivide;
    }

    public String getFirst_title() {
        return first_title;
    }

    public void setFirst_title(String first_title) {
        this.first_title = first_title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public UserEntrances getInvitation() {
        return invitation;
    }

    public void setInvitation(UserEntrances invitation) {
        this.invitation = invitation;
    }


    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    /**
     * Passes the raw field through TextUtil.replaceNullString. The same one-argument call guards
     * second_title, stat_code, show_type, trace_id and most of the button strings below.
     */
    public String getLink_url() {
        return TextUtil.replaceNullString(link_url);
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSecond_title() {
        return TextUtil.replaceNullString(second_title);
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    /**
     * Returns false when TextUtil.isEmpty reports the value empty and false for exactly "0". For
     * example "0" gives false and "5" gives true.
     */
    public boolean hasRedPoint() {
        return !TextUtil.isEmpty(getRed_point()) && !"0".equals(getRed_point());
    }

    public String getRed_point() {
        return red_point;
    }

    public void setRed_point(String red_point) {
        this.red_point = red_point;
    }

    public String getStat_code() {
        return TextUtil.replaceNullString(stat_code);
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getShow_type() {
        return TextUtil.replaceNullString(show_type);
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public List<FuncPanelInfo> getList() {
        return list;
    }

    public void setList(List<FuncPanelInfo> list) {
        this.list = list;
    }

    public List<InviteAnswerEntity> getInviteAnswer() {
        return inviteAnswer;
    }

    public void setInviteAnswer(List<InviteAnswerEntity> inviteAnswer) {
        this.inviteAnswer = inviteAnswer;
    }

    public String getSecond_title_of_red_point() {
        return TextUtil.replaceNullString(second_title_of_red_point);
    }

    public void setSecond_title_of_red_point(String second_title_of_red_point) {
        this.second_title_of_red_point = second_title_of_red_point;
    }

    public String getButton_statistical_code() {
        return button_statistical_code;
    }

    public void setButton_statistical_code(String button_statistical_code) {
        this.button_statistical_code = button_statistical_code;
    }

    public String getButton_title() {
        return button_title;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public String getButton_link_url() {
        return TextUtil.replaceNullString(button_link_url);
    }

    public void setButton_link_url(String button_link_url) {
        this.button_link_url = button_link_url;
    }

    /**
     * isButtonSolidStyle compares this guarded value with "1".
     */
    public String getButton_type() {
        return TextUtil.replaceNullString(button_type);
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public String getSecond_title_url() {
        return second_title_url;
    }

    public void setSecond_title_url(String second_title_url) {
        this.second_title_url = second_title_url;
    }

    public String getTrace_id() {
        return TextUtil.replaceNullString(trace_id);
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public UserEntrances getTaskBar() {
        return taskBar;
    }

    public void setTaskBar(UserEntrances taskBar) {
        this.taskBar = taskBar;
    }

    public boolean isNetData() {
        return isNetData;
    }

    public void setNetData(boolean netData) {
        isNetData = netData;
    }

    public UserEntrances getNormalItem() {
        return normalItem;
    }

    public void setNormalItem(UserEntrances normalItem) {
        this.normalItem = normalItem;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored array reference itself, so changes a caller makes to the array show up in
     * this entity.
     */
    public int[] getOtherMargin() {
        return otherMargin;
    }

    /**
     * Keeps the caller's array by reference rather than copying it.
     */
    public void setOtherMargin(int[] otherMargin) {
        this.otherMargin = otherMargin;
    }

    public String getButton_stat_code() {
        return TextUtil.replaceNullString(button_stat_code);
    }

    public void setButton_stat_code(String button_stat_code) {
        this.button_stat_code = button_stat_code;
    }

    /**
     * 样式为实体样式
     */
    public boolean isButtonSolidStyle() {
        // Solid only when the button type is exactly "1"; any other value, an empty one included,
        // gives false.
        return "1".equals(getButton_type());
    }

}
