package com.torlebex.qmres.emoticons.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表情过滤器：把文本中的表情标签换成图片
 */
public abstract class EmoticonFilter {

    /**
     * 输入框文本改变后过滤
     *
     * @param editText 输入框
     * @param text     改变后的文本
     * @param start    改变的起点
     * @param before   被替换的长度
     * @param count    新输入的长度
     */
    public abstract void filter(EditText editText, CharSequence text, int start, int before, int count);

    /**
     * TextView设置文本时过滤
     *
     * @param textView 表情TextView
     * @param builder  要显示的文本，可直接修改
     */
    public abstract void filter(EmoticonsTextView textView, SpannableStringBuilder builder);

    /**
     * 读取assets中的表情图片
     *
     * @param context  上下文
     * @param fileName assets中的文件名
     * @return 图片，读取失败时为null
     */
    public static Drawable getDrawableFromAssets(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
