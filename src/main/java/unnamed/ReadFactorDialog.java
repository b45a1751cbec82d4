/*
 * A dialog built from dialog_read_factor: createDialogView inflates the layout and keeps its
 * views, then setFactorData fills them from a ReadFactorEntity. It shows the title, a ratio text
 * joined from the entity's factor names and ratios, the factor list handed to ReadFactorLayout,
 * and an optional rules link. Dismissing through dismissDialog(boolean) also empties the shared
 * ReadFactorViewPool.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.ReadFactorEntity;
import com.torlebex.qmbook.ranking.view.widget.factoritem.ReadFactorLayout;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The must-read ranking's read-factor dialog: the tapped book's title, its ratio for each factor,
 * the ranking's factors with their descriptions, and a link to the ranking's rules.
 */
public class ReadFactorDialog extends AbstractCustomDialog<ReadFactorEntity> {
    public TextView titleView;
    public TextView ratioView;
    public ReadFactorLayout factorLayout;
    public TextView rulesView;

    public ReadFactorDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_read_factor, null);
        titleView = root.findViewById(R.id.factor_book_title);
        ratioView = root.findViewById(R.id.factor_ratio);
        factorLayout = root.findViewById(R.id.factor_layout);
        rulesView = root.findViewById(R.id.factor_rules);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        // A tap on the area around the content, or on the close button, closes the dialog.
        root.setOnClickListener(close);
        root.findViewById(R.id.factor_close).setOnClickListener(close);
        // A null listener still makes the content clickable, so taps inside it are consumed and do
        // not reach the root's close listener.
        root.findViewById(R.id.factor_content).setOnClickListener(null);
        return root;
    }

    @Override
    public void dismissDialog(boolean isNeedAnimator) {
        super.dismissDialog(isNeedAnimator);
        // Cleared after the base dismiss, so pooled factor views are not kept once the dialog is
        // gone.
        ReadFactorViewPool.getInstance().clear();
    }

    /**
     * Shows the entity; the history pages pass isHistory true and show no rules link.
     */
    public void setFactorData(ReadFactorEntity entity, boolean isHistory) {
        // The entity goes to the base first, even when null. The views are filled only once
        // createDialogView has run, which the null titleView check tells.
        setData(entity);
        if (entity == null || titleView == null) {
            return;
        }
        titleView.setText(entity.getTitle());
        StringBuilder ratios = new StringBuilder();
        List<String> names = entity.getFactor_name_list();
        List<String> values = entity.getFactor_ratio_list();
        if (values != null) {
            // One line per ratio, led by the name at the same index when there is one: names [A,
            // B] and ratios [10%, 20%, 5%] give "A 10%\nB 20%\n5%".
            for (int i = 0; i < values.size(); i++) {
                if (ratios.length() > 0) {
                    ratios.append('\n');
                }
                if (names != null && i < names.size()) {
                    ratios.append(names.get(i)).append(' ');
                }
                ratios.append(values.get(i));
            }
        }
        ratioView.setText(ratios);
        // An empty text, as from a null or empty ratio list, hides the ratio view.
        ratioView.setVisibility(ratios.length() > 0 ? View.VISIBLE : View.GONE);
        factorLayout.setData(entity.getRead_factor_list());
        final String rulesUrl = entity.getRules_url();
        if (!isHistory && TextUtil.isNotEmpty(rulesUrl)) {
            rulesView.setVisibility(View.VISIBLE);
            rulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the rules url is routed with the tapped view's
                    // context.
                    dismissDialog();
                    UriRouter.getInstance().handUri(v.getContext(), rulesUrl);
                }
            });
        } else {
            rulesView.setVisibility(View.GONE);
        }
    }
}
