/*
 * Lets the user trim the top and bottom of one image in a stitch before it is sent back to the
 * caller. onCreate reads the CropReferences extra and calls loadImages, which loads the optional
 * neighbour images above and below and the required main image. Each finished load calls
 * markSectionLoaded, and once all three are in, it forces a layout pass. onLayoutChange then sizes
 * and places the neighbours and the two separators around the main image. Touching a neighbour
 * starts a drag on the content view, and handleDragEvent moves that image and its separator
 * together within limits and saves an offset on drop. onCropImage maps the separator positions to
 * pixel rows of the source file, crops it, and returns the result.
 */
package com.vallafen.stitchit.activities;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.ImageLoader;
import com.image.loader.LoadCallback;
import com.vallafen.stitchit.R;
import com.vallafen.stitchit.model.CropReferences;
import com.vallafen.stitchit.model.ImageSource;
import com.vallafen.stitchit.util.DisplayUtils;
import com.vallafen.stitchit.util.FileUtils;
import com.vallafen.stitchit.util.ImageUtils;
import com.vallafen.stitchit.util.ViewUtils;

import java.io.File;

public class CropActivity extends StitchBaseActivity implements View.OnDragListener, View.OnLayoutChangeListener, View.OnTouchListener {
    /**
     * topSource and bottomSource may be null; a null neighbour is shown as a transparent
     * placeholder of default size.
     */
    ImageSource topSource = null;
    ImageSource mainSource = null;
    ImageSource bottomSource = null;

    /**
     * Sent back as CropPosition; it stays -1 when no CropReferences extra arrived.
     */
    private int cropPosition = -1;
    /**
     * handleStartOffset is null until the first location event of a drag records the
     * pointer-to-translation gaps. It is cleared again on ACTION_DOWN and on drop.
     */
    private Integer handleStartOffset;
    private Integer separatorStartOffset;
    private int mainWidth;
    /**
     * Ratio of the displayed main width to the source width; it scales the ImageUtils margins into
     * view pixels.
     */
    private float scale = 1.0f;
    private View dragHandle;
    private View dragSeparator;
    /**
     * Laid-out height of the main view, used as the divisor when separator positions are mapped to
     * source rows.
     */
    private int cropHeight;
    /**
     * topMinY and topMaxY bound the top image's translation. mainTopY and mainBottomY bound the
     * bottom image's translation, and mainTopY is the middle of the main view, not its top edge.
     */
    private int topMaxY = 0;
    private int topMinY = 0;
    private int bottomSeparatorY = 0;
    private int topSeparatorY = 0;
    private int mainBottomY = 0;
    private int mainTopY = 0;

    /**
     * Both are null until the main image's first layout pass sets defaults. onCropImage compares
     * them with their resting values to decide whether anything moved.
     */
    private Integer savedTopOffset = null;
    private Integer savedBottomOffset = null;

    boolean topLoaded = false;
    boolean cropLoaded = false;
    boolean bottomLoaded = false;
    /**
     * layoutReady starts true, so layout passes before any load callback are handled. After the
     * first markSectionLoaded call it stays false until all three flags are set.
     */
    boolean layoutReady = true;

    private enum CropSection{Top, Crop, Bottom}

    /**
     * For example, a 1000x2000 source shown 800 px high gives a ratio of 0.5 and a width of 400.
     */
    private int scaleToWidth(int orig_width, int orig_height, int dest_height) {
        float scale = (float)orig_width / orig_height;
        return (int)(dest_height * scale);
    }

    private void handleDragEvent(DragEvent dragEvent) {
        if (dragHandle == null) {
            return;
        }

        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (handleStartOffset == null) {
                    // The first location event records how far the pointer is from each view's
                    // translation, so the views don't jump to the pointer. A pointer at 500 with
                    // the handle at 420 gives an offset of 80, and a later pointer at 530 puts the
                    // handle at 450.
                    handleStartOffset = (int)dragEvent.getY() - (int)dragHandle.getTranslationY();
                    separatorStartOffset = (int)dragEvent.getY() - (int)dragSeparator.getTranslationY();
                } else {
                    int handlePosition = (int)dragEvent.getY() - handleStartOffset;
                    int separatorPosition = (int)dragEvent.getY() - separatorStartOffset;
                    // The bottom image may travel only between the middle of the main view and its
                    // bottom edge.
                    if (dragHandle.getId() == R.id.crop_image_bottom) {
                        if (handlePosition > mainBottomY) {
                            handlePosition = mainBottomY;
                            // handleStartOffset - separatorStartOffset equals the
                            // separator-minus-handle translation at drag start. Clamping the
                            // handle therefore moves the separator by the same amount and keeps
                            // their gap.
                            separatorPosition = handlePosition + (handleStartOffset - separatorStartOffset);
                        }

                        if (handlePosition < mainTopY) {
                            handlePosition = mainTopY;
                            separatorPosition = handlePosition + (handleStartOffset - separatorStartOffset);
                        }
                    } else if (dragHandle.getId() == R.id.crop_image_top) {
                        // The top image's limits come from onLayoutChange for the top image.
                        if (handlePosition > topMaxY) {
                            handlePosition = topMaxY;
                            separatorPosition = handlePosition + (handleStartOffset - separatorStartOffset);
                        }

                        if (handlePosition < topMinY) {
                            handlePosition = topMinY;
                            separatorPosition = handlePosition + (handleStartOffset - separatorStartOffset);
                        }
                    }

                    dragSeparator.setTranslationY(separatorPosition);
                    dragHandle.setTranslationY(handlePosition);
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
                // The drop point minus the separator's start offset gives the separator position
                // stored for onCropImage's moved check.
                if (dragHandle.getId() == R.id.crop_image_top && separatorStartOffset != null) {
                    savedTopOffset = (int)dragEvent.getY() - separatorStartOffset;
                } else if (dragHandle.getId() == R.id.crop_image_bottom && separatorStartOffset != null) {
                    savedBottomOffset = (int)dragEvent.getY() - separatorStartOffset;
                }

                // Clearing this makes the next drag record fresh offsets on its first location
                // event.
                handleStartOffset = null;
        }
    }

    private void markSectionLoaded(CropSection section) {
        switch (section) {
            case Top:
                topLoaded = true;
                break;
            case Crop:
                cropLoaded = true;
                break;
            case Bottom:
                bottomLoaded = true;
        }

        // Load callbacks may arrive in any order, so the layout work waits until each of the three
        // flags is set.
        layoutReady = topLoaded && cropLoaded && bottomLoaded;

        if (!layoutReady) {
            return;
        }

        // forceLayout marks each view as needing layout, so the requested pass lays the views out
        // again. onLayoutChange then runs with layoutReady now true even when their bounds are
        // unchanged.
        findViewById(R.id.crop_image_top).forceLayout();
        findViewById(R.id.crop_image_main).forceLayout();
        findViewById(R.id.crop_image_bottom).forceLayout();

        findViewById(R.id.crop_image_main).requestLayout();
        findViewById(R.id.crop_image_top).requestLayout();
        findViewById(R.id.crop_image_bottom).requestLayout();

        findViewById(R.id.crop_image_top).forceLayout();
        findViewById(R.id.crop_image_main).forceLayout();
        findViewById(R.id.crop_image_bottom).forceLayout();

        findViewById(R.id.crop_image_main).requestLayout();
        findViewById(R.id.crop_image_top).requestLayout();
        findViewById(R.id.crop_image_bottom).requestLayout();

        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        ViewUtils.setVisibility(findViewById(R.id.loading_layout), visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The caller gets RESULT_CANCELED with the string resource id of the message under "ErrorId".
     */
    private void finishWithError(int errorMessageResId) {
        Intent intent = new Intent();
        intent.putExtra("ErrorId", errorMessageResId);
        setResult(RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(R.anim.push_out_right, R.anim.pull_in_left);
    }

    private void loadImages() {
        ImageView imageView = findViewById(R.id.crop_image_top);
        imageView.addOnLayoutChangeListener(this);
        imageView.setOnTouchListener(this);
        imageView.setVisibility(View.VISIBLE);
        // A missing top neighbour counts as loaded at once, so it never holds back the layout.
        if (topSource != null) {
            ImageLoader.get(this).load(new File(topSource.getPath())).into(imageView, new LoadCallback() {
                @Override
                public void onSuccess() {
                    markSectionLoaded(CropSection.Top);
                }

                @Override
                public void onError() {
                    // A failed neighbour load falls back to the placeholder and still counts as
                    // loaded; only a failure of the main image ends the activity.
                    ImageView tmpImageView = findViewById(R.id.crop_image_top);
                    tmpImageView.setImageResource(R.drawable.transparent);
                    tmpImageView.setMinimumHeight(DisplayUtils.defaultHeight);
                    tmpImageView.setMinimumWidth(DisplayUtils.defaultWidth);
                    markSectionLoaded(CropSection.Top);
                }
            });
        } else {
            markSectionLoaded(CropSection.Top);
            imageView.setImageResource(R.drawable.transparent);
            imageView.setMinimumHeight(DisplayUtils.defaultHeight);
            imageView.setMinimumWidth(DisplayUtils.defaultWidth);
        }

        if (mainSource != null) {
            ImageView mainImageView = findViewById(R.id.crop_image_main);
            // The main image's height is capped at the value DisplayUtils.scaledHeight gives for
            // 0.7, and its layout listener drives all the positioning.
            mainImageView.setMaxHeight(DisplayUtils.scaledHeight(0.7f));
            mainImageView.addOnLayoutChangeListener(this);
            ImageLoader.get(this).load(new File(mainSource.getPath())).into(mainImageView, new LoadCallback() {
                @Override
                public void onSuccess() {
                    markSectionLoaded(CropSection.Crop);
                }

                @Override
                public void onError() {
                    finishWithError(R.string.unable_to_load_image_for_cropping);
                }
            });
            mainImageView.setVisibility(View.VISIBLE);
        } else {
            // Without a main image there is nothing to crop, so the activity ends with an error.
            finishWithError(R.string.unable_to_load_image_for_cropping);
        }

        // The bottom image gets no layout listener; the main image's layout pass places it.
        imageView = findViewById(R.id.crop_image_bottom);
        imageView.setOnTouchListener(this);
        imageView.setVisibility(View.VISIBLE);
        if (bottomSource != null) {
            ImageLoader.get(this).load(new File(bottomSource.getPath())).into(imageView, new LoadCallback() {
                @Override
                public void onSuccess() {
                    markSectionLoaded(CropSection.Bottom);
                }

                @Override
                public void onError() {
                    ImageView tmpImageView = findViewById(R.id.crop_image_bottom);
                    tmpImageView.setImageResource(R.drawable.transparent);
                    tmpImageView.setMinimumHeight(DisplayUtils.defaultHeight);
                    tmpImageView.setMinimumWidth(DisplayUtils.defaultWidth);
                    markSectionLoaded(CropSection.Bottom);
                }
            });
        } else {
            markSectionLoaded(CropSection.Bottom);
            imageView.setImageResource(R.drawable.transparent);
            imageView.setMinimumHeight(DisplayUtils.defaultHeight);
            imageView.setMinimumWidth(DisplayUtils.defaultWidth);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setCustomActionBar(R.layout.action_bar_crop, getString(R.string.title_crop));
        Intent intent = this.getIntent();
        findViewById(R.id.content_crop).setOnDragListener(this);
        if (intent != null) {
            // If the extra is missing, every source stays null and loadImages ends the activity
            // with an error.
            CropReferences refs = (CropReferences)intent.getSerializableExtra("CropReferences");
            if (refs != null) {
                topSource = refs.topImage;
                mainSource = refs.mainImage;
                bottomSource = refs.bottomImage;
                cropPosition = refs.position;
            }
        }

        loadImages();
    }

    public void onCropImage(View view) {
        // Nothing happens while both offsets are at their resting values: top 0 and bottom equal
        // to mainBottomY.
        boolean moved = savedTopOffset != null && savedTopOffset != 0 ||
                savedBottomOffset != null && savedBottomOffset != mainBottomY;
        if (!moved) {
            return;
        }

        playSound(R.raw.crop);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and decodes no
        // pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mainSource.getPath(), opt);
        // Separator translations relative to the main view's top are scaled to source rows. With
        // cropHeight 800 and outHeight 2000, a top separator 100 px down gives row 250, and a
        // bottom separator at 700 gives row 1750, so the height is 1500.
        float position = findViewById(R.id.crop_separator_top).getTranslationY() - topSeparatorY;
        int top = (int)(position / cropHeight * opt.outHeight);
        float bottomPosition = findViewById(R.id.crop_separator_bottom).getTranslationY() - topSeparatorY;
        int bottom = (int)(bottomPosition / cropHeight * opt.outHeight);
        int height = bottom - top;
        // The timestamp gives each crop its own file, and mainSource is pointed at that new file
        // before it is returned.
        File croppedFile = FileUtils.getFile(this, "cropped" + FileUtils.timestamp() + ".png", false);
        mainSource.setPath(ImageUtils.cropImage(mainSource.getPath(), croppedFile.getAbsolutePath(), top, opt.outWidth, height));
        Intent intent = new Intent();
        intent.putExtra("CropImage", mainSource);
        intent.putExtra("CropPosition", cropPosition);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Only the content view's drags are handled, because onTouch starts every drag on that
        // view.
        if (view == null) {
            return false;
        } else if (view.getId() == R.id.content_crop) {
            this.handleDragEvent(dragEvent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view == null) {
            return;
        }

        if (layoutReady) {
            if (view.getId() == R.id.crop_image_main) {
                // With top 100 and bottom 900 the height is 800, so mainTopY is 500, the middle of
                // the main view.
                mainBottomY = bottom;
                int height = bottom - top;
                mainTopY = top + height / 2;
                mainWidth = scaleToWidth(mainSource.getWidth(), mainSource.getHeight(), height);
                scale = (float)mainWidth / mainSource.getWidth();
                // Both neighbours take the main image's displayed width; layout params are created
                // only if a view has none.
                ViewGroup.LayoutParams topParams = findViewById(R.id.crop_image_top).getLayoutParams();
                if (topParams == null) {
                    topParams = new ViewGroup.LayoutParams(mainWidth, DisplayUtils.defaultHeight);
                } else {
                    topParams.width = mainWidth;
                }

                findViewById(R.id.crop_image_top).setLayoutParams(topParams);
                ViewGroup.LayoutParams bottomParams = findViewById(R.id.crop_image_bottom).getLayoutParams();
                if (bottomParams == null) {
                    bottomParams = new ViewGroup.LayoutParams(mainWidth, DisplayUtils.defaultHeight);
                } else {
                    bottomParams.width = mainWidth;
                }

                findViewById(R.id.crop_image_bottom).setLayoutParams(bottomParams);
                // Defaults, at the separators' places, apply only before any drop has saved an
                // offset; later layout passes leave a saved offset alone.
                if (savedBottomOffset == null) {
                    savedBottomOffset = mainBottomY - (bottomSource != null ? (int)(ImageUtils.bottomMargin * scale) : 0);
                }

                // The bottom image and its separator are put back at the same spot on every main
                // layout pass, whatever offset was saved.
                findViewById(R.id.crop_image_bottom).setTranslationY(mainBottomY - (bottomSource != null ? (int)(ImageUtils.bottomMargin * scale) : 0));
                findViewById(R.id.crop_separator_bottom).setTranslationY(bottom - (bottomSource != null ? (int)(ImageUtils.bottomMargin * scale) : 0));
                bottomSeparatorY = bottom;
                if (savedTopOffset == null) {
                    savedTopOffset = (topSource != null ? (int)(ImageUtils.topMargin * scale) : 0);
                }

                // topSeparatorY and mainTopY, stored here, are later read by the top image's
                // branch to compute its limits.
                findViewById(R.id.crop_separator_top).setTranslationY(top + (topSource != null ? (int)(ImageUtils.topMargin * scale) : 0));
                topSeparatorY = top;
                cropHeight = height;
            } else if (view.getId() == R.id.crop_image_top) {
                // A zero-height pass means the top image has not been measured yet, so its limits
                // are not computed.
                if (bottom == top) {
                    return;
                }

                View topImage = findViewById(R.id.crop_image_top);
                int topHeight = bottom - top;
                // topMinY puts the top image's bottom edge at the main view's top, and topMaxY
                // puts it at the main view's middle. With topSeparatorY 100, a height of 300 and
                // mainTopY 500, these give -200 and 200.
                topMinY = topSeparatorY - topHeight;
                topMaxY = mainTopY - topHeight;
                topImage.setTranslationY(topMinY + (topSource != null ? (int)(ImageUtils.topMargin * scale) : 0));
                // The top image is placed only once, until loadImages adds the listener again.
                topImage.removeOnLayoutChangeListener(this);
            }
        }

    }

    /**
     * Clears the load flags and the saved offsets, and reloads all three images; each successful
     * load sets its flag again, and the next layout pass puts the separators and offsets back.
     */
    public void onResetCropImage(View view) {
        mainSource.reset();
        savedTopOffset = null;
        savedBottomOffset = null;
        topLoaded = false;
        cropLoaded = false;
        bottomLoaded = false;
        loadImages();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null) {
            return false;
        } else if (view.getId() != R.id.crop_image_top && view.getId() != R.id.crop_image_bottom) {
            return false;
        } else {
            // Only ACTION_DOWN starts a drag; it records which image moves and the separator that
            // moves with it.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dragHandle = view;
                dragSeparator = findViewById(dragHandle.getId() == R.id.crop_image_bottom ? R.id.crop_separator_bottom : R.id.crop_separator_top);
                handleStartOffset = null;
                ClipData data = ClipData.newPlainText("", "");
                View contentView = findViewById(R.id.content_crop);
                // The empty ClipData carries nothing; the drag is used only to route pointer
                // positions to onDrag on the content view.
                contentView.startDrag(data, new TinyShadowBuilder(), contentView, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    // A 1x1 drag shadow, so the dragged image itself is what visibly moves.
    public class TinyShadowBuilder extends View.DragShadowBuilder {
        TinyShadowBuilder() {
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // The touch point sits at the corner of the 1x1 shadow.
            outShadowSize.set(1, 1);
            outShadowTouchPoint.set(0, 0);
        }
    }
}
