/*
 * Exercises the app's base UI classes under Robolectric, using the popup_toast layout as a small
 * bound layout throughout. It checks the generated data binding and a DataBindingActivity subclass
 * that rebinds when SkinManager restores the default theme. It also covers a skin that fails to
 * load, the toast popup's show-and-remove cycle and CommonViewPagerAdapter titles. The last two
 * tests bind rows with BaseQuickAdapter and BaseNodeAdapter in a RecyclerView that is measured and
 * laid out by hand.
 */
package com.mideto.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import binding.PageBinding
import com.mideto.base.databinding.PopupToastBinding
import com.mideto.base.databinding.PopupToastBindingImpl
import com.mideto.base.ui.adapter.CommonViewPagerAdapter
import com.mideto.base.ui.page.DataBindingActivity
import com.mideto.base.ui.view.ToastPopupView
import com.mideto.library.adapter.base.BaseNodeAdapter
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.entity.node.BaseNode
import com.mideto.library.adapter.base.provider.BaseNodeProvider
import com.mideto.library.adapter.base.viewholder.BaseViewHolder
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.skin.SkinLoaderListener
import com.mideto.skin.loader.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The app's base classes: data binding, the pages, the toast, the quick adapter and the skin. */
@RunWith(RobolectricTestRunner::class)
class BaseClassesTest {

    @Test
    fun dataBindingCreatesTheGeneratedBindingOfALayout() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val binding = DataBindingUtil.inflate<PopupToastBinding>(inflater, R.layout.popup_toast, null, false)
        assertTrue(binding is PopupToastBindingImpl)
        assertEquals(R.id.tv_msg, binding.tvMsg.id)
        // DataBindingUtil.bind on a root that already has a binding returns that binding instead
        // of creating a new one.
        assertSame(binding, DataBindingUtil.bind<PopupToastBinding>(binding.root))
    }

    /**
     * A minimal page: pageBinding exposes the binding the base class made from the layout named in
     * getBinding, and initViewModel is left empty.
     */
    class TestPage : DataBindingActivity<PopupToastBinding>() {
        val pageBinding get() = binding
        override fun getBinding() = PageBinding(R.layout.popup_toast)
        override fun initViewModel() {}
    }

    @Test
    fun pageShowsItsBoundLayoutAndRebindsOnASkinChange() {
        // setup() takes the activity through create, start and resume, so the binding exists and
        // its views are in the window.
        val page = Robolectric.buildActivity(TestPage::class.java).setup().get()
        val binding = page.pageBinding as PopupToastBinding
        assertSame(binding.tvMsg, page.findViewById<TextView>(R.id.tv_msg))
        // Flushing pending bindings first means the true result below can only come from the theme
        // change.
        binding.executePendingBindings()
        assertFalse(binding.hasPendingBindings())
        // the skin manager tells the shown page, which rebinds
        SkinManager.getInstance().restoreDefaultTheme()
        assertTrue(binding.hasPendingBindings())
    }

    @Test
    fun aSkinThatCannotBeLoadedLeavesTheAppsOwn() {
        var failed: String? = null
        SkinManager.getInstance().loadSkin("missing.skin", object : SkinLoaderListener {
            override fun onStart() {}
            override fun onSuccess() {}
            override fun onFailed(msg: String) { failed = msg }
            override fun onProgress(progress: Int) {}
        })
        // The check comes straight after loadSkin, so it holds only if onFailed was called before
        // loadSkin returned.
        assertTrue(failed != null)
        assertFalse(SkinManager.getInstance().isExternalSkin)
    }

    @Test
    fun toastShowsOverTheActivityAndGoesAway() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToastPopupView(activity, "hello").show()
        assertEquals("hello", activity.window.decorView.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Advancing the main looper by 2100 ms runs the toast's delayed removal, after which its
        // text view is no longer in the decor view.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNull(activity.window.decorView.findViewById<TextView>(R.id.tv_msg))
    }

    @Test
    fun viewPagerAdapterPagesThroughTheContainersChildren() {
        val app = RuntimeEnvironment.getApplication()
        val pager = ViewPager(app)
        // Adds two child views, matching the adapter's first argument of 2; the titles array
        // answers getPageTitle, so index 1 gives "second".
        repeat(2) { pager.addView(TextView(app)) }
        val adapter = CommonViewPagerAdapter(2, false, arrayOf("first", "second"))
        pager.adapter = adapter
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
        assertEquals("second", adapter.getPageTitle(1))
    }

    class Adapter(items: MutableList<String>) :
        BaseQuickAdapter<String, BaseDataBindingHolder<PopupToastBinding>>(R.layout.popup_toast, items) {
        /**
         * dataBinding is nullable on the holder, hence the !!; each row shows its item in tv_msg.
         */
        override fun convert(holder: BaseDataBindingHolder<PopupToastBinding>, item: String) {
            holder.dataBinding!!.tvMsg.text = item
        }
    }

    @Test
    fun quickAdapterBindsItemsBelowItsHeaderAndReportsTheirPosition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, LinearLayout.LayoutParams(400, 800))
        val adapter = Adapter(mutableListOf("a", "b"))
        // The header takes adapter position 0, so the two data items sit at positions 1 and 2.
        adapter.addHeaderView(TextView(activity).apply { text = "header" })
        var clicked = -1
        adapter.setOnItemClickListener { _, _, position -> clicked = position }
        list.adapter = adapter
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows without
        // a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        // Adapter position 2 holds item "b"; the click listener reports 1, its index in the data,
        // which leaves out the header.
        val second = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("b", second.findViewById<TextView>(R.id.tv_msg).text.toString())
        second.performClick()
        assertEquals(1, clicked)

        adapter.setList(emptyList())
        adapter.setEmptyView(TextView(activity).apply { text = "nothing yet" })
        // With the data empty and an empty view set, the adapter reports a single item.
        assertEquals(1, adapter.itemCount)
    }

    class Node(val text: String) : BaseNode

    @Test
    fun nodeAdapterBindsEachNodeThroughTheProviderOfItsType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, LinearLayout.LayoutParams(400, 800))
        val adapter = object : BaseNodeAdapter(mutableListOf(Node("a"))) {
            // Every position gets type 1, so every node is bound by the provider whose
            // itemViewType is 1.
            override fun getItemType(data: List<BaseNode>, position: Int) = 1
        }
        adapter.addNodeProvider(object : BaseNodeProvider() {
            override val itemViewType = 1
            override val layoutId = R.layout.popup_toast
            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                helper.itemView.findViewById<TextView>(R.id.tv_msg).text = (item as Node).text
            }
        })
        list.adapter = adapter
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        assertEquals("a", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_msg).text.toString())
    }
}
