/*
 * Click listener that opens a date picker preset to today and writes the picked date into the
 * EditText as dd/MM/yyyy. It pads the day and month the same way as DataDialog, but it limits the
 * picker to the window from seven days before the click to fifteen days after it.
 */
package com.jalvetec.spot_util.utils

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.jalvetec.spot_util.R
import java.util.Calendar
import java.util.Date

class DataDialogTabloide(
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
                    val dayPlus = "0$day".substring("0$day".length - 2, "0$day".length)
                    val monthPlus = "0${month + 1}".substring("0${month + 1}".length - 2, "0${month + 1}".length)
                    edt.setText("$dayPlus/$monthPlus/$year")
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
        dialog.setTitle(context.resources.getString(R.string.selecione_data))

        // Selectable range: from 7 days ago up to 15 days ahead
        val date15Days = Date()
        val date7Days = Date()

        // 1296000000 ms is 15 × 86400000 ms, fifteen days, the same unit the line below writes out
        // as 7 × 86400000.
        date15Days.time += 1296000000L
        date7Days.time -= 7 * 86400000L

        // Routing the shifted dates through Calendar gives back the same epoch milliseconds, so
        // both bounds keep the click's time of day rather than midnight.
        val newCalendar15Days = Calendar.getInstance()
        val newCalendar7Days = Calendar.getInstance()
        newCalendar15Days.time = date15Days
        newCalendar7Days.time = date7Days

        // minDate and maxDate take epoch milliseconds; minDate is set first here, before maxDate.
        dialog.datePicker.minDate = newCalendar7Days.timeInMillis
        dialog.datePicker.maxDate = newCalendar15Days.timeInMillis

        dialog.show()
    }
}
