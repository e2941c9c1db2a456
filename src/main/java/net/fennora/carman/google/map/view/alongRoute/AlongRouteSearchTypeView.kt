/*
 * Shows a panel of six built-in search categories in a three-column grid, plus a close button and
 * a fixed title. The layout is picked once at construction from the landscape and traffic checks.
 * Grid clicks and close clicks are passed to an optional OnTypeActionListener; the listener is
 * read at click time, so events before setOnTypeActionListener are ignored.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import category.CategoryRes
import app.click.SingleClickListener
import app.location.MapTextUtils
import app.galsatro.BridgeProxy
import net.fennora.carman.google.map.R

/**
 * 沿途搜索的类型选择面板。
 * 展示预设 POI 分类（加油站/餐饮/咖啡/便利店/停车场/酒店）。
 */
class AlongRouteSearchTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var rvTypes: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private var listener: OnTypeActionListener? = null
    /**
     * List order is grid order: two rows of three. The label strings come from two different
     * resource packages.
     */
    private val builtInCategories: List<CategoryRes> = listOf(
        CategoryRes(R.drawable.list_icon_type_nearby_name_gas, R.string.search_nearby_gas),
        CategoryRes(
            R.drawable.list_icon_type_nearby_name_restaurant,
            com.mideto.map.language.R.string.search_nearby_restaurant
        ),
        CategoryRes(R.drawable.list_icon_type_nearby_name_cafe, com.mideto.map.language.R.string.search_nearby_coffee),
        CategoryRes(R.drawable.list_icon_type_nearby_name_cart, R.string.search_nearby_store),
        CategoryRes(R.drawable.list_icon_type_nearby_name_parking, R.string.search_nearby_parking),
        CategoryRes(R.drawable.list_icon_type_nearby_name_hotel, R.string.search_nearby_hotel)
    )

    /**
     * The lazy adapter is first created in initView when it is assigned to the grid. Its lambda
     * looks up listener on every click.
     */
    private val typeAdapter: AlongRouteTypeAdapter by lazy {
        AlongRouteTypeAdapter { categoryRes ->
            listener?.onTypeSelected(categoryRes)
        }
    }

    init {
        // The landscape layout is used if either check is true. The adapter makes the same test
        // when it picks item layouts, so the two should stay in sync.
        val layoutRes = if (BridgeProxy.getInstance().isLandscape(context) || MapTextUtils.isTrafficHeavy()) {
            R.layout.google_along_route_type_land_view
        } else {
            R.layout.google_along_route_type_view
        }
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        initView()
    }

    private fun initView() {
        rvTypes = findViewById(R.id.rv_along_route_types)
        ivClose = findViewById(R.id.iv_along_route_close)
        tvTitle = findViewById(R.id.tv_along_route_panel_title)
        tvTitle.setText(R.string.google_search_along_route)

        // The span count 3 has to match the 3 given to the spacing decoration below. Otherwise the
        // column offsets are worked out for the wrong column.
        rvTypes.layoutManager = GridLayoutManager(context, 3)
        rvTypes.adapter = typeAdapter
        // The list is submitted after the adapter is set. Setting the adapter attaches it to the
        // RecyclerView, and that lets submitList register its equal-height pass.
        typeAdapter.submitList(builtInCategories)

        // Converts dp to pixels and rounds with +0.5. At density 2.0 this gives 12px spacing, 28px
        // horizontal padding and 24px vertical padding. At density 1.5, 6dp becomes 9.5 and
        // truncates to 9px.
        val density = resources.displayMetrics.density
        val recyclerFrameSpacing = (density * 6f + 0.5f).toInt()
        val padH = (density * 14f + 0.5f).toInt()
        val padV = (density * 12f + 0.5f).toInt()
        rvTypes.setPaddingRelative(padH, padV, padH, padV)
        rvTypes.addItemDecoration(
            AlongRouteTypeGridSpacingDecoration(3, recyclerFrameSpacing)
        )

        ivClose.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                listener?.onCloseClick()
            }
        })
    }

    fun setOnTypeActionListener(listener: OnTypeActionListener) {
        this.listener = listener
    }

    interface OnTypeActionListener {

        fun onCloseClick()

        fun onTypeSelected(category: CategoryRes)
    }
}
