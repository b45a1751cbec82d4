/*
 * Displays images through the Fresco pipeline, adding XML-driven settings and per-request hooks.
 * Construction first inflates the standard hierarchy attributes, then parses custom attributes
 * into the shared xmlConfig flags, then calls a subclass builder hook, and finally decorates the
 * placeholder and failure layers when they are marked as logos. Every URI, string and resource
 * setter leads into the three-argument setImageURI. That method builds decode options from
 * xmlConfig, lets the view and an optional RequestCustomizer adjust the request, controller and
 * option builders, and installs a controller that reuses the previous one. The placeholder and
 * failure setters treat the configured default resources specially, scaling them with xmlConfig's
 * logo background colour.
 */
package com.torlebex.fresco;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.common.logging.FLog;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.torlebex.qmsdk.fresco.R;

import java.lang.reflect.Field;

import com.torlebex.qmres.imageview.scaletypes.QMCustomAttrParseFactory;

import unnamed.DecoderProvider;
import unnamed.DrawableResourceConfig;
import unnamed.DrawableScaler;
import unnamed.HierarchyDecorator;
import unnamed.ImageFlags;

public class QMDraweeView extends GenericDraweeView {

    /**
     * Public and mutable, so callers can change flags after inflation. Decode options are rebuilt
     * from it on every load, so such changes affect later loads only.
     */
    public ImageFlags xmlConfig;

    public QMDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        // No XML values are parsed into these flags here, because this path never receives
        // attributes; they keep whatever ImageFlags starts with.
        xmlConfig = new ImageFlags();
        init(context, null);
    }

    public QMDraweeView(Context context) {
        super(context);
        // The null attributes mean init only performs its layout-editor step.
        init(context, null);
    }

    public QMDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QMDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public QMDraweeView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs after the superclass constructor, so the hierarchy and xmlConfig already exist when the
     * attributes below start a load.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        try {
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.beginSection("SimpleDraweeView#init");
            }
            // In the layout editor, rounding is removed and the top drawable is forced visible and
            // redrawn so the preview draws it.
            if (isInEditMode()) {
                getHierarchy().setRoundingParams(null);
                getTopLevelDrawable().setVisible(true, false);
                getTopLevelDrawable().invalidateSelf();
            }
            // This return still passes through the outer finally, so a trace section opened above
            // is always closed.
            if (attrs == null) {
                return;
            }
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleDraweeView);
            try {
                // A URI attribute wins; the resource attribute is read only when no URI attribute
                // is present.
                if (array.hasValue(R.styleable.SimpleDraweeView_actualImageUri)) {
                    // The null binds to the RequestCustomizer overload, because it is the more
                    // specific parameter type, so this is a load with no customizer.
                    setImageURI(Uri.parse(array.getString(R.styleable.SimpleDraweeView_actualImageUri)), null);
                } else if (array.hasValue(R.styleable.SimpleDraweeView_actualImageResource)) {
                    int resId = array.getResourceId(
                            R.styleable.SimpleDraweeView_actualImageResource,
                            -1);
                    // -1 is the default passed above and means the attribute held no resource
                    // reference.
                    if (resId != -1) {
                        // Both branches build the same package-qualified resource URI and end in
                        // the three-argument setImageURI; they differ only in which argument is
                        // left null.
                        if (isInEditMode()) {
                            setImageResource(resId);
                        } else {
                            setActualImageResource(resId);
                        }
                    }
                }
            } finally {
                // Recycling in finally returns the TypedArray even if starting the load throws.
                array.recycle();
            }
        } finally {
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.endSection();
            }
        }
    }

    /**
     * Called from the superclass constructors other than the hierarchy-taking one, which is why
     * those constructors do not create xmlConfig themselves.
     */
    @Override
    public void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy");
        }
        // xmlConfig is created here, or by the hierarchy constructor, and is then filled by the XML
        // parsing below. The placeholder, failure and decode-option methods read xmlConfig and
        // depend on this having run.
        xmlConfig = new ImageFlags();
        // The standard Fresco attributes are read first, and the custom parser below then receives
        // this same builder.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        QMCustomAttrParseFactory.inflateHierarchy(builder, context, attrs, xmlConfig);
        // The subclass hook runs after all XML parsing and before build, so any builder values it
        // sets are applied last.
        customGenericDraweeHierarchyBuilder(builder, attrs);
        // The aspect ratio is read after the hook, so a ratio the hook sets still takes effect.
        setAspectRatio(builder.getDesiredAspectRatio());
        GenericDraweeHierarchy hierarchy = builder.build();
        // The logo decorators run after setHierarchy and change the already built hierarchy.
        // They read both the builder and xmlConfig.
        setHierarchy(hierarchy);
        // logo placeholder
        if (xmlConfig.placeholderIsLogo) {
            // Placeholder decoration only happens when the XML marked the placeholder as a logo;
            // otherwise the built placeholder stays as inflated.
            HierarchyDecorator.decoratePlaceholder(hierarchy, builder, xmlConfig, getResources());
        }
        // logo failure image
        if (xmlConfig.failureIsLogo) {
            HierarchyDecorator.decorateFailure(hierarchy, builder, xmlConfig, getResources());
        }
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }

    // 子类可重写以定制 hierarchy builder
    public void customGenericDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
    }

    /**
     * Overriding this two-argument form without calling super skips the one-argument hook, which
     * this default simply forwards to.
     */
    public void customGenericDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder, @Nullable AttributeSet attrs) {
        customGenericDraweeHierarchyBuilder(builder);
    }

    // 子类可重写以设置公共的请求参数
    public void customBuilders(
            @Nullable final Uri uri,
            @Nullable ImageRequestBuilder requestBuilder,
            @Nullable final AbstractDraweeControllerBuilder controllerBuilder,
            @Nullable final ImageDecodeOptionsBuilder optionsBuilder) {
    }

    public void setActualImageResource(@DrawableRes int resId) {
        setActualImageResource(resId, null);
    }

    public void setActualImageResource(@DrawableRes int resId, @Nullable Object callerContext) {
        // Turns the id into a res URI qualified with this app's package, so the drawable is loaded
        // through the pipeline like any other URI.
        final Uri uri = UriUtil.getUriForQualifiedResource(getContext().getPackageName(), resId);
        setImageURI(uri, callerContext);
    }

    @Override
    public void setImageURI(Uri uri) {
        // The null binds to the RequestCustomizer overload, so this plain platform call also goes
        // through the customizable load path.
        setImageURI(uri, null);
    }

    public void setImageURI(Uri uri, RequestCustomizer requestCustomizer) {
        setImageURI(uri, null, requestCustomizer);
    }

    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        setImageURI(uri, callerContext, null);
    }

    /**
     * Every setter ends here; each call builds a fresh request, decode options and controller.
     */
    public void setImageURI(Uri uri, @Nullable Object callerContext, final RequestCustomizer requestCustomizer) {
        // Returning before touching the controller leaves the current image in place when the URI
        // is null or Fresco has not been initialised.
        if (uri == null || Fresco.getDraweeControllerBuilderSupplier() == null) {
            return;
        }
        final AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true);
        // Built from xmlConfig as it is at this call, before any hook sees it.
        ImageDecodeOptionsBuilder decodeOptionsBuilder = buildImageDecodeOptionsBuilder(uri);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        ImageDecodeOptions decodeOptions = null;
        if (requestCustomizer != null) {
            // With the default true, the view-wide hook runs first and the customizer second, so
            // the customizer's settings on the shared builders are applied last.
            if (requestCustomizer.useGlobalConfig()) {
                customBuilders(uri, requestBuilder, controllerBuilder, decodeOptionsBuilder);
            }
            requestCustomizer.customBuilders(uri, requestBuilder, controllerBuilder, decodeOptionsBuilder);
            // A non-null result replaces the options built from decodeOptionsBuilder entirely,
            // including any forced-static or custom-decoder choice taken from xmlConfig.
            decodeOptions = requestCustomizer.newImageDecodeOptions();
        } else {
            // Without a customizer, only the view-wide hook adjusts the builders.
            customBuilders(uri, requestBuilder, controllerBuilder, decodeOptionsBuilder);
        }
        if (decodeOptions == null) {
            decodeOptions = decodeOptionsBuilder.build();
        }
        // Passing the current controller lets the builder reuse it instead of always creating a
        // new one.
        controllerBuilder.setImageRequest(requestBuilder.setImageDecodeOptions(decodeOptions).build())
                .setCallerContext(callerContext)
                .setOldController(getController());

        // This goes through the overridden setController, which can also log the request in debug
        // builds.
        setController(controllerBuilder.build());
    }

    public void setImageURI(@Nullable String uriString) {
        setImageURI(uriString, null);
    }

    /**
     * Null or empty strings, and strings whose parsing throws, become a null URI, which the
     * three-argument method ignores.
     */
    public void setImageURI(String uriString, RequestCustomizer requestCustomizer) {
        Uri uri;
        try {
            uri = TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
        } catch (Exception e) {
            uri = null;
            e.printStackTrace();
        }
        setImageURI(uri, null, requestCustomizer);
    }

    /**
     * Only null is skipped here; an empty string is still parsed and passed on, unlike the
     * customizer overload above.
     */
    public void setImageURI(@Nullable String uriString, @Nullable Object callerContext) {
        Uri uri = null;
        try {
            if (uriString != null) {
                uri = Uri.parse(uriString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setImageURI(uri, callerContext);
    }

    @Override
    public void setImageResource(int resId) {
        setImageResource(resId, null);
    }

    /**
     * Same package-qualified resource URI as setActualImageResource, but it carries a customizer
     * instead of a caller context.
     */
    public void setImageResource(int resId, RequestCustomizer requestCustomizer) {
        final Uri uri = UriUtil.getUriForQualifiedResource(getContext().getPackageName(), resId);
        setImageURI(uri, requestCustomizer);
    }

    /**
     * Only the configured default placeholder is loaded, scaled with xmlConfig.logoBackgroundColor and the
     * current rounding, and shown FIT_CENTER. Any other id goes to the hierarchy as-is.
     */
    public void setPlaceholderImage(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // The match is by exact id, so only the configured default placeholder gets the logo
        // scaling.
        if (resId == DrawableResourceConfig.getInstance().getPlaceholderImageRes()) {
            Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), resId);
            placeholderDrawable = DrawableScaler.scale(placeholderDrawable, xmlConfig.logoBackgroundColor, ScalingUtils.ScaleType.FIT_CENTER, hierarchy.getRoundingParams(), getResources());
            hierarchy.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            hierarchy.setPlaceholderImage(resId);
        }
    }

    public void setPlaceholderImage(int resId, float desiredAspectRatio, ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // desiredAspectRatio is the share of the view the image is shrunk to: the scale type is
        // replaced by its percent variant, and that result is used in both branches.
        scaleType = QMCustomAttrParseFactory.createPercentScaleType(desiredAspectRatio, scaleType);
        if (resId == DrawableResourceConfig.getInstance().getPlaceholderImageRes()) {
            Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), resId);
            placeholderDrawable = DrawableScaler.scale(placeholderDrawable, xmlConfig.logoBackgroundColor, scaleType, hierarchy.getRoundingParams(), getResources());
            hierarchy.setPlaceholderImage(placeholderDrawable, scaleType);
        } else {
            hierarchy.setPlaceholderImage(resId, scaleType);
        }
    }

    /**
     * Failure counterpart of setPlaceholderImage(int). The configured default failure resource is
     * scaled with the logo background colour and the current rounding and shown FIT_CENTER; any
     * other id goes to the hierarchy unchanged.
     */
    public void setFailureImage(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (resId == DrawableResourceConfig.getInstance().getFailureImageRes()) {
            Drawable failureDrawable = ContextCompat.getDrawable(getContext(), resId);
            failureDrawable = DrawableScaler.scale(failureDrawable, xmlConfig.logoBackgroundColor, ScalingUtils.ScaleType.FIT_CENTER, hierarchy.getRoundingParams(), getResources());
            hierarchy.setFailureImage(failureDrawable, ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            hierarchy.setFailureImage(resId);
        }
    }

    public void setFailureImage(int resId, float desiredAspectRatio, ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // The percent conversion happens before the default-resource check, so both branches use
        // the converted scale type.
        scaleType = QMCustomAttrParseFactory.createPercentScaleType(desiredAspectRatio, scaleType);
        if (resId == DrawableResourceConfig.getInstance().getFailureImageRes()) {
            Drawable failureDrawable = ContextCompat.getDrawable(getContext(), resId);
            failureDrawable = DrawableScaler.scale(failureDrawable, xmlConfig.logoBackgroundColor, scaleType, hierarchy.getRoundingParams(), getResources());
            hierarchy.setFailureImage(failureDrawable, scaleType);
        } else {
            hierarchy.setFailureImage(resId, scaleType);
        }
    }

    /**
     * Per-call hook passed to setImageURI or setImageResource; its builders are the same instances
     * the view-wide hook received.
     */
    public abstract static class RequestCustomizer {
        /**
         * True makes the view's own customBuilders run before this customizer's.
         */
        public boolean useGlobalConfig() {
            return true;
        }

        public abstract void customBuilders(
                @Nullable final Uri uri,
                @NonNull ImageRequestBuilder requestBuilder,
                @NonNull final AbstractDraweeControllerBuilder controllerBuilder,
                @NonNull final ImageDecodeOptionsBuilder optionsBuilder);

        /**
         * Null keeps the options built from the options builder after both hooks have run.
         */
        public ImageDecodeOptions newImageDecodeOptions() {
            return null;
        }
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        // The controller is installed first, so nothing in the debug logging below can affect what
        // is displayed.
        super.setController(draweeController);
        if (DrawableResourceConfig.isDebug() && draweeController instanceof PipelineDraweeController) {
            try {
                // The fields are looked up by name; if a lookup or read fails, the exception is
                // caught below and only logged.
                final Field requestField = PipelineDraweeController.class.getDeclaredField("mImageRequest");
                requestField.setAccessible(true);
                final Field lowResRequestField = PipelineDraweeController.class.getDeclaredField("mLowResImageRequest");
                lowResRequestField.setAccessible(true);
                final ImageRequest request = (ImageRequest) requestField.get(draweeController);
                final ImageRequest lowResRequest = (ImageRequest) lowResRequestField.get(draweeController);
                // Either request may be unset on the controller, so each is logged only when
                // present.
                if (request != null) {
                    FLog.d("QMDraweeView", "mImageRequest:\n" + request);
                }
                if (lowResRequest != null) {
                    FLog.d("QMDraweeView", "mLowResImageRequest:\n" + lowResRequest);
                }
            } catch (Exception e) {
                FLog.d("QMDraweeView", "反射异常");
                e.printStackTrace();
            }
        }
    }

    public ImageDecodeOptionsBuilder buildImageDecodeOptionsBuilder(final Uri uri) {
        ImageDecodeOptionsBuilder optionsBuilder = ImageDecodeOptions.newBuilder();

        // With animation disabled, decoding is forced to a still image; with it enabled, default
        // options are returned.
        if (!xmlConfig.gifEnable) {
            // 不需要动画播放功能时强制解码为静态图
            optionsBuilder.setForceStaticImage(true);
            // android 7 以下系统使用自定义解码器
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // When the provider returns null, the pipeline's default decoder stays in use.
                ImageDecoder decoder = DecoderProvider.getDecoder();
                if (decoder != null) {
                    optionsBuilder.setCustomImageDecoder(decoder);
                }
            }
        }
        // The builder is returned unbuilt so the hooks in setImageURI can still change it.
        return optionsBuilder;
    }

}
