/*
 * Supplies spinner rows from a fixed string array. Both the closed view and the drop-down rows
 * show black text sized to SizeConverter.dpToPx(16); only drop-down rows also get a white
 * background. A view passed in is reused, and otherwise one is inflated from the platform's
 * simple_spinner_item, which holds a TextView with id text1.
 */
package com.mideto.map.sdk.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.dialog.SizeConverter

class SpinnerArrayAdapter (private val mContext: Context, private val mStringArray: Array<String>) : ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mStringArray) {

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var spinnerView: View? = view
        if (spinnerView == null) {
            spinnerView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false)
        }
        // A reused view is restyled on every call, so the white background is applied regardless
        // of its previous state.
        spinnerView!!.setBackgroundColor(Color.WHITE)
        val tvName: TextView = spinnerView.findViewById(android.R.id.text1)
        // Text is read straight from the constructor array by position, so position must be within
        // its size.
        tvName.text = mStringArray[position]
        // The size is given in pixel units, so it is the raw value from dpToPx and is not scaled
        // by the user's font setting.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeConverter.dpToPx(16))
        tvName.setTextColor(Color.BLACK)
        return spinnerView
    }

    /**
     * Builds the closed spinner view the same way as the drop-down rows, but leaves the background
     * at the layout's default.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var spinnerView: View? = view
        if (spinnerView == null) {
            spinnerView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false)
        }
        val tvName: TextView = spinnerView!!.findViewById(android.R.id.text1)
        tvName.text = mStringArray[position]
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeConverter.dpToPx(16))
        tvName.setTextColor(Color.BLACK)
        return spinnerView
    }
}
