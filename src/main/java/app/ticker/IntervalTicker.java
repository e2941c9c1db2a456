/*
 * Supplies an observable that emits a rising counter once per second and delivers each value on
 * the Android main thread.
 */
package app.ticker;

import java.util.concurrent.TimeUnit;

import app.common3.ThirdAppExtension;
import net.fennora.carman.common.base.BaseActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class IntervalTicker implements ThirdAppExtension {

	private BaseActivity activity;
	private TickListener tickListener;

	public IntervalTicker(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public rx.Observable observe() {
		// The first value, 0, comes one second after subscribing, and ticks go on until the
		// subscriber unsubscribes.
		return rx.Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
	}

	public void setTickListener(TickListener tickListener) {
		this.tickListener = tickListener;
	}

	public interface TickListener {
	}
}
