/*
 * Builds map marker drawables from vector resources and provides helpers for bitmap files. Most
 * marker builders end in LayerDrawable stacks. createIconLayer sizes a single vector.
 * createTintedLayers puts a background under a tinted foreground; createColoredDrawable and
 * createColoredDrawableFromString lead to it. The numbered POI and way-point icons arrange their
 * own layers with insets. The remaining functions load, annotate, save and Base64-encode bitmaps,
 * and the file helpers default to MapResourceUtil's snapshot directory. The object keeps no state
 * between calls.
 */
package app.group

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.map.MapResourceUtil
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.FileUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object MarkerDrawables {
    /**
     * The receiver is a file name appended straight onto path with no separator added, so path
     * must end with one. Returns null when the file is absent, and decodeFile can also return null
     * for content it cannot decode.
     */
    fun String.loadLocalBitmap(path: String = MapResourceUtil.getSnapshotDir(Utils.getApp())): Bitmap? {
        return if (FileUtils.isFileExists(path + this)) {
            BitmapFactory.decodeFile(path + this)
        } else {
            null
        }
    }


    fun drawTextOnBitmap(bitmap: Bitmap, text: String, paint: Paint, x: Int, y: Int): Bitmap {
        // bitmap.config can be null for some formats, and the copy then falls back to ARGB_8888.
        // The caller's paint is changed in place and keeps its dither and filter flags after this
        // returns.
        val config = bitmap.config
        // enable dithering and bitmap filtering
        paint.isDither = true
        paint.isFilterBitmap = true
        // copy this bitmap, and set to be mutable
        val copied = bitmap.copy(config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(copied)
        // y is the text baseline, so with y = 0 most glyphs fall above the top edge. The input
        // bitmap is left untouched and only the mutable copy is drawn on.
        canvas.drawText(text, x.toFloat(), y.toFloat(), paint)
        return copied
    }

    fun createVectorBitmap(
        context: Context,
        resId: Int,
        widthId: Int,
        heightId: Int
    ): Bitmap {
        val resource = context.resources
        // The !! throws NullPointerException when resId cannot be inflated as a vector. Both sizes
        // are resolved to whole pixels.
        return VectorDrawableCompat.create(resource, resId, null)?.toBitmap(
            resource.getDimensionPixelSize(widthId),
            resource.getDimensionPixelSize(heightId)
        )!!
    }

    fun createDestinationIcon(context: Context): Drawable {
        // Wraps the dp_18 by dp_50 layer from createIconLayer in one more single-layer
        // LayerDrawable.
        return LayerDrawable(
            arrayOf(
                createIconLayer(
                    context,
                    R.drawable.ic_destination,
                    context.resources.getDimensionPixelOffset(R.dimen.dp_18),
                    context.resources.getDimensionPixelOffset(R.dimen.dp_50)
                )
            )
        )
    }

    fun createFlagIcon(context: Context): Drawable {
        // The flag marker is sized dp_52 wide by dp_71 high.
        return createIconLayer(
            context,
            R.drawable.ic_flag,
            context.resources.getDimensionPixelOffset(R.dimen.dp_52),
            context.resources.getDimensionPixelOffset(R.dimen.dp_71)
        )
    }

    fun createTintedLayers(@DrawableRes resId: Int,
                           @DrawableRes bgResId: Int,
                           @ColorInt tintColor: Int,
                           @Px sizePx: Int): Drawable {
        // Both vectors load through the application's resources rather than a caller-supplied
        // Context.
        val drawable = VectorDrawableCompat.create(Utils.getApp().resources, resId, null)
        val bgDrawable = VectorDrawableCompat.create(Utils.getApp().resources, bgResId, null)
        // Only the foreground is tinted. The background, layer 0, is drawn first and keeps its own
        // colors.
        drawable?.setTint(tintColor)
        val layer = LayerDrawable(arrayOf(bgDrawable, drawable))
        // Both layers are forced to the same sizePx square, so they overlap exactly.
        layer.setLayerWidth(0, sizePx)
        layer.setLayerHeight(0, sizePx)

        layer.setLayerWidth(1, sizePx)
        layer.setLayerHeight(1, sizePx)
        return layer
    }

    fun createColoredDrawable(
            @DrawableRes resId: Int,
            @DrawableRes bgResId: Int,
            colorType: LayerColorType,
            @Px sizePx: Int
    ): Drawable {
        // colorType.value must be a string that Color.parseColor accepts.
        return createColoredDrawableFromString(resId, bgResId, colorType.value, sizePx)
    }

    fun createColoredDrawableFromString(
            @DrawableRes resId: Int,
            @DrawableRes bgResId: Int,
            colorString: String, @Px sizePx: Int): Drawable {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else.
        return createTintedLayers(resId, bgResId, Color.parseColor(colorString), sizePx)
    }

    fun createMineIcon(
            context: Context,
            colorType: LayerColorType = LayerColorType.BLUE,
            @Px sizePx: Int = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
    ): Drawable {
        // Defaults to blue at dp_40 square. The context is only used to resolve that default size.
        return createColoredDrawable(
            R.drawable.ic_group_mine,
            R.drawable.ic_group_mine_bg,
            colorType,
            sizePx
        )
    }

    fun createMemberIcon(
            context: Context,
            @Px sizePx: Int = context.resources.getDimensionPixelOffset(R.dimen.dp_50)
    ): Drawable {
        // A square member marker, dp_50 per side by default, without any tint.
        return createIconLayer(
            context,
            R.drawable.ic_group_member,
            sizePx,
            sizePx
        )
    }

    fun createOriginIcon(context: Context): Drawable {
        // The origin marker is a dp_18 square.
        return createIconLayer(
            context,
            R.drawable.ic_origin,
            context.resources.getDimensionPixelOffset(R.dimen.dp_18),
            context.resources.getDimensionPixelOffset(R.dimen.dp_18)
        )
    }

    /**
     * 该方法用来创建带有数字的 poi 标记
     */
    fun createNumberedPoiIcon(context: Context, index: Int): Drawable? {

        // Indexes above 99 would need three digits, so they return null. A negative index is not
        // rejected here; index % 10 is then negative and getPoiDrawableRes falls back to poi_0.
        if (index > 99) return null

        val resources = context.resources

        val layerDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_poi, null)
        // Example for 42: hasDecade is true, index % 10 = 2 picks poi_2 for the units digit, and
        // index / 10 = 4 picks poi_4 for the tens digit.
        val hasDecade = index > 9
        val secondDrawable =
            VectorDrawableCompat.create(
                resources,
                getPoiDrawableRes(index % 10),
                null
            )
        val firstDrawable =
            VectorDrawableCompat.create(
                resources,
                getPoiDrawableRes(index / 10),
                null
            )

        // Layer order is pin base (0), units digit (1), then tens digit (2) only when the index
        // has two digits.
        val layerList = if (hasDecade) {
            LayerDrawable(arrayOf(layerDrawable, secondDrawable, firstDrawable))
        } else {
            LayerDrawable(arrayOf(layerDrawable, secondDrawable))
        }

        layerList.setLayerWidth(0, resources.getDimensionPixelSize(R.dimen.dp_18))
        layerList.setLayerHeight(0, resources.getDimensionPixelSize(R.dimen.dp_50))

        // Digit glyphs are dp_12 squares placed dp_3 below the top of the pin.
        layerList.setLayerWidth(1, resources.getDimensionPixelSize(R.dimen.dp_12))
        layerList.setLayerHeight(1, resources.getDimensionPixelSize(R.dimen.dp_12))
        layerList.setLayerInsetTop(1, resources.getDimensionPixelSize(R.dimen.dp_3))
        if (hasDecade) {
            // The units digit is shifted right by dp_6 while the tens layer keeps no left inset,
            // so the tens digit sits to the left of the units digit.
            layerList.setLayerInsetLeft(1, resources.getDimensionPixelSize(R.dimen.dp_6))
            layerList.setLayerWidth(2, resources.getDimensionPixelSize(R.dimen.dp_12))
            layerList.setLayerHeight(2, resources.getDimensionPixelSize(R.dimen.dp_12))
            layerList.setLayerInsetTop(2, resources.getDimensionPixelSize(R.dimen.dp_3))
        } else {
            // A single digit is inset dp_3 from the left edge.
            layerList.setLayerInsetLeft(1, resources.getDimensionPixelSize(R.dimen.dp_3))
        }
        return layerList
    }

    /**
     * Maps one decimal digit to its glyph. Any value outside 0..9 falls back to poi_0.
     */
    fun getPoiDrawableRes(index: Int): Int {
        return when (index) {
            0 -> R.drawable.poi_0
            1 -> R.drawable.poi_1
            2 -> R.drawable.poi_2
            3 -> R.drawable.poi_3
            4 -> R.drawable.poi_4
            5 -> R.drawable.poi_5
            6 -> R.drawable.poi_6
            7 -> R.drawable.poi_7
            8 -> R.drawable.poi_8
            9 -> R.drawable.poi_9
            else -> R.drawable.poi_0
        }
    }

    fun createWayPointIcon(
            context: Context,
            colorType: LayerColorType = LayerColorType.BLUE,
            iconType: LayerIconType = LayerIconType.GENERAL,
            @Px sizePx: Int = context.resources.getDimensionPixelOffset(R.dimen.dp_32),
            hasBottom: Boolean = true
    ): Drawable {
        val resources = context.resources

        val layerDrawable = VectorDrawableCompat.create(resources, R.drawable.way_point_icon, null)
        val secondDrawable =
            VectorDrawableCompat.create(
                resources,
                iconType.resId,
                null
            )

        // The base shape takes the color type's color and the glyph is tinted white. An unparsable
        // colorType.value makes parseColor throw.
        layerDrawable?.setTint(Color.parseColor(colorType.value))
        secondDrawable?.setTint(Color.WHITE)
        val layerList = LayerDrawable(arrayOf(layerDrawable, secondDrawable))

        layerList.setLayerWidth(0, sizePx)
        layerList.setLayerHeight(0, sizePx)

        // Example with sizePx 96: the glyph is 48 by 48, with 24-pixel left and right insets and
        // an 8-pixel top inset, so it sits centred horizontally in the 96-pixel-wide base.
        layerList.setLayerWidth(1, sizePx / 2)
        layerList.setLayerHeight(1, sizePx / 2)
        layerList.setLayerInsetLeft(1, sizePx / 4)
        layerList.setLayerInsetRight(1, sizePx / 4)
        layerList.setLayerInsetTop(1, sizePx / 12)

        // A bottom inset of sizePx adds to each layer's reported height. The drawable's intrinsic
        // height becomes twice sizePx, with the marker in the upper half.
        if (hasBottom) {
            layerList.setLayerInsetBottom(0, sizePx)
            layerList.setLayerInsetBottom(1, sizePx)
        }
        return layerList
    }

    fun createIconLayer(
            context: Context,
            @DrawableRes resId: Int,
            @Px width: Int,
            @Px height: Int
    ): Drawable {
        // The explicit layer size makes the drawable report width by height as its intrinsic size,
        // whatever size the vector declares.
        val drawable = VectorDrawableCompat.create(context.resources, resId, null)
        val layer = LayerDrawable(arrayOf(drawable))
        layer.setLayerWidth(0, width)
        layer.setLayerHeight(0, height)
        return layer
    }


    /**
     *  保存图片到相册
     */
    fun saveToGallery(
            context: Context,
            bitmap: Bitmap,
            mimeType: String,
            compressFormat: Bitmap.CompressFormat
    ) {
        val values = ContentValues()
        // The display name is the current time in milliseconds.
        val filename = "${System.currentTimeMillis()}.jpg"
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // On Android Q and later the row is placed by relative path under DCIM. Earlier versions
        // need an absolute file path in the DATA column instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        } else {
            val directoryDCIM = Environment.getExternalStorageDirectory().path + "/" + Environment
                .DIRECTORY_DCIM + "/" + filename
            values.put(MediaStore.MediaColumns.DATA, directoryDCIM)
        }
        // If insert or openOutputStream returns null, nothing is written and no error is reported.
        // use closes the stream after compressing at quality 100.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?.let { uri ->
                context.contentResolver.openOutputStream(uri)
                    ?.use {
                        bitmap.compress(
                            compressFormat,
                            100,
                            it
                        )
                    }
            }
    }


    /**
     * 保存文件
     */
    fun Bitmap.saveBitmapToFile(name: String, path: String = MapResourceUtil.getSnapshotDir(Utils.getApp())): File? {
        // Creates the directory chain when it does not exist yet.
        val file = File(path)
        if (!FileUtils.isFileExists(file)) {
            file.mkdirs()
        }
        // FileOutputStream overwrites any existing file with the same name.
        val bitmapFile = File(path, name)
        try {
            val fileOutputStream = FileOutputStream(bitmapFile)
            // Always writes JPEG at quality 80, whatever extension name carries.
            this.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            return bitmapFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * @receiver 传入Bitmap对象
     * @return String类型(对图片进行base64处理转化为String类型)
     */
    fun Bitmap.encodeToBase64(): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG has no alpha channel, so transparency is lost in the encoded image.
        this.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()
        val data = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT inserts line breaks into the output, so consumers of this string must
        // tolerate newlines.
        return Base64.encodeToString(data, Base64.DEFAULT)
    }
}
