/*
 * Fresco drawee view with one extra setImageURI overload that asks the image pipeline to decode
 * the image at a requested size.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torlebex.fresco.QMDraweeView;

public class AdImageView extends QMDraweeView {
    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AdImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Passes a customizer to the inherited setImageURI overload. The customizer gets the request,
     * controller and decode-option builders and changes only the request's resize options.
     */
    public void setImageURI(String url, final int width,
                            final int height) {
        setImageURI(url, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder controllerBuilder, ImageDecodeOptionsBuilder optionsBuilder) {
                // ResizeOptions is a decode hint: Fresco downsamples the bitmap to about width by
                // height to save memory. The size shown on screen still comes from the layout.
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }
        });
    }
}
