/*
 * Shows the reader's fonts in a RecyclerView, one row per FontEntity, each with a preview icon or
 * the label 系统字体, a size text, and either an action button or an in-use icon. onBindViewHolder
 * picks the icon through getFontIconRes and toNightResId. It then sets up the button from the
 * entity's downloaded flag, the current font path held by CustomFontManager, and the status
 * FontDownloadHelper reports. Button taps go to OnFontChangeListener, to select or to download a
 * font, and the button's own text decides which. Download events come back through updateProgress,
 * which finds the row by local path, stores the percentage and rebinds that row.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderEventBusManager;
import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.entity.FontEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioPlayerManager;
import unnamed.DownloadEntity;
import unnamed.FontDownloadHelper;

public class FontSettingAdapter extends RecyclerView.Adapter<FontSettingAdapter.FontViewHolder> {
    public Context context;
    public List<FontEntity> fontEntities;
    /**
     * Read once, at construction. The colours and button backgrounds in onBindViewHolder use this
     * value, while toNightResId asks AudioPlayerManager again on each call.
     */
    public boolean nightMode = AudioPlayerManager.getInstance().isNightMode();
    public OnFontChangeListener fontChangeListener;

    public FontSettingAdapter(Context context) {
        this.context = context;
        this.fontEntities = new ArrayList<>();
    }

    public void setData(List<FontEntity> fontEntities) {
        // Keeps the given list itself rather than a copy, so a later appendData adds to the
        // caller's list.
        this.fontEntities = fontEntities;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<FontEntity> fontEntities) {
        // Adds to whichever list is held now: the empty list from the constructor or the one last
        // passed to setData.
        this.fontEntities.addAll(fontEntities);
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.reader_font_setting_item, parent, false);
        return new FontViewHolder(itemView);
    }

    public final String getSizeText(FontEntity fontEntity) {
        // 系统字体的大小传空
        int type = getFontIconRes(fontEntity.getName());
        String text;
        // Names that getFontIconRes does not know also map to the default icon, so both 系统字体 and
        // unknown fonts get an empty size text. For example, 楷体 gets its own icon and so returns
        // getSize().
        if (type == R.drawable.reader_font_default) {
            text = "";
        } else {
            text = fontEntity.getSize();
        }
        return text;
    }

    /**
     * 通过字体名称获取字体类型，根据字体类型设置背景icon
     */
    public final int getFontIconRes(String name) {
        int type = R.drawable.reader_font_default;
        // A switch on a String calls hashCode on it, so name must not be null. Names outside the
        // listed cases keep the default icon set above.
        switch (name) {
            case "思源黑体":
                type = R.drawable.raeder_change_font_sourcehan_sans;
                break;
            case "思源宋体":
                type = R.drawable.raeder_change_font_sourcehan_serif;
                break;
            case "楷体":
                type = R.drawable.raeder_change_font_scripts;
                break;
            case "天真":
                type = R.drawable.raeder_change_font_naive;
                break;
            case "细圆":
                type = R.drawable.raeder_change_font_finecircle;
                break;
            case "系统字体":
                type = R.drawable.reader_font_default;
                break;
            default:
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        if (fontEntities == null || fontEntities.get(position) == null) {
            return;
        }
        final FontEntity entity = fontEntities.get(position);
        if (entity == null) {
            return;
        }
        // The day icon is mapped to its night variant first. The default icon has no night variant
        // and passes through unchanged, so the check below still matches it in night mode.
        int typeRes = getFontIconRes(entity.getName());
        int bgResId = toNightResId(typeRes);
        if (bgResId == R.drawable.reader_font_default) {
            // Resource 0 clears the background, which leaves the text label as the only sign of
            // the system font.
            holder.fontTypeView.setBackgroundResource(0);
            holder.fontTypeView.setText("系统字体");
        } else {
            holder.fontTypeView.setBackgroundResource(bgResId);
            holder.fontTypeView.setText("");
        }
        // The tag holds the resource actually shown, day or night.
        holder.fontTypeView.setTag(bgResId);
        if (entity.getIs_download()) { // 是否下载
            // 判断是否是当前使用字体
            if (entity.getLocal_path().equals(CustomFontManager.getInstance().getCurrentFontPath())) {
                holder.actionButton.setVisibility(View.GONE);
                holder.usingIcon.setVisibility(View.VISIBLE);
                if (fontChangeListener != null) {
                    // Binding the row of the font in use also reports it to the listener, which
                    // lets the activity set its preview typeface once the list is shown. This runs
                    // again on every rebind of that row.
                    fontChangeListener.onFontSelected(entity.getLocal_path());
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.usingIcon.setVisibility(View.GONE);
                holder.actionButton.setTextColor(context.getResources().getColor(nightMode ? R.color.reader_text_fca000_night : R.color.reader_text_fca000));
                holder.actionButton.setText(context.getResources().getString(R.string.reader_font_download_use));
                holder.actionButton.setBackgroundResource(nightMode ? R.drawable.reader_font_enable_bg_night : R.drawable.reader_font_enable_bg);
            }
            holder.fontSizeView.setVisibility(View.VISIBLE);
            holder.fontSizeView.setText(getSizeText(entity));
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.usingIcon.setVisibility(View.GONE);
            // Only rows not flagged as downloaded ask FontDownloadHelper for a status, keyed by
            // link and local path.
            int status = FontDownloadHelper.getInstance(context).getStatus(entity.getLink(), entity.getLocal_path());
            switch (status) {
                case -3:
                    holder.actionButton.setTextColor(context.getResources().getColor(nightMode ? R.color.reader_text_fca000_night : R.color.reader_text_fca000));
                    holder.actionButton.setText(context.getResources().getString(R.string.reader_font_download_use));
                    holder.actionButton.setBackgroundResource(nightMode ? R.drawable.reader_font_enable_bg_night : R.drawable.reader_font_enable_bg);
                    //手动同步一次下载状态
                    fontEntities.get(position).setIs_download(true);
                    break;
                case 1:
                case 3:
                case 6: //下载中
                    holder.actionButton.setTextColor(context.getResources().getColor(nightMode ? R.color.reader_text_999999_night : R.color.reader_text_999999));
                    // The text is 下载中 plus the stored percentage, so progress 40 gives 下载中40%. The
                    // number is whatever updateProgress last stored.
                    holder.actionButton.setText(TextUtil.appendStrings("下载中", String.valueOf(entity.getProgress()), "%"));
                    holder.actionButton.setBackgroundResource(0);
                    break;
                // Any other status shows the download button.
                default:
                    holder.actionButton.setTextColor(context.getResources().getColor(nightMode ? R.color.reader_text_222222_night : R.color.reader_text_222222));
                    holder.actionButton.setText(context.getResources().getString(R.string.reader_font_download_download));
                    holder.actionButton.setBackgroundResource(nightMode ? R.drawable.reader_font_download_bg_night : R.drawable.reader_font_download_bg);
                    break;
            }
            holder.fontSizeView.setVisibility(View.VISIBLE);
            holder.fontSizeView.setText(getSizeText(entity));
        }
        // 按钮的点击监听
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button's current text acts as the row state. The use string selects the
                // font, the download string starts a download, and the progress text makes a tap
                // do nothing beyond the instrumentation calls.
                if (context.getResources().getString(R.string.reader_font_download_use)
                        .equals(holder.actionButton.getText())) {
                    // Requests a rebind of every row, so the in-use icon and the use buttons
                    // follow CustomFontManager's current path when the layout next runs.
                    notifyDataSetChanged();
                    try {
                        // Any exception from sending the event is printed and swallowed, so the
                        // listener below is still told.
                        ReaderEventBusManager.sendEvent(393488, entity);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (fontChangeListener != null) {
                        fontChangeListener.onFontSelected(entity.getLocal_path());
                 }


                } else if (context.getResources().getString(R.string.reader_font_download_download)
                        .equals(holder.actionButton.getText())) {

                    if (fontChangeListener != null) {
                        // The button switches to the progress text only when a listener took the
                        // request. Without one, the tap leaves the row as it was.
                        fontChangeListener.onDownloadRequested(entity.getLink(), entity.getLocal_path());
                        holder.actionButton.setTextColor(context.getResources().getColor(nightMode ? R.color.reader_text_999999_night : R.color.reader_text_999999));
                        holder.actionButton.setText(TextUtil.appendStrings("下载中", String.valueOf(entity.getProgress()), "%"));
                        holder.actionButton.setBackgroundResource(0);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontEntities.size();
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        this.fontChangeListener = listener;
    }

    public interface OnFontChangeListener {
        void onFontSelected(String fontPath);
        void onDownloadRequested(String fontUrl, String fontPath);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontTypeView;
        public TextView fontSizeView;
        public TextView actionButton;
        public ImageView usingIcon;

        public FontViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
        }

        public final void findView(View itemView) {
            fontSizeView = itemView.findViewById(R.id.font_size);
            actionButton = itemView.findViewById(R.id.btn);
            usingIcon = itemView.findViewById(R.id.image_using);
            fontTypeView = itemView.findViewById(R.id.font_type);
        }
    }

    /**
     * Linear search by local path. path must be non-null, since equals is called on it. The result
     * is 0 both for a match in the first row and for no match.
     */
    public final int findPositionByPath(String path) {
        for (int i = 0; i < fontEntities.size(); i++) {
            if (path.equals(fontEntities.get(i).getLocal_path())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 更新下载进度条
     */
    public void updateProgress(DownloadEntity downloadEntity) {
        int p = findPositionByPath(downloadEntity.getFilePath());
        // findPositionByPath never returns a negative index and returns 0 when nothing matches, so
        // this check stops an empty list and a path that no entity has.
        if (p < 0 || p >= fontEntities.size()
                || !downloadEntity.getFilePath().equals(fontEntities.get(p).getLocal_path())) {
            return;
        }
        // Only status 3 updates the stored percentage; for example, 512 of 2048 bytes gives
        // 512*100.0/2048 = 25.0, cast to 25. Other statuses only rebind the row, so it reads its
        // status from FontDownloadHelper again.
        if (downloadEntity.getStatus() == 3) {
            fontEntities.get(p).setProgress((int) (downloadEntity.getSoFarBytes() * 100.0 / downloadEntity.getTotalBytes()));
        }
        notifyItemChanged(p);
    }

    /**
     * 获取night主题icon
     *
     * @param resId 原来Day主题icon
     * @return night主题icon
     */
    public final int toNightResId(int resId) {
        int las1 = resId;
        int las2 = resId;
        // Outside night mode the id is returned unchanged. In night mode each of the five font
        // icons maps to its _night drawable, and any other id, such as the default icon, is
        // returned as it is.
        if (AudioPlayerManager.getInstance().isNightMode()) {
            if (las1 == R.drawable.raeder_change_font_scripts) {
                las2 = R.drawable.raeder_change_font_scripts_night;
            } else if (las1 == R.drawable.raeder_change_font_naive) {
                las2 = R.drawable.raeder_change_font_naive_night;
            } else if (las1 == R.drawable.raeder_change_font_finecircle) {
                las2 = R.drawable.raeder_change_font_finecircle_night;
            } else if (las1 == R.drawable.raeder_change_font_sourcehan_sans) {
                las2 = R.drawable.raeder_change_font_sourcehan_sans_night;
            } else if (las1 == R.drawable.raeder_change_font_sourcehan_serif) {
                las2 = R.drawable.raeder_change_font_sourcehan_serif_night;
            } else {
                las2 = resId;
            }
        }
        return las2;
    }
}
