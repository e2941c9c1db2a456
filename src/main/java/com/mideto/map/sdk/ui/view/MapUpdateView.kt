package com.mideto.map.sdk.ui.view

import android.content.Context
import android.util.AttributeSet

import com.blankj.utilcode.util.FileUtils
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.http.data.ApiService
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewMapUpdateBinding
import com.mideto.map.sdk.entity.OfflineMapCheckUpdateRequest
import com.mideto.map.sdk.entity.OfflineMapCheckUpdateResponse
import com.mideto.map.sdk.service.MapService

import java.io.File
import java.util.Locale

import app.binding.ids.notifyStateChange
import app.group.MbtilesFileUtil
import app.group.resolveMapAreaName
import app.map.MapResourceUtil
import app.map.MbtilesReader
import app.map.TileMetadata
import app.dialog.XPopupUtil
import app.dialog.SizeFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the installed basic, contours and trail mbtiles layers and lets the user replace them,
 * either from files picked through ReadUsbView or from a server update check. File events and
 * download and copy progress reach the view only through the listener properties it assigns on
 * MbtilesFileUtil.
 */
class MapUpdateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CustomView<ViewMapUpdateBinding>(context, attrs) {

    private var contoursFileInfo: TileMetadata? = null
    private var osmFileInfo: TileMetadata? = null
    private var routesFileInfo: TileMetadata? = null

    init {
        // The layout is inflated before init() so the binding fields exist when init() reads them.
        inflate(R.layout.view_map_update)

        // init() runs here and again from onAttachedToWindow, so every click listener and
        // MbtilesFileUtil listener is reassigned on each attach; each assignment replaces the
        // previous one rather than adding another.
        init()
    }

    /**
     * Each clear method deletes whatever file the matching MapResourceUtil lookup returns, so a
     * copy that follows it starts from an empty slot for that layer.
     */
    fun clearAllOsm() {
        FileUtils.delete(MapResourceUtil.findBasicMbtiles())
    }

    fun clearAllTrail() {
        FileUtils.delete(MapResourceUtil.findRoutesMbtiles())
    }

    fun clearAllContours() {
        FileUtils.delete(MapResourceUtil.findContoursMbtiles())
    }

    /**
     * Metadata is read from disk on every call, not cached, so refreshUI and the click handlers
     * always see the current file. The result is null when no basic file is found or when
     * readMetadata returns null for it.
     */
    fun getOsmFileInfo(): TileMetadata? {
        return MapResourceUtil.findBasicMbtiles()?.let { MbtilesReader.readMetadata(it) }
    }

    /**
     * A missing file counts as 0 bytes, so the storage total in refreshUI still adds up when a
     * layer is absent.
     */
    private fun getOsmFileLength(): Long {
        return MapResourceUtil.findBasicMbtiles()?.length() ?: 0
    }

    fun getContoursFileInfo(): TileMetadata? {
        return MapResourceUtil.findContoursMbtiles()?.let { MbtilesReader.readMetadata(it) }
    }

    private fun getContoursFileLength(): Long {
        return MapResourceUtil.findContoursMbtiles()?.length() ?: 0
    }

    fun getRoutesFileInfo(): TileMetadata? {
        return MapResourceUtil.findRoutesMbtiles()?.let { MbtilesReader.readMetadata(it) }
    }

    private fun getRoutesFileLength(): Long {
        return MapResourceUtil.findRoutesMbtiles()?.length() ?: 0
    }


    fun init() {
        refreshUI()

        // The request carries the area of the installed basic map, or "us" when there is none. A
        // failure shows its message in a confirm dialog, and success passes the parsed response to
        // handleUpdateResponse.
        mBinding.onlineUpdateButton.setOnClickListener {
            notifyStateChange(true) {
                val service = ApiService.create(MapService::class.java)
                val request = OfflineMapCheckUpdateRequest(getOsmFileInfo()?.area ?: "us")
                service.checkUpdateOfflineMap(ApiRequest("check_for_update", request))
                    .enqueue(ApiResponseCallback({ _, msg ->
                        XPopupUtil.showConfirm(content = msg, confirmText = context.getString(R.string.mapbox_ok), flag = true)
                    }, onSuccess = { response ->
                        handleUpdateResponse(response)
                    }))
            }
        }

        // Switches between the content area and the download area as MbtilesFileUtil reports its
        // online and downloading state.
        MbtilesFileUtil.statusListener = { isOnline, isDownloading ->
            mBinding.showContent = isOnline
            mBinding.showDownload = isDownloading
        }
        // The text reads "downloaded/total", for example 120 MB out of 480 MB is formatted as two
        // sizes joined by a slash, while the bar takes the percent as given.
        MbtilesFileUtil.progressListener = { currentSize, fileSize, percent ->
            mBinding.downloadProgressText =
                "${SizeFormat.formatByteSize(currentSize)}/${SizeFormat.formatByteSize(fileSize)}"
            mBinding.downloadProgress = percent
        }

        // The button's only action is toggling the download in MbtilesFileUtil; it does not query
        // the server itself.
        mBinding.checkVersionButton.setOnClickListener { MbtilesFileUtil.toggleDownload() }

        mBinding.updateOsmButton.setOnClickListener {
            notifyStateChange(false) {
                // A new ReadUsbView is added to fileContainer filtered to "osm" files, and the
                // file the user picks goes to onFileSelected.
                mBinding.fileContainer.addView(
                    ReadUsbView(
                        context = context,
                        filterType = "osm",
                        onFileChosen = { onFileSelected(it) },
                    )
                )
            }
        }

        mBinding.updateContoursButton.setOnClickListener {
            // Contours are offered only when the installed basic map reports an area, because that
            // area is passed as filterArea so only matching contour files are listed.
            if (getOsmFileInfo()?.area != null) {
                notifyStateChange(false) {
                    mBinding.fileContainer.addView(
                        ReadUsbView(
                            context = context,
                            filterType = "contours",
                            filterArea = getOsmFileInfo()!!.area!!,
                            noFileCallback = {
                                XPopupUtil.showConfirm(content = context.getString(R.string.setting_local_update_no_map_tips, "CONTOURS"), confirmText = context.getString(R.string.mapbox_ok), flag = true)
                            },
                            onFileChosen = { onContoursFileSelected(it) },
                        )
                    )
                }
            }
        }

        mBinding.updateTrailButton.setOnClickListener {
            // Same flow as contours, but for "trail" files, ending in onTrailFileSelected; the
            // no-file dialog names TRAIL.
            if (getOsmFileInfo()?.area != null) {
                notifyStateChange(false) {
                    mBinding.fileContainer.addView(
                        ReadUsbView(
                            context = context,
                            filterType = "trail",
                            filterArea = getOsmFileInfo()!!.area!!,
                            noFileCallback = {
                                XPopupUtil.showConfirm(content = context.getString(R.string.setting_local_update_no_map_tips, "TRAIL"), confirmText = context.getString(R.string.mapbox_ok), flag = true)
                            },
                            onFileChosen = { onTrailFileSelected(it) },
                        )
                    )
                }
            }
        }

        // Each copy bar starts at 0 before its listener is attached, so a view that has not yet
        // received an event shows an empty bar.
        mBinding.copyOsmProgress = 0
        MbtilesFileUtil.osmProgressListener = { currentSize, fileSize, percent ->
            mBinding.copyOsmProgressText =
                "${SizeFormat.formatByteSize(currentSize)}/${SizeFormat.formatByteSize(fileSize)}"
            mBinding.copyOsmProgress = percent
        }
        mBinding.copyContoursProgress = 0
        MbtilesFileUtil.contoursProgressListener = { currentSize, fileSize, percent ->
            mBinding.copyContoursProgressText =
                "${SizeFormat.formatByteSize(currentSize)}/${SizeFormat.formatByteSize(fileSize)}"
            mBinding.copyContoursProgress = percent
        }
        mBinding.copyTrailProgress = 0
        MbtilesFileUtil.trailProgressListener = { currentSize, fileSize, percent ->
            mBinding.copyTrailProgressText =
                "${SizeFormat.formatByteSize(currentSize)}/${SizeFormat.formatByteSize(fileSize)}"
            mBinding.copyTrailProgress = percent
        }
        // When MbtilesFileUtil reports completion, a toast is shown and the rows are refreshed
        // after the short delay in refreshUIDelay.
        MbtilesFileUtil.completionListener = {
            XPopupUtil.showToastRes(R.string.completed)
            refreshUIDelay()
        }
    }

    fun refreshUI() {
        // The summary reads "used/total": the sizes of the three layer files added together, over
        // the total storage bytes of the directory that holds the basic map. For example 1 GB +
        // 200 MB + 50 MB would be shown as 1.25 GB over that total.
        mBinding.sdcardMapFileAllSize.text =
            "${SizeFormat.formatByteSize(getOsmFileLength() + getContoursFileLength() + getRoutesFileLength())}/${SizeFormat.formatByteSize(MbtilesFileUtil.getStorageTotalBytes(MapResourceUtil.getBasicDir()))}"

        // Both flags come from the same metadata check, so they always agree after a refresh.
        mBinding.hasOsm = getOsmFileInfo() != null
        mBinding.showOsm = getOsmFileInfo() != null
        mBinding.osmDetail.text =
            "${getOsmFileInfo()?.area?.resolveMapAreaName()}"
        mBinding.osmVersionDetail.text = "v. ${getOsmFileInfo()?.version}"
        mBinding.osmSize.text = SizeFormat.formatByteSize(getOsmFileLength())

        // The contours and trail rows are shown only when their metadata can be read, not merely
        // when a file exists.
        mBinding.showContours = getContoursFileInfo() != null
        mBinding.contoursDetail.text =
            "${getContoursFileInfo()?.area?.resolveMapAreaName()}"
        mBinding.contoursVersionDetail.text = "v. ${getContoursFileInfo()?.version}"
        mBinding.contoursSize.text = SizeFormat.formatByteSize(getContoursFileLength())

        mBinding.showTrail = getRoutesFileInfo() != null
        mBinding.trailDetail.text =
            "${getRoutesFileInfo()?.area?.resolveMapAreaName()}"
        mBinding.trailVersionDetail.text = "v. ${getRoutesFileInfo()?.version}"
        mBinding.trailSize.text = SizeFormat.formatByteSize(getRoutesFileLength())

        // Contours and trail can only be added on top of an installed base map
        mBinding.updateContoursButton.isEnabled = getOsmFileInfo() != null
        mBinding.updateTrailButton.isEnabled = getOsmFileInfo() != null
    }

    fun refreshUIDelay() {
        // refreshUI runs on the view's UI thread 500 ms after this call, not right away.
        postDelayed({
            refreshUI()
        }, 500)
    }

    /**
     * Three cases decide how a chosen basic map is installed. With no installed area, the old file
     * is cleared and the new one copied without asking. With the same area, the user confirms a
     * plain replace. With a different area, the user confirms a replace that also deletes contours
     * and trail.
     */
    private fun onFileSelected(file: File) {
        when (getOsmFileInfo()?.area == null) {
            true -> {
                clearAllOsm()
                MbtilesFileUtil.copyMapFile(file)
            }

            else -> {
                // If the chosen file's metadata cannot be read, the right side is null, so the
                // comparison is false and the change-area dialog is shown. For example, installed
                // "us" against a chosen file with area "us" gives the plain-replace dialog.
                when (getOsmFileInfo()!!.area!! == MbtilesReader.readMetadata(file)?.area) {
                    true -> {
                        XPopupUtil.showConfirm(
                            null,
                            context.getString(R.string.setting_local_update_dialog_msg),
                            context.getString(R.string.mapbox_ok),
                            context.getString(R.string.mapbox_cancel),
                            false,
                            confirmAction = {
                                clearAllOsm()
                                MbtilesFileUtil.copyMapFile(file)
                            },
                        )
                    }

                    false -> {
                        XPopupUtil.showConfirm(
                            null,
                            context.getString(R.string.setting_local_update_change_area_dialog_msg),
                            context.getString(R.string.mapbox_ok),
                            context.getString(R.string.mapbox_cancel),
                            false,
                            confirmAction = {
                                clearAllOsm()
                                clearAllContours()
                                clearAllTrail()
                                MbtilesFileUtil.copyMapFile(file)
                            },
                        )
                    }
                }
            }
        }
    }

    private fun onContoursFileSelected(file: File) {
        // Metadata can be null while a contours file still exists, for example when it cannot be
        // read, so the old file is deleted before copying even in the no-prompt branch.
        when (getContoursFileInfo() == null) {
            true -> {
                clearAllContours()
                MbtilesFileUtil.copyMapFile(file)
            }

            else -> {
                XPopupUtil.showConfirm(
                    null,
                    context.getString(R.string.setting_local_update_dialog_msg),
                    context.getString(R.string.mapbox_ok),
                    context.getString(R.string.mapbox_cancel),
                    false,
                    confirmAction = {
                        clearAllContours()
                        MbtilesFileUtil.copyMapFile(file)
                    },
                )
            }
        }
    }

    private fun onTrailFileSelected(file: File) {
        // Mirrors onContoursFileSelected, but checks and clears the routes file that backs the
        // trail layer.
        when (getRoutesFileInfo() == null) {
            true -> {
                clearAllTrail()
                MbtilesFileUtil.copyMapFile(file)
            }

            else -> {
                XPopupUtil.showConfirm(
                    null,
                    context.getString(R.string.setting_local_update_dialog_msg),
                    context.getString(R.string.mapbox_ok),
                    context.getString(R.string.mapbox_cancel),
                    false,
                    confirmAction = {
                        clearAllTrail()
                        MbtilesFileUtil.copyMapFile(file)
                    },
                )
            }
        }
    }

    private fun handleUpdateResponse(response: OfflineMapCheckUpdateResponse?) {
        // apply on Resources is what makes the bare getString calls below resolve against
        // Resources.
        getResources().apply {
            // A null response is treated the same as having nothing newer: the "already updated"
            // toast is shown.
            if (response == null) {
                XPopupUtil.showToastRes(R.string.map_already_update)
                return
            }

            val osmApkInfo = response.osm
            val contoursApkInfo = response.contours
            // The server's trail entry is read from the field named trial.
            val trailApkInfo = response.trial
            var fileName: String? = null
            var url: String? = null
            var content: String? = null

            var applyImmediate = false

            // Only the first matching branch runs, so one check offers at most one layer, in the
            // order basic, contours, trail. A layer further down is offered only once every layer
            // above it is current.
            when {
                // A layer qualifies when none is installed or the server version is larger than
                // the installed version converted to an Int. For example, server 12 against
                // installed 10 qualifies, while 10 against 10 falls through to contours.
                osmApkInfo != null && (getOsmFileInfo() == null || osmApkInfo.version > getOsmFileInfo()!!.version.toInt()) -> {
                    fileName = "osm"
                    content = context.getString(
                        R.string.setting_online_update_has_new_dialog_msg,
                        "BASIC",
                        SizeFormat.formatByteSize(osmApkInfo.size)
                    )
                    url = osmApkInfo.url
                    // applyImmediate is true only when an installed layer of that type would be
                    // replaced, and it selects the two-step confirmation below.
                    applyImmediate = getOsmFileInfo() != null
                }

                contoursApkInfo != null && (getContoursFileInfo() == null || contoursApkInfo.version > getContoursFileInfo()!!.version.toInt()) -> {
                    fileName = "contours"
                    content = context.getString(
                        R.string.setting_online_update_has_new_dialog_msg,
                        fileName.uppercase(Locale.getDefault()),
                        SizeFormat.formatByteSize(contoursApkInfo.size)
                    )
                    url = contoursApkInfo.url
                    applyImmediate = getContoursFileInfo() != null
                }

                trailApkInfo != null && (getRoutesFileInfo() == null || trailApkInfo.version > getRoutesFileInfo()!!.version.toInt()) -> {
                    fileName = "trail"
                    content = context.getString(
                        R.string.setting_online_update_has_new_dialog_msg,
                        fileName.uppercase(Locale.getDefault()),
                        SizeFormat.formatByteSize(trailApkInfo.size)
                    )
                    url = trailApkInfo.url
                    applyImmediate = getRoutesFileInfo() != null
                }
            }

            // Copying the var into a val gives the lambdas a stable, non-null value to capture,
            // since a captured var that is reassigned cannot be smart-cast.
            val updateUrl = url
            if (updateUrl != null) {
                XPopupUtil.showConfirm(
                    content = content,
                    confirmText = getString(R.string.setting_online_update),
                    cancelText = getString(R.string.mapbox_cancel),
                    confirmAction = {
                        if (applyImmediate) {
                            // An installed map gets replaced, so ask once more before downloading
                            GlobalScope.launch(Dispatchers.Main) {
                                // The second dialog opens 500 ms after the first one is confirmed,
                                // on the main dispatcher.
                                delay(500)
                                XPopupUtil.showConfirm(
                                    content = getString(R.string.setting_online_update_dialog_msg),
                                    confirmText = getString(R.string.setting_online_update),
                                    cancelText = getString(R.string.mapbox_cancel),
                                    confirmAction = {
                                        CoroutineScope(Dispatchers.IO).launch {
                                            // The download starts on the IO dispatcher with the
                                            // layer name chosen above, the URL and false as the
                                            // third argument.
                                            MbtilesFileUtil.startUpdate(
                                                fileName!!, updateUrl, false
                                            )
                                        }
                                    },
                                )
                            }
                        } else {
                            // A layer that is not installed yet is downloaded after a single
                            // confirmation.
                            CoroutineScope(Dispatchers.IO).launch {
                                MbtilesFileUtil.startUpdate(
                                    fileName!!, updateUrl, false
                                )
                            }
                        }
                    },
                )
            } else {
                // A response in which no layer is newer ends with the same toast as a null
                // response.
                XPopupUtil.showToastRes(R.string.map_already_update)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-running init() on attach refreshes the rows and reattaches the MbtilesFileUtil
        // listeners that onDetachedFromWindow replaced with no-ops.
        init()
    }

    override fun onDetachedFromWindow() {
        // Each listener is swapped for a no-op before super runs, so events that MbtilesFileUtil
        // fires after detach no longer write into this view's binding.
        MbtilesFileUtil.statusListener = { _, _ -> }
        MbtilesFileUtil.progressListener = { _, _, _ -> }
        MbtilesFileUtil.osmProgressListener = { _, _, _ -> }
        MbtilesFileUtil.contoursProgressListener = { _, _, _ -> }
        MbtilesFileUtil.trailProgressListener = { _, _, _ -> }
        MbtilesFileUtil.completionListener = {}
        super.onDetachedFromWindow()
    }

    override fun onThemeUpdate() {
        // The copy button is told about the theme change first, then the base class handles the
        // rest of the view.
        mBinding.copyOsmButton.onThemeUpdate()
        super.onThemeUpdate()
    }

    companion object {
        private const val TAG = "MapUpdateView"
    }

}
