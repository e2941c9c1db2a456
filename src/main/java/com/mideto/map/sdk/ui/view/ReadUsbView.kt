/*
 * Lists map tile files picked through MapFileFinder, keeping only those whose MbtilesReader
 * metadata matches the optional area, map type and minimum version filters. The init block fills
 * the adapter from any choice that has already finished, registers a listener that reloads on each
 * new choice, and then opens the picker. The toolbar's right button reopens the picker. Tapping a
 * row passes that file to onFileChosen and finishes the view.
 */
package com.mideto.map.sdk.ui.view

import android.content.Context
import android.util.AttributeSet
import group.MapFileFinder
import app.map.MbtilesReader
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.LayoutFilePickerBinding
import com.mideto.map.sdk.ui.adapter.FileChooseAdapter
import net.fennora.carman.utils.L
import java.io.File

class ReadUsbView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null,
                                            private var filterArea: String?= null,
                                            private var filterType: String?= null,
                                            private var filterVersion: Int?= null,
                                            val noFileCallback: (() -> Unit)?= null,
                                            onFileChosen: ((File) -> Unit)?= null)
    : CustomView<LayoutFilePickerBinding>(context, attrs) {

    var mAdapter: FileChooseAdapter

    init {
        inflate(R.layout.layout_file_picker)
        mAdapter = FileChooseAdapter()
        // A choice finished before this view existed is shown at once instead of waiting for the
        // listener.
        if (MapFileFinder.isChooseFinish()) {
            loadData(MapFileFinder.getMbtilesFiles())
        }
        mBinding.adapter = mAdapter
        mBinding.toolbar.mBinding.setShowRightButton(true)
        mBinding.toolbar.rightTextButton.setOnClickListener {
            MapFileFinder.open(context)
        }
        // Reload the list whenever a new set of files has been chosen
        MapFileFinder.setOnChooseListener { isChooseFinish: Boolean, files: List<File> ->
            if (isChooseFinish) {
                loadData(files)
                mAdapter.notifyDataSetChanged()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            onFileChosen?.invoke(mAdapter.data[position])
            // finish runs even when onFileChosen is null.
            finish()
        }
        // Opened after the listener is set, so the result of this pick reaches it.
        MapFileFinder.open(context)
    }

    fun loadData(files: List<File>) {
        val newList = mutableListOf<File>()
        files.forEach {  file ->
            if (MbtilesReader.readMetadata(file) != null) {
                // Files with no readable metadata are dropped, and a null filter lets every value
                // through.
                if (filterArea != null && MbtilesReader.readMetadata(file)!!.area != filterArea) {
                    return@forEach
                }

                if (filterType != null && MbtilesReader.readMetadata(file)!!.mapType != filterType) {
                    return@forEach
                }

                // The metadata version, converted to Int, must be at least filterVersion: with
                // filterVersion 3, a version of 2 is skipped and 3 is kept.
                if (filterVersion != null && MbtilesReader.readMetadata(file)!!.version.toInt() < filterVersion!!) {
                    return@forEach
                }

                newList.add(file)
            }
        }
        val filterFiles = newList.toList()
        L.d(TAG, "filterFiles size is ${filterFiles.size}")
        // An empty result still replaces the adapter data after noFileCallback runs.
        if (filterFiles.size <= 0) {
            noFileCallback?.invoke()
        }
        mAdapter.setData(filterFiles)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val TAG = "ReadUsbView"
    }
}
