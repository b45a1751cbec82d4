package com.km.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalsavel.reader.base.ui.BaseAppFragment;
import com.km.app.diagnosis.NetDiagnosisActivity;
import com.torlebex.qmres.loading.KMLoadStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A base screen shows its title bar and its loading, error and empty states as its subclass
 * calls them, the retry button loads again, and the no-network tip opens the network
 * diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
// The app's MainApplication is not in the build yet (its start chain waits for other parts).
@Config(application = android.app.Application.class)
public class BaseScreenTest {

    public static class ShelfLikeFragment extends BaseAppFragment {
        public int loads;

        @Override
        public void inject() {
        }

        @Override
        public void onLoadData() {
            loads++;
            // The data did not come: the subclass asks for the error state.
            notifyLoadStatus(KMLoadStatusView.ERROR);
        }

        @Override
        public View createSuccessView(@Nullable ViewGroup container) {
            TextView content = new TextView(getContext());
            content.setText("books");
            return content;
        }

        @Override
        public boolean isFragmentTitleBarEnable() {
            return true;
        }

        @Override
        public String getTitleBarName() {
            return "Shelf";
        }
    }

    @Test
    public void statesFollowTheSubclassAndRetryLoadsAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShelfLikeFragment fragment = new ShelfLikeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.getTitleBarView());
        KMLoadStatusView status = fragment.getLoadStatusLayout();
        assertEquals(1, fragment.loads);
        assertEquals(KMLoadStatusView.ERROR, status.getLoadStatus());
        assertEquals(View.VISIBLE, status.getEmptyDataView().getVisibility());

        status.getEmptyDataView().getEmptyDataButton().performClick();
        assertEquals(2, fragment.loads);

        // Without network the tip shows; its link opens the network diagnosis, told the page.
        fragment.notifyLoadStatus(KMLoadStatusView.NO_NETWORK);
        TextView tip = status.getEmptyDataView().getNetDiagnosisButton();
        assertEquals(View.VISIBLE, tip.getVisibility());
        Spanned text = (Spanned) tip.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        Intent diagnosis = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetDiagnosisActivity.class.getName(), diagnosis.getComponent().getClassName());
        assertEquals("ShelfLikeFragment", diagnosis.getStringExtra("EXTRA_BIND_FROM"));

        fragment.notifyLoadStatus(KMLoadStatusView.EMPTY);
        assertEquals(View.VISIBLE, status.getEmptyDataView().getVisibility());
        fragment.notifyLoadStatus(KMLoadStatusView.SUCCESS);
        assertTrue(fragment.hasValidData());
        assertEquals(View.VISIBLE, status.getSuccessView().getVisibility());
        assertEquals(View.GONE, status.getEmptyDataView().getVisibility());
    }
}
