/*
 * Fetches and decodes an image from a URI through the Fresco image pipeline, then gives the
 * resulting Bitmap or the failure cause to a caller's callback together with the requested URI.
 * fetchBitmap builds the request, gets a decoded-image data source and subscribes an anonymous
 * bitmap subscriber to it, so results arrive after the method has returned.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BitmapFetcher {

  public interface Callback2<T> {
    void onSuccess(Uri uri, T bitmap);

    void onFailure(Uri uri, Throwable errorCause);
  }

  public static void fetchBitmap(final Uri uri, final Callback2<Bitmap> callback) throws Exception {
    // A null URI, or one without a path, returns before any request is made, and the callback is
    // then never invoked.
    if (uri == null || uri.getPath() == null) {
      return;
    }
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
    DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
    DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseBitmapDataSubscriber() {
      @Override
      public void onNewResultImpl(Bitmap bitmap) {
        // A null callback is allowed; the decoded bitmap is then discarded.
        if (callback != null) {
          callback.onSuccess(uri, bitmap);
        }
      }

      @Override
      public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (callback != null) {
          if (dataSource != null) {
            callback.onFailure(uri, dataSource.getFailureCause());
          } else {
            callback.onFailure(uri, null);
          }
        }
      }

    };

    // The subscriber's callbacks are dispatched through the UI-thread executor, so the callback
    // runs on the main thread.
    dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());

  }
}
