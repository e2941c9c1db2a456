/*
 * Builds image file names by hashing the device id joined with the current time.
 */
package app.group

import app.binding.ids.MapManager
import net.fennora.carman.utils.MD5Utils
import java.text.SimpleDateFormat
import java.util.Date

object ImageNameFactory {

    fun newFileName(): String {
        return md5Timestamp();
    }

    /**
     * The timestamp has one-second resolution, so two calls in the same second on one device
     * return the same name.
     */
    private fun md5Timestamp(): String {
        return MD5Utils.Md5(
            "${MapManager.getDeviceId()}${
                SimpleDateFormat("yyyyMMddHHmmss").format(
                    Date()
                )
            }"
        )
    }

}
