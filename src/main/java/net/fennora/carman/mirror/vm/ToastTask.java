/*
 * Holds a toast message for VmBackgroundPresenter and, when run, shows it on the main thread. It
 * skips the toast if the presenter asked to skip one, or if mirroring or a phone call is in
 * progress. The presenter owns a single instance, sets its text through setParameter before each
 * post, and gets lastToastTime back only when a toast actually appears.
 */
package net.fennora.carman.mirror.vm;

import app.common.PhoneStateMonitor;

import net.fennora.carman.ParameterTask;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.utils.L;

class ToastTask implements ParameterTask {
    private String content;
    final VmBackgroundPresenter presenter;

    ToastTask(VmBackgroundPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public String getParameter() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setParameter(Object param) {
        setContent((String) param);
    }

    @Override
    public void run() {
        ThreadUtils.runOnMainThread(() -> {
            // The checks run inside the main-thread block, so they use the state at display time,
            // not at post time.
            if (presenter.skipNextToast) {
                presenter.skipNextToast = false;
                return;
            }
            if (SplitMirrorManager.getInstance().isMirroring() || PhoneStateMonitor.getInstance(AppContext.getApplication()).isBusy()) {
                L.e("VmBackgroundPresenter", "ready show toast but SplitMirrorManager onMirroring or phone call, skip !");
                return;
            }
            ToastUtil.showToastDirect(content);
            presenter.lastToastTime = System.currentTimeMillis();
        });
    }
}
