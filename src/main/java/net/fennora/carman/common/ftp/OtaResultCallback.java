package net.fennora.carman.common.ftp;

public interface OtaResultCallback {
    /**
     * OTA 更新结果
     *
     * @param success true:success  false:failed
     */
    void onResult(boolean success);
}
