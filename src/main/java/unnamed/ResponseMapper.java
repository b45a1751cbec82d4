/*
 * Builds one flat list of MineMapEntity rows from a MineResponseV2. A user area yields a header
 * row and a user-info row sharing one header object. Each function area entry becomes a row whose
 * type comes from its show_type, and grey gaps separate the groups. A bottom slogan row always
 * closes the list. The list is stored back on the same response, and every row and panel carries
 * the response's isNetData flag.
 */
package unnamed;

import com.torlebex.qmuser.model.entity.MineHeaderEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.mine_v2.BaseInfo;
import com.torlebex.qmuser.model.entity.mine_v2.FuncPanelInfo;
import com.torlebex.qmuser.model.entity.mine_v2.FunctionAreaEntity;
import com.torlebex.qmuser.model.entity.mine_v2.MineDataEntityV2;
import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmuser.model.entity.DiscoverEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the mine tab's page into the rows of its list (MineRecyclerAdapter's item types): the
 * header and the panels under the name from the user area, then one row a function area entry
 * by its show_type, grey gaps between groups, and the slogan at the bottom. An entry whose
 * show_type is not one of the row kinds below is an entry line.
 */
public class ResponseMapper {

    /**
     * Row item types handed to the list adapter; unknown show_types fall back to
     * TYPE_TWO_LINE_VIEW.
     */
    public static final int TYPE_NAVIGATION = 1;
    public static final int TYPE_BANNER_LAYOUT = 2;
    public static final int TYPE_DISCOVER = 3;
    public static final int TYPE_BONUS_USER = 5;
    public static final int TYPE_TWO_LINE_VIEW = 6;
    public static final int TYPE_HEADER = 7;
    public static final int TYPE_BOTTOM_SLOGAN = 8;
    public static final int TYPE_GREY_DIVIDE = 10;
    public static final int TYPE_WELFARE_SIGN_IN = 11;
    public static final int TYPE_INVITE_ANSWER = 12;
    public static final int TYPE_USER_INFO = 13;

    public MineResponseV2 apply(MineResponseV2 response) {
        ArrayList<MineMapEntity> rows = new ArrayList<>();
        MineDataEntityV2 data = response.getData();
        boolean netData = response.isNetData();
        // Without a user area neither the header row nor the user-info row is added, and the list
        // starts directly with the function area.
        if (data != null && data.getUser_area() != null) {
            MineDataEntityV2.UserArea userArea = data.getUser_area();
            MineHeaderEntity header = buildHeader(userArea);

            MineMapEntity headerRow = row(TYPE_HEADER, netData);
            headerRow.setUserInfo(header);
            rows.add(headerRow);

            MineMapEntity userInfoRow = row(TYPE_USER_INFO, netData);
            userInfoRow.setUserInfo(header);
            userInfoRow.setFuncPanelList(panels(userArea.getFunc_panel(), netData));
            rows.add(userInfoRow);
        }
        if (data != null && data.getFunc_area() != null) {
            // Set to -1 so the first entry always gets a gap and never counts as a continued run.
            int lastType = -1;
            for (FunctionAreaEntity entry : data.getFunc_area()) {
                // A null entry is skipped without touching lastType, so the entry lines on either
                // side of it stay in one run.
                if (entry == null) {
                    continue;
                }
                int type = typeOf(entry.getShow_type());
                // Each group starts after a grey gap: a row of its own kind, or the first of a run
                // of entry lines.
                if (type != TYPE_TWO_LINE_VIEW || lastType != TYPE_TWO_LINE_VIEW) {
                    rows.add(row(TYPE_GREY_DIVIDE, netData));
                }
                rows.add(entryRow(entry, type, netData, lastType == TYPE_TWO_LINE_VIEW && type == TYPE_TWO_LINE_VIEW));
                lastType = type;
            }
        }
        // Added even when data is null, so an empty response still maps to a one-row list.
        rows.add(row(TYPE_BOTTOM_SLOGAN, netData));
        // The input response is changed in place and returned, not copied.
        response.setMappedEntities(rows);
        return response;
    }

    /**
     * A null or unrecognised show_type maps to an entry line, so any such entry is shown rather
     * than dropped.
     */
    private static int typeOf(String showType) {
        if (showType == null) {
            return TYPE_TWO_LINE_VIEW;
        }
        switch (showType) {
            case "navigation":
                return TYPE_NAVIGATION;
            case "banner":
                return TYPE_BANNER_LAYOUT;
            case "discover":
                return TYPE_DISCOVER;
            case "new_user_bonus":
                return TYPE_BONUS_USER;
            case "welfare":
                return TYPE_WELFARE_SIGN_IN;
            case "invite_answer":
                return TYPE_INVITE_ANSWER;
            default:
                return TYPE_TWO_LINE_VIEW;
        }
    }

    private static MineHeaderEntity buildHeader(MineDataEntityV2.UserArea userArea) {
        MineHeaderEntity header = new MineHeaderEntity();
        BaseInfo baseInfo = userArea.getBase_info();
        header.setBaseInfo(baseInfo);
        if (baseInfo != null) {
            header.setLogin(baseInfo.getLogin());
            header.setVip_show_type(baseInfo.getVip_show_type());
        }
        header.setUser_follow(userArea.getUser_follow());
        header.setAssets(userArea.getAssets());
        header.setVipInfo(userArea.getVip_info());
        // Only the exact string "1" marks the data as erroneous; null or any other value gives
        // false.
        header.setIsErrorData("1".equals(userArea.getIsErrorData()));
        return header;
    }

    /**
     * Returns a new list even for a null input, so callers always get a non-null list. Null panels
     * are kept in place but not stamped.
     */
    private static List<FuncPanelInfo> panels(List<FuncPanelInfo> list, boolean netData) {
        List<FuncPanelInfo> panels = new ArrayList<>();
        if (list != null) {
            for (FuncPanelInfo panel : list) {
                if (panel != null) {
                    // Sets the flag on the panel objects themselves, so the response's own lists
                    // change too.
                    panel.setNetData(netData);
                }
                panels.add(panel);
            }
        }
        return panels;
    }

    private static MineMapEntity row(int itemType, boolean netData) {
        MineMapEntity row = new MineMapEntity();
        row.setItemType(itemType);
        row.setNetData(netData);
        return row;
    }

    /**
     * Copies the entry's fields onto a fresh row of the given type; showDivide is true only for
     * the second and later lines of a run of entry lines.
     */
    private static MineMapEntity entryRow(FunctionAreaEntity entry, int type, boolean netData, boolean showDivide) {
        MineMapEntity row = row(type, netData);
        row.setType(entry.getType());
        row.setShow_type(entry.getShow_type());
        row.setFirst_title(entry.getFirst_title());
        row.setSecond_title(entry.getSecond_title());
        row.setSecond_title_url(entry.getSecond_title_url());
        row.setSecond_title_of_red_point(entry.getSecond_title_of_red_point());
        row.setIcon_url(entry.getIcon_url());
        row.setLink_url(entry.getLink_url());
        row.setStat_code(entry.getStat_code());
        row.setRed_point(entry.getRed_point());
        row.setButton_title(entry.getButton_title());
        row.setButton_link_url(entry.getButton_link_url());
        row.setButton_type(entry.getButton_type());
        row.setButton_stat_code(entry.getButton_stat_code());
        row.setTrace_id(entry.getTrace_id());
        row.setShowDivide(showDivide);
        row.setFuncPanelList(panels(entry.getList(), netData));
        row.setBanners(entry.getBanners());
        row.setBanners_show_type(entry.getBanners_show_type());
        if (entry.getDiscovers() != null) {
            // Discover items are stamped in place, and the same list is then handed to the row.
            for (DiscoverEntity discover : entry.getDiscovers()) {
                if (discover != null) {
                    discover.setNetData(netData);
                }
            }
        }
        row.setDiscovers(entry.getDiscovers());
        row.setInviteAnswer(entry.getInvite_answer());
        return row;
    }
}
