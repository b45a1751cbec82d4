package unnamed;

import android.content.Intent;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

/**
 * A step of the launch flow that, once done, sends the user on: to the link the app was opened
 * with, a book, or home (LaunchFlow, FirstStartAppFragment).
 */
public interface FlowNode {

    void dispatchSchema(BaseProjectActivity activity, SchemaParser parser, Intent intent);
}
