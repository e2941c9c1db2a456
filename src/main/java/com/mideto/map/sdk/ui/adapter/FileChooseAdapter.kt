/*
 * Binds a list of map tile files to rows. Each row shows the area and style names from the file's
 * metadata, the version, the absolute path with its modification time, and the formatted byte
 * length.
 */
package com.mideto.map.sdk.ui.adapter

import com.blankj.utilcode.util.TimeUtils
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemUsbFileListBinding
import app.dialog.SizeFormat
import app.group.normalizeStyleName
import app.group.resolveMapAreaName
import app.map.MbtilesReader
import java.io.File

class FileChooseAdapter :
    BaseQuickAdapter<File, BaseDataBindingHolder<ItemUsbFileListBinding>>(R.layout.item_usb_file_list) {

    override fun convert(holder: BaseDataBindingHolder<ItemUsbFileListBinding>, item: File) {
        holder.dataBinding?.apply {
            fileName = buildString {
                // readMetadata runs once for each field that uses it; if it returns null, append
                // writes the text "null".
                append(MbtilesReader.readMetadata(item)?.area?.let { it.resolveMapAreaName() })
                append("   ")
                append(MbtilesReader.readMetadata(item)?.mapType?.let { it.normalizeStyleName() })
            }
        }

        holder.dataBinding?.apply {
            // The fileSize slot receives the version text; a null version gives "v. null" through
            // string concatenation.
            fileSize = "v. " + MbtilesReader.readMetadata(item)?.version
        }

        holder.dataBinding?.apply {
            filePath = item.absolutePath + " " + TimeUtils.millis2String(item.lastModified(), "yyyy-MM-dd HH:mm")
        }

        holder.dataBinding?.apply {
            // The fileDate slot receives the formatted file length in bytes.
            fileDate = SizeFormat.formatByteSize(item.length())
        }
    }
}
