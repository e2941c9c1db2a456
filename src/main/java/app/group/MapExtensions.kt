/*
 * Extension functions that set up a Mapbox MapView and its style. The UI presets turn the logo,
 * compass, scale bar and gestures on or off. loadMapStyle picks an online style URL from a
 * MapStyle, and loadOfflineStyle reads a style JSON from assets. Once the offline style has
 * loaded, applyStyleSettings localizes the labels to the device locale, runs the building, track
 * and icon helpers, and then hands the style to the caller's block. localizeLabels rewrites each
 * symbol layer's text-field expression with regexes, using the language code that toOsmLanguage
 * supplies.
 */
package app.group

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import app.binding.ids.MapManager
import app.map.MapResourceUtil
import app.map.MbtilesReader
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.MapStyle
import com.mideto.map.sdk.enums.OsmLanguage
import com.mideto.map.sdk.enums.OsmMapStyle
import com.mideto.map.sdk.enums.SkinType
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleInterface
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import net.fennora.carman.utils.L
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

/**
 * Chinese locales are split by region or script: Locale.TAIWAN (zh_TW) or a Hant script gives
 * Chinese_T, and any other zh locale, such as zh_CN, gives Chinese. Every other locale returns its
 * bare language code, so en_GB gives en.
 */
fun Locale.toOsmLanguage(): String {
    return if (this.language.startsWith("zh")) {
        if (this == Locale.TAIWAN || script == "Hant") {
            OsmLanguage.Chinese_T.value
        } else {
            OsmLanguage.Chinese.value
        }
    } else {
        language
    }
}

/** 隐藏所有默认UI */
fun MapView.disableDefaultUi() {
    logo.enabled = false
    attribution.enabled = false
    compass.enabled = false
    gestures.rotateEnabled = false
    gestures.pitchEnabled = false
    // This preset still leaves double-tap zoom-in and scrolling on; only rotate, pitch and
    // two-finger zoom-out are switched off.
    gestures.doubleTapToZoomInEnabled = true
    gestures.doubleTouchToZoomOutEnabled = false
    gestures.scrollEnabled = true
    compass.enabled = false
    scalebar.enabled = false
}

/** 重置UI */
fun MapView.applyUiSettings(disabled: Boolean) {
    logo.position = Gravity.BOTTOM or Gravity.END
    logo.marginRight = context.resources.getDimension(R.dimen.dp_3)
    logo.marginBottom = context.resources.getDimension(R.dimen.dp_3)
    attribution.enabled = false
    compass.enabled = false
    compass.fadeWhenFacingNorth = false
    // Every gesture except two-finger zoom-out follows the flag, so disabled = true freezes
    // rotate, pitch, double-tap zoom and scroll.
    gestures.rotateEnabled = !disabled
    gestures.pitchEnabled = !disabled
    gestures.doubleTapToZoomInEnabled = !disabled
    gestures.doubleTouchToZoomOutEnabled = false
    gestures.scrollEnabled = !disabled
    compass.enabled = false
    scalebar.enabled = false
    // Stops the camera from zooming out below level 2; lockMapView sets the same bound.
    mapboxMap.setBounds(CameraBoundsOptions.Builder().minZoom(2.0).build())
}

/** 设置锁定状态 */
fun MapView.lockMapView() {
    logo.enabled = false
    attribution.enabled = false
    compass.enabled = false
    gestures.rotateEnabled = false
    gestures.pitchEnabled = false
    // Unlike disableDefaultUi, this preset turns every gesture off, including scroll and
    // double-tap zoom.
    gestures.doubleTapToZoomInEnabled = false
    gestures.doubleTouchToZoomOutEnabled = false
    gestures.scrollEnabled = false
    compass.enabled = false
    scalebar.enabled = false
    mapboxMap.setBounds(CameraBoundsOptions.Builder().minZoom(2.0).build())
}

fun MapboxMap.loadMapStyle(context: Context, mapStyle:MapStyle,
                           showTrafficStatus: Boolean, skinType: SkinType,
                           block: ((Style) -> Unit)? = null
) {
    // Dark mode only changes the DEFAULT URL, and any MapStyle not listed maps to an empty string.
    val styleUrl = when (mapStyle) {
        MapStyle.DEFAULT -> if (MapManager.darkMode) {
            "mapbox://styles/example-owner/style-default-1"
        } else {
            "mapbox://styles/example-owner/style-default-2"
        }
        MapStyle.BRIGHT -> "mapbox://styles/example-owner/style-bright"
        MapStyle.BLUE -> "mapbox://styles/example-owner/style-blue"
        MapStyle.GOLDEN -> "mapbox://styles/example-owner/style-golden"
        MapStyle.PINK -> "mapbox://styles/example-owner/style-pink"
        MapStyle.SATELLITE -> "mapbox://styles/example-owner/style-satellite"
        MapStyle.OUTDOORS -> "mapbox://styles/example-owner/style-outdoors"
        else -> ""
    }
    val originStyleUri = this.getStyle()?.styleURI
    // TextUtils.equals counts two nulls as equal. When the current style already has this URI, the
    // function returns before loading, so block is not called.
    if (TextUtils.equals(originStyleUri, styleUrl)) {
        L.d("MapExtensions", "style is same")
        return
    }
    loadMyStyleUri(context, styleUrl, showTrafficStatus, block)
}

fun MapboxMap.loadOfflineStyle(context: Context,
                               styleName: OsmMapStyle? = null,
                               block: ((Style) -> Unit)? = null
) {
    val osmStyle = styleName ?: run {
        val basicMbtiles = MapResourceUtil.findBasicMbtiles()
        val bean = MbtilesReader.readMetadata(basicMbtiles)
        if (bean?.copyright == "Mideto") {
            OsmMapStyle.MIDETO
        } else {
            OsmMapStyle.DEFAULT
        }
    }
    // The enum's value serves as an asset path. use closes the stream after readStream has read
    // all of it, before the JSON is handed to loadStyleJson.
    val inputStream = Utils.getApp().assets
        .open(osmStyle.value)
    this.loadStyleJson(inputStream.use { stream -> stream.readStream() }) {
        applyStyleSettings(context, block, it)
    }
}

private fun applyStyleSettings(
    context: Context,
    block: ((Style) -> Unit)?,
    it: Style
) {
    val configuration = context.resources.configuration
    val locale = configuration.locale
    // configuration.locale is the primary locale, and toOsmLanguage turns it into the label
    // language code.
    it.localizeLabels(
        locale.toOsmLanguage()
    )
    it.clearBuildingLayers()
    it.clearTrackLines()
    it.addLayerIcons(context)
    it.addTrackImages(context)
    // block runs last, so the caller gets the style only after labels, building and track helpers,
    // and icons have been applied. A null block ends the function here.
    block ?: return
    block.invoke(it)
}

/**
 * 使用本地语言支持
 */
fun StyleInterface.localizeLabels(rootLanguage: String) {
    val isMatch = OsmLanguage.values()
        .map {
            it.value
        }
        .contains(rootLanguage)
    // A language missing from OsmLanguage leaves every label untouched.
    if (!isMatch) return
    val nameLanguage = "name_$rootLanguage"

    // textField is the replacement JSON; for example, en gives ["get","name_en"]. For zh codes a
    // second ["get","name_zh"] is added after a comma, so it becomes one more argument inside the
    // layer's expression.
    var textField = get(nameLanguage).toJson()
    if (rootLanguage.startsWith("zh")) {
        val nameZh = get("name_zh").toJson()
        textField = "${textField}, ${nameZh}"
    }
    val sources = styleSources
    for (source in sources) {
        // 只有符号图层支持设置文本标签
        val symbolLayers = styleLayers.filter { it.type == "symbol" }
        for (layer in symbolLayers) {
            val layerId = layer.id
            // Layers that cannot be read as a SymbolLayer, or whose text field is not an
            // expression, are skipped.
            val symbolLayer = getLayerAs<SymbolLayer>(layerId) ?: continue
            var textFieldExpression = symbolLayer.textFieldAsExpression  ?: continue
            // Worked trace for en: ["coalesce", ["get","name_fr"], ["get","name_zh"]] first loses
            // its name_zh entry, so the zh case cannot duplicate it. Then every name_ key with a 2
            // to 7 character suffix, and any abbr key, is replaced, giving ["coalesce",
            // ["get","name_en"]]. A plain ["get","name"] does not match.
            val originTextField = textFieldExpression.toJson()
            // 将Source中的中文去除
            var resultTextField = Regex(""",\s*\["get",\s*"name_zh"\]""").replace(originTextField, "")
            // 将Source中的国际名称进行修改，并添加中文标签
            val stringRegex = Regex("""\["get",\s*"(name_.{2,7})"\]""")
            resultTextField = stringRegex.replace(resultTextField,textField)
            // 地区图层采用的是"abbr"字段
            resultTextField = Regex("""\["get",\s*"abbr"\]""").replace(resultTextField, textField)
            // Expression.fromRaw parses the rewritten string back, and the result replaces the
            // layer's previous text field.
            symbolLayer.textField(Expression.fromRaw(resultTextField))
        }
    }
}

/**
 * Reads line by line and appends '\n' after each line, so CRLF endings become '\n', a non-empty
 * result always ends in '\n', and an empty stream gives an empty string. Bytes are decoded with
 * the default charset, and the stream is not closed here.
 */
fun InputStream.readStream(): String {
    val bufferedReader = BufferedReader(InputStreamReader(this))
    val stringBuilder = StringBuilder()
    var line: String?
    while (true) {
        line = bufferedReader.readLine()
        if (line == null) {
            break
        }
        stringBuilder.append(line)
        stringBuilder.append('\n')
    }
    return stringBuilder.toString()
}
