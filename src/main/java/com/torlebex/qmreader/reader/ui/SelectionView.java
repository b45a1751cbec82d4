/*
 * Builds the long-press popup shown over a text selection. It inflates one layout, wires every
 * action button and the dictionary error text to a single click handler, and forwards each tap to
 * an OnSelectionActionListener. show attaches it to a host group, centred horizontally at a given
 * Y, and picks which arrow points at the selection. dismiss resets the dictionary button and panel
 * and then detaches the popup. The fields commentOpen, voiceEnabled and markUnderLineOn are kept
 * as state so that later calls to setIsLocalState, show and onClick apply them.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.newreader.selection.ui.ScrollTextView;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ui.selection.QMReaderSelectionView;

import unnamed.FastClickChecker;

@NBSInstrumented
public class SelectionView extends FrameLayout implements View.OnClickListener{
	public TextView copyText, markUnderLine,shareText,correctText;
	public TextView dict;
	public TextView dictWord;
	public TextView dictError;
	/**
	 * Only one of the two arrows is visible at a time; setArrowUp switches them.
	 */
	public ImageView upArrow, downArrow;
	public TextView commentText;
	public TextView voiceText;
	public QMReaderSelectionView selectionView;
	public View dictLayout;
	public ScrollTextView definition;
	public TextView dictSource;
	public View maskView;
	/**
	 * Written by setCommentSwitch and read by setIsLocalState, so the comment button comes back
	 * correctly when leaving local state.
	 */
	public boolean commentOpen = false;
	/**
	 * Read only in show, so a change takes effect the next time the popup is shown.
	 */
	public boolean voiceEnabled = true;


	public SelectionView(Context context) {
		super(context);
		initView(context);
	}

	public SelectionView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public boolean isUpArrowVisible() {
		return upArrow.getVisibility() == VISIBLE;
	}

	public boolean isErrorVisible() {
		return getError().getVisibility() == VISIBLE;
	}

	public void dismiss() {
		// Resets the dictionary button so the next show starts from the default icon and white
		// text.
		Drawable drawable=getContext().getDrawable(R.drawable.reader_icon_longpress_dictionary);
		// setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant, so
		// the intrinsic size is set here.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDict().setCompoundDrawables(null, drawable, null, null);
		getDict().setTextColor(Color.parseColor("#FFFFFF"));
		getDictLayout().setVisibility(GONE);
		getMaskView().setVisibility(GONE);
		// Detaching is skipped when there is no parent, so dismiss can be called on a popup that
		// is not shown.
		ViewGroup viewGroup = (ViewGroup)SelectionView.this.getParent();
		if( viewGroup != null) {
			viewGroup.removeView(SelectionView.this);
		}
	}

	public final void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this as root, so the layout's views become children of this FrameLayout.
		View rootView = inflater.inflate(R.layout.reader_longclick_layout, this);
		copyText = rootView.findViewById(R.id.copy_text);
		markUnderLine = rootView.findViewById(R.id.mark_under_line);
		shareText=rootView.findViewById(R.id.share_text);
		correctText=rootView.findViewById(R.id.correct_text);
		commentText=rootView.findViewById(R.id.comment_text);
		dict = rootView.findViewById(R.id.dict_text);
		voiceText = rootView.findViewById(R.id.voice_text);
		copyText.setOnClickListener(this);
		markUnderLine.setOnClickListener(this);
		shareText.setOnClickListener(this);
		correctText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		dict.setOnClickListener(this);
		voiceText.setOnClickListener(this);
		upArrow = rootView.findViewById(R.id.up_arrow);
		downArrow = rootView.findViewById(R.id.down_arrow);
		selectionView = rootView.findViewById(R.id.selection_view);
		dictLayout = rootView.findViewById(R.id.dict_layout);
		dictWord = rootView.findViewById(R.id.dict_word);
		dictError = rootView.findViewById(R.id.dict_error);
		definition = rootView.findViewById(R.id.dict_definition);
		dictSource = rootView.findViewById(R.id.dict_source);
		maskView = rootView.findViewById(R.id.mask_view);
		// The error text is tappable too; onClick reports it as a dictionary tap with error set to
		// true.
		dictError.setOnClickListener(this);
		int scrollH = definition.getMaxHeight();
		// Any scroll of the definition hides the mask overlay, and nothing here shows it again.
		definition.setScrollListener(new ScrollTextView.ScrollListener() {

			@Override
			public void onScroll(int vert, int oldVert) {
				getMask(SelectionView.this).setVisibility(GONE);
			}



		});
	}
	public void setArrowUp(boolean isUp){
		if(isUp){
			upArrow.setVisibility(VISIBLE);
			downArrow.setVisibility(GONE);
		}else{
			upArrow.setVisibility(GONE);
			downArrow.setVisibility(VISIBLE);
		}
	}

	public void setVoiceParaOpen(boolean open){
	}

	public void setCommentSwitch(boolean commentSwitchOpen, boolean isLocalState) {
		// The flag is always stored, but the button only changes when the popup is visible and not
		// in local state; otherwise setIsLocalState applies it later.
		commentOpen = commentSwitchOpen;
		if(getVisibility() == VISIBLE && !isLocalState) {
			commentText.setVisibility(commentSwitchOpen ? VISIBLE : GONE);
		}
	}
	public void show(ViewGroup viewGroup,  int selectionHeight, boolean isUp, boolean isLocalState){
		// dismiss runs before every add unless both the parent and viewGroup are null, so addView
		// never receives a view that still has a parent, and the dictionary panel starts hidden.
		if(getParent() != viewGroup || getParent() != null) {
			dismiss();
		}
		// Wrap-content size with a horizontal-centre rule; the rule only affects layout inside a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		setLayoutParams(layoutParams);
		viewGroup.addView(this);
		setArrowUp(isUp);
		voiceText.setVisibility(voiceEnabled ? VISIBLE : GONE);
		// selectionHeight becomes the popup's Y translation within the host.
		setY(selectionHeight);
		selectionView.onShow();

	}
	/**
	 * Callbacks for the action buttons; onMarkUnderLine receives markUnderLineOn, and onDictionary
	 * receives true only for the error text.
	 */
	public static interface OnSelectionActionListener{
		public void onCopy(View v);
		public void onMarkUnderLine(View v,boolean isState);
		public void onShare(View v);
		public void onCorrect(View v);
		public void onComment(View v);
		public void onDictionary(View v, boolean error);
		void onVoice();
	}
	public OnSelectionActionListener listener;
	public void setOnClick(OnSelectionActionListener onClick){
		listener=onClick;
	}
	@Override
	public void onClick(View v) {
		// Every return path calls onClickEventExit to pair with this enter call.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Taps that FastClickChecker reports as too fast are dropped before any listener call.
		if(FastClickChecker.isFastClick(v))
		{
			NBSActionInstrumentation.onClickEventExit();
			return;
		}
		// Every action except copy first goes through the home service's standard-mode check,
		// which takes the context; when it returns true the tap is swallowed.
		if(v.getId() != R.id.copy_text && BridgeManager.getHomeService().getStateAndShowStandardModeDialog(getContext())){
			NBSActionInstrumentation.onClickEventExit();
			return;
		}
		// With no listener set, taps that pass the checks do nothing.
		if (listener!=null){
			int id = v.getId();
			if (id == R.id.copy_text) {
				listener.onCopy(v);

			} else if (id == R.id.mark_under_line) {
				//划线
				listener.onMarkUnderLine(v, markUnderLineOn);
			} else if (id == R.id.share_text) {
				//书摘
				listener.onShare(v);
			} else if (id == R.id.correct_text) {
				//纠错
				listener.onCorrect(v);
			} else if (id == R.id.comment_text) {
				//点评
				listener.onComment(v);
			} else if (id == R.id.dict_text) {
				//词典
				listener.onDictionary(v, false);
			} else if (id == R.id.dict_error) {
				//词典错误
				listener.onDictionary(v, true);
			} else if (id == R.id.voice_text) {
				//朗读划线片段
				listener.onVoice();
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	public void setIsLocalState(boolean islocal){
		// Local state hides share, correct and comment; otherwise share and correct return, and
		// comment follows commentOpen.
		if (islocal){
			shareText.setVisibility(GONE);
			correctText.setVisibility(GONE);
			commentText.setVisibility(GONE);
		}else {
			shareText.setVisibility(VISIBLE);
			correctText.setVisibility(VISIBLE);
			commentText.setVisibility(commentOpen ? VISIBLE : GONE);
		}
	}
	/**
	 * Holds the last state passed to setMarkUnderLineOrRemove and is forwarded unchanged to
	 * onMarkUnderLine.
	 */
	public boolean markUnderLineOn;
	//划线或者取消划线
	public void setMarkUnderLineOrRemove(boolean isState){
		markUnderLineOn = isState;
		// True shows the sign icon with the underline label; false shows the unmark icon with the
		// remove label.
		if (isState){
			Drawable drawable=getResources().getDrawable(R.drawable.reader_icon_longpress_sign);
			markUnderLine.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
		}else{
			Drawable drawable=getResources().getDrawable(R.drawable.reader_icon_longpress_unmark);
			markUnderLine.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
		}
		markUnderLine.setText(isState?"划线":"取消划线");
	}
	/**
	 * Static accessor used by the scroll listener to reach maskView on the outer instance.
	 */
	public static View getMask(SelectionView v) {
		return v.maskView;
	}

	public boolean isAttached() {
		return getParent() != null;
	}

	/**
	 * Only stored and read through its accessors; nothing in this class acts on it.
	 */
	public boolean showBelow = false;

	/**
	 * Whether the dictionary panel opens below the selection.
	 */
	public boolean isShowBelow() {
		return showBelow;
	}

	public void setShowBelow(boolean below) {
		showBelow = below;
	}

	/**
	 * The dictionary panel keeps to three lines in landscape, where the page has little height.
	 */
	public boolean isDictCompact() {
		return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Night mode dims the action texts; day mode shows them white.
	 */
	public void setNightMode(boolean night) {
		int color = night ? Color.parseColor("#99FFFFFF") : Color.parseColor("#FFFFFF");
		TextView[] actions = {copyText, markUnderLine, shareText, correctText, commentText, dict, voiceText};
		for (TextView action : actions) {
			action.setTextColor(color);
		}
	}

	public ScrollTextView getDefinition() {
		return definition;
	}

	public TextView getDict() {
		return dict;
	}

	public View getDictLayout() {
		return dictLayout;
	}

	public TextView getError() {
		return dictError;
	}

	public View getMaskView() {
		return maskView;
	}

	public TextView getSource() {
		return dictSource;
	}

	public TextView getWord() {
		return dictWord;
	}

}
