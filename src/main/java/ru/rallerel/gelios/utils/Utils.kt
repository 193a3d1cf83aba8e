/*
 * Gathers stateless Android UI helpers. It maps numeric error codes and notification event types
 * to localized strings, renders a label, plain text and a rotated direction arrow into bitmaps,
 * and formats speeds, dates and elapsed times. It also parses date and colour strings. Every
 * function sits in the companion object and uses only its arguments, plus a Context where
 * resources are read, so no state is shared between calls. The elapsed-time helpers all split a
 * seconds count into days, hours, minutes and seconds with truncating integer division, and differ
 * only in which parts they print and how they space them.
 */
package ru.rallerel.gelios.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.JvmStatic

import ru.rallerel.gelios.R
import ru.rallerel.gelios_core.MeasureConverter
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett

class Utils {
    companion object {

        /**
         * An Int, but each use multiplies or divides a Long, so the arithmetic is widened to Long
         * and cannot overflow at Int range.
         */
        private const val MILLIS_IN_SECOND = 1000

        private const val SECONDS_IN_DAY = 60 * 60 * 24

        private const val SECONDS_IN_HOUR = 60 * 60

        private const val SECONDS_IN_MINUTE = 60

        @JvmStatic
        fun errorMessage(context: Context, code: Int, defMsg: String?): String? {
            // Each code maps to a string resource. Codes 6 and 25 share one message, as do 1 and
            // 13. Any code not listed becomes -1, which marks "no mapping".
            val resErrId = when (code) {
                1 -> R.string.network_error_unknown
                2 -> R.string.network_error_login
                3 -> R.string.network_error_password
                4 -> R.string.network_error_login_already_exist
                5 -> R.string.network_error_permission
                6 -> R.string.network_error_unit_already_exist
                25 -> R.string.network_error_unit_already_exist
                36 -> R.string.network_error_user_blocked
                42 -> R.string.network_error_notification_exist
                7 -> R.string.network_error_group_not_exist
                8 -> R.string.network_error_no_params
                9 -> R.string.network_error_unit_not_exist
                10 -> R.string.network_error_zone_not_exist
                13 -> R.string.network_error_unknown
                800 -> R.string.network_error_internet_connection
                801 -> R.string.network_error_connection_timeout
                805 -> R.string.network_error_server
                806 -> R.string.network_error_login_pass_dns
                700 -> R.string.report_error_empty
                900 -> R.string.field_empty_error
                901 -> R.string.payment_info_empty_error
                else -> -1
            }

            // Unmapped codes fall back to the caller's defMsg, so the result is null only when
            // defMsg is null and the code is unmapped.
            return if (resErrId != -1)
                context.getString(resErrId) else
                    defMsg
        }

        @JvmStatic
        fun createProgressDialog(activity: Activity, message: String): ProgressDialog {
            // The dialog is shown before it is returned, and setCancelable(false) means back
            // presses cannot close it. The caller must keep the reference and dismiss it.
            return ProgressDialog(activity).apply {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
                setMessage(message)
                setCancelable(false)
                show()
            }
        }

        @JvmStatic
        fun getNotificationTypeString(context: Context, notif: NotificationSett): String{
            // Only event types 2, 3 and 15 have their own labels; every other value, including 0,
            // shows the generic unknown string.
            val resLevelId = when(notif.typeOfEvent) {
                2 -> R.string.notif_sett_type_enter
                3 -> R.string.notif_sett_type_leave
                15 -> R.string.notif_sett_type_enter_leave
                else -> R.string.unknown
            }

            return context.getString(resLevelId)
        }

        @JvmStatic
        @JvmOverloads
        fun createDrawableText(context: Context,
                               label: String,
                               color: Int = ContextCompat.getColor(context, R.color.colorAccent)): Bitmap {
            // Font size and margin are given in dp and converted to pixels for the current screen
            // density. fontSizePx is computed but never applied to the TextView.
            val fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20F, context.resources.displayMetrics)
            val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8F, context.resources.displayMetrics).toInt()

            val textView = TextView(context)
            // The top margin pushes the label down inside its FrameLayout, so the bitmap gets that
            // much empty space above the label background.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, marginPx, 0, 0)
            textView.layoutParams = params
            textView.setBackgroundResource(R.drawable.background_label)
            textView.text = label
            textView.setTextColor(color)

            val frameLayout = FrameLayout(context)
            frameLayout.addView(textView)

            val displayMetrics = context.resources.displayMetrics
            frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // The layout is never attached to a window, so it is measured and laid out by hand
            // here. Without these calls measuredWidth and measuredHeight would stay zero and the
            // bitmap could not be created.
            frameLayout.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
            frameLayout.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
            frameLayout.buildDrawingCache()
            // The bitmap takes the measured size of the wrapping FrameLayout, which includes the
            // top margin, and the view tree is drawn straight onto its canvas.
            val bitmap = Bitmap.createBitmap(frameLayout.measuredWidth, frameLayout.measuredHeight,
                    Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            frameLayout.draw(canvas)
            return bitmap
        }

        @JvmStatic
        fun speedFormat(context: Context, speed: Float): String {
            // The template is always the km/h one; no unit conversion happens here or in
            // getSpeedUnit.
            return String.format(context.getString(R.string.template_kph), speed)
        }

        fun getSpeedUnit(context: Context): String {
            return context.getString(R.string.kph)
        }

        @JvmStatic
        fun kmphToMph(kmph: Float): Float {
            return MeasureConverter.kphToMph(kmph)
        }

        @JvmStatic
        fun mphToKmph(mph: Float): Float {
            return MeasureConverter.mphToKph(mph)
        }

        @JvmStatic
        fun meterToYard(meter: Float): Float {
            return MeasureConverter.meterToYard(meter)
        }

        @JvmStatic
        fun yardToMeter(yard: Float): Float {
            return MeasureConverter.yardToMeter(yard)
        }

        @JvmStatic
        fun dateFormat(context: Context, timeSeconds: Long): String {
            // The pattern comes from a string resource and month and day names follow the default
            // locale. The argument is in seconds and is scaled to milliseconds before formatting.
            return SimpleDateFormat(context.getString(R.string.template_lmsg_time),
                    Locale.getDefault()).format(timeSeconds * MILLIS_IN_SECOND)
        }

        @JvmStatic
        fun timeAgoFormat(context: Context, timeSecond: Long): String {
            // The result is the interval followed by the localized "ago" word. If the interval is
            // empty, the string starts with a space.
            return String.format("%s %s", timeIntevalFormat(context, timeSecond),
                    context.getString(R.string.ago))
        }

        @JvmStatic
        fun timeAgoNoSecondsFormat(context: Context, timeSecond: Long): String {
            return String.format("%s %s", timeIntevalNoSecondsFormat(context, timeSecond),
                    context.getString(R.string.ago))
        }

        @JvmStatic
        fun timeIntevalFormat(context: Context, timeMillis: Long): String {
            // The argument is treated as epoch seconds, not millis. For example, a time 3661 s in
            // the past gives an offset of 3_661_000 ms, which timeDiffFormat prints as 1 hour, 1
            // minute, 1 second.
            return timeDiffFormat(context, System.currentTimeMillis() - timeMillis * MILLIS_IN_SECOND)
        }

        @JvmStatic
        fun timeIntevalNoSecondsFormat(context: Context, timeSecond: Long): String {
            val curTime = System.currentTimeMillis()
            // The elapsed seconds are truncated. A future timestamp gives a negative diff; every
            // component is then zero or negative, nothing is appended and the result is "".
            val diff = (curTime - timeSecond * MILLIS_IN_SECOND) / MILLIS_IN_SECOND

            val builder = StringBuilder()
            val days = diff / SECONDS_IN_DAY
            // A smaller unit is printed whenever any larger one was. For example, diff 90061 gives
            // "1 d 1 h 1 m" in the resource units, and 86400 gives "1 d 0 h 0 m". Seconds are
            // never shown, so anything under a minute yields "".
            if (days > 0) {
                builder.append(String.format(" %d %s", days, context.getString(R.string.days)))
            }

            val hours = (diff - days * SECONDS_IN_DAY) / SECONDS_IN_HOUR
            if (days > 0 || hours > 0) {
                builder.append(String.format(" %d %s", hours, context.getString(R.string.hours)))
            }

            val minutes = (diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR) / SECONDS_IN_MINUTE
            if (days > 0 || hours > 0 || minutes > 0) {
                builder.append(String.format(" %d %s", minutes, context.getString(R.string.minutes)))
            }

            // Every part starts with a space, and substring(1) drops the first one.
            return if (builder.length > 0) builder.substring(1) else ""
        }

        @JvmStatic
        fun timeIntervalSpecificUnitFormat(context: Context, timeSecond: Long): String {
            val curTime = System.currentTimeMillis()
            val diff = (curTime - timeSecond * MILLIS_IN_SECOND) / MILLIS_IN_SECOND

            val builder = StringBuilder()
            val days = diff / SECONDS_IN_DAY
            // Only the two most significant units are shown. With days present, days and hours are
            // printed. Under a day, hours and minutes are printed, and seconds too when hours is
            // zero. For example, 3725 gives "1 h 2 m", 125 gives "2 m 5 s" and 5 gives "5 s".
            if (days > 0) {
                builder.append(String.format(" %d %s", days, context.getString(R.string.days)))
            }

            val hours = (diff - days * SECONDS_IN_DAY) / SECONDS_IN_HOUR
            if (days > 0 || hours > 0) {
                builder.append(String.format(" %d %s", hours, context.getString(R.string.hours)))
            }

            val minutes = (diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR) / SECONDS_IN_MINUTE
            if (days <= 0 && (hours > 0 || minutes > 0)) {
                builder.append(String.format(" %d %s", minutes, context.getString(R.string.minutes)))
            }

            val seconds = diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR - minutes * SECONDS_IN_MINUTE
            // This branch runs whenever days and hours are both non-positive, which also covers a
            // negative diff from a future time. The seconds value is then zero or negative.
            if (days <= 0 && hours <= 0) {
                builder.append(String.format(" %d %s", seconds, context.getString(R.string.seconds)))
            }

            // trim removes the leading space added by each part.
            return if (builder.length > 0)
                builder.toString().trim() else
                "--:--"
        }

        @JvmStatic
        fun timeDiffFormat(context: Context, offsetMillis: Long): String {
            // Unlike the other formatters, number and unit are joined with no space (" %d%s"), and
            // seconds are included. Once a larger unit appears, all smaller units follow even when
            // zero: 3600 s prints as 1h 0m 0s. An offset under one second, or a negative one,
            // gives "".
            val diff = offsetMillis / MILLIS_IN_SECOND

            val builder = StringBuilder()
            val days = diff / SECONDS_IN_DAY
            if (days > 0) {
                builder.append(String.format(" %d%s", days, context.getString(R.string.days)))
            }

            val hours = (diff - days * SECONDS_IN_DAY) / SECONDS_IN_HOUR
            if (days > 0 || hours > 0) {
                builder.append(String.format(" %d%s", hours, context.getString(R.string.hours)))
            }

            val minutes = (diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR) / SECONDS_IN_MINUTE
            if (days > 0 || hours > 0 || minutes > 0) {
                builder.append(String.format(" %d%s", minutes, context.getString(R.string.minutes)))
            }

            val seconds = diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR - minutes * SECONDS_IN_MINUTE
            if (days > 0 || hours > 0 || minutes > 0 || seconds > 0) {
                builder.append(String.format(" %d%s", seconds, context.getString(R.string.seconds)))
            }

            return if (builder.length > 0) builder.substring(1) else ""
        }

        @JvmStatic
        fun timeDiffFormatNew(context: Context, offsetMillis: Long): String {
            val diff = offsetMillis / MILLIS_IN_SECOND

            val days = diff / SECONDS_IN_DAY
            val hours = (diff - days * SECONDS_IN_DAY) / SECONDS_IN_HOUR
            val minutes = (diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR) / SECONDS_IN_MINUTE
            val seconds = diff - days * SECONDS_IN_DAY - hours * SECONDS_IN_HOUR - minutes * SECONDS_IN_MINUTE

            // Only the largest non-zero unit is returned, truncated. For example, 3661 s gives "1
            // <hours>", and 59 s gives "59 <seconds>". Zero or negative offsets give "".
            return when {
                days > 0 -> String.format("%d %s", days, context.getString(R.string.days))
                hours > 0 -> String.format("%d %s", hours, context.getString(R.string.hours))
                minutes > 0 -> String.format("%d %s", minutes, context.getString(R.string.minutes))
                seconds > 0 -> String.format("%d %s", seconds, context.getString(R.string.seconds))
                else -> ""
            }
        }

        /**
         * @param date format: dd/MM/yyyy
         * @param time format: HH:mm
         * @return milliseconds
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun convertDateTimeStringToUTC(date: String, time: String): Long {
            // No locale or time zone is given, so the wall time is read in the device's default
            // zone and default locale. The result is epoch milliseconds for that local time. A
            // string that cannot be parsed throws ParseException to the caller.
            val df = SimpleDateFormat("dd/MM/yyyy HH:mm")

            return df.parse("$date $time").time
        }

        @JvmStatic
        fun parseColor(color: String): Int = try {
            Color.parseColor(color)
        } catch (ex: IllegalArgumentException) {
            Color.RED
        }

        @JvmStatic
        fun createIcon(context: Context, bitmap: Bitmap, size: Int, curse: Float, speed: Float): Bitmap {
            // The canvas is twice the icon size plus 8 px, so the rotated arrow has room around
            // the icon. For example, size 20 gives arrowSize 40 and itemSize 48. The icon is drawn
            // at offset (48-20)/2 = 14 and the arrow layer at (48-40)/2 = 4.
            val arrowSize = size * 2
            val itemSize = arrowSize + 8

            val iconBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
            val resultBitmap = Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            val canvas = Canvas(resultBitmap)

            // Отрисовываем Bitmap первой иконки в центре
            canvas.drawBitmap(iconBitmap, ((itemSize - size) / 2).toFloat(), ((itemSize - size) / 2).toFloat(), paint)

            // The arrow is added only for positive speed; a stopped or negative speed leaves just
            // the centred icon.
            if (speed > 0) {
                val arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_cursor_small)
                val scaleBitmap = Bitmap.createScaledBitmap(arrowBitmap, arrowSize, arrowSize, true)
                val transBitmap = Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
                val canTrans = Canvas(transBitmap)
                val matrix = Matrix()
                // postRotate takes degrees and turns about the centre of the scaled arrow, so the
                // arrow spins in place before its layer is centred on the icon.
                matrix.postRotate(curse, (arrowSize / 2).toFloat(), (arrowSize / 2).toFloat())

                // Поворачиваем бит картинку стрелки
                canTrans.drawBitmap(scaleBitmap, matrix, paint)
                // Отрисовываем повернутую стрелку на первой иконке
                canvas.drawBitmap(transBitmap, ((itemSize - arrowSize) / 2).toFloat(), ((itemSize - arrowSize) / 2).toFloat(), paint)
            }

            return resultBitmap
        }

        @JvmStatic
        fun drawText(text: String, textSize: Float, textColor: Int, x: Int, y: Int): Bitmap {
            val paint = Paint()
            paint.color = textColor
            paint.textSize = textSize
            paint.isAntiAlias = true
            paint.isFakeBoldText = true
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.LEFT

            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            // The bitmap matches the text's tight bounds, and drawing at (-left, -top) moves the
            // glyph box to the bitmap origin, since the baseline sits below the top. Empty text
            // gives zero bounds, which Bitmap.createBitmap rejects, so text must be non-empty. The
            // x and y arguments are not used.
            val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawText(text, (-bounds.left).toFloat(), (-bounds.top).toFloat(), paint)

            return bitmap
        }

        @JvmStatic
        fun fixIconUrl(url: String?): String {
            // A null or empty URL is replaced with a fixed default icon address; any other value
            // is returned unchanged.
            if (url.isNullOrEmpty()) {
                return "http://icons.example/storage/munit.png"
            }

            return url
        }
    }
}
