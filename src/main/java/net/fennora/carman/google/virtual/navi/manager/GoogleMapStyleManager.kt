/*
 * Keeps one lazily created, process-wide instance that holds the NaviStyleConfig built from the
 * most recent builder. The held config becomes null again when the manager is cleared or given a
 * null builder.
 */
package net.fennora.carman.google.virtual.navi.manager

import net.fennora.carman.google.virtual.navi.builder.VirtualNaviStyleBuilder
import net.fennora.carman.google.virtual.navi.config.NaviStyleConfig

/**
 * 样式配置协调器
 * 
 * 职责：
 * - 管理虚拟导航全局样式配置
 * - 单例模式，全局唯一
 * - 持有配置对象的引用
 */
class GoogleMapStyleManager private constructor() {
    /**
     * Other classes can read this config, but only setVirtualNaviStyle and clearConfig can replace
     * it.
     */
    var globalConfig: NaviStyleConfig? = null
        private set
    
    companion object {
        @Volatile
        private var instance: GoogleMapStyleManager? = null
        
        @JvmStatic
        fun getInstance(): GoogleMapStyleManager {
            // The first check reads the volatile field without locking. The second check runs
            // inside the lock, so two threads that race on first use still create only one
            // instance.
            return instance ?: synchronized(this) {
                instance ?: GoogleMapStyleManager().also { instance = it }
            }
        }
    }
    
    /**
     * 设置虚拟导航样式（通过 Builder）
     * 
     * @param builder 虚拟导航样式构建器，如果为 null 则清除配置
     */
    fun setVirtualNaviStyle(builder: VirtualNaviStyleBuilder?) {
        // Passing null has the same effect as clearConfig.
        if (builder == null) {
            globalConfig = null
            return
        }
        
        // Every call builds a new config and replaces the previous one as a whole. Values are not
        // merged with the old config.
        globalConfig = builder.build()
    }
    
    /**
     * 清除配置
     */
    fun clearConfig() {
        globalConfig = null
    }
}
