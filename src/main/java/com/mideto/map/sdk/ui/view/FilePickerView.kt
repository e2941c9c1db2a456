/*
 * Lets the user pick a .mbtiles file from a USB mass-storage device. At init and on each tap of
 * the toolbar's right button, readUDiskDevsList finds the storage devices and takes the first one.
 * It then either reads that device right away on an IO coroutine or asks for USB permission, and
 * the receiver registered while the view is attached resumes the read once permission is granted.
 * readDevice walks the first partition through readFromUDisk into matchedFiles and posts UI
 * changes to the main thread. Tapping a list row hands matchedFiles at that position to the
 * callback.
 */
package com.mideto.map.sdk.ui.view

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.AttributeSet
import android.view.View
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.LayoutFilePickerBinding
import com.mideto.map.sdk.ui.adapter.FileChooseAdapter
import com.lxj.xpopup.impl.LoadingPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fennora.carman.utils.L
import partition.UsbPartition
import app.dialog.XPopupUtil
import app.errno.UsbMassStorage
import usbfs.UsbFile
import java.io.IOException

/**
 * UDisk选取文件界面，支持目录递归检索，支持单个文件选取
 */
@Deprecated(message = "使用ReadUsbView")
class FilePickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    onFileChosen: ((UsbFile) -> Unit)? = null
) : CustomView<LayoutFilePickerBinding>(context, attrs) {

    companion object {
        const val TAG = "FilePickerView"
        const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
        /**
         * Depth budget passed to the root folder. With 4, the root gets 4 and its children get 3,
         * and so on, so folders down to four levels below the root are listed and deeper ones are
         * skipped.
         */
        const val MAX_DEPTH = 4 // 最大递归深度
    }

    /**
     * Filled by readUDiskDevsList and read by the receiver through getUsbMass, so it must be
     * assigned before a permission broadcast arrives.
     */
    private lateinit var storageDevices: Array<UsbMassStorage>
    var mLoading: LoadingPopupView? = null
    /**
     * Written by the IO scan and indexed by row position in the item click listener.
     */
    var matchedFiles: ArrayList<UsbFile> = arrayListOf()
    var mAdapter: FileChooseAdapter
    var receiver: BroadcastReceiver? = null


    init {
        inflate(R.layout.layout_file_picker)

        mAdapter = FileChooseAdapter()
        // The clicked row position is used directly as an index into matchedFiles, so rows and
        // matchedFiles must keep the same order.
        mAdapter.setOnItemClickListener { _, _, position ->
            onFileChosen?.invoke(matchedFiles[position])
            finish()
        }


        mBinding.toolbar.rightTextButton.background = null
        mBinding.toolbar.mBinding.setShowRightButton(true)
        mBinding.toolbar.rightTextButton.setOnClickListener {
            readUDiskDevsList(context)
        }

        mBinding.adapter = mAdapter

        // Fires when the user answers the permission request sent in readUDiskDevsList. Only a
        // granted answer triggers a read.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(args: Context?, intent: Intent?) {

                if (intent == null) return

                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    //user choose YES for your previously popup window asking for grant perssion for this usb device

                    val device =
                        intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)

                    // Maps the granted UsbDevice back to the wrapper found in the last device
                    // scan. No read starts if the device is not among those wrappers.
                    val usbStorage = getUsbMass(device!!)
                    if (usbStorage != null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            readDevice(context, usbStorage)
                        }
                    }
                }

            }
        }
        readUDiskDevsList(context)
    }

    /**
     * Linear search comparing each wrapper's UsbDevice by equality. Returns the first match, or
     * null if none matches.
     */
    private fun getUsbMass(usbDevice: UsbDevice): UsbMassStorage? {
        storageDevices.forEach {
            if (usbDevice == it.getUsbDevice()) {
                return it
            }
        }
        return null
    }


    /**
     * Runs on an IO coroutine. The loading popup and list reset are posted to Main, so they can
     * run after the scan below has already started.
     */
    internal fun readDevice(context: Context, storageDevice: UsbMassStorage) {

        CoroutineScope(Dispatchers.Main).launch {
            mLoading = XPopupUtil.showLoading()
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            mBinding.fileList.visibility = View.INVISIBLE
        }

        // Cleared before each scan so a rescan does not add files on top of results from an
        // earlier device.
        matchedFiles.clear()
        try {
            storageDevice.init()

            //only uses the first partition on the device
            val usbPartition = storageDevice.getPartitions()[0] as UsbPartition
            // Only index 0 is read; any other partitions on the device are ignored.
            val currentFs = usbPartition.getFileSystem()


            currentFs.getCapacity()

            L.d(TAG, "Capacity: " + currentFs.getCapacity())

            readFromUDisk(currentFs.getRootDirectory(), MAX_DEPTH)

            CoroutineScope(Dispatchers.Main).launch {
                mLoading?.dismiss()
                mBinding.fileList.visibility = View.VISIBLE
            }

            // When no file is found, the list is made visible again but the adapter is not
            // rebound, and the toast shows MAX_DEPTH through the format string.
            if (matchedFiles.isEmpty()) {
                XPopupUtil.showToast(
                    String.format(
                        resources.getString(R.string.file_not_found),
                        MAX_DEPTH
                    )
                )


                return
            }

            mBinding.adapter = mAdapter
        } catch (e: Exception) {
            e.printStackTrace()

            // Any failure from init, partition access or the scan lands here. The popup is
            // dismissed, but the list visibility is left as the Main block above set it.
            CoroutineScope(Dispatchers.Main).launch {
                mLoading?.dismiss()
                XPopupUtil.showToast(
                    String.format(resources.getString(R.string.read_err))
                )
            }
        }
    }


    private fun readFromUDisk(cFolder: UsbFile, tagDepth: Int) {
        // The budget drops by one per folder level, so a negative value means the folder is past
        // MAX_DEPTH.
        if (tagDepth < 0) {
            L.d(TAG, "Folder depth > $MAX_DEPTH skip !!")
            return
        }

        var files = emptyArray<UsbFile>()
        // A folder that fails to list is treated as empty, so the rest of the walk continues.
        try {
            files = cFolder.listFiles()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (files.isNotEmpty()) {
            for (file in files) {
                if (file.isDirectory) {
                    L.d(TAG, "check usbDirectory!!.name= " + file.name)
                    // Folders whose names start with "." or "$" are not entered.
                    if (!file.name.startsWith(".") && !file.name.startsWith("$")) {
                        readFromUDisk(file, tagDepth - 1)
                    }
                } else {
                    L.d(TAG, "check usbFile!!.name= " + file.name)
                    // The match is case-sensitive, so a file named "a.MBTILES" is not collected.
                    if (file.name.endsWith(".mbtiles")) {
                        L.d(TAG, "Find matched file name= " + file.name)
                        matchedFiles.add(file)
                    }
                }
            }
        }
    }


    /**
     * Rescans devices on every call, replacing storageDevices before any permission reply can be
     * matched against it.
     */
    private fun readUDiskDevsList(context: Context) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

        storageDevices = UsbMassStorage.getMassStorageDevices(context)
        //only uses the first storage device on the system

        val permissionIntent = PendingIntent.getBroadcast(
            context, 0, Intent(
                ACTION_USB_PERMISSION
            ), 0
        )

        // With no device attached, the popup and list are cleared and the user is told to insert a
        // drive.
        if (storageDevices.size == 0) {
            mLoading?.dismiss()
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            XPopupUtil.showToastRes(R.string.insert_u_disk)
            return
        }

        // With permission already granted, the read starts at once. Otherwise the read is left to
        // the receiver's broadcast.
        val hasPermission = usbManager.hasPermission(storageDevices[0].getUsbDevice())
        if (hasPermission) {
            CoroutineScope(Dispatchers.IO).launch {
                readDevice(context, storageDevices[0])
            }
        } else {
            usbManager.requestPermission(storageDevices[0].getUsbDevice(), permissionIntent)
        }

    }


    /**
     * Registering here and unregistering in onDetachedFromWindow ties the receiver to the view's
     * time on screen.
     */
    override fun onAttachedToWindow() {
        context.registerReceiver(receiver, IntentFilter(ACTION_USB_PERMISSION))
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        context.unregisterReceiver(receiver)
        super.onDetachedFromWindow()
    }

    override fun onThemeUpdate() {
        mBinding.toolbar.onThemeUpdate()
        super.onThemeUpdate()
    }
}
