/*
 * Lets the user trim the main image by dragging a strip above it and a strip below it, each with a
 * separator line, then writes the trimmed image and returns it to the caller. onCreate reads the
 * crop references, and loadImages shows a transparent top strip, the main image, and either the
 * next crop's image or a transparent bottom strip. markLoaded holds back layout handling until all
 * three images report in. onLayoutChange then sizes and places the strips and separators from the
 * main image's bounds, onTouch starts a drag, onDrag moves a strip within a fixed range, and
 * onCropImage maps the separator positions to file pixel rows.
 */
package com.vallafen.stitchit.activities

import android.content.ClipData
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.image.loader.ImageLoader
import com.vallafen.stitchit.R
import com.vallafen.stitchit.util.DisplayUtils
import com.vallafen.stitchit.util.FileUtils
import com.vallafen.stitchit.util.ImageUtils
import o9.ImageLoadCallback
import q9.CropImage
import q9.CropReferences
import java.io.File

class CropCenterActivity : StitchBaseActivity(),
  View.OnDragListener,
  View.OnTouchListener,
  View.OnLayoutChangeListener
{
  companion object
  {
    const val NONE = 0
  }

  // Finger-to-strip and finger-to-separator distances taken on the first location event of a drag;
  // a null dragOffsetY means the next event records them instead of moving anything.
  private var dragOffsetY: Int? = null
  private var separatorOffsetY: Int? = null
  private var draggedView: View? = null
  private var draggedSeparator: View? = null

  // Separator positions saved on drop or set by the main image's layout; onCropImage compares them
  // with 0 and mainBottom.
  private var topOffset: Int? = null
  private var bottomOffset: Int? = null

  // Load flags for top, main and bottom; layoutReady is true only when all three are set.
  private var topLoaded = false
  private var mainLoaded = false
  private var bottomLoaded = false
  private lateinit var mainCrop: CropImage
  private var bottomCrop: CropImage? = null

  // Main image bounds from its last layout; mainTop and mainHeight map separators to file rows,
  // while midY, topMinY and topMaxY bound the drags.
  private var mainHeight = 0
  private var mainTop = 0
  private var mainBottom = 0
  private var midY = 0
  private var topMinY = 0
  private var topMaxY = 0

  // Returned unchanged to the caller as CropPosition; stays -1 if the intent carries no
  // CropReferences.
  private var cropPosition = -1

  private var scaledWidth = 0
  private var scaleRatio = 1f

  private var layoutReady = true

  fun markLoaded(
    imageNumber: Int
  )
  {
    when (imageNumber)
    {
      NONE -> throw NullPointerException()
      1    -> topLoaded = true
      2    -> mainLoaded = true
      3    -> bottomLoaded = true
    }

    // Example: the first call, markLoaded(1) from loadImages, leaves main and bottom unset, so
    // this turns false and layout events are ignored until the other two report.
    layoutReady = (topLoaded && mainLoaded && bottomLoaded)
    if ( !layoutReady ) return

    findViewById<View>(R.id.crop_image_top).forceLayout()
    findViewById<View>(R.id.crop_image_main).forceLayout()
    findViewById<View>(R.id.crop_image_bottom).forceLayout()

    /*
     * Request layout on all three images.
     */
    findViewById<View>(R.id.crop_image_main).requestLayout()
    findViewById<View>(R.id.crop_image_top).requestLayout()
    findViewById<View>(R.id.crop_image_bottom).requestLayout()

    findViewById<View>(R.id.crop_image_top).forceLayout()
    findViewById<View>(R.id.crop_image_main).forceLayout()
    findViewById<View>(R.id.crop_image_bottom).forceLayout()

    findViewById<View>(R.id.crop_image_main).requestLayout()
    findViewById<View>(R.id.crop_image_top).requestLayout()
    findViewById<View>(R.id.crop_image_bottom).requestLayout()

    // The loading overlay is hidden only here, after all three flags are set.
    findViewById<View>(R.id.loading_layout).visibility = View.GONE

  } //markLoaded

  private fun loadImages()
  {


    val top = findViewById<ImageView>(R.id.crop_image_top)
    top.addOnLayoutChangeListener(this)
    top.setOnTouchListener(this)
    top.visibility = View.VISIBLE
    // The top strip is a local transparent drawable, so it counts as loaded at once.
    markLoaded(1)

    top.setImageResource(R.drawable.transparent)
    top.minimumHeight = DisplayUtils.defaultHeight
    top.minimumWidth = DisplayUtils.defaultWidth

    val main = findViewById<ImageView>(R.id.crop_image_main)
    // Caps the main image at 70% of the default display height; its laid-out height later drives
    // scaledWidth and the crop mapping.
    main.maxHeight = (DisplayUtils.defaultHeight * 0.7f).toInt()
    main.addOnLayoutChangeListener(this)
    ImageLoader.get(this)
      .load(File(mainCrop.imagePath()))
      .into(main, ImageLoadCallback(this, 1))
    main.visibility = View.VISIBLE

    val bottom = findViewById<ImageView>(R.id.crop_image_bottom)
    bottom.setOnTouchListener(this)
    bottom.visibility = View.VISIBLE
    bottomCrop?.let {
      ImageLoader.get(this)
        .load(File(it.imagePath()))
        .into(bottom, ImageLoadCallback(this, 2))
    } ?: run {
      // With no next crop, the bottom strip is a transparent placeholder and is marked loaded
      // here.
      markLoaded(3)
      bottom.setImageResource(R.drawable.transparent)
      bottom.minimumHeight = DisplayUtils.defaultHeight
      bottom.minimumWidth = DisplayUtils.defaultWidth
    }

  } //loadImages

  override fun onCreate(
    savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_crop)

    val title = getString(R.string.title_crop)
    setCustomActionBar(R.layout.action_bar_crop, title)

    findViewById<View>(R.id.content_crop).setOnDragListener(this)

    (intent?.getSerializableExtra("CropReferences") as? CropReferences)?.let {
      mainCrop = it.crop
      bottomCrop = it.nextCrop
      cropPosition = it.position
    }

    // loadImages reads mainCrop, which is filled just above from the CropReferences extra along
    // with the next crop and the position.
    loadImages()

  } //onCreate

  fun onCropImage(
    @Suppress("UNUSED_PARAMETER") view: View)
  {
    // Crops only when a separator value differs from its start: topOffset not 0, or bottomOffset
    // not mainBottom.
    if (((topOffset != null) && (topOffset != 0)) ||
       ((bottomOffset != null) && (bottomOffset != mainBottom)))
    {
      playSound(R.raw.crop)

      // inJustDecodeBounds reads only the file's width and height, not its pixels.
      val bounds = BitmapFactory.Options()
      bounds.inJustDecodeBounds = true
      BitmapFactory.decodeFile(mainCrop.imagePath(), bounds)

      val croppedHeight = bounds.outHeight

      // Example: mainTop 100, mainHeight 700 and file height 2000; a top separator at 240 gives
      // 140/700*2000 = 400, and a bottom separator at 660 gives 1600 - 400 = 1200 rows kept, at
      // full width.
      val topCrop = ((findViewById<View>(R.id.crop_separator_top).translationY -
        mainTop) / mainHeight * croppedHeight).toInt()
      val cropHeight = ((findViewById<View>(R.id.crop_separator_bottom).translationY -
        mainTop) / mainHeight * croppedHeight).toInt() - topCrop
      val imageWidth = bounds.outWidth

      val newFile = FileUtils.getFile(
        this, "cropped" + FileUtils.timestamp() + ".png", false)
      val croppedPath = ImageUtils.cropImage(
        mainCrop.imagePath(), newFile.absolutePath, topCrop, imageWidth, cropHeight)
      // Path and cropped flag are written together under the mainCrop lock.
      synchronized(mainCrop) {
        mainCrop.path = croppedPath
        mainCrop.cropped = true
      }

      val cropped = Intent()
      cropped.putExtra("CropImage", mainCrop)
      cropped.putExtra("CropPosition", cropPosition)
      setResult(RESULT_OK, cropped)
      finish()

    } //endif

  } //onCropImage

  fun onResetCropImage(
    @Suppress("UNUSED_PARAMETER") view: View)
  {
    // Restores the original path and clears the flags so loading waits for all three images again.
    // The offsets are cleared too, so the next layout stores them at the separators' places.
    mainCrop.path = mainCrop.original
    topOffset = null
    bottomOffset = null
    topLoaded = false
    mainLoaded = false
    bottomLoaded = false
    loadImages()

  } //onResetCropImage

  override fun onDrag(
    optionalView: View?,
    event: DragEvent): Boolean
  {
    // Only drags over content_crop are handled; while draggedView is set, location events move the
    // strip and drop events store the separator position.
    optionalView?.let { view ->
      if (view.id != R.id.content_crop) return false
      if (draggedView != null)
      {
        when (event.action)
        {
          DragEvent.ACTION_DRAG_LOCATION ->
          {
            dragOffsetY?.let {
              var y = event.y.toInt() - it
              // separatorOffsetY is set together with dragOffsetY on the first location event, so
              // it is non-null here.
              var sy = event.y.toInt() - separatorOffsetY!!

              // The bottom strip stays between midY and mainBottom. When clamped, the separator
              // sits at the bound plus dragOffsetY minus separatorOffsetY, keeping its distance to
              // the strip; offsets 50 and 30 at bound 800 put the strip at 800 and the separator
              // at 820.
              if (draggedView!!.id == R.id.crop_image_bottom)
              {
                if (y > mainBottom)
                {
                  sy = dragOffsetY!! - separatorOffsetY!! + mainBottom
                  y = mainBottom
                }
                if (y < midY)
                {
                  sy = dragOffsetY!! - separatorOffsetY!! + midY
                  y = midY
                }
              }
              else if (draggedView!!.id == R.id.crop_image_top)
              {
                // The top strip's range comes from the top image's layout.
                if (y > topMaxY)
                {
                  sy = dragOffsetY!! - separatorOffsetY!! + topMaxY
                  y = topMaxY
                }
                if (y < topMinY)
                {
                  sy = dragOffsetY!! - separatorOffsetY!! + topMinY
                  y = topMinY
                }
              } //endif

              draggedSeparator!!.translationY = sy.toFloat()
              draggedView!!.translationY = y.toFloat()

            } ?: run {
              // The first location event of a drag only records the offsets; nothing moves until
              // the next event.
              dragOffsetY = event.y.toInt() - draggedView!!.translationY.toInt()
              separatorOffsetY = event.y.toInt() - draggedSeparator!!.translationY.toInt()
            } //endif

          } //DRAG_LOCATION

          DragEvent.ACTION_DROP ->
          {
            if ((draggedView!!.id == R.id.crop_image_top) &&
              (separatorOffsetY != null))
            {
              // The stored value is finger y less the separator offset, which is not clamped to
              // the strip's range.
              topOffset = event.y.toInt() - separatorOffsetY!!
            }
            else if ((draggedView!!.id == R.id.crop_image_bottom) &&
              (separatorOffsetY != null))
            {
              bottomOffset = event.y.toInt() - separatorOffsetY!!
            }

            // Clearing this makes the next drag record fresh offsets.
            dragOffsetY = null
          } //DROP

        } //endWhen

      } //endIf

      return true

    } ?: run {
      return false
    } //endSafe

  } //onDrag

  override fun onTouch(
    optionalView: View?,
    event: MotionEvent): Boolean
  {
    optionalView?.let { view ->
      if ((view.id != R.id.crop_image_top) &&
        (view.id != R.id.crop_image_bottom)) return false

      if (event.action == MotionEvent.ACTION_DOWN)
      {
        // ACTION_DOWN picks the touched strip and its matching separator.
        draggedView = view
        draggedSeparator = findViewById(
          if (view.id == R.id.crop_image_bottom) R.id.crop_separator_bottom
          else R.id.crop_separator_top)
        dragOffsetY = null

        val clipData = ClipData.newPlainText("", "")

        val contentView = findViewById<View>(R.id.content_crop)
        // The drag runs on content_crop, whose listener is onDrag; the shadow comes from
        // crop_shadow_view and the clip data is empty.
        contentView.startDragAndDrop(
          clipData, View.DragShadowBuilder(findViewById(R.id.crop_shadow_view)),
          contentView, 0)

        return true
      }

      return false

    } ?: run {
      return false
    } //endSafe

  } //onTouch

  override fun onLayoutChange(
    optionalView: View?,
    left: Int, top: Int,
    right: Int, bottom: Int,
    oldLeft: Int, oldTop: Int,
    oldRight: Int, oldBottom: Int)
  {
    if (optionalView == null || !layoutReady) return

    if (optionalView.id == R.id.crop_image_main)
    {
      mainBottom = bottom
      // midY, the main image's vertical centre, is the bottom strip's upper limit and the
      // reference for topMaxY.
      midY = top + (bottom - top) / 2

      val imageWidth = mainCrop.imageWidth()

      val bounds = BitmapFactory.Options()
      bounds.inJustDecodeBounds = true
      BitmapFactory.decodeFile(mainCrop.imagePath(), bounds)
      val imageHeight = bounds.outHeight

      val visibleHeight = bottom - top

      // Example: visibleHeight 700, mainCrop.imageWidth() 1400 and a file height of 2000 give 700
      // * 0.7 = 490.
      scaledWidth = (visibleHeight * (imageWidth.toFloat() / imageHeight)).toInt()

      /*
       * Scale factor applied to the crop padding below.
       */
      scaleRatio = scaledWidth.toFloat() / imageWidth

      // Both strips take the main image's displayed width; a missing LayoutParams is created at
      // the default display height.
      val image = findViewById<View>(R.id.crop_image_top)
      var params = image.layoutParams
      if (params == null)
      {
        params = ViewGroup.LayoutParams(
          scaledWidth, DisplayUtils.defaultHeight)
      }
      else
      {
        params.width = scaledWidth
      }

      image.layoutParams = params

      val image2 = findViewById<View>(R.id.crop_image_bottom)
      var params2 = image2.layoutParams
      if (params2 == null)
      {
        params2 = ViewGroup.LayoutParams(
          scaledWidth, DisplayUtils.defaultHeight)
      }
      else
      {
        params2.width = scaledWidth
      }

      image2.layoutParams = params2

      // ImageUtils.bottomMargin is converted to screen pixels. It is 0 when there is no next
      // crop.
      val bottomMargin = bottomCrop?.let {
        (ImageUtils.bottomMargin * scaleRatio).toInt()
      } ?: 0

      // Unset, the stored value starts at the separator's place, mainBottom less the padding. A
      // value already stored, by a drop or an earlier layout, is kept.
      bottomOffset = bottomOffset ?: (mainBottom - bottomMargin)

      // The bottom strip and its separator start at mainBottom less the padding.
      image2.translationY = (mainBottom - bottomMargin).toFloat()
      findViewById<View>(R.id.crop_separator_bottom).translationY = (bottom - bottomMargin).toFloat()

      topOffset = topOffset ?: 0
      findViewById<View>(R.id.crop_separator_top).translationY =
        top.toFloat()

      // Stored for onCropImage's mapping of separators to file rows.
      mainTop = top
      mainHeight = visibleHeight

    }
    else if (optionalView.id == R.id.crop_image_top)
    {
      // A zero-height layout gives no drag range, so it is skipped.
      if (bottom == top) return

      val topImage = findViewById<View>(R.id.crop_image_top)

      val imageHeight = bottom - top
      // Example: mainTop 100, midY 450 and strip height 300 give a range from -200 to 150.
      topMinY = mainTop - imageHeight
      topMaxY = midY - imageHeight

      topImage.translationY = topMinY.toFloat()
      // Removing the listener means only the first sized layout places the strip, so later layouts
      // do not move it.
      topImage.removeOnLayoutChangeListener(this)

    } //endIf

  } //onLayoutChange

} //class
