package org.zenvovel.common;

public final class R {
    public static final class color {
        public static final int transparent = 2131100819;
    }
    public static final class drawable {
        public static final int ic_list_group_closed = 2131231457;
        public static final int ic_list_group_empty = 2131231458;
        public static final int ic_list_group_open = 2131231459;
        public static final int ic_menu_add = 2131231460;
        public static final int ic_menu_bookmarks = 2131231461;
        public static final int ic_menu_day = 2131231462;
        public static final int ic_menu_filter = 2131231463;
        public static final int ic_menu_library = 2131231464;
        public static final int ic_menu_networklibrary = 2131231465;
        public static final int ic_menu_night = 2131231466;
        public static final int ic_menu_refresh = 2131231467;
        public static final int ic_menu_search = 2131231468;
        public static final int ic_menu_toc = 2131231469;
    }
    public static final class id {
        public static final int bottom_row = 2131296770;
        public static final int cancel_report = 2131296853;
        public static final int menu_item_title = 2131298487;
        public static final int opendictionary_article_view = 2131298593;
        public static final int opendictionary_open_button = 2131298594;
        public static final int opendictionary_title_label = 2131298595;
        public static final int report_text = 2131298861;
        public static final int send_report = 2131299063;
        public static final int top_row = 2131299392;
    }
    public static final class layout {
        public static final int bug_report_view = 2131493207;
        public static final int menu_item = 2131493579;
        public static final int opendictionary_flyout = 2131493648;
    }
    public static final class string {
        public static final int empty_string = 2131755399;
    }
    public static final class style {
        public static final int FBReader_Activity = 2131820735;
        public static final int FBReader_Activity_NoActionBar = 2131820736;
        public static final int FBReader_Dialog = 2131820737;
        public static final int FBReader_Transparent = 2131820738;
    }
    public static final class xml {
        public static final int searchable = 2131951630;
    }
}
