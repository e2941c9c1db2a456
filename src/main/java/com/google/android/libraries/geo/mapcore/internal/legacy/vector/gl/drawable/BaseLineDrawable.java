package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.libraries.geo.mapcore.internal.model.StrokeSegment;
import com.google.android.libraries.geo.mapcore.renderer.BitmapHolder;
import com.google.android.libraries.geo.mapcore.renderer.PatternBitmap;
import com.google.android.libraries.navigation.internal.math.TextureSizes;

import java.util.Iterator;

import objectintmaps.ConnectionManager;

/** Represents attributes used to color and render lines as texture pattern geometry. */
abstract class BaseLineDrawable {

  /** An image holder that contains the line pattern. */
  public final PatternBitmap pattern;

  /** Scale used to convert dash pattern values into pattern pixels. */
  private static final int MIN_DASH_STEP = 16;

  /**
   * Creates a line's pattern, a rectangular image holding the stroke colors and dash patterns of
   * the given keys. The width of the pattern runs across the line, the height along it.
   */
  static PatternBitmap createPattern(ConnectionManager keys, float scale, int runs, boolean files) {
    // Rounded up to whole device pixels: density 2 and scale 3.5 give 7.
    float devicepx = (float) Math.ceil(LaunchHandler.density * scale);
    // Grouped patterns get twice the rows, so each key owns a pair of rows.
    int height = TextureSizes.adjust(runs, 1) * (files ? 2 : 1);
    // The pattern is 4/3 as wide as the widest line in device pixels.
    int width = TextureSizes.adjust((int) (1.3333334f * devicepx), 8);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    bitmap.eraseColor(Color.TRANSPARENT);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setStrokeWidth(files ? 2 : 1);
    paint.setAntiAlias(true);

    // Strokes are centred on the middle column; a positive offset moves a stroke left.
    float middlex = 0.5f * bitmap.getWidth();

    Iterator curs = keys.entries().iterator();
    while (curs.hasNext()) {
      ConnectionManager.Slot entry = (ConnectionManager.Slot) curs.next();

      int runStart = entry.getIntValue();
      StrokeSegment[] segments = ((LineKey) entry.getKey()).getSegments();
      int count = ((LineKey) entry.getKey()).getCount();

      float pixelMin = runStart;
      float pixelStep = canvas.getHeight() / (float) count;

     for (StrokeSegment seg : segments) {
        // Maps style units to pattern pixels, allowing for the width rounding: width 16 with
        // devicepx 7 gives about 1.71.
        float drawpx = width / (1.3333334f * devicepx);
        float offsetpx = drawpx * seg.offset;
        float strokepx = drawpx * seg.width;
        int color = seg.color;
        int[] dash = seg.dashes;

        paint.setColor(color);

        int length = dash.length;
        float xMax = middlex - offsetpx;
        float xRight = xMax + (strokepx * 0.5f);
        float xLeft = xMax - (strokepx * 0.5f);

        if (length == 0) {
          // Solid line: a single line for a one-row key, otherwise a full-height rectangle.
          if (count == 1) {
            // Row 2 * runStart + 1 is the centre of this key's row pair, the row that
            // AppStatusProvider.getOffset points at.
            canvas.drawLine(xLeft, pixelMin + pixelMin + 1, xRight, pixelMin + pixelMin + 1, paint);
          } else {
            canvas.drawRect(xLeft, 0, xRight, canvas.getHeight(), paint);
          }
        } else {
          // Dashed line: alternate drawn and empty runs down the pattern, starting with a drawn
          // run. Odd-length dash patterns are repeated twice per pass.
          float pixelCurrent = pixelMin;
          int state = 1;
          // Ends only once the summed dash values reach count, so they must add up to more than 0.
          for (int pos = 0; pos < count; ) {
            // An odd-length pattern flips the state an odd number of times, so a second pass
            // brings it back to drawn.
            for (int loop = 0; loop <= (length & 1); loop++) {
              for (int value : dash) {
                // The 16s cancel: a value of 4 with pixelStep 2 spans 8 pixels.
                float pixelOffset = pixelCurrent + (value / (float) MIN_DASH_STEP) * (pixelStep * MIN_DASH_STEP);
                if (state == 1) {
                  canvas.drawRect(xLeft, pixelCurrent, xRight, pixelOffset, paint);
                }
                pos += value;
                state = 1 - state;
                pixelCurrent = pixelOffset;
              }
            }
          }
        }
      }
    }

    String key =
        files
            ? "solid_line_group"
            : "dashed_line_group";
    return new PatternBitmap(key, new BitmapHolder(bitmap, true), 3, 4);
  }

  /** Initializes a new line drawable object with the given pattern bitmap. */
  public BaseLineDrawable(PatternBitmap pattern) {
    this.pattern = pattern;
  }

  /** Returns the texture scale applied when extruding this drawable's lines. */
  public abstract float getScale();

  /** Returns the offset that should be applied to the pattern for the given line key. */
  public abstract float getOffset(LineKey key);

  /** Returns the amount by which to multiply the texture coordinates at the given zoom. */
  public abstract float getFactor(int zoom);

  /** Returns the amount by which to shift the texture coordinates at the given zoom. */
  public abstract float getShift(int zoom);
}
