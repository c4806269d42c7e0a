/*
 * Draws a circular gauge as a custom view: a multicoloured band, a triangular needle rotated
 * according to the current value, a filled inner arc, the value text in the centre and description
 * lines below it. Data comes in through the indexMonitor setter, which copies the value, colour
 * and description into fields and invalidates; onDraw then reads those fields in four ordered
 * drawing steps. Geometry comes from getOval, which rebuilds a centred square from the canvas size
 * and padding on each call and stores it in the shared oval field. updateBounds, run from
 * onSizeChanged, fixes the needle's pivot, and onMeasure makes the view square.
 */
package daltara.max.appollution.views.MyViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.PollutantUtils
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.Range
import daltara.max.appollution.views.Pickers

class MonitorGaugeSpeedometer : View {

    /**
     * Any assignment triggers a redraw; this is the only value written to and read back from the
     * saved instance state.
     */
    var happinessState = HAPPY
        set(state) {
            field = state
            invalidate()
        }
    private var size: Int = 0
    /**
     * getOval reassigns this on every call, so it holds whichever scale factor was requested last;
     * each drawing method calls getOval just before reading it.
     */
    private lateinit var oval: RectF
    private var circleInnerBounds: RectF? = null
    private var circleOuterBounds: RectF? = null
    private var gaugeValue: Double = 0.0 // value to display, @0 to @100
    private var pollutantId = PollutantUtils.INDEX_WORST
    /**
     * Fill colour of the inner arc in drawNeedle; it starts as the primary colour resource and is
     * replaced by the parsed colour of each assigned index value.
     */
    private var gaugeColor: Int = context.resources.getColor(R.color.primary)

    private var faceColor: Int = DEFAULT_FACE_COLOR
    private var eyesColor: Int = DEFAULT_EYES_COLOR
    private var mouthColor: Int = DEFAULT_MOUTH_COLOR
    private var borderColor: Int = DEFAULT_BORDER_COLOR
    private var borderWidth: Float = DEFAULT_BORDER_WIDTH
    private var arcRadius: Int? = 0
    /**
     * Set by updateBounds to the centre of the padded outer rectangle; drawNeedle uses this point
     * as the rotation pivot.
     */
    private var centerCircleX: Float? = 0f
    private var centerCircleY: Float? = 0f

    /**
     * Used only as a padding threshold in updateBounds, where a left padding below half of it (25
     * px) adds padding on every side.
     */
    private val mThickness = 50f


    /**
     * Angles follow drawArc conventions: 0 is the 3 o'clock direction, increasing clockwise. With
     * the end at 30, the sweep is 360 - (150 - 30) = 240 degrees, so the band runs from 150 round
     * to 390, which is 30.
     */
    private val circleStartAngle = 150


    private val circleEndAngle = 30


    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by the needle and both inner-arc passes; drawNeedle switches its colour and style
     * between passes and puts the colour and STROKE style back afterwards.
     */
    private var needlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtValuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds a pixel size, since both initialize and setLabelTextSize multiply by display density;
     * initialize overwrites it with the description size after the value paint has taken the first
     * size.
     */
    private var labelTextSizeDP = 30f
    private var txtDescriptionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtDescription: String = resources.getString(R.string.Air_Quality)
    private var ticksPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPath = Path()
    private val mouthPath = Path()

    /**
     * Runs in declaration order together with the property initialisers, so every paint declared
     * above already exists when initialize configures it.
     */
    init {
        initialize()
    }

    private val CIRCLE_LIMIT = 359.9999f


    var monitor: Monitor? = null

    /**
     * The field is stored before the !! checks, so assigning null stores it, then throws a
     * NullPointerException and leaves the other fields unchanged. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse.
     */
    var indexMonitor: IndexValue? = null
        set(value) {
            field = value
            pollutantId = indexMonitor?.pollutantId!!

            gaugeValue = indexMonitor?.indexValue!!

            gaugeColor = Color.parseColor(indexMonitor?.color)

            // Builds two lines joined by "\n"; drawDescription splits on that separator and draws
            // one line under the other.
            txtDescription = resources.getString(R.string.Air_Quality) + "\n" + resources.getString(Pickers.getIndexDescriptionResource(indexMonitor))
            invalidate()

        }

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LogUtil.e("")
        setupAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupAttributes(attrs)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupAttributes(attrs)
    }

    /**
     * Text sizes are density-scaled and rounded: with density 2.0 the value text becomes 30 × 2 =
     * 60 px and the description 21 × 2 = 42 px.
     */
    private fun initialize() {

        circlePaint.style = Paint.Style.FILL_AND_STROKE

        needlePaint.setStrokeWidth(8f)
        needlePaint.style = Paint.Style.STROKE
        needlePaint.color = context.resources.getColor(R.color.primary)

        txtValuePaint.style = Paint.Style.FILL
        txtValuePaint.setStrokeWidth(1f)
        txtValuePaint.color = context.resources.getColor(R.color.primary)
        // set labelTextSizeDP
        val scaleF = resources.displayMetrics.density
        labelTextSizeDP = Math.round(DEFAULT_LABEL_TEXT_SIZE_DP * scaleF).toFloat()
        txtValuePaint.textSize = labelTextSizeDP

        txtValuePaint.textAlign = Paint.Align.CENTER
        txtValuePaint.isLinearText = true
        val plain = Typeface.create("Helvetica", Typeface.BOLD)
        txtValuePaint.typeface = plain

        // Replaces the Paint created by the field initialiser, so only the settings made below
        // apply to the description text.
        txtDescriptionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        txtDescriptionPaint.style = Paint.Style.FILL
        txtDescriptionPaint.setStrokeWidth(2f)
        txtDescriptionPaint.color = context.resources.getColor(R.color.primary)
        // set labelTextSizeDP
        labelTextSizeDP = Math.round(scaleF * 21.0).toFloat()
        txtDescriptionPaint.textSize = labelTextSizeDP

        txtDescriptionPaint.textAlign = Paint.Align.CENTER
        txtDescriptionPaint.isLinearText = true


    }


    /**
     * The TypedArray has to be recycled after use; the finally block does this even when reading
     * attributes throws.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        LogUtil.e("")

        // Retrieve styling information
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EmotionalFaceView,
                0, 0)

        try {
        } finally {
            a.recycle()
        }
    }

    /**
     * The bounds and pivot depend on width and height, so they are recomputed on every size
     * change, before the next onDraw uses them.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogUtil.e("")

        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //dobivish predefinete vrednosti od layout fileto koga go koristish view-to
        LogUtil.e("w-" + MeasureSpec.toString(widthMeasureSpec) + " h-" + MeasureSpec.toString(heightMeasureSpec))

        // Uses the smaller side for both dimensions, e.g. 1080 × 600 becomes 600 × 600.
        size = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(size, size)
    }

    override fun onSaveInstanceState(): Parcelable {
        LogUtil.e("")

        // The superclass state is nested inside the Bundle under "superState", so
        // onRestoreInstanceState can take it back out and pass it on.
        val bundle = Bundle()
        bundle.putLong("happinessState", happinessState)
        bundle.putParcelable("superState", super.onSaveInstanceState())
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        LogUtil.e("")

        var state = state
        // Only a Bundle is unpacked; any other Parcelable goes to super unchanged. A Bundle
        // without "superState" makes the !! throw.
        if (state is Bundle) {
            val bundle = state
            // Uses the property setter, so the restore also invalidates; the default 0 equals
            // HAPPY.
            happinessState = bundle.getLong("happinessState", 0)
            state = bundle.getParcelable<Parcelable>("superState")!!
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * ovde vrshish programirani promeni vo updating, taka da
     * ke se refresh-ira koga kje se onvalida view-to
     */

    override fun onDraw(canvas: Canvas) {
        LogUtil.e("")

        super.onDraw(canvas)

        // The order sets the layering: the band first, then the needle and the inner arc over it,
        // then both texts on top.
        drawCircleBackground(canvas)
        drawNeedle(canvas)
        drawValueInCenter(canvas)
        drawDescription(canvas)
    }


    /**
     * OSTATOK OD LAYOUT MANAGEMENT
     */
    private fun updateBounds() {
        LogUtil.e("")

        // if padding given is less then border width, set a default padding
        if (paddingLeft < mThickness / 2) {
            setPadding(paddingLeft + 5, paddingTop + 5,
                    paddingRight + 5, paddingBottom + 5)
        }
        // The left padding is used on all four sides, so the centre is exact only when the
        // paddings are equal.
        circleOuterBounds = RectF(paddingLeft.toFloat(),
                paddingLeft.toFloat(),
                (width - paddingLeft).toFloat(),
                (height - paddingLeft).toFloat())
        if (circleOuterBounds != null) {
            centerCircleX = circleOuterBounds!!.centerX()
            centerCircleY = circleOuterBounds!!.centerY()
        }

    }

    /**
     * The band is a very thick stroke (oval width / 2.2) on an oval 0.7 times the fitted square.
     * Four colours split the 240-degree sweep into 60-degree segments starting at 150, 210, 270
     * and 330.
     */
    private fun drawCircleBackground(canvas: Canvas) {
        oval = getOval(canvas, 0.7f)
        circlePaint.setStrokeWidth(oval.width() / 2.2f)

        val grade = (360 - (circleStartAngle - circleEndAngle)).toFloat()

        val REDDNESS_STEP = grade / DEFAULT_COLORS_Array.size

        var i = 0
        for (s in DEFAULT_COLORS_Array) {
            val startAngle = (i * REDDNESS_STEP + circleStartAngle)
            circlePaint.color = Color.parseColor(s)
            canvas.drawArc(oval, startAngle, REDDNESS_STEP, false, circlePaint)
            i++
        }
    }

    private fun drawCenter(canvas: Canvas) {

        val oval = getOval(canvas, 1f)

        val drawPaint = Paint()
        drawPaint.isAntiAlias = true;
        drawPaint.setColor(Color.BLUE);
        drawPaint.style = Paint.Style.STROKE
        drawPaint.setStrokeWidth(8f)
        drawPaint.strokeCap = Paint.Cap.ROUND;

        canvas.drawCircle(
                oval.centerX(),//centerX
                oval.centerY(),//centerY
                oval.width() / 2,//radius
                drawPaint)

        canvas.drawCircle(
                oval.centerX(),//centerX
                oval.centerY(),//centerY
                10f,//radius
                drawPaint
        )

    }

    /**
     * The needle is built pointing straight up: a tip above the inner oval and a 40 px base on its
     * top edge. The canvas is then rotated about the pivot, and save/restore keeps that rotation
     * to the needle alone.
     */
    private fun drawNeedle(canvas: Canvas) {
        oval = getOval(canvas, 1.0f)
        circleInnerBounds = getOval(canvas, 0.4f)

        canvas.save()
        arrowPath.reset()

        // triangular needle pointing up, rotated below to the value angle
        arrowPath.moveTo(
                circleInnerBounds!!.centerX(),
                (oval.top + circleInnerBounds!!.top) / 4)

        val indentValue = 20f
        arrowPath.lineTo(
                circleInnerBounds!!.centerX() - indentValue,
                circleInnerBounds!!.top)

        arrowPath.lineTo(
                circleInnerBounds!!.centerX() + indentValue,
                circleInnerBounds!!.top)

        arrowPath.close()
        needlePaint.style = Paint.Style.FILL
        // A rotation of 240 degrees turns the upward needle (270 in drawArc terms) to 510, which
        // is 150, the start of the band.
        canvas.rotate(convertValueToAngle(), centerCircleX!!, centerCircleY!!)
        canvas.drawPath(arrowPath, needlePaint)
        canvas.restore()


        // inner arc filled with the gauge colour, then outlined
        val color = needlePaint.color

        needlePaint.color = gaugeColor
        needlePaint.style = Paint.Style.FILL
        // With FILL and useCenter false, this fills the area between the 240-degree arc and its
        // chord, in the index colour.
        canvas.drawArc(
                circleInnerBounds!!,
                circleStartAngle.toFloat(),
                (360 - (circleStartAngle - circleEndAngle)).toFloat(),
                false,
                needlePaint)

        needlePaint.color = color
        needlePaint.style = Paint.Style.STROKE
        canvas.drawArc(
                circleInnerBounds!!,
                circleStartAngle.toFloat(),
                (360 - (circleStartAngle - circleEndAngle)).toFloat(),
                false,
                needlePaint)

    }

    /**
     * Centres the text vertically: ascent is negative and descent positive, so ascent -45 and
     * descent 12 give a half-sum of -16.5 and a baseline at height / 2 + 16.5. With no index
     * value, the text is empty.
     */
    private fun drawValueInCenter(canvas: Canvas) {
        val x = (canvas.width / 2).toFloat()
        val y = canvas.height / 2 - (txtValuePaint.descent() + txtValuePaint.ascent()) / 2

        val value = indexMonitor?.indexValueByFlavor?.toString() ?: ""
        canvas.drawText(value, x, y, txtValuePaint);

        var color = txtValuePaint.color;
        txtValuePaint.setColor(Color.BLUE)
        txtValuePaint.style = Paint.Style.STROKE
        txtValuePaint.color = color;
        txtValuePaint.style = Paint.Style.FILL
    }

    /**
     * The first baseline sits at 77% of the full oval's height measured from the canvas top (600
     * gives 462), and each later line moves down by descent minus ascent.
     */
    private fun drawDescription(canvas: Canvas) {
        oval = getOval(canvas, 1.0f)
        circleInnerBounds = getOval(canvas, 0.4f)

        val x = circleInnerBounds!!.centerX()
        val y = (oval.height() * 0.77f)


        val split = txtDescription.split("\n")

        var nexty = y

        var descent = 0F
        var ascent = 0F

        for (text in split) {
            canvas.drawText(text, x, nexty, txtDescriptionPaint)
            descent = txtDescriptionPaint.descent()
            ascent = txtDescriptionPaint.ascent()
            nexty += -ascent + descent

        }
    }

    /**
     * Trailing empty lines are dropped before drawing, but empty lines in the middle still move y
     * down by one line height.
     */
    fun drawMultiline(str: String, canvas: Canvas, x: Float, y: Float, paint: Paint) {
        var y = y
        val lines = str.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (line in lines) {
            canvas.drawText(line, x, y, paint)
            y += -paint.ascent() + paint.descent()
        }
    }

    // maps gaugeValue (100..0) onto a 120 degree sweep starting at circleStartAngle + 90
    private fun convertValueToAngle(): Float {
        val startRangeValue = 100
        val endRangeValue = 0
        val range = Range.create(startRangeValue.toDouble(), endRangeValue.toDouble())

        val rangeAbs = range.rangeAbs
        val startAngle = circleStartAngle + 90
        val orderedValue = Math.abs(gaugeValue - startRangeValue.toDouble())
        return (orderedValue / rangeAbs * 120 + startAngle).toFloat()
    }

    /**
     * Maps a percentage linearly from the last array entry to the first. In edit mode a fixed
     * array replaces the resource; there, 50 gives -400 + 50 × 500 / 100 = -150.
     */
    private fun convertToValue(procenti: Double): Double {
        var ranges: IntArray? = null

        if (isInEditMode()) {
            ranges = intArrayOf(100, 50, 0, -200, -400)
        } else {
            ranges = resources.getIntArray(R.array.ranges_IND)
        }


        val bottomValue = ranges[ranges.size - 1].toDouble()
        val topValue = ranges[0].toDouble()
        return bottomValue + procenti * (topValue - bottomValue) / 100f
    }

    /**
     * Converts dp to pixels and changes only the value-text paint; the description size stays as
     * set in initialize.
     */
    fun setLabelTextSize(labelTextSizeDP: Int) {
        this.labelTextSizeDP = Math.round(labelTextSizeDP * resources.displayMetrics.density).toFloat()
        txtValuePaint.textSize = this.labelTextSizeDP
        invalidate()
    }

    // square oval scaled by factor, centred within the padded canvas
    private fun getOval(canvas: Canvas, factor: Float): RectF {
        LogUtil.e("factor-" + factor)

        val w = canvas.width - paddingLeft - paddingRight
        val h = canvas.height - paddingTop - paddingBottom

        if (h * 2 >= w) {
            oval = RectF(0f, 0f, w.toFloat() * factor, w.toFloat() * factor)
        } else {
            oval = RectF(0f, 0f, h.toFloat() * 2 * factor, h.toFloat() * 2 * factor)
        }
        // The left and top paddings are added in full.
        oval.offset(
                ((w - oval.width()) / 2f) + paddingLeft,
                ((h - oval.height()) / 2f) + paddingTop)
        return oval
    }

    /**
     * range_start is the larger end of the array and range_end the smaller, whichever order the
     * resource uses. With ends 100 and -400, a value of -150 gives (-150 + 400) / 500 × 100 = 50.
     */
    fun convertToNolSto(`val`: Int): Double {
        val intArray = resources.getIntArray(R.array.ranges_IND)
        val range_start: Double
        var range_end: Double

        if (intArray[0] > intArray[intArray.size - 1]) {
            range_start = intArray[0].toDouble()
            range_end = intArray[intArray.size - 1].toDouble()
        } else {
            range_end = intArray[0].toDouble()
            range_start = intArray[intArray.size - 1].toDouble()
        }

        if ("Exampleshire".contains("UKAir")) {
            range_end = 0.0
        }

        val currentPercent = (`val` - range_end) / (range_start - range_end).toFloat() * 100

        return currentPercent
    }

    /**
     * Same linear mapping as the Double overload, but it always reads the resource and computes
     * the step in float, so results can differ slightly from the Double version.
     */
    fun convertToValue(procenti: Int): Double {
        val ranges = resources.getIntArray(R.array.ranges_IND)

        val bottomValue = ranges[ranges.size - 1].toDouble()
        val topValue = ranges[0].toDouble()
        return bottomValue + procenti.toFloat() * (topValue - bottomValue).toFloat() / 100f
    }

    private fun drawArcSegment(canvas: Canvas, cx: Float, cy: Float, rInn: Float,
                               rOut: Float, startAngle: Float, sweepAngle: Float, fill: Paint?, stroke: Paint) {
    }

    companion object {

        @JvmStatic
        private val TAG = MonitorGaugeSpeedometer.javaClass.simpleName

        /**
         * Emotions
         */
        const val HAPPY: Long = 0
        const val SAD: Long = 1

        /**
         * The array's order sets the order of the band segments from 150 degrees onward, and its
         * size sets each segment's sweep.
         */
        private var DEFAULT_COLORS_Array = arrayOf("#00FF00", "#FFFF00", "#FF0000", "#800000")
        private var DEFAULT_RANGES_Array = arrayOf(100.0f, 50f, -1f, -201f, -400f)

        /**
         * Config
         */
        private const val DEFAULT_FACE_COLOR = Color.YELLOW
        private const val DEFAULT_EYES_COLOR = Color.BLACK
        private const val DEFAULT_MOUTH_COLOR = Color.BLACK
        private const val DEFAULT_BORDER_COLOR = Color.BLACK
        private const val DEFAULT_BORDER_WIDTH = 4.0f
        private const val DEFAULT_LABEL_TEXT_SIZE_DP = 30
    }
}
