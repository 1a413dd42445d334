/*
 * Loads an SVG from the app's assets, can recolour its shapes with a tint taken from XML
 * attributes, and shows the result as the button's image. Each constructor looks up
 * View.setLayerType by reflection and then calls readAttributes. readAttributes reads the tint
 * before it calls setImageAsset, because setImageAsset builds the CSS fill rule from that tint.
 * setImageAsset normalises the file name and parses the document, and setSVG renders it to a
 * Picture. Before drawing, updateLayerType switches the view to a software layer whenever the
 * reflective lookup succeeded.
 */
package com.caverock.androidsvg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallafen.stitchit.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A {@link FloatingActionButton} that displays an SVG image loaded from the app's assets.
 */
public class SVGFloatingActionButton extends FloatingActionButton {
    /**
     * Static, so the constructors of every instance write the same field; updateLayerType does
     * nothing while it is null.
     */
    private static Method layerTypeSetter;
    private SVG svgDocument = null;
    /**
     * Null means no tint; otherwise an ARGB colour whose low 24 bits become the fill colour.
     */
    private Integer tintColor = null;

    public SVGFloatingActionButton(Context context) {
        super(context);
        try {
            // A lookup failure is ignored, leaving the field as it was.
            layerTypeSetter = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
        } catch (NoSuchMethodException ignored) {
        }
        readAttributes(context, null);
    }

    public SVGFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            layerTypeSetter = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
        } catch (NoSuchMethodException ignored) {
        }
        readAttributes(context, attrs);
    }

    private void updateLayerType() {
        if (layerTypeSetter == null) {
            return;
        }

        try {
            // LAYER_TYPE_SOFTWARE is a static field, so getInt ignores the View instance passed to
            // it.
            Field LAYER_TYPE_SOFTWARE = View.class.getField("LAYER_TYPE_SOFTWARE");
            int layerSoftware = LAYER_TYPE_SOFTWARE.getInt(new View(this.getContext()));
            layerTypeSetter.invoke(this, layerSoftware, null);
        } catch (Exception e) {
            // Any reflection failure is only logged, and drawing goes on with the current layer
            // type.
            Log.w("SVGImageView", "Unexpected failure calling setLayerType", e);
        }
    }

    /**
     * Reads the tint and the asset name. Nothing is read while the view renders in a layout editor.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if (this.isInEditMode()) {
            return;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SVGFloatingActionButton, 0, 0);

        try {
            // Integer.MIN_VALUE marks a missing attribute, so a tint of exactly 0x80000000 is also
            // treated as no tint.
            tintColor = a.getInteger(R.styleable.SVGFloatingActionButton_android_tint, Integer.MIN_VALUE);
            if (tintColor == Integer.MIN_VALUE) {
                tintColor = null;
            }

            String imageAsset = a.getString(R.styleable.SVGFloatingActionButton_imageAsset);
            if (imageAsset != null) {
                this.setImageAsset(imageAsset);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * For example, "star" becomes "svg/star.svg", and "svg/star.svg" is left unchanged.
     */
    public void setImageAsset(String filename) {
        // The code below assumes that the asset is in the /assets/svg/ folder.
        // To allow for other asset folders and relative folders, change this code.
        if (!filename.startsWith("svg/")) {
            filename = "svg/" + filename;
        }

        if (!filename.endsWith(".svg")) {
            filename += ".svg";
        }

        try {
            SVG doc = SVG.getFromAsset(getContext().getAssets(), filename);

            if (tintColor != null) {
                // For a tint of 0xFF336699, masking drops the alpha and the rule becomes "fill:
                // #336699". It is added to the parsed document only, not to the asset file.
                doc.addCSSRules(new CSSParser().parse(String.format("circle, ellipse, rect, path, polygon { fill: #%06X }", tintColor & 0xFFFFFF)));
            }

            updateLayerType();
            this.setSVG(doc);
        } catch (SVGParseException e) {
            // On a parse or read failure the trace is printed and the button keeps its previous
            // image.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this method to display the supplied SVG.
     *
     * @param svg SVG to display
     */
    public void setSVG(SVG svg) {
        if (svg == null) {
            throw new IllegalArgumentException("Null value passed to setSVG()");
        } else {
            this.svgDocument = svg;
            updateLayerType();
            // The document is rendered once into a Picture, so a later change to tintColor is not
            // shown until an image is set again.
            this.setImageDrawable(new PictureDrawable(this.svgDocument.renderToPicture()));
        }
    }
}
