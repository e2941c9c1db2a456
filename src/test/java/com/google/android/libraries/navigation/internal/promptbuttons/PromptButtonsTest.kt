/*
 * Makes plain and timeout prompt buttons through a factory object whose create builds a
 * PromptButton from a view model, a description function, a click listener and an optional extra.
 * A shared events list records, in order, the timer being stopped and each click action, so the
 * tests can check both what ran and in which order.
 */
package com.google.android.libraries.navigation.internal.promptbuttons

import android.content.Context
import com.google.android.libraries.navigation.internal.curvular.ClickResult
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.promptitems.PromptItem
import com.google.android.libraries.navigation.internal.promptmodel.PromptViewModel
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptButtonViewModel
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptTimeoutButtonViewModel
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelUpdater
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A better-route prompt's buttons: their label for the screen, and a click that stops the timeout first. */
@RunWith(RobolectricTestRunner::class)
class PromptButtonsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val look = object : PromptViewModel {}
    private val events = mutableListOf<String>()
    /**
     * The stub timer records "timeout stopped" when cancelAnimation is called. A progress of 0 out
     * of 1000 and an empty startAfter keep it inert otherwise.
     */
    private val timer = object : PromptExtra {
        override fun getProgress() = 0
        override fun getMaxProgress() = 1000
        override fun startAfter(duration: Duration) {}
        override fun cancelAnimation() { events += "timeout stopped" }
    }
    private val factory = object : PromptButtonFactory {
        override fun create(
            viewModel: PromptViewModel,
            contentDescription: (Context) -> String,
            onClickListener: PromptItem.OnClickListener,
            extra: PromptExtra?,
        ) = PromptButton(context, ViewModelUpdater(), viewModel, contentDescription, onClickListener, extra)
    }

    @Test
    fun aTimeoutButtonStopsItsTimeoutBeforeItActs() {
        // The description function ignores its Context and returns a fixed label, which is what
        // contentDescription shows.
        val better = PromptTimeoutButtonViewModel(look, { "Faster route" }, { events += "switched" }, timer)
        val button = factory.createTimeoutButton(better)
        assertEquals("Faster route", button.contentDescription)
        assertSame(timer, button.extra)
        // onClick returns the Handled instance, and the events show the timer stopped before the
        // view model's action ran.
        assertSame(ClickResult.Handled.INSTANCE, button.onClick())
        assertEquals(listOf("timeout stopped", "switched"), events)
    }

    @Test
    fun aPlainButtonActsWithoutATimeoutAndACallerMayTakeTheClick() {
        val dismiss = factory.createPromptButton(PromptButtonViewModel(look, { "Dismiss" }, { events += "dismissed" }))
        // A plain button carries no extra and runs its view model's action.
        assertEquals(null, dismiss.extra)
        dismiss.onClick()
        // With its own click lambda, the timeout button runs that lambda instead of the view
        // model's action. The events hold "caller" but neither "kept" nor "timeout stopped".
        val keep = factory.createTimeoutButtonWithClick(
            PromptTimeoutButtonViewModel(look, { "Keep route" }, { events += "kept" }, timer)) { events += "caller" }
        keep.onClick()
        assertEquals(listOf("dismissed", "caller"), events)
    }
}
