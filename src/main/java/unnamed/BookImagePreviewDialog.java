package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;

/**
 * The book detail page's large view of the book's cover: the image over a dark mask; a tap
 * anywhere closes it.
 */
public class BookImagePreviewDialog extends AbstractCustomDialog<String> {

    public KMImageView imageView;
    /**
     * The image is the app's own (the cover it stores) rather than one from the server.
     */
    public boolean ownImage;

    public BookImagePreviewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.book_image_preview_dialog, null);
        imageView = view.findViewById(R.id.book_image_preview_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return view;
    }

    public void setImageData(String imageUrl, boolean isOwnImg) {
        setData(imageUrl);
        this.ownImage = isOwnImg;
        if (imageView != null) {
            imageView.setImageURI(imageUrl);
        }
    }
}
