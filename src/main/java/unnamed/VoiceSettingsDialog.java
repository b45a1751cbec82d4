/*
 * Bottom-sheet dialog that lists voice packs in a four-column grid. Callers store the voice lists
 * and a selection listener first. showDialog then builds the RecyclerView and adapter from them
 * and plays fade and slide-in animations. Taps on the dimmed backdrop or on the cancel text
 * dismiss the dialog. dismissDialog plays the reverse animations and calls the base dismissal only
 * after a 250 ms delay, so the animations can finish. The adapter's showing flag is kept in step
 * with both transitions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.voice.view.adapter.VoiceListAdapter;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

public class VoiceSettingsDialog extends AbstractCustomDialog {
    public View rootView;
    public RecyclerView recyclerView;
    public TextView cancelText;
    public VoiceListAdapter adapter;
    public View dimView;
    public View titleArea;
    public ConstraintLayout contentLayout;

    /**
     * Passed to the adapter to choose between album voices and online-book voices.
     */
    public boolean isAlbum;
    // 有声书的语音包
    public List<VoiceListInfo> albumVoices;

    // 在线的语音包
    public List<VoiceListInfo> onlineTtsVoices;
    // 在线电子书的语音包
    public List<VoiceListInfo> voiceList;
    /**
     * Guide text shown with the online TTS section; the adapter receives it through updateData.
     */
    public String onlineTtsGuideTips;

    // 语音包选择的监听器
    public VoiceItemListener listener;
    /**
     * Loaded lazily by getVoiceManager from reader storage.
     */
    public MmkvEditor voiceManager;

    public VoiceSettingsDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.voice_settings_dialog_layout, null);
        // findView must run before initViews so that the view fields are assigned before anything
        // uses them.
        findView(rootView);
        initViews();
        return rootView;
    }

    /**
     * 语音选择的回调
     */
    public interface VoiceItemListener {
        /**
         * 点击item的监听
         */
        void onItemAction(int position , VoiceListInfo voiceInfo);
    }

    /**
     * 列表适配器的回调
     */
    public interface VoiceAdapterCallback {
        void onReady();
    }

    public final void findView(View rootView) {
        // All lookups go through the inflated root; the click listeners below need contentLayout,
        // cancelText and dimView to be present.
        contentLayout = rootView.findViewById(R.id.content_layout);
        cancelText = rootView.findViewById(R.id.cancel_tv);
        dimView = rootView.findViewById(R.id.view_dialog_dg);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleArea = rootView.findViewById(R.id.title_area);
        // 消费内容区域的点击，不触发关闭
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so one burst of taps does not start the dismiss
                // animation several times.
                if (FastClickChecker.isFastClick()){
                    return;
                }
                cancel();
            }
        };
        // The cancel text and the dimmed backdrop share one handler.
        cancelText.setOnClickListener(cancelClick);
        dimView.setOnClickListener(cancelClick);

    }


    public void onShown() {

    }

    public final void initViews() {
    }

    public int maxHeight = -1;
    /**
     * Computed once at construction, after the superclass constructor has run; it is the space
     * kept free below the list when its height is capped.
     */
    public int bottomInset = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_60);
    public final int getMaxHeight(){
        // -1 marks the value as not yet computed. On a 2000 px screen the first call stores 1200
        // and later calls reuse it.
        if (maxHeight < 0){
            maxHeight = (int) (KMScreenUtil.getRealScreenHeight(mContext) * 0.6);
        }
        return maxHeight;
    }

    public final MmkvEditor getVoiceManager() {
        if (voiceManager == null) {
            // Fetched once and cached, so later calls return the same editor.
            voiceManager = ReaderStorage.getStorageManager().getReaderMmkv();
        }
        return voiceManager;
    }

    public final void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each non-empty list counts its items plus one extra position; an empty or null
                // list counts as 0. The counts are recomputed on every call, so they follow the
                // current lists.
                int albumCount = albumVoices == null||albumVoices.size()==0? 0 : albumVoices.size() + 1;
                int onlineCount = onlineTtsVoices == null||onlineTtsVoices.size()==0? 0 : onlineTtsVoices.size() + 1;
                // Example: with 3 album and 2 online voices, albumCount is 4 and onlineCount is 3.
                // Positions 0 to 4 and position 7 span all 4 columns, and positions 5, 6 and 8
                // onward take 1 column each.
                if (position == 0) {
                    return 4;
                } else if (position <= albumCount) {
                    return 4;
                }else if (position == albumCount + onlineCount) {
                    return 4;
                }
                return 1;
            }
        });
       recyclerView.setLayoutManager(layoutManager);

        // The adapter is created once and reused on later shows; updateData refreshes its contents
        // each time.
        if (adapter == null){
            adapter = new VoiceListAdapter(mContext);
        }
        adapter.updateData(isAlbum, albumVoices, voiceList, onlineTtsVoices, onlineTtsGuideTips, 1, listener, new VoiceAdapterCallback() {
            @Override
            public void onReady() {
            }
        });
        recyclerView.setAdapter(adapter);
        // The content area is capped at 514 dp converted to pixels.
        final int maxHeightPx = KMScreenUtil.dpToPx(mContext, 514F);
        contentLayout.setMaxHeight(maxHeightPx);
        // Posted so that it runs after layout, when the measured heights of the list and title are
        // known.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int height = recyclerView.getHeight();
                // Example: with a cap of 1500 px, a title of 150 px and a bottomInset of 180 px,
                // the limit is 1170 px. A 1400 px list is shrunk to 1170 px, while a 900 px list
                // is left as it is.
                height = height > (maxHeightPx - titleArea.getHeight()-bottomInset)? maxHeightPx -bottomInset - titleArea.getHeight() : height;
                if (recyclerView.getHeight() > height) {
                    recyclerView.getLayoutParams().height = height;
                    recyclerView.requestLayout();
                }
            }
        });
    }

    /**
     * 设置监听
     */
    public void setActionListener(VoiceItemListener listener) {
        this.listener = listener;
    }


    /**
     * Only stores the lists. The adapter receives them in setupRecyclerView when the dialog is
     * shown, while the span lookup reads them on every call.
     */
    public void setVoiceLists(boolean isAlbum , List<VoiceListInfo> albumVoiceList, List<VoiceListInfo> onlineBookVoiceList, List<VoiceListInfo> onlineTtsVoiceList , String tips) {
        this.isAlbum = isAlbum;
        this.albumVoices = albumVoiceList;
        this.voiceList = onlineBookVoiceList;
        this.onlineTtsGuideTips = tips;
        this.onlineTtsVoices = onlineTtsVoiceList;
    }


    public void updateVoiceSelection(SelectedVoice voiceInfo,boolean success) {
        // The selection is forwarded only after a successful switch, and only once the adapter
        // exists, which happens in showDialog.
        if (adapter != null && success && voiceInfo != null) {
            adapter.updateSelection(voiceInfo);
        }
    }

    public void cancel() {
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        if (rootView != null){
            if (dimView != null){
                Animation alphDimHidenAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_hide);
                dimView.startAnimation(alphDimHidenAnim);
            }

            if (contentLayout != null){
                Animation hidenAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_hide);
                contentLayout.startAnimation(hidenAnim);
            }
            // The base dismissal waits 250 ms so that the hide animations can play first.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.GONE);
                    // The qualified super call reaches the base implementation from inside the
                    // Runnable and skips this override, which would otherwise run again.
                    VoiceSettingsDialog.super.dismissDialog();
                }
            },250L);
        }
        if (adapter!=null){
            adapter.setDialogShowing(false);
        }

    }

    @Override
    public void showDialog() {
        // The base class shows the dialog first; the list and the animations are set up
        // afterwards.
        super.showDialog();
        if (rootView != null){
            // The adapter takes the voices and the listener set before the dialog is shown.
            setupRecyclerView();
            if (dimView != null){
                Animation alphDimHidenAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_show);
                dimView.startAnimation(alphDimHidenAnim);
            }
            if (contentLayout != null ){
                Animation hidenAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_show);
                contentLayout.startAnimation(hidenAnim);
            }
            rootView.setVisibility(View.VISIBLE);
        }
        // The flag is set after setup, so an adapter created during setupRecyclerView also
        // receives it.
        if (adapter!=null){
            adapter.setDialogShowing(true);
        }
    }

    /**
     * 设置Voice 列表数据
     * @param voiceList voiceList
     */
    public void setVoices(List<VoiceListInfo> voiceList) {
        // Treats the dialog as a non-album dialog with only online-book voices, and clears the
        // album list, the TTS list and the tips.
        setVoiceLists(false,null,voiceList,null,null);
    }
}
