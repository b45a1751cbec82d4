/*
 * Declares a component that builds a View from an info string, reports whether that string has
 * content, and hands paragraph lists to an update listener.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * 作者说组件
 */
public interface AuthorSaidView {

    interface UpdateListener {
        void onUpdate (ArrayList<String> paragraphs);
    }

    View getAuthorSaidView(String saidInfo);

    boolean hasAuthorSaid(String saidInfo);

     void onDestroy();

    /**
     * 设置监听
     * @param updateListener
     */
    void setUpdateListener(AuthorSaidView.UpdateListener updateListener);


    void setWidth(int width);

    void registerEventBus();
}
