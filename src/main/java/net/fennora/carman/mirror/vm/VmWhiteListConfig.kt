/*
 * Overrides two defaults of BaseVmWhiteListConfig with fixed strings: a JSON list of apps and a
 * config value.
 */
package net.fennora.carman.mirror.vm

/**
 * Supplies built-in defaults that override those of BaseVmWhiteListConfig.
 */
class VmWhiteListConfig : BaseVmWhiteListConfig() {

    companion object {}

    /**
     * Returns a raw string holding a JSON array of five app entries, each with the same seven
     * keys; every entry has category "local" and a software_category such as map or music.
     */
    override fun getDefaultAppListJson(): String {
        return """
        [
            {
                "app_name": "\u9ad8\u5fb7\u5730\u56fe",
                "package_name": "com.autonavi.minimap",
                "category": "local",
                "official_web": "https:\/\/www.amap.com\/",
                "icon_path": "http:\/\/icons.example\/app_icon\/\u6942\u6a3a\u75c9\u9366\u677f\u6d58_1673590380.png",
                "app_download_path": "",
                "software_category": "map"
            },
            {
                "app_name": "\u767e\u5ea6\u5730\u56fe",
                "package_name": "com.baidu.BaiduMap",
                "category": "local",
                "official_web": "https:\/\/map.baidu.com\/",
                "icon_path": "http:\/\/icons.example\/app_icon\/\u9427\u60e7\u5bb3\u9366\u677f\u6d58_1673590369.png",
                "app_download_path": "",
                "software_category": "map"
            },
            {
                "app_name": "\u9177\u6211\u97f3\u4e50",
                "package_name": "cn.kuwo.player",
                "category": "local",
                "official_web": "http:\/\/www.kuwo.cn\/",
                "icon_path": "http:\/\/icons.example\/app_icon\/\u95b0\u950b\u579c\u95ca\u5145\u7bb0_1673590357.png",
                "app_download_path": "",
                "software_category": "music"
            },
            {
                "app_name": "\u6296\u97f3",
                "package_name": "com.ss.android.ugc.aweme",
                "category": "local",
                "official_web": "https:\/\/www.douyin.com\/",
                "icon_path": "http:\/\/icons.example\/app_icon\/\u93b6\u682d\u7176_1673590311.png",
                "app_download_path": "",
                "software_category": "video"
            },
            {
                "app_name": "\u5fae\u4fe1",
                "package_name": "com.tencent.mm",
                "category": "local",
                "official_web": "https:\/\/weixin.qq.com\/",
                "icon_path": "http:\/\/icons.example\/app_icon\/\u5bf0\ue1bb\u4fca_1673590241.png",
                "app_download_path": "",
                "software_category": "tools"
            }
        ]
    """
    }

    /**
     * Returns a fixed class-style name rather than JSON text, so callers get the same string on
     * every call.
     */
    override fun getDefaultConfigJson(): String {
        return "CommonVmWhiteListConfig"
    }
}
