/*
 * Drives the reader's settings panel inside the typeface layout: font size, typeface, page-turn
 * animation, background wallpapers, auto-read and orientation. The constructor finds the layout
 * and wires its click listeners once. show() makes the panel visible, re-reads the current
 * settings through refreshAll(), and starts async font and VIP wallpaper loads whose callbacks
 * fill the list dialogs and the two VIP wallpaper slots. Click handlers pass choices to applyFont
 * or applyWallPaper, which run reader actions on the FBReader and then resync the selected states.
 * Font size changes compare the comment manager's isFontSmall() before and after through the
 * shared commentFlag field.
 */
package com.torlebex.qmreader.reader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.base.BaseReadActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.KMLongPressLinearLayout;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.WallPaperDownLoadModel;
import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmreader.reader.viewmodel.FontV2ViewModel;
import com.torlebex.qmreader.reader.viewmodel.VipWallPaperViewModel;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.popup.CustomPopupPanel;
import org.geometerplus.android.fbreader.popup.MenuPopup;
import org.geometerplus.android.fbreader.popup.PopupPanel;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.DownloadEntity2;
import unnamed.EventBusHelper;
import unnamed.FastClickChecker;
import unnamed.LandscapeGuideDialog;
import unnamed.PreferenceStore2;
import unnamed.ReaderConfigManager2;
import unnamed.ReaderEngine;
import unnamed.ReaderSettings;
import unnamed.ReaderStorage;
import unnamed.SdkConfigRegistry;
import unnamed.TaskCallback;
import unnamed.WallPaperListener;

/**
 * 阅读器设置面板
 */
public class ReaderSettingsPanel implements KMLongPressLinearLayout.LongPressListener, WallPaperListener, FontListDialog.FontSelectListener {
    /**
     * Read once at construction; it only gates the WallPaper debug log in
     * updateWallPaperSelection.
     */
    private boolean debugEnabled = ReaderApplicationLike.isDebug();

    private FBReader fbReader;
    private ConstraintLayout typefaceLayout;

    private FontListDialog fontListDialog;
    private WallPaperListDialog wallPaperListDialog;

    private LinearLayout textSizeLayout;
    private TextView sizeText;
    private View landscapeBadge;
    private View landscapeBadgeUpDown;
    private boolean autoLandscape;
    private TextView landscapeText;
    private ImageView[] bgButtons;
    /**
     * Asset paths of the two built-in backgrounds. Index 0 pairs with bgButtons[0] (default) and
     * index 1 with bgButtons[1] (eye), and updateWallPaperSelection relies on that pairing to mark
     * the selected button by comparing the current wallpaper path.
     */
    private final String[] defaultWallPaths = new String[]{
            "wallpapers/default.jpg",
            "wallpapers/eye.png"
    };
    /**
     * Two slots filled from the first two VIP wallpapers the view model returns. Each view holds
     * its WallPaper, which stays null until setWallPaperData binds one, so the click and selection
     * code check for null before using it.
     */
    private VipWallPaperView[] vipWallPapers;
    private TextView wallPaperMoreButton;
    private KMLongPressLinearLayout smallFontButton;
    private KMLongPressLinearLayout largeFontButton;
    private TextView typefaceButton;
    private View viewSpace;
    private boolean upDownRedPointShown;
    /**
     * True while the landscape badge is visible during the current showing of the panel. hide()
     * uses it to store that the badge has been seen, so the badge is cleared only once.
     */
    private boolean landscapeRedPoint = false;
    /**
     * A view's index in this list is the mode number passed to selectAnimationMode and
     * fbReader.onAnimationChanged: 0 none, 1 overlap, 2 smooth, 3 simulate, 4 updown. This follows
     * the order in which initViews adds the views.
     */
    private List<TextView> animationModeViews;
    /**
     * Passed as the parent to the show() of both list dialogs; stays null until setMenuPopRoot is
     * called.
     */
    private RelativeLayout menuPopRoot;
    
    private Group portraitGroup;
    private TextView landscapeHintText;

    /**
     * Cached trial dialog. While it is still null, applyFont registers FontTrialDialog with the
     * dialog helper before fetching and showing it.
     */
    private FontTrialDialog trialDialog;

    private FontV2ViewModel fontViewModel;
    private VipWallPaperViewModel wallPaperViewModel;
    private PreferenceStore2 preferenceStore;
    /**
     * Base style font size option, fetched again on every refreshAll(). Its value feeds sizeText,
     * and its MinValue and MaxValue clamp long-press steps. It is null until show() has run once.
     */
    private ZLIntegerRangeOption fontSizeOption;
    /**
     * isFontSmall() state captured just before a font size change, so that checkCommentState can
     * compare it with the state after the change. It is set to true when there is no comment
     * manager.
     */
    private boolean commentFlag;

    /**
     * 横竖屏
     */
    private static final String KEY_LANDSCAPE_PORTRAIT_GUIDE_USED = "KEY_LANDSCAPE_PORTRAIT_GUIDE_USED";

    /**
     * On failure, falls back to the view model's local fonts so the font dialog still gets a list.
     * Both paths do nothing if the dialog has never been opened.
     */
    private final TaskCallback<List<FontEntityV2>> fontDataListener = new TaskCallback<List<FontEntityV2>>() {
        @Override
        public void onTaskFail(List<FontEntityV2> dataSource, int errorCode) {
            setFontData(fontViewModel.getLocalFonts());
        }

        @Override
        public void onTaskSuccess(List<FontEntityV2> dataSource) {
            setFontData(dataSource);
        }
    };

    /**
     * Only the first two entries fill the two VIP slots. A successful list with fewer than two
     * items leaves the slots as they are, while a failure clears both icons.
     */
    private TaskCallback<List<WallPaper>> wallPaperDataListener = new TaskCallback<List<WallPaper>>() {
        @Override
        public void onTaskSuccess(List<WallPaper> dataSource) {
            if (dataSource.size() >= 2) {
                setWallPaperData(dataSource.subList(0, 2));
            }
        }

        @Override
        public void onTaskFail(List<WallPaper> dataSource, int errorCode) {
            setWallPaperData(null);
        }
    };

    /**
     * Both view models come from the activity's ViewModelProvider, so they are scoped to this
     * FBReader. initViews binds every view and listener once; later methods use those fields
     * directly.
     */
    public ReaderSettingsPanel(FBReader activity) {
        fbReader = activity;
        preferenceStore = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
        fontViewModel = new ViewModelProvider(fbReader).get(FontV2ViewModel.class);
        wallPaperViewModel = new ViewModelProvider(fbReader).get(VipWallPaperViewModel.class);
        typefaceLayout = activity.findViewById(R.id.read_typeface_layout);
        initViews(typefaceLayout);
    }

    public void setMenuPopRoot(RelativeLayout menuPopRoot) {
        this.menuPopRoot = menuPopRoot;
    }

    public void setAutoLandscape(boolean autoLandscape) {
        this.autoLandscape = autoLandscape;
    }

    public boolean isAutoLandscape() {
        return autoLandscape;
    }

    public boolean isPanelVisible() {
        return typefaceLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides whichever list dialogs have already been created; this method does not create either
     * one.
     */
    public void dismissDialogs() {
        if (fontListDialog != null) {
            fontListDialog.hideWithAnimation();
        }
        if (wallPaperListDialog != null) {
            wallPaperListDialog.hideWithAnimation();
        }
    }

    /**
     * Resets widths after a configuration change. The two font buttons are set back to the dp_82
     * dimension, read from the activity's resources, and the typeface button and size text wrap
     * their content. Only the layout params objects are changed here.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (smallFontButton != null) {
            smallFontButton.getLayoutParams().width = (int) ((BaseProjectActivity) fbReader).getResources().getDimension(R.dimen.dp_82);
        }

        if (largeFontButton != null) {
            largeFontButton.getLayoutParams().width = (int) ((BaseProjectActivity) fbReader).getResources().getDimension(R.dimen.dp_82);
        }

        if (typefaceButton != null && fbReader != null) {
            typefaceButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (sizeText != null && fbReader != null) {
            sizeText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Forwards the list only if the font dialog exists. Otherwise the list is dropped, and
     * onTypefaceClick fills the dialog with local fonts when it first opens.
     */
    private void setFontData(List<FontEntityV2> dataSource) {
        if (fontListDialog != null) {
            fontListDialog.setData(dataSource);
        }
    }

    /**
     * A null or empty list clears both slot icons but keeps any WallPaper already bound to each
     * slot. A non-empty list must hold at least two entries because indices 0 and 1 are read; the
     * success callback ensures this by passing subList(0, 2). In both cases the wallpaper dialog,
     * if it exists, is reloaded from the manager's full entity list.
     */
    private void setWallPaperData(List<WallPaper> vipWallPapers) {
        if (vipWallPapers == null || vipWallPapers.size() <= 0) {
            this.vipWallPapers[0].setImageURI(null);
            this.vipWallPapers[1].setImageURI(null);
        } else {
            WallPaper wallPaper = vipWallPapers.get(0);
            this.vipWallPapers[0].setWallPaper(wallPaper);
            this.vipWallPapers[0].setImageURI(wallPaper.getRound_icon());
            WallPaper wallPaper2 = vipWallPapers.get(1);
            this.vipWallPapers[1].setWallPaper(wallPaper2);
            this.vipWallPapers[1].setImageURI(wallPaper2.getRound_icon());
            // Selection runs again now that the slots hold WallPaper objects to compare with the
            // current wallpaper.
            updateWallPaperSelection();
        }
        if (wallPaperListDialog != null) {
            VipWallPaperManager wallPaperManager = ReaderEngine.getInstance().getReaderConfig();
            wallPaperListDialog.setData(wallPaperManager.getWallPaperEntities());
        }
    }

    /**
     * The panel is made visible, then refreshAll shows the stored settings, and only then do the
     * async loads start. The fetched fonts and VIP wallpapers arrive later through the two
     * callbacks.
     */
    public void show() {
        typefaceLayout.setVisibility(View.VISIBLE);
        //每次展示菜单重置数据并选中当前数据
        refreshAll();
        fontViewModel.loadFonts(fontDataListener);
        wallPaperViewModel.fetchVipWallPapers(wallPaperDataListener);
    }

    /**
     * If the landscape badge was shown during this display, hiding the panel stores false under
     * the badge key, so updateViews will not show the badge again.
     */
    public void hide() {
        if (landscapeRedPoint) {
            ReaderStorage.getReaderMmkv().putBoolean("is_show_landscape_read_red_point", false);
            landscapeBadge.setVisibility(View.GONE);
            landscapeRedPoint = false;
        }
        typefaceLayout.setVisibility(View.GONE);
    }

    /**
     * restoreExperiences runs before any view is updated. fontSizeOption must be fetched before
     * updateViews, which reads it for sizeText. updateAnimationSelection also calls
     * fbReader.onAnimationChanged with the stored mode, so each refresh applies the stored
     * animation again.
     */
    private void refreshAll() {
        VipWallPaperManager config = ReaderEngine.getInstance().getReaderConfig();
        config.restoreExperiences();
        fontSizeOption = ReaderEngine.getInstance().getStyleCollection().getBaseStyle().FontSizeOption;
        updateViews();
        updateWallPaperSelection();
        updateAnimationSelection();
        updateOrientationViews();
    }

    /**
     * Looks up every control under the given root and attaches its listener. The order of the
     * animation list and the two-element id arrays for the background buttons and VIP slots define
     * the index mapping used by the rest of the class.
     */
    private void initViews(View v) {
        textSizeLayout = v.findViewById(R.id.text_size_layout);
        sizeText = v.findViewById(R.id.tv_size);
        landscapeBadge = v.findViewById(R.id.badge_landscape);
        landscapeText = v.findViewById(R.id.tv_landscape_reader);
        landscapeBadgeUpDown = v.findViewById(R.id.badge_updown1);
        smallFontButton = v.findViewById(R.id.btn_font_small);
        largeFontButton = v.findViewById(R.id.btn_font_large);
        typefaceButton = v.findViewById(R.id.tv_change_type_face);
        viewSpace = v.findViewById(R.id.view_space);
        // Capacity 5 matches the five mode views added below.
        animationModeViews = new ArrayList<>(5);
        animationModeViews.add((TextView) v.findViewById(R.id.tv_animation_mode_none));
        animationModeViews.add((TextView) v.findViewById(R.id.tv_animation_mode_overlap));
        animationModeViews.add((TextView) v.findViewById(R.id.tv_animation_mode_smooth));
        animationModeViews.add((TextView) v.findViewById(R.id.tv_animation_mode_simulate));
        animationModeViews.add((TextView) v.findViewById(R.id.tv_animation_mode_updown));
        for (TextView textView : animationModeViews) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAnimationModeClick(v);
                }
            });
        }

        int[] bgButtonIds = new int[]{R.id.btn_bg_default, R.id.btn_bg_eye};
        bgButtons = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            bgButtons[i] = (ImageView) v.findViewById(bgButtonIds[i]);
            bgButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBgButtonClick(v);
                }
            });
        }

        v.findViewById(R.id.tv_change_type_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypefaceClick(v);
            }
        });

        smallFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFontSizeClick(v);
            }
        });

        largeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFontSizeClick(v);
            }
        });

        // The click is skipped on a fast click or when the home service shows its standard-mode
        // dialog. Otherwise it opens the more-settings screen and then hides the active popup.
        v.findViewById(R.id.tv_more_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
                    return;
                }
                ReaderPageRouterEx.startMoreSettingActivity(v.getContext());
                fbReader.hideActivatePopup();
            }
        });

        // The auto-read label and its companion view share one handler. While voice reading is on,
        // a toast blocks the action. Otherwise the up-down auto-read badge flag is cleared in
        // storage before auto reading starts.
        int[] autoReader = new int[]{R.id.tv_auto_reader, R.id.tv_auto_reader_rel};
        for (int value : autoReader) {
            v.findViewById(value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReaderConfigManager2.getInstance().isVoiceOpen()) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书模式下无法开启自动翻页");
                        return;
                    }
                    ReaderStorage.getReaderMmkv().putBoolean("is_show_up_down_auto_read_red_point", false);
                    onAutoReadClick(v);

                }
            });
        }

        int[] landscape = new int[]{R.id.tv_landscape_reader, R.id.tv_landscape_reader_rel};
        for (int value : landscape) {
            v.findViewById(value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLandscapeClick(v);
                }
            });
        }

        // Registering this class sends long presses to longPress and longPressEnd, which change
        // the font size continuously. Single taps still go through onFontSizeClick.
        largeFontButton.setLongPressListener(this);
        smallFontButton.setLongPressListener(this);

        portraitGroup = v.findViewById(R.id.portrait_group);
        landscapeHintText = v.findViewById(R.id.landscape_setting_top_hint);

        vipWallPapers = new VipWallPaperView[2];
        int[] vipWallPaperIds = new int[]{R.id.wallpaper_vip_1, R.id.wallpaper_vip_2};
        for (int i = 0; i < 2; i++) {
            vipWallPapers[i] = v.findViewById(vipWallPaperIds[i]);
            vipWallPapers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVipWallPaperClick(v);
                }
            });
        }
        // The wallpaper dialog is created once and reused. Each open sets the nav-bar listener
        // before show, then binds the view model and this listener again and reloads the manager's
        // entity list.
        wallPaperMoreButton = v.findViewById(R.id.wallpaper_bt_more);
        wallPaperMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isViewFastClick(v)) {
                    return;
                }
                if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
                    return;
                }
                if (fbReader != null) {
                    if (wallPaperListDialog == null) {
                        wallPaperListDialog = new WallPaperListDialog(fbReader);
                    }
                    fbReader.setOnNavBarStateListener(wallPaperListDialog.getNavigationStateListener());
                    wallPaperListDialog.show(
                            menuPopRoot, ((BaseReadActivity) fbReader).isFullScreenMode(),
                            ((BaseReadActivity) fbReader).isShowingNavigationBar(),
                            ((BaseReadActivity) fbReader).getNavHeightRect()
                    );
                    VipWallPaperManager config = ReaderEngine.getInstance().getReaderConfig();
                    wallPaperListDialog.bind(wallPaperViewModel, ReaderSettingsPanel.this);
                    wallPaperListDialog.setData(config.getWallPaperEntities());
                }
            }
        });
    }

    /**
     * Acts only when isFontSmall() flips across a size change. The comment view is refreshed
     * and a toast shown only when comments are open. The stored flag is updated either way. With
     * no comment manager, nothing happens.
     */
    private void checkCommentState() {
        // This expects commentFlag to have been captured before the size action; onFontSizeClick
        // and longPressEnd both do that first.
        if (fbReader.getParaCommentManager() != null) {
            boolean flagAfter = fbReader.getParaCommentManager().isFontSmall();
            if (commentFlag != flagAfter) {
                if (fbReader.getParaCommentManager().isCommentOn()) {
                    fbReader.getParaCommentManager().refreshComments();
                    Context context = ReaderApplicationLike.getContext();
                    if (flagAfter) {
                        SetToast.setToastStrLong(context, context.getString(R.string.reader_comment_font_small));
                    } else {
                        SetToast.setToastStrLong(context, context.getString(R.string.reader_comment_has));
                    }
                }
                commentFlag = flagAfter;
            }
        }
    }

    /**
     * Each badge shows only when its storage flag is true (the default, so it shows until cleared)
     * and the matching font-manager feature switch is on. The label and the VIP icon both depend
     * on isLandscape(). When it is true, or on a tablet, the compound drawable is removed;
     * otherwise the VIP icon is placed with dp_2 padding.
     */
    private void updateViews() {
        sizeText.setText("" + fontSizeOption.getValue());
        //设置横屏阅读的小红点是否需要显示
        boolean showRedPoint = ReaderStorage.getReaderMmkv().getBoolean("is_show_landscape_read_red_point", true)
                && ReaderEngine.getInstance().getFontManager().isLandscapeEnabled();
        landscapeRedPoint = showRedPoint;
        landscapeBadge.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
        //设置上下翻页自动阅读的小红点是否需要显示
        boolean showUpDownRedPoint = ReaderStorage.getReaderMmkv().getBoolean("is_show_up_down_auto_read_red_point", true)
                && ReaderEngine.getInstance().getFontManager().isUpDownAutoReadEnabled();
        upDownRedPointShown = showUpDownRedPoint;
        landscapeBadgeUpDown.setVisibility(showUpDownRedPoint ? View.VISIBLE : View.GONE);
        //设置横竖屏标题
        boolean isVerticalReading = ReaderEngine.getInstance().getFontManager().isLandscape();
        landscapeText.setText(isVerticalReading ? R.string.reader_bookpop_portrait : R.string.reader_bookpop_landscape);
        //非平板且未横屏时显示vip图标
        if (ReaderUtil.isTabletScreen() || isVerticalReading) {
            landscapeText.setCompoundDrawables(null, null, null, null);
            landscapeText.setCompoundDrawablePadding(0);
        } else {
            Drawable rightVipDrawable = ContextCompat.getDrawable(fbReader, R.drawable.reader_transverse_vipicon);
            if (rightVipDrawable != null) {
                // setCompoundDrawables uses the bounds already set on the drawable, so the
                // drawable is sized to its minimum width and height first.
                rightVipDrawable.setBounds(0, 0, rightVipDrawable.getMinimumWidth(), rightVipDrawable.getMinimumHeight());
                //设置图标的位置在文字的左边
                landscapeText.setCompoundDrawables(rightVipDrawable, null, null, null);
                //用drawablePadding撑开图片和文字的间隔
                landscapeText.setCompoundDrawablePadding((int) ((BaseProjectActivity) fbReader).getResources().getDimension(R.dimen.dp_2));
            }
        }
    }

    /**
     * When isLandscape() is true, the portrait group is hidden and the top hint is shown;
     * otherwise the reverse. The two views always get opposite visibilities.
     */
    private void updateOrientationViews() {
        boolean isPortrait = ReaderEngine.getInstance().getFontManager().isLandscape();
        if (isPortrait) {
            portraitGroup.setVisibility(View.GONE);
            landscapeHintText.setVisibility(View.VISIBLE);
        } else {
            portraitGroup.setVisibility(View.VISIBLE);
            landscapeHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every selected state first so stale marks do not remain. Built-in buttons are matched
     * by exact path. VIP slots are matched by path or by name, and only when both slots hold a
     * WallPaper. An exception inside the try, such as a null current wallpaper, is printed and
     * stops any further matching.
     */
    private void updateWallPaperSelection() {
        //移除bgButton选中背景
        bgButtons[0].setSelected(false);
        bgButtons[1].setSelected(false);
        //移除vipWallpaper选中背景
        if (vipWallPapers != null) {
            vipWallPapers[0].setSelected(false);
            vipWallPapers[0].updateRounding();
            vipWallPapers[1].setSelected(false);
            vipWallPapers[1].updateRounding();
        }
        // Without an activity, the default button is marked as a fallback and matching is skipped.
        if (fbReader == null) {
            bgButtons[0].setSelected(true);
            return;
        }
        //重新设置选中背景
        VipWallPaperManager wallPaperManager = ReaderEngine.getInstance().getReaderConfig();
        if (debugEnabled) Log.d("WallPaper", " setupSwitchBGPopup: " + wallPaperManager.getCurrentWallPaper());
        try {
            String currentWallPath = wallPaperManager.getCurrentWallPaper().getPath();
            String currentWallName = wallPaperManager.getCurrentWallPaper().getName();
            // For example, a current path of wallpapers/eye.png selects bgButtons[1]. A path that
            // matches neither entry leaves both built-in buttons unselected.
            if (currentWallPath.equals(defaultWallPaths[0])) {
                bgButtons[0].setSelected(true);
            } else if (currentWallPath.equals(defaultWallPaths[1])) {
                bgButtons[1].setSelected(true);
            }

            if (vipWallPapers != null && vipWallPapers[0].getWallPaper() != null
                    && vipWallPapers[1].getWallPaper() != null) {
                if (currentWallPath.equals(vipWallPapers[0].getWallPaper().getPath())
                        || currentWallName.equals(vipWallPapers[0].getWallPaper().getName())) {
                    vipWallPapers[0].setSelected(true);
                } else if (currentWallPath.equals(vipWallPapers[1].getWallPaper().getPath())
                        || currentWallName.equals(vipWallPapers[1].getWallPaper().getName())) {
                    vipWallPapers[1].setSelected(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects only the view at index mode and notifies the activity with that index; every other
     * view is deselected. A mode greater than the list size returns without changing anything. A
     * mode equal to the size, or a negative mode, deselects every view and notifies nothing.
     */
    private void selectAnimationMode(int mode) {
        if (mode > animationModeViews.size()) {
            return;
        }
        for (int i = 0; i < animationModeViews.size(); i++) {
            if (mode == i) {
                animationModeViews.get(i).setSelected(true);
                fbReader.onAnimationChanged(i);

            } else {
                animationModeViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Maps the stored CustomAnimation to a list index: none 0, slide 1, shift 2, curl 3, updown 4.
     * Any other value leaves the views unchanged.
     */
    private void updateAnimationSelection() {
        ZLViewEnums.CustomAnimation currentAnimation = ReaderSettings.getCustomAnimation();
        if (currentAnimation == ZLViewEnums.CustomAnimation.slide) {
            selectAnimationMode(1);
        } else if (currentAnimation == ZLViewEnums.CustomAnimation.shift) {
            selectAnimationMode(2);
        } else if (currentAnimation == ZLViewEnums.CustomAnimation.curl) {
            selectAnimationMode(3);
        } else if (currentAnimation == ZLViewEnums.CustomAnimation.none) {
            selectAnimationMode(0);
        } else if (currentAnimation == ZLViewEnums.CustomAnimation.updown) {
            selectAnimationMode(4);
        }
    }

    /**
     * Each view id maps to the same index that updateAnimationSelection uses. For example, overlap
     * here is index 1, which is the index used there for CustomAnimation.slide.
     */
    public void onAnimationModeClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_animation_mode_none) {
            //无动画
            selectAnimationMode(0);
        } else if (id == R.id.tv_animation_mode_overlap) {
            //覆盖
            selectAnimationMode(1);

        } else if (id == R.id.tv_animation_mode_smooth) {
            //平滑
            selectAnimationMode(2);
        } else if (id == R.id.tv_animation_mode_simulate) {
            //仿真
            selectAnimationMode(3);
        } else if (id == R.id.tv_animation_mode_updown) {
            //上下
            selectAnimationMode(4);
        }
    }

    /**
     * Built-in buttons pick the theme by type: 0 for default and 1 for eye. The wallpaper is first
     * recorded as current in the view model, which the VIP download callback compares against, and
     * is then applied. So tapping a built-in button while a VIP download is still running stops
     * that download from applying when it finishes.
     */
    public void onBgButtonClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (fbReader == null) {
            return;
        }
        VipWallPaperManager wallPaperManager = ReaderEngine.getInstance().getReaderConfig();
        WallPaper wallPaper = null;
        int id = v.getId();
        if (id == R.id.btn_bg_default) {
            //默认壁纸
            wallPaper = wallPaperManager.getThemeByType(0).getWallPaper();
        } else if (id == R.id.btn_bg_eye) {
            //护眼壁纸
            wallPaper = wallPaperManager.getThemeByType(1).getWallPaper();
        }
        wallPaperViewModel.setCurrentWallPaper(wallPaper);
        applyWallPaper(wallPaper);
    }

    /**
     * The standard-mode check runs before the null check on fbReader. The dialog is built once.
     * Each open sets the nav-bar listener, shows the dialog in menuPopRoot with the activity's
     * full-screen and nav-bar state, binds the view model and this listener, and fills it with
     * local fonts until the async load started by show() replaces them.
     */
    public void onTypefaceClick(View v) {
        if (ClickGuard.isFastClick()) return;
        if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
            return;
        }
        if (fbReader == null) return;
        int id = v.getId();
        if (id == R.id.tv_change_type_face) {
            //切换字体
            if (fontListDialog == null) {
                fontListDialog = new FontListDialog(fbReader);
            }
            fbReader.setOnNavBarStateListener(fontListDialog.getNavigationStateListener());
            fontListDialog.show(
                    menuPopRoot,
                    ((BaseReadActivity) fbReader).isFullScreenMode(),
                    ((BaseReadActivity) fbReader).isShowingNavigationBar(),
                    ((BaseReadActivity) fbReader).getNavHeightRect()
            );
            fontListDialog.bind(fontViewModel, this);
            fontListDialog.setData(fontViewModel.getLocalFonts());
        }
    }

    /**
     * Reports the click, closes the active popup, then starts auto reading. The voice-mode check
     * is done in the click listener in initViews, not here.
     */
    public void onAutoReadClick(View v) {
        ClickEventReporter.reportEvent("reader_menu_autoread_click");
        fbReader.hideActivatePopup();
        fbReader.startReaderAuto();
    }

    /**
     * commentFlag stores isFontSmall() from before the action, so checkCommentState can detect a
     * flip afterwards. After the decrease or increase action, sizeText is read back from
     * fontSizeOption, so it shows whatever value the action stored.
     */
    public void onFontSizeClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (fbReader == null) {
            return;
        }
        if (fbReader.getParaCommentManager() != null) {
            commentFlag = fbReader.getParaCommentManager().isFontSmall();
        } else {
            commentFlag = true;
        }
        int id = v.getId();
        if (id == R.id.btn_font_small) {
            //字体缩小
            fbReader.runAction("decreaseFont");
            sizeText.setText("" + fontSizeOption.getValue());
        } else if (id == R.id.btn_font_large) {
            //字体放大
            fbReader.runAction("increaseFont");
            sizeText.setText("" + fontSizeOption.getValue());
        }
        checkCommentState();
    }


    /**
     * Ignored unless the menu popup is showing. A font whose getV() is "1" is treated as VIP: VIP
     * users get a toast, and the use event is reported with the font name whether or not the user
     * is VIP. applyFont then handles the trial for non-VIP users.
     */
    @Override
    public void onFontSelected(FontEntityV2 font) {
        boolean isVipFont = "1".equals(font.getV());
        CustomPopupPanel menuPopupPanel = (MenuPopup) fbReader.getPopupPanel("ShowMenuPopup");
        if (menuPopupPanel == null || !menuPopupPanel.isShowing()) {
            return;
        }
        if (isVipFont) {
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                SetToast.setToastStrLong(
                        ReaderApplicationLike.getContext(),
                        ((Activity) fbReader).getString(R.string.reader_font_vip_use, font.getName())
                );
            }
            HashMap<String, String> map = new HashMap<>(4);
            map.put("font", font.getName());
            ClickEventReporter.reportEventWithParams("reader_fonts_#_use", map);
        }
        applyFont(font);
    }

    /**
     * Uses the same gate as onFontSelected: nothing happens unless the menu popup is showing. Only
     * the toast depends on the VIP flag here; the click event and trial handling happen in
     * applyWallPaper.
     */
    @Override
    public void onWallPaperSelected(WallPaperEntity entity) {
        boolean isVipWallPaper = "1".equals(entity.getWallPaper().getV());
        CustomPopupPanel menuPopupPanel = (MenuPopup) fbReader.getPopupPanel("ShowMenuPopup");
        if (menuPopupPanel == null || !menuPopupPanel.isShowing()) {
            return;
        }
        if (isVipWallPaper) {
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                SetToast.setToastStrLong(
                        ReaderApplicationLike.getContext(),
                        ((Activity) fbReader).getString(R.string.reader_wallpaper_vip_use, entity.getWallPaper().getName())
                );
            }
        }
        applyWallPaper(entity.getWallPaper());
    }

    /**
     * Each repeated call steps the number shown in sizeText by one and clamps it to the range
     * MinValue to MaxValue, without touching the reader. The real size is set once in
     * longPressEnd. For example, with MaxValue 40 and text 40, the large button computes 41 and
     * clamps it back to 40. Text that cannot be parsed stops the step.
     */
    @Override
    public void longPress(View v) {
        int value = 0;
        try {
            value = Integer.parseInt(sizeText.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_font_large) {
            value++;
            if (value > fontSizeOption.MaxValue) {
                value = fontSizeOption.MaxValue;
            } else if (value < fontSizeOption.MinValue) {
                value = fontSizeOption.MinValue;
            }
            sizeText.setText("" + value);
        } else if (id == R.id.btn_font_small) {
            value--;
            if (value > fontSizeOption.MaxValue) {
                value = fontSizeOption.MaxValue;
            } else if (value < fontSizeOption.MinValue) {
                value = fontSizeOption.MinValue;
            }
            sizeText.setText("" + value);
        }
    }

    /**
     * Captures commentFlag before the change, then applies the value built up in sizeText with a
     * single setFontSize action and checks whether the comment state flipped. If the text cannot
     * be parsed, nothing is applied.
     */
    @Override
    public void longPressEnd() {
        if (fbReader.getParaCommentManager() != null) {
            commentFlag = fbReader.getParaCommentManager().isFontSmall();
        } else {
            commentFlag = true;
        }
        int value = 0;
        try {
            value = Integer.parseInt(sizeText.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        fbReader.runAction("setFontSize", value);
        checkCommentState();
    }

    /**
     * isPortrait holds isLandscape() as stored. An event is reported first, chosen by that state,
     * by tablet screen, and by whether the book is VIP or bought. The switch happens when
     * isPortrait is true or canEnableLandscape allows it. In that case the label flips, the stored
     * flag is inverted, the popup closes, and requestOrientation gets 1 when isPortrait is true
     * and 0 otherwise.
     */
    private void onLandscapeClick(View v) {
        if (FastClickChecker.isViewFastClick(v)) {
            return;
        }
        if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
            return;
        }
        boolean isPortrait = ReaderEngine.getInstance().getFontManager().isLandscape();
        if (isPortrait) {
            ClickEventReporter.reportEvent("reader_menu_vertical_click");
        } else {
            if (ReaderUtil.isTabletScreen()) {
                ClickEventReporter.reportEvent("reader_menu_landscapepad_click");
            } else if (fbReader.isVipOrBuy(fbReader.getBaseBook())) {
                ClickEventReporter.reportEvent("reader_menu_landscapevip_click");
            } else {
                ClickEventReporter.reportEvent("reader_menu_landscape_click");
            }
        }
        if (fbReader.canEnableLandscape(fbReader.getBaseBook()) || isPortrait) {
            //点击后横竖屏设置UI切换
            landscapeText.setText(isPortrait ? R.string.reader_bookpop_landscape : R.string.reader_bookpop_portrait);
            ReaderEngine.getInstance().getFontManager().setLandscape(!isPortrait);
            //首先需要收起面板
            fbReader.hideActivatePopup();
            //切换横竖屏
            fbReader.requestOrientation(isPortrait ? 1 : 0);
            //本次操作是切换到横屏
            if (!isPortrait) {
                ClickEventReporter.reportEvent("reader_menu_landscape_use");
            }
        } else {
            //首先隐藏设置面板
            fbReader.hideActivatePopup();
            // When the switch is not allowed, the first attempt shows the landscape guide dialog
            // and stores the guide flag. Later attempts open the close-ad page for the current
            // book and set autoLandscape, but only if a book is loaded.
            boolean isShowedGuide = ReaderStorage.getReaderMmkv().getBoolean(KEY_LANDSCAPE_PORTRAIT_GUIDE_USED, false);
            if (!isShowedGuide && fbReader != null) {
                //添加获取横竖屏提示弹窗的实例
                fbReader.getDialogHelper().addAndShowDialog(LandscapeGuideDialog.class);
                //初始化横竖屏切换引导框
                LandscapeGuideDialog landscapeGuideDialog = fbReader.getDialogHelper().getDialog(LandscapeGuideDialog.class);
                landscapeGuideDialog.setData(fbReader.getBaseBook());
                landscapeGuideDialog.setTypeFaceContainer(this);
                ReaderStorage.getReaderMmkv().putBoolean(KEY_LANDSCAPE_PORTRAIT_GUIDE_USED, true);
                return;
            }
            KMBook kmBook = fbReader.getBaseBook();
            if (kmBook != null) {
                BridgeManager.getPageRouterBridge().startCloseAdActivity(fbReader, kmBook.getBookId(), "2", kmBook.getBookImageLink());
                setAutoLandscape(true);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void applyFont(FontEntityV2 font) {
        if (fbReader == null) {
            return;
        }
        boolean isVipFont = "1".equals(font.getV());
        if (isVipFont) {
            CustomPopupPanel menuPopupPanel = (MenuPopup) fbReader.getPopupPanel("ShowMenuPopup");
            if (menuPopupPanel != null && !menuPopupPanel.isShowing()) {
                return;
            }
        }
        try {
            // Posting failures are caught and printed so that the trial step below still runs.
            EventBusHelper.postEvent(393488, font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isVipFont && !BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            // After the first registration, the dialog is looked up and shown again on each later
            // call. The trial duration is updated before the font is bound and the trial listener
            // is attached.
            if (trialDialog == null) {
                fbReader.getDialogHelper().addDialog(FontTrialDialog.class);
            }
            trialDialog = (FontTrialDialog) fbReader.getDialogHelper().getDialog(FontTrialDialog.class);
            fbReader.getDialogHelper().showDialog(FontTrialDialog.class);
            //更新字体试用时长
            CustomFontManager.getInstance().updateTrailDuration();
            trialDialog.bindFont(font);
            trialDialog.setOnTrialListener(new FontTrialDialog.TrialListener() {
                @Override
                public void onTrial() {
                    if (trialDialog != null) {
                        //隐藏选字体dialog
                        fontListDialog.hideWithAnimation();
                    }
                }
            });
        }
    }

    /**
     * Public wrapper that lets callers resync the selected backgrounds without the full
     * refreshAll.
     */
    public void refreshWallPaperSelection() {
        updateWallPaperSelection();
    }

    /**
     * The switch action runs before commitReaderSettings and updateWallPaperSelection, so
     * brightness and selection reflect the new wallpaper. The day/night display of the active
     * MenuPopup is refreshed after that.
     */
    private void applyWallPaper(WallPaper wallPaper) {
        if (fbReader == null) {
            return;
        }
        boolean isVipWallPaper = "1".equals(wallPaper.getV());
        //vip壁纸需在菜单面板展示时才切换
        if (isVipWallPaper) {
            CustomPopupPanel menuPopupPanel = (MenuPopup) fbReader.getPopupPanel("ShowMenuPopup");
            if (menuPopupPanel != null && !menuPopupPanel.isShowing()) {
                return;
            }
        }
        // The click event is reported for every wallpaper applied past the gate, VIP or not, and
        // is tagged with its name.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("tagid", wallPaper.getName());
        ClickEventReporter.reportEventWithParams("reader_skin_#_click", map);
        fbReader.runAction("Switch_WallPaper", wallPaper);
        commitReaderSettings();
        updateWallPaperSelection();
        PopupPanel menuPopupPanel = fbReader.getActivePopup();
        if (menuPopupPanel != null && menuPopupPanel instanceof MenuPopup) {
            ((MenuPopup) menuPopupPanel).setupDayNightDisplay(true);
        }
        // Only a VIP wallpaper reaches the trial logic. The manager's experience state is restored
        // first. A VIP user gets the enjoying toast. A non-VIP user starts a trial when
        // canStartTrial allows it and gets the trialing toast; otherwise the user gets the other
        // toast.
        VipWallPaperManager wallPaperManager = ReaderEngine.getInstance().getReaderConfig();
        if (isVipWallPaper) {
            wallPaperManager.restoreExperiences();
            boolean isVipUser = BridgeManager.getAppUserBridge().isVipUser(fbReader);
            //判断用户是否开通会员，如果为否：判断当前壁纸是否支持试用
            if (!isVipUser) {
                boolean tried = wallPaperManager.canStartTrial(wallPaper);
                if (tried) {
                    //开始体验
                    wallPaperManager.startTrial(1, true);
                    SetToast.setToastStrShort(
                            ReaderApplicationLike.getContext(),
                            String.format(((Activity) fbReader).getString(R.string.reader_vip_bg_trialing), wallPaper.getName()));
                } else {
                    SetToast.setToastStrShort(
                            ReaderApplicationLike.getContext(),
                            String.format(((Activity) fbReader).getString(R.string.reader_vip_bg_trade_enjoying), wallPaper.getName()));
                }
            } else {
                SetToast.setToastStrShort(
                        ReaderApplicationLike.getContext(),
                        String.format(((Activity) fbReader).getString(R.string.reader_vip_bg_enjoying), wallPaper.getName()));
            }
        }
    }

    /**
     * A slot with no WallPaper yet is ignored. Any id other than wallpaper_vip_1 maps to slot 1.
     * The view model's current wallpaper is set before the existence check so the download
     * callback can tell whether the user picked something else in the meantime.
     */
    private void onVipWallPaperClick(View v) {
        if (FastClickChecker.isViewFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (vipWallPapers == null || vipWallPapers.length != 2) {
            return;
        }
        VipWallPaperView wallPaperView = id == R.id.wallpaper_vip_1? vipWallPapers[0]:vipWallPapers[1];
        WallPaper wallPaper = wallPaperView.getWallPaper();
        if (wallPaper == null) {
            return;
        }
        wallPaperViewModel.setCurrentWallPaper(wallPaper);
        if (wallPaperViewModel.isWallPaperExist(wallPaper)) {
            applyWallPaper(wallPaper);
        } else {
            wallPaperView.setLoading(true);
            // taskEnd applies the download only if no current wallpaper is set or the current one
            // has the same path as this slot's; otherwise it only stops the spinner. Example: tap
            // slot 0, then tap the eye button before the download ends. The current wallpaper
            // becomes eye, the paths differ, and slot 0 is not applied. The error path only clears
            // the loading state.
            wallPaperViewModel.downLoadWallPaper(wallPaperView.getWallPaper(), new WallPaperDownLoadModel.BaseListener() {
                @Override
                public void taskEnd(DownloadEntity2 kmDownloadEntity) {
                    wallPaperView.setLoading(false);
                    WallPaper currentWallPaper = wallPaperViewModel.getCurrentWallPaper();
                    if (currentWallPaper == null || currentWallPaper.getPath().equals(wallPaperView.getWallPaper().getPath())) {
                        applyWallPaper(wallPaperView.getWallPaper());
                        if (wallPaperListDialog != null) {
                            wallPaperListDialog.refreshData();
                        }
                    }
                }

                @Override
                public void taskError(DownloadEntity2 kmDownloadEntity) {
                    wallPaperView.setLoading(false);
                }
            });
        }
    }

    /**
     * Only applies brightness again through the page helper for this activity. applyWallPaper
     * calls it after every wallpaper switch.
     */
    private void commitReaderSettings() {
        ReaderEngine.getInstance().getPageHelper().applyBrightness(fbReader);
    }
}
