/*
 * Turns layout attributes into view backgrounds built from GradientDrawable. setBackground
 * resolves the default look and six view states (checked, checkable, enabled, focused, pressed,
 * selected) in the same way. It uses the state's bound drawable when there is one, and otherwise
 * has createBackground build one from that state's shape, fill, stroke, corner, gradient, size,
 * inset and ring values, getting null when none of the checked values is set. A lone default
 * result goes onto the view directly. Any other mix goes into a BackgroundStateDrawable whose
 * last, catch-all entry is the default drawable or the view's earlier background. Ring thickness
 * and radii are written into the drawable's internal state by reflection. The view's padding is
 * saved in a shared buffer and put back in the cases where a new background could change it.
 */
package com.mideto.base.ui.binding_adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Abstract and made up of static members only, so it serves as a holder for the binding adapters
 * and for the int annotation types used on their parameters.
 */
public abstract class BackgroundBindingAdapter {
  /**
   * Scratch array for the view's left, top, right and bottom padding, in that order. It is static
   * and shared by all setBackground calls, and is filled and read back within a single call.
   */
  private static final int[] paddingBuffer = new int[4];

  /**
   * Builds the drawable for a single state. It wraps the result in an InsetDrawable when any inset
   * is non-zero, and returns null when nothing is set. Every length is cast straight to int, so
   * values annotated as dp act as pixels. The four ring values are used only when shape is RING.
   */
  @Nullable
  public static Drawable createBackground(
      @ShapeMode int shape,
      @Nullable Integer solidColor,
      @ColorInt int strokeColor,
      @DP float strokeWidth,
      @DP float dashWidth,
      @DP float dashGap,
      @DP float cornerRadius,
      @DP float cornerTopLeft,
      @DP float cornerBottomLeft,
      @DP float cornerTopRight,
      @DP float cornerBottomRight,
      // 渐变参数组
      @Nullable Integer gradientStartColor,
      @Nullable Integer gradientCenterColor,
      @Nullable Integer gradientEndColor,
      @Orientation int gradientOrientation,
      @GradientType int gradientType,
      @Nullable Float gradientCenterX,
      @Nullable Float gradientCenterY,
      @DP float gradientRadius,
      // 尺寸参数组
      @DP float width,
      @DP float height,
      // 内边距参数组
      @DP float insetLeft,
      @DP float insetTop,
      @DP float insetRight,
      @DP float insetBottom,
      // 环形参数组
      float thickness,
      float thicknessRatio,
      float innerRadius,
      float innerRadiusRatio
  ) {
    // 空值检查：未设置任何参数时不生成背景
    if (shape == 0 && solidColor == null && strokeColor == 0
        && strokeWidth == 0 && dashWidth == 0 && dashGap == 0
        && cornerRadius == 0 && cornerTopLeft == 0
        && cornerBottomLeft == 0 && cornerTopRight == 0
        && cornerBottomRight == 0 && gradientStartColor == null
        && gradientCenterColor == null && gradientEndColor == null
        && gradientOrientation == 0 && gradientType == 0
        && gradientCenterX == null && gradientCenterY == null
        && gradientRadius == 0 && width == 0 && height == 0
        && insetLeft == 0 && insetTop == 0 && insetRight == 0
        && insetBottom == 0) {
      // The ring values are left out of this check because they only take effect with shape RING,
      // and RING is non-zero, so a ring request already fails the test. Any non-zero colour,
      // length or enum code, or any non-null boxed value, is enough to build a drawable. A
      // solidColor boxed as Integer 0 therefore still counts as set.
      return null;
    }

    // Created fresh on every call, so two states built here never share one GradientDrawable
    // instance.
    GradientDrawable drawable = new GradientDrawable();


    // 构建渐变颜色数组
    if (gradientStartColor != null && gradientEndColor != null) {
      // A gradient needs both a start and an end colour; the centre colour is optional. For
      // example, start 0xFFFF0000 and end 0xFF0000FF with no centre give a two-stop array, and
      // adding a centre gives three stops in start, centre, end order.
      int[] colors = (gradientCenterColor != null) ?
          new int[]{gradientStartColor, gradientCenterColor, gradientEndColor} :
          new int[]{gradientStartColor, gradientEndColor};
      drawable.setColors(colors);
      // getOrientation turns the 0–7 code into a GradientDrawable.Orientation; any other code
      // falls back to top-to-bottom.
      drawable.setOrientation(getOrientation(gradientOrientation));
      // The type code is passed through unchecked. GradientType's values 0, 1 and 2 coincide with
      // GradientDrawable's linear, radial and sweep constants.
      drawable.setGradientType(gradientType);

      // Only the radial type sets a centre and radius here; for the sweep type the centre stays at
      // the drawable's default. The centre coordinates are fractions of the bounds, so a missing
      // coordinate becomes 0.5, the middle.
      if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
        // 设置渐变中心（需浮点参数）
        drawable.setGradientCenter(
            gradientCenterX != null ? gradientCenterX : 0.5F,
            gradientCenterY != null ? gradientCenterY : 0.5F
        );
        // Truncated to whole pixels: 24.9 becomes 24.
        drawable.setGradientRadius(toInt(gradientRadius));
      }
    } else if (solidColor != null) {
      // 仅当未使用渐变时设置纯色
      drawable.setColor(solidColor);
    }
    // 形状及环形的样式
    drawable.setShape(clampShape(shape));
    // The raw shape is compared rather than the clamped one. RING is the top of the valid range,
    // so both give the same answer. The ring fields are written only for RING because the other
    // shapes do not read them.
    if (shape == ShapeMode.RING) {
      applyGradientReflection(drawable, thickness, thicknessRatio, innerRadius, innerRadiusRatio);
    }
    // 设置描边
    if (strokeWidth > 0) {
      // A stroke is drawn only for a positive width, and a strokeColor of 0 with a positive width
      // gives a fully transparent stroke. A dashWidth of 0 yields a solid line. Dash lengths are
      // truncated like the width, so 3.6 becomes 3.
      drawable.setStroke(
          toInt(strokeWidth),
          strokeColor,
          toInt(dashWidth),
          toInt(dashGap)
      );
    }

    // 圆角处理
    if (cornerRadius <= 0) {
      // With no positive uniform radius, this eight-entry array holds x and y radii per corner in
      // the order top-left, top-right, bottom-right, bottom-left, which differs from the parameter
      // order. Each corner's truncated value is used for both axes, so a cornerTopLeft of 8.9
      // gives 8 and 8. All zeros give square corners.
      drawable.setCornerRadii(new float[]{
          toInt(cornerTopLeft), toInt(cornerTopLeft),
          toInt(cornerTopRight), toInt(cornerTopRight),
          toInt(cornerBottomRight), toInt(cornerBottomRight),
          toInt(cornerBottomLeft), toInt(cornerBottomLeft)
      });
    } else {
      // A positive cornerRadius overrides every per-corner value. For example, cornerRadius 6 with
      // cornerTopLeft 20 rounds all four corners to 6.
      drawable.setCornerRadius(toInt(cornerRadius));
    }

    // 尺寸设置
    if (width > 0 && height > 0) {
      // Both sides must be positive for an intrinsic size to be set. A width of 40 with a height
      // of 0 sets no size at all.
      drawable.setSize(toInt(width), toInt(height));
    }

    // 内边距处理
    if (insetLeft != 0 || insetTop != 0 || insetRight != 0 || insetBottom != 0) {
      // Any non-zero inset, negative ones included, wraps the shape, so the caller then receives
      // an InsetDrawable instead of the GradientDrawable. Insets are truncated to whole pixels
      // like the other lengths.
      return new InsetDrawable(drawable,
          toInt(insetLeft), toInt(insetTop), toInt(insetRight), toInt(insetBottom));
    }

    return drawable;
  }

  // 直接截断为整数，不做 dp 换算
  private static int toInt(float value) {
    // The cast rounds toward zero, so 7.9 becomes 7 and -2.7 becomes -2.
    return (int) value;
  }

  // 将方向常量映射为 GradientDrawable.Orientation
  private static GradientDrawable.Orientation getOrientation(int orientation) {
    // Codes 1–7 map to the same-named GradientDrawable directions. Code 0 (TOP_BOTTOM) and any
    // unknown code, such as 9 or -1, reach the default branch.
    switch (orientation) {
      case Orientation.TR_BL:
        return GradientDrawable.Orientation.TR_BL;
      case Orientation.RIGHT_LEFT:
        return GradientDrawable.Orientation.RIGHT_LEFT;
      case Orientation.BR_TL:
        return GradientDrawable.Orientation.BR_TL;
      case Orientation.BOTTOM_TOP:
        return GradientDrawable.Orientation.BOTTOM_TOP;
      case Orientation.BL_TR:
        return GradientDrawable.Orientation.BL_TR;
      case Orientation.LEFT_RIGHT:
        return GradientDrawable.Orientation.LEFT_RIGHT;
      case Orientation.TL_BR:
        return GradientDrawable.Orientation.TL_BR;
      default:
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }
  }

  // 环形样式：通过反射写入 GradientState 的环形参数
  private static void applyGradientReflection(GradientDrawable drawable,
      Float thickness, Float thicknessRatio, Float innerRadius, Float innerRadiusRatio) {
    // All writes sit in one try block. If a field is missing or access is refused, the stack trace
    // is printed and the remaining fields are skipped, while values already written stay in place.
    try {
      // getDeclaredField searches only the runtime class itself, not its superclasses. This lookup
      // works because the drawable was created as a plain GradientDrawable.
      Field gradientStateField = drawable.getClass().getDeclaredField("mGradientState");
      gradientStateField.setAccessible(true);
      // The state object's class comes from the live instance, and the state itself is fetched
      // from the drawable again before each write instead of being kept in a local.
      Class<?> gradientStateClass = gradientStateField.get(drawable).getClass();

      // 设置圆环厚度参数
      Field useLevelForShapeField = gradientStateClass.getDeclaredField("mUseLevelForShape");
      useLevelForShapeField.setAccessible(true);
      // Clearing this flag makes the ring draw as a full circle; with it set, the ring would be
      // swept only as far as the drawable's level allows.
      useLevelForShapeField.setBoolean(gradientStateField.get(drawable), false);
      // From setBackground the values arrive boxed from primitives and are never null, so each
      // is written only when above 0; an unset one keeps the drawable's own default.
      if (thickness != null && thickness > 0) {
        Field thicknessField = gradientStateClass.getDeclaredField("mThickness");
        thicknessField.setAccessible(true);
        // Absolute ring width in pixels, truncated so that 6.8 gives 6. Once written, it is used
        // instead of thicknessRatio.
        thicknessField.setInt(gradientStateField.get(drawable), toInt(thickness));
      }

      if (thicknessRatio != null && thicknessRatio > 0) {
        // The ratio divides the width of the bounds: a ratio of 4 on bounds 200 pixels wide gives
        // a ring 50 pixels thick.
        Field thicknessRatioField = gradientStateClass.getDeclaredField("mThicknessRatio");
        thicknessRatioField.setAccessible(true);
        // The ratio is stored as a float, so 2.5 stays 2.5.
        thicknessRatioField.setFloat(gradientStateField.get(drawable), thicknessRatio);
      }

      if (innerRadius != null && innerRadius > 0) {
        // Absolute inner radius in pixels, used instead of its ratio once written; 30.5 is stored
        // as 30.
        Field innerRadiusField = gradientStateClass.getDeclaredField("mInnerRadius");
        innerRadiusField.setAccessible(true);
        innerRadiusField.setInt(gradientStateField.get(drawable), toInt(innerRadius));
      }

      if (innerRadiusRatio != null && innerRadiusRatio > 0) {
        // Ratio form of the inner radius: bounds 120 pixels wide with a ratio of 3 give an inner
        // radius of 40.
        Field innerRadiusRatioField = gradientStateClass.getDeclaredField("mInnerRadiusRatio");
        innerRadiusRatioField.setAccessible(true);
        innerRadiusRatioField.setFloat(gradientStateField.get(drawable), innerRadiusRatio);
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // The failure is only logged. The drawable is still returned and is drawn as a ring with
      // whatever values were applied before the failure.
      e.printStackTrace();
    }

  }


  /**
   * @param drawable 直接传入的默认背景，优先于按参数生成的背景
   */
  @BindingAdapter({
      "shape",

      "solidColor",
      "strokeColor",
      "strokeWidth",
      "dashWidth",
      "dashGap",

      "cornerRadius",
      "cornerTopLeft",
      "cornerBottomLeft",
      "cornerTopRight",
      "cornerBottomRight",

      "gradientStartColor",
      "gradientCenterColor",
      "gradientEndColor",
      "gradientOrientation",
      "gradientType",
      "gradientCenterX",
      "gradientCenterY",
      "gradientRadius",

      "width",
      "height",

      "insetLeft",
      "insetTop",
      "insetRight",
      "insetBottom",

      "thickness",
      "thicknessRatio",
      "innerRadius",
      "innerRadiusRatio",

      /* 选中状态效果 */
      "checkedShape",

      "checkedSolidColor",
      "checkedStrokeColor",
      "checkedStrokeWidth",
      "checkedDashWidth",
      "checkedDashGap",

      "checkedCornerRadius",
      "checkedCornerTopLeft",
      "checkedCornerBottomLeft",
      "checkedCornerTopRight",
      "checkedCornerBottomRight",

      "checkedGradientStartColor",
      "checkedGradientCenterColor",
      "checkedGradientEndColor",
      "checkedGradientOrientation",
      "checkedGradientType",
      "checkedGradientCenterX",
      "checkedGradientCenterY",
      "checkedGradientRadius",

      "checkedWidth",
      "checkedHeight",

      "checkedInsetLeft",
      "checkedInsetTop",
      "checkedInsetRight",
      "checkedInsetBottom",

      "checkedThickness",
      "checkedThicknessRatio",
      "checkedInnerRadius",
      "checkedInnerRadiusRatio",

      /* checkable状态效果 */
      "checkableShape",

      "checkableSolidColor",
      "checkableStrokeColor",
      "checkableStrokeWidth",
      "checkableDashWidth",
      "checkableDashGap",

      "checkableCornerRadius",
      "checkableCornerTopLeft",
      "checkableCornerBottomLeft",
      "checkableCornerTopRight",
      "checkableCornerBottomRight",

      "checkableGradientStartColor",
      "checkableGradientCenterColor",
      "checkableGradientEndColor",
      "checkableGradientOrientation",
      "checkableGradientType",
      "checkableGradientCenterX",
      "checkableGradientCenterY",
      "checkableGradientRadius",

      "checkableWidth",
      "checkableHeight",

      "checkableInsetLeft",
      "checkableInsetTop",
      "checkableInsetRight",
      "checkableInsetBottom",

      "checkableThickness",
      "checkableThicknessRatio",
      "checkableInnerRadius",
      "checkableInnerRadiusRatio",

      /* enabled状态效果 */
      "enabledShape",

      "enabledSolidColor",
      "enabledStrokeColor",
      "enabledStrokeWidth",
      "enabledDashWidth",
      "enabledDashGap",

      "enabledCornerRadius",
      "enabledCornerTopLeft",
      "enabledCornerBottomLeft",
      "enabledCornerTopRight",
      "enabledCornerBottomRight",

      "enabledGradientStartColor",
      "enabledGradientCenterColor",
      "enabledGradientEndColor",
      "enabledGradientOrientation",
      "enabledGradientType",
      "enabledGradientCenterX",
      "enabledGradientCenterY",
      "enabledGradientRadius",

      "enabledWidth",
      "enabledHeight",

      "enabledInsetLeft",
      "enabledInsetTop",
      "enabledInsetRight",
      "enabledInsetBottom",

      "enabledThickness",
      "enabledThicknessRatio",
      "enabledInnerRadius",
      "enabledInnerRadiusRatio",

      /* focused状态效果 */
      "focusedShape",

      "focusedSolidColor",
      "focusedStrokeColor",
      "focusedStrokeWidth",
      "focusedDashWidth",
      "focusedDashGap",

      "focusedCornerRadius",
      "focusedCornerTopLeft",
      "focusedCornerBottomLeft",
      "focusedCornerTopRight",
      "focusedCornerBottomRight",

      "focusedGradientStartColor",
      "focusedGradientCenterColor",
      "focusedGradientEndColor",
      "focusedGradientOrientation",
      "focusedGradientType",
      "focusedGradientCenterX",
      "focusedGradientCenterY",
      "focusedGradientRadius",

      "focusedWidth",
      "focusedHeight",

      "focusedInsetLeft",
      "focusedInsetTop",
      "focusedInsetRight",
      "focusedInsetBottom",

      "focusedThickness",
      "focusedThicknessRatio",
      "focusedInnerRadius",
      "focusedInnerRadiusRatio",

      /* pressed状态效果 */
      "pressedShape",

      "pressedSolidColor",
      "pressedStrokeColor",
      "pressedStrokeWidth",
      "pressedDashWidth",
      "pressedDashGap",

      "pressedCornerRadius",
      "pressedCornerTopLeft",
      "pressedCornerBottomLeft",
      "pressedCornerTopRight",
      "pressedCornerBottomRight",

      "pressedGradientStartColor",
      "pressedGradientCenterColor",
      "pressedGradientEndColor",
      "pressedGradientOrientation",
      "pressedGradientType",
      "pressedGradientCenterX",
      "pressedGradientCenterY",
      "pressedGradientRadius",

      "pressedWidth",
      "pressedHeight",

      "pressedInsetLeft",
      "pressedInsetTop",
      "pressedInsetRight",
      "pressedInsetBottom",

      "pressedThickness",
      "pressedThicknessRatio",
      "pressedInnerRadius",
      "pressedInnerRadiusRatio",

      /* selected状态效果 */
      "selectedShape",

      "selectedSolidColor",
      "selectedStrokeColor",
      "selectedStrokeWidth",
      "selectedDashWidth",
      "selectedDashGap",

      "selectedCornerRadius",
      "selectedCornerTopLeft",
      "selectedCornerBottomLeft",
      "selectedCornerTopRight",
      "selectedCornerBottomRight",

      "selectedGradientStartColor",
      "selectedGradientCenterColor",
      "selectedGradientEndColor",
      "selectedGradientOrientation",
      "selectedGradientType",
      "selectedGradientCenterX",
      "selectedGradientCenterY",
      "selectedGradientRadius",

      "selectedWidth",
      "selectedHeight",

      "selectedInsetLeft",
      "selectedInsetTop",
      "selectedInsetRight",
      "selectedInsetBottom",

      "selectedThickness",
      "selectedThicknessRatio",
      "selectedInnerRadius",
      "selectedInnerRadiusRatio",

      /* 直接传递drawable*/
      "drawable",
      "checkedDrawable",
      "checkableDrawable",
      "enabledDrawable",
      "focusedDrawable",
      "pressedDrawable",
      "selectedDrawable",
  })
  public static void setBackground(View view,
      /* 默认效果 */
      @ShapeMode int shape, // 形状参数
      @ColorInt @Nullable Integer solidColor,
      @ColorInt int strokeColor,
      @DP float strokeWidth,
      @DP float dashWidth,
      @DP float dashGap,

      @DP float cornerRadius,
      @DP float cornerTopLeft,
      @DP float cornerBottomLeft,
      @DP float cornerTopRight,
      @DP float cornerBottomRight,

      @ColorInt @Nullable Integer gradientStartColor,
      @ColorInt @Nullable Integer gradientCenterColor,
      @ColorInt @Nullable Integer gradientEndColor,
      @Orientation int gradientOrientation,
      @GradientType int gradientType,
      @Nullable Float gradientCenterX,
      @Nullable Float gradientCenterY,
      @DP float gradientRadius,

      @DP float width,
      @DP float height,

      @DP float insetLeft,
      @DP float insetTop,
      @DP float insetRight,
      @DP float insetBottom,

      float thickness,
      float thicknessRatio,
      float innerRadius,
      float innerRadiusRatio,

      /* 选中状态效果 */
      @ShapeMode int checkedShape,

      @ColorInt @Nullable Integer checkedSolidColor,
      @ColorInt int checkedStrokeColor,
      @DP float checkedStrokeWidth,
      @DP float checkedDashWidth,
      @DP float checkedDashGap,

      @DP float checkedCornerRadius,
      @DP float checkedCornerTopLeft,
      @DP float checkedCornerBottomLeft,
      @DP float checkedCornerTopRight,
      @DP float checkedCornerBottomRight,

      @ColorInt @Nullable Integer checkedGradientStartColor,
      @ColorInt @Nullable Integer checkedGradientCenterColor,
      @ColorInt @Nullable Integer checkedGradientEndColor,
      @Orientation int checkedGradientOrientation,
      @GradientType int checkedGradientType,
      @Nullable Float checkedGradientCenterX,
      @Nullable Float checkedGradientCenterY,
      @DP float checkedGradientRadius,

      @DP float checkedWidth,
      @DP float checkedHeight,

      @DP float checkedInsetLeft,
      @DP float checkedInsetTop,
      @DP float checkedInsetRight,
      @DP float checkedInsetBottom,

      @DP float checkedThickness,
      @DP float checkedThicknessRatio,
      @DP float checkedInnerRadius,
      @DP float checkedInnerRadiusRatio,

      /* checkable状态效果*/
      @ShapeMode int checkableShape,

      @ColorInt @Nullable Integer checkableSolidColor,
      @ColorInt int checkableStrokeColor,
      @DP float checkableStrokeWidth,
      @DP float checkableDashWidth,
      @DP float checkableDashGap,

      @DP float checkableCornerRadius,
      @DP float checkableCornerTopLeft,
      @DP float checkableCornerBottomLeft,
      @DP float checkableCornerTopRight,
      @DP float checkableCornerBottomRight,

      @ColorInt @Nullable Integer checkableGradientStartColor,
      @ColorInt @Nullable Integer checkableGradientCenterColor,
      @ColorInt @Nullable Integer checkableGradientEndColor,
      @Orientation int checkableGradientOrientation,
      @GradientType int checkableGradientType,
      @Nullable Float checkableGradientCenterX,
      @Nullable Float checkableGradientCenterY,
      @DP float checkableGradientRadius,

      @DP float checkableWidth,
      @DP float checkableHeight,

      @DP float checkableInsetLeft,
      @DP float checkableInsetTop,
      @DP float checkableInsetRight,
      @DP float checkableInsetBottom,

      @DP float checkableThickness,
      @DP float checkableThicknessRatio,
      @DP float checkableInnerRadius,
      @DP float checkableInnerRadiusRatio,

      /* view enabled状态效果*/
      @ShapeMode int enabledShape,

      @ColorInt @Nullable Integer enabledSolidColor,
      @ColorInt int enabledStrokeColor,
      @DP float enabledStrokeWidth,
      @DP float enabledDashWidth,
      @DP float enabledDashGap,

      @DP float enabledCornerRadius,
      @DP float enabledCornerTopLeft,
      @DP float enabledCornerBottomLeft,
      @DP float enabledCornerTopRight,
      @DP float enabledCornerBottomRight,

      @ColorInt @Nullable Integer enabledGradientStartColor,
      @ColorInt @Nullable Integer enabledGradientCenterColor,
      @ColorInt @Nullable Integer enabledGradientEndColor,
      @Orientation int enabledGradientOrientation,
      @GradientType int enabledGradientType,
      @Nullable Float enabledGradientCenterX,
      @Nullable Float enabledGradientCenterY,
      @DP float enabledGradientRadius,

      @DP float enabledWidth,
      @DP float enabledHeight,

      @DP float enabledInsetLeft,
      @DP float enabledInsetTop,
      @DP float enabledInsetRight,
      @DP float enabledInsetBottom,

      @DP float enabledThickness,
      @DP float enabledThicknessRatio,
      @DP float enabledInnerRadius,
      @DP float enabledInnerRadiusRatio,

      /* view focused状态效果*/
      @ShapeMode int focusedShape,

      @ColorInt @Nullable Integer focusedSolidColor,
      @ColorInt int focusedStrokeColor,
      @DP float focusedStrokeWidth,
      @DP float focusedDashWidth,
      @DP float focusedDashGap,

      @DP float focusedCornerRadius,
      @DP float focusedCornerTopLeft,
      @DP float focusedCornerBottomLeft,
      @DP float focusedCornerTopRight,
      @DP float focusedCornerBottomRight,

      @ColorInt @Nullable Integer focusedGradientStartColor,
      @ColorInt @Nullable Integer focusedGradientCenterColor,
      @ColorInt @Nullable Integer focusedGradientEndColor,
      @Orientation int focusedGradientOrientation,
      @GradientType int focusedGradientType,
      @Nullable Float focusedGradientCenterX,
      @Nullable Float focusedGradientCenterY,
      @DP float focusedGradientRadius,

      @DP float focusedWidth,
      @DP float focusedHeight,

      @DP float focusedInsetLeft,
      @DP float focusedInsetTop,
      @DP float focusedInsetRight,
      @DP float focusedInsetBottom,

      @DP float focusedThickness,
      @DP float focusedThicknessRatio,
      @DP float focusedInnerRadius,
      @DP float focusedInnerRadiusRatio,

      /* view pressed状态效果*/
      @ShapeMode int pressedShape,

      @ColorInt @Nullable Integer pressedSolidColor,
      @ColorInt int pressedStrokeColor,
      @DP float pressedStrokeWidth,
      @DP float pressedDashWidth,
      @DP float pressedDashGap,

      @DP float pressedCornerRadius,
      @DP float pressedCornerTopLeft,
      @DP float pressedCornerBottomLeft,
      @DP float pressedCornerTopRight,
      @DP float pressedCornerBottomRight,

      @ColorInt @Nullable Integer pressedGradientStartColor,
      @ColorInt @Nullable Integer pressedGradientCenterColor,
      @ColorInt @Nullable Integer pressedGradientEndColor,
      @Orientation int pressedGradientOrientation,
      @GradientType int pressedGradientType,
      @Nullable Float pressedGradientCenterX,
      @Nullable Float pressedGradientCenterY,
      @DP float pressedGradientRadius,

      @DP float pressedWidth,
      @DP float pressedHeight,

      @DP float pressedInsetLeft,
      @DP float pressedInsetTop,
      @DP float pressedInsetRight,
      @DP float pressedInsetBottom,

      @DP float pressedThickness,
      @DP float pressedThicknessRatio,
      @DP float pressedInnerRadius,
      @DP float pressedInnerRadiusRatio,

      /* view selected状态效果*/
      @ShapeMode int selectedShape,

      @ColorInt @Nullable Integer selectedSolidColor,
      @ColorInt int selectedStrokeColor,
      @DP float selectedStrokeWidth,
      @DP float selectedDashWidth,
      @DP float selectedDashGap,

      @DP float selectedCornerRadius,
      @DP float selectedCornerTopLeft,
      @DP float selectedCornerBottomLeft,
      @DP float selectedCornerTopRight,
      @DP float selectedCornerBottomRight,

      @ColorInt @Nullable Integer selectedGradientStartColor,
      @ColorInt @Nullable Integer selectedGradientCenterColor,
      @ColorInt @Nullable Integer selectedGradientEndColor,
      @Orientation int selectedGradientOrientation,
      @GradientType int selectedGradientType,
      @Nullable Float selectedGradientCenterX,
      @Nullable Float selectedGradientCenterY,
      @DP float selectedGradientRadius,

      @DP float selectedWidth,
      @DP float selectedHeight,

      @DP float selectedInsetLeft,
      @DP float selectedInsetTop,
      @DP float selectedInsetRight,
      @DP float selectedInsetBottom,

      @DP float selectedThickness,
      @DP float selectedThicknessRatio,
      @DP float selectedInnerRadius,
      @DP float selectedInnerRadiusRatio,

      @Nullable Drawable drawable,
      @Nullable Drawable checkedDrawable,
      @Nullable Drawable checkableDrawable,
      @Nullable Drawable enabledDrawable,
      @Nullable Drawable focusedDrawable,
      @Nullable Drawable pressedDrawable,
      @Nullable Drawable selectedDrawable) {

    // 创建基础背景
    Drawable defaultDrawable = null;
    // requireAll is left at its default of true, so data binding applies this adapter only to
    // views whose layout sets every attribute in the list. Each of the seven groups is then
    // resolved on its own, and a bound drawable for a group makes all of that group's attribute
    // values unused.
    if (drawable != null) {
      defaultDrawable = drawable;
    } else {
      // The argument order must match createBackground, where cornerBottomLeft comes before
      // cornerTopRight; swapping two names in any of these calls would silently swap those
      // corners. A null result leaves the default slot empty.
      defaultDrawable = BackgroundBindingAdapter.createBackground(shape, solidColor, strokeColor,
          strokeWidth, dashWidth, dashGap, cornerRadius,
          cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight,
          gradientStartColor, gradientCenterColor, gradientEndColor,
          gradientOrientation, gradientType, gradientCenterX, gradientCenterY, gradientRadius,
          width, height, insetLeft, insetTop, insetRight, insetBottom,
          thickness, thicknessRatio, innerRadius, innerRadiusRatio);
    }
    // defaultShow decides two later things: whether this drawable can go onto the view directly,
    // and what becomes the catch-all entry of the state list.
    boolean defaultShow=defaultDrawable!=null;
    // Counts the non-null drawables across the default and the six states, so it ranges from 0 to
    // 7. It alone decides whether the background is replaced at all.
    int stateCount=0;
    if(defaultShow){
      stateCount++;
    }

    // 创建选中状态背景
    Drawable checkedDrawableS = null;
    // A bound checkedDrawable replaces every checked attribute, just as drawable does for the
    // default. The checkable, enabled, focused, pressed and selected groups below follow the same
    // rule.
    if (checkedDrawable != null) {
      checkedDrawableS = checkedDrawable;
    } else {
      checkedDrawableS = BackgroundBindingAdapter.createBackground(checkedShape, checkedSolidColor, checkedStrokeColor,
          checkedStrokeWidth, checkedDashWidth, checkedDashGap,
          checkedCornerRadius, checkedCornerTopLeft, checkedCornerBottomLeft,
          checkedCornerTopRight, checkedCornerBottomRight,
          checkedGradientStartColor, checkedGradientCenterColor, checkedGradientEndColor,
          checkedGradientOrientation, checkedGradientType, checkedGradientCenterX, checkedGradientCenterY,
          checkedGradientRadius, checkedWidth, checkedHeight,
          checkedInsetLeft, checkedInsetTop, checkedInsetRight, checkedInsetBottom,
          checkedThickness, checkedThicknessRatio, checkedInnerRadius, checkedInnerRadiusRatio);
    }
    // Each non-null state drawable adds one to the count, whether or not a default exists.
    boolean checkedShow=checkedDrawableS!=null;
    if(checkedShow){
      stateCount++;
    }

    // 创建view可选中状态背景
    Drawable checkableDrawableS = null;
    if (checkableDrawable != null) {
      checkableDrawableS = checkableDrawable;
    } else {
      // A state group whose values are all zero or null gets null from the builder and adds no
      // entry.
      checkableDrawableS = BackgroundBindingAdapter.createBackground(checkableShape, checkableSolidColor, checkableStrokeColor,
          checkableStrokeWidth, checkableDashWidth, checkableDashGap,
          checkableCornerRadius, checkableCornerTopLeft, checkableCornerBottomLeft,
          checkableCornerTopRight, checkableCornerBottomRight,
          checkableGradientStartColor, checkableGradientCenterColor, checkableGradientEndColor,
          checkableGradientOrientation, checkableGradientType, checkableGradientCenterX, checkableGradientCenterY,
          checkableGradientRadius, checkableWidth, checkableHeight,
          checkableInsetLeft, checkableInsetTop, checkableInsetRight, checkableInsetBottom,
          checkableThickness, checkableThicknessRatio, checkableInnerRadius, checkableInnerRadiusRatio);
    }
    boolean checkableShow=checkableDrawableS!=null;
    if(checkableShow){
      stateCount++;
    }
    Drawable enabledDrawableS = null;
    // 创建激活状态背景
    if (enabledDrawable != null) {
      enabledDrawableS = enabledDrawable;
    } else {
      enabledDrawableS = BackgroundBindingAdapter.createBackground(enabledShape, enabledSolidColor, enabledStrokeColor,
          enabledStrokeWidth, enabledDashWidth, enabledDashGap,
          enabledCornerRadius, enabledCornerTopLeft, enabledCornerBottomLeft,
          enabledCornerTopRight, enabledCornerBottomRight,
          enabledGradientStartColor, enabledGradientCenterColor, enabledGradientEndColor,
          enabledGradientOrientation, enabledGradientType, enabledGradientCenterX, enabledGradientCenterY,
          enabledGradientRadius, enabledWidth, enabledHeight,
          enabledInsetLeft, enabledInsetTop, enabledInsetRight, enabledInsetBottom,
          enabledThickness, enabledThicknessRatio, enabledInnerRadius, enabledInnerRadiusRatio);
    }
    boolean enabledShow=enabledDrawableS!=null;
    if(enabledShow){
      stateCount++;
    }
    Drawable focusedDrawableS = null;
    // 创建聚焦状态背景
    if (focusedDrawable != null) {
      focusedDrawableS = focusedDrawable;
    } else {
      focusedDrawableS = BackgroundBindingAdapter.createBackground(focusedShape, focusedSolidColor, focusedStrokeColor,
          focusedStrokeWidth, focusedDashWidth, focusedDashGap,
          focusedCornerRadius, focusedCornerTopLeft, focusedCornerBottomLeft,
          focusedCornerTopRight, focusedCornerBottomRight,
          focusedGradientStartColor, focusedGradientCenterColor, focusedGradientEndColor,
          focusedGradientOrientation, focusedGradientType, focusedGradientCenterX, focusedGradientCenterY,
          focusedGradientRadius, focusedWidth, focusedHeight,
          focusedInsetLeft, focusedInsetTop, focusedInsetRight, focusedInsetBottom,
          focusedThickness, focusedThicknessRatio, focusedInnerRadius, focusedInnerRadiusRatio);
    }
    boolean focusedShow=focusedDrawableS!=null;
    if(focusedShow){
      stateCount++;
    }
    Drawable pressedDrawableS = null;
    // 创建按下状态背景
    if (pressedDrawable != null) {
      pressedDrawableS = pressedDrawable;
    } else {
      pressedDrawableS = BackgroundBindingAdapter.createBackground(pressedShape, pressedSolidColor, pressedStrokeColor,
          pressedStrokeWidth, pressedDashWidth, pressedDashGap,
          pressedCornerRadius, pressedCornerTopLeft, pressedCornerBottomLeft,
          pressedCornerTopRight, pressedCornerBottomRight,
          pressedGradientStartColor, pressedGradientCenterColor, pressedGradientEndColor,
          pressedGradientOrientation, pressedGradientType, pressedGradientCenterX, pressedGradientCenterY,
          pressedGradientRadius, pressedWidth, pressedHeight,
          pressedInsetLeft, pressedInsetTop, pressedInsetRight, pressedInsetBottom,
          pressedThickness, pressedThicknessRatio, pressedInnerRadius, pressedInnerRadiusRatio);
    }
    boolean pressedShow=pressedDrawableS!=null;
    if(pressedShow){
      stateCount++;
    }
    Drawable selectedDrawableS = null;
    // 创建选择状态背景
    if (selectedDrawable != null) {
      selectedDrawableS = selectedDrawable;
    } else {
      selectedDrawableS = BackgroundBindingAdapter.createBackground(selectedShape, selectedSolidColor, selectedStrokeColor,
          selectedStrokeWidth, selectedDashWidth, selectedDashGap,
          selectedCornerRadius, selectedCornerTopLeft, selectedCornerBottomLeft,
          selectedCornerTopRight, selectedCornerBottomRight,
          selectedGradientStartColor, selectedGradientCenterColor, selectedGradientEndColor,
          selectedGradientOrientation, selectedGradientType, selectedGradientCenterX, selectedGradientCenterY,
          selectedGradientRadius, selectedWidth, selectedHeight,
          selectedInsetLeft, selectedInsetTop, selectedInsetRight, selectedInsetBottom,
          selectedThickness, selectedThicknessRatio, selectedInnerRadius, selectedInnerRadiusRatio);
    }
    boolean selectedShow=selectedDrawableS!=null;
    if(selectedShow){
      stateCount++;
    }

    // With zero drawables, the view's background and padding are left untouched. Some examples: a
    // default alone gives a count of 1 and is set directly; a default plus pressed gives 2 and
    // builds a state list; pressed alone gives 1 but no default, so it still builds a state list
    // whose catch-all is the earlier background.
    if (stateCount >= 1) {
      boolean needToSavePadding = false;
      // Padding is saved when there is no new default or only one drawable. setBackground can
      // replace the view's padding with padding reported by the new background; an InsetDrawable,
      // for example, reports its insets. When a default and at least one state both exist,
      // whatever padding the new background brings is kept.
      if (!defaultShow || stateCount == 1) {
        needToSavePadding = true;
        paddingBuffer[0] = view.getPaddingLeft();
        paddingBuffer[1] = view.getPaddingTop();
        paddingBuffer[2] = view.getPaddingRight();
        paddingBuffer[3] = view.getPaddingBottom();
      }
      // Only a default and no state variants: it goes on directly with no state list, as happens
      // when just shape and solidColor are set.
      if(stateCount==1 && defaultShow){
        view.setBackground(defaultDrawable);
      }else{
        // StateListDrawable shows the first entry whose states all match the view, so the order of
        // these additions settles conflicts. Checked comes first, then checkable, focused,
        // pressed, selected, enabled, and last the catch-all. A view that is both checked and
        // pressed therefore shows the checked drawable.
        BackgroundStateDrawable backgroundStateDrawable = new BackgroundStateDrawable();
        if(checkedShow){
          backgroundStateDrawable.addState(new int[]{android.R.attr.state_checked},
              checkedDrawableS);
        }
        // Whenever the view reports state_checkable and the checked entry did not match, this
        // entry wins over focused, pressed, selected, enabled and the catch-all.
        if(checkableShow){
          backgroundStateDrawable.addState(new int[]{android.R.attr.state_checkable},
              checkableDrawableS);
        }
        if(focusedShow){
          backgroundStateDrawable.addState(new int[]{android.R.attr.state_focused},
              focusedDrawableS);
        }
        if(pressedShow){
          backgroundStateDrawable.addState(new int[]{android.R.attr.state_pressed},
              pressedDrawableS);
        }
        if(selectedShow){
          backgroundStateDrawable.addState(new int[]{android.R.attr.state_selected},
              selectedDrawableS);
        }
        if(enabledShow){
          // When a pressed variant exists, the enabled entry excludes pressed. It is added after
          // the focused, pressed and selected entries so that an enabled view does not match it
          // first and hide them.
          if(pressedShow){
            // A minus sign before a state id requires that state to be absent, so an enabled view
            // matches this entry only while it is not pressed.
            backgroundStateDrawable.addState(
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, enabledDrawableS);
          }else{
            // With no pressed variant, the enabled entry needs only state_enabled, so it also
            // covers enabled views while they are pressed.
            backgroundStateDrawable.addState(new int[]{android.R.attr.state_enabled},
                enabledDrawableS);
          }
        }
        if(defaultShow){
          // A state set of {0} matches any state. Added last, it shows only when nothing above
          // matched, and BackgroundStateDrawable.addState also records it as the fallback.
          backgroundStateDrawable.addState(new int[]{0}, defaultDrawable);
        }else{
          // Without a new default, the view's current background becomes the catch-all. A layout
          // that adds, say, only a pressed look therefore keeps its old background at rest.
          Drawable backgroundDrawable = view.getBackground();
          // When the view had no background, no catch-all is added, and the view shows nothing in
          // states that match no entry.
          if(backgroundDrawable!=null){
            if(backgroundDrawable instanceof BackgroundStateDrawable){
              // If the old background is a state list from an earlier call, only its catch-all is
              // reused, so running the adapter again does not nest one state list inside the next.
              backgroundDrawable = ((BackgroundStateDrawable) backgroundDrawable).getFallbackDrawable();
            }
            backgroundStateDrawable.addState(new int[]{0},backgroundDrawable);
          }
        }
        view.setBackground(backgroundStateDrawable);
      }
      if(needToSavePadding){
        // Writes back the values read before setBackground, undoing any padding the new background
        // applied.
        view.setPadding(paddingBuffer[0],paddingBuffer[1],paddingBuffer[2],paddingBuffer[3]);
      }
    }

  }
  /**
   * Values outside RECTANGLE to RING, such as 5 or -1, become RECTANGLE. setShape therefore always
   * receives one of the four codes 0–3, which equal GradientDrawable's rectangle, oval, line and
   * ring constants.
   */
  @ShapeMode
  private static int clampShape(@ShapeMode int shape) {
    if (shape > ShapeMode.RING || shape < ShapeMode.RECTANGLE) {
      return ShapeMode.RECTANGLE;
    }
    return shape;
  }
  /**
   * A StateListDrawable that remembers the drawable given for the catch-all {0} state set. A later
   * setBackground call can then reuse the resting background without wrapping this whole list.
   */
  public static class BackgroundStateDrawable extends StateListDrawable {
    /**
     * Stays null until an entry with exactly {0} is added; if several such entries are added, the
     * last one is kept.
     */
    private Drawable fallbackDrawable;

    /**
     * Package-private; setBackground reads it when the view's current background is one of these.
     */
    Drawable getFallbackDrawable() {
      return fallbackDrawable;
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
      // Only a one-element array holding 0 counts, so {0, state_pressed} or an empty array does
      // not. The entry is passed on to StateListDrawable either way.
      if (stateSet != null && stateSet.length == 1 && stateSet[0] == 0) {
        fallbackDrawable = drawable;
      }
      super.addState(stateSet, drawable);
    }
  }
  /**
   * Source-only int enum for the shape argument. Its values 0–3 equal GradientDrawable's
   * RECTANGLE, OVAL, LINE and RING constants, which lets createBackground pass them to setShape
   * unchanged.
   */
  @IntDef({ShapeMode.RECTANGLE, ShapeMode.OVAL, ShapeMode.LINE, ShapeMode.RING})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ShapeMode {
    int RECTANGLE = 0;
    int OVAL = 1;
    int LINE = 2;
    int RING = 3;
  }

  /**
   * Lint accepts GradientDrawable's linear, radial and sweep constants here. The nested LINEAR,
   * RADIAL and SWEEP hold the same numbers 0, 1 and 2.
   */
  @IntDef({GradientDrawable.LINEAR_GRADIENT, GradientDrawable.RADIAL_GRADIENT, GradientDrawable.SWEEP_GRADIENT})
  @Retention(RetentionPolicy.SOURCE)
  public @interface GradientType {
    // 线性
    int LINEAR = 0;
    // 径向
    int RADIAL = 1;
    // 角向
    int SWEEP = 2;
  }


  /**
   * Marks values documented as dp. It is kept only in source and converts nothing: toInt truncates
   * the value, so 16 stays 16 pixels.
   */
  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.PARAMETER, ElementType.FIELD})
  @interface DP {
  }

  // 渐变方向注解
  @IntDef({
      // Source retention means only lint checks these codes. At run time they are plain ints, and
      // getOrientation sends any code outside 1–7 to top-to-bottom.
      Orientation.TOP_BOTTOM,
      Orientation.TR_BL,
      Orientation.RIGHT_LEFT,
      Orientation.BR_TL,
      Orientation.BOTTOM_TOP,
      Orientation.BL_TR,
      Orientation.LEFT_RIGHT,
      Orientation.TL_BR})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Orientation {
    int TOP_BOTTOM = 0;   // 从上到下（默认）
    int TR_BL = 1;       // 右上到左下
    int RIGHT_LEFT = 2;   // 从右到左
    int BR_TL = 3;       // 右下到左上
    int BOTTOM_TOP = 4;  // 从下到上
    int BL_TR = 5;       // 左下到右上
    int LEFT_RIGHT = 6; // 从左到右
    int TL_BR = 7;       // 左上到右下
  }
}
