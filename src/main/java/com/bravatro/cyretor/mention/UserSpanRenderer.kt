/*
 * Turns a mention into an ImageSpan whose bitmap shows the user's styled text, laid out the way
 * the attached input field lays out its text. attachEditText must run first: it copies the field's
 * paint, width, alignment and spacing into a DynamicLayout held by this singleton. Each
 * formatMention call renders user.toSpannable() through that layout into a bitmap and passes the
 * resulting span to UserInfo2.buildSpan. The layout and its SpannableStringBuilder are shared
 * state, mutated on every render.
 */
package com.bravatro.cyretor.mention

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.DynamicLayout
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ImageSpan
import android.widget.EditText
import com.richtext.span.UserInfo2
import kotlin.math.ceil
import kotlin.math.min

/** 用与输入框一致的 [DynamicLayout] 渲染 span 文本 */
object UserSpanRenderer : MentionListener {

    private lateinit var layout: DynamicLayout
    private lateinit var textPaint: TextPaint
    /**
     * Width of the field's layout, used as the upper bound for every rendered image so that long
     * names wrap instead of growing past the field.
     */
    private var layoutWidth: Int = 0
    private val path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun attachEditText(editText: EditText) {
        editText.setText(null as CharSequence?)
        val lt = editText.layout
        if (Build.VERSION.SDK_INT >= 16) {
            paint.color = 0
        } else {
            paint.color = 0
        }
        paint.style = Paint.Style.FILL

        textPaint = lt.paint
        layoutWidth = lt.width
        layout = DynamicLayout(
            SpannableStringBuilder(),
            lt.paint,
            lt.width,
            lt.alignment,
            lt.spacingMultiplier,
            lt.spacingAdd,
            true
        )

        editText.setOnKeyListener(null)
        editText.setEditableFactory(Editable.Factory.getInstance())
    }

    override fun formatMention(user: MentionUser): Spannable {
        val tagText = "@${user.name}</font>"
        val drawable = renderText(user.toSpannable())
        return UserInfo2.buildSpan(tagText, user, ImageSpan(drawable))
    }

    private fun renderText(content: CharSequence): Drawable {
        // attachEditText must have been called first
        if (!::layout.isInitialized) throw java.lang.IllegalAccessException()
        val l = layout
        // The builder is shared: each layout created below wraps this same instance, so clearing
        // it here also discards the previous render's text.
        val builder = l.text as SpannableStringBuilder
        builder.clear()
        builder.append(content)
        val textWidth = ceil(textPaint.measureText(builder, 0, builder.length)).toInt()
        if (textWidth != l.width) {
            // The layout shrinks to fit the text but is capped at the field width. Text measuring
            // 120 px in a 300 px field gives a width of 120. Text measuring 400 px gives 300, so
            // the text wraps onto more lines and the layout's height grows.
            val maxWidth = min(textWidth, layoutWidth)
            layout = DynamicLayout(
                builder,
                l.paint,
                maxWidth,
                l.alignment,
                l.spacingMultiplier,
                l.spacingAdd,
                true
            )
        }
        val width = layout.width
        val height = layout.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val bounds = Rect(0, 0, bitmap.width, bitmap.height)
        path.reset()
        path.addRect(RectF(bounds), Path.Direction.CCW)
        val canvas = Canvas(bitmap)
        // The path covers the whole bitmap and is drawn as the highlight, so paint fills the
        // background before the text is drawn.
        layout.draw(canvas, path, paint, 0)
        // The bounds are set so that ImageSpan reports the bitmap's size when it measures the
        // line.
        return BitmapDrawable(bitmap).apply { setBounds(bounds) }
    }
}
