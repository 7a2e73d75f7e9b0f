/*
 * Click listener that opens a date picker preset to today and writes the picked date into the
 * given EditText as dd/MM/yyyy, making the field non-clickable on the first click.
 */
package com.jalvetec.spot_util.utils

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.jalvetec.spot_util.R
import java.util.Calendar

class DataDialog(
    private val edt: EditText,
    private val context: Context,
) : View.OnClickListener {

    override fun onClick(view: View) {
        edt.isClickable = false

        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            context,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    datePicker: DatePicker?,
                    year: Int,
                    month: Int,
                    day: Int,
                ) {
                    edt.setText("")
                    // Prefixes a zero and keeps the last two characters, so day 5 becomes "05"
                    // while 23 stays "23".
                    val dayPlus = "0$day".substring("0$day".length - 2, "0$day".length)
                    // The picker's month is zero-based, so 0 becomes "01" and 11 becomes "12".
                    val monthPlus = "0${month + 1}".substring("0${month + 1}".length - 2, "0${month + 1}".length)
                    edt.setText("$dayPlus/$monthPlus/$year")
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
        dialog.setTitle(context.resources.getString(R.string.selecione_data))

        dialog.show()
    }
}
