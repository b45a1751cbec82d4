/*
 * Single-method callback that receives the view that was clicked.
 */
package unnamed;

import android.view.View;

public interface ViewClickListener {
     void onClick(View v);
}
