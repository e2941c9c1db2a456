package com.mideto.skin;

/**
 * 皮肤加载监听.
 */
public interface SkinLoaderListener {

    /**
     * 开始加载.
     */
    void onStart();

    /**
     * 加载成功
     */
    void onSuccess();

    /**
     * 加载失败.
     *
     * @param msg 错误信息
     */
    void onFailed(String msg);

    /**
     * 加载进度.
     *
     * @param progress 进度
     */
    void onProgress(int progress);
}
