/*
 * Holds the map's current drawing selection: a pollutant id and name, a forecast flag, a draw
 * mode, a physical-station flag and category strings. Instances travel between Android components
 * as a Parcelable. The companion maps layout button ids to a DrawMapMode and refills an instance
 * from a matching Madad. initialise and getInversePollutantModeDrawMap change and return the same
 * instance, so every holder of that reference sees the update.
 */
package daltara.max.appollution.models

import android.os.Parcel
import android.os.Parcelable
import daltara.max.apiadapter.utils.PollutantUtils
import daltara.max.appollution.R

/**
 * With no arguments, categoriesArray is a one-element array. JvmOverloads gives Java callers
 * overloads for the defaulted parameters.
 */
class PollutantModeDrawMap @JvmOverloads constructor(
    var pollutantId: Int = PollutantUtils.INDEX_WORST,
    var name: String = "---",
    var isForecast: Boolean = false,
    vararg categoriesArray: String = arrayOf("")
) : Parcelable {
    companion object Utils {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PollutantModeDrawMap> {
            override fun createFromParcel(parcel: Parcel): PollutantModeDrawMap {
                return PollutantModeDrawMap(parcel)
            }

            override fun newArray(size: Int): Array<PollutantModeDrawMap?> {
                return arrayOfNulls(size)
            }
        }

        fun getInversePollutantModeDrawMap(
            pollutantModeDrawMap: PollutantModeDrawMap,
            madadList: List<Madad>
        ): PollutantModeDrawMap {

            // On a Madad whose madadId equals pollutantId, this overwrites the id, name and
            // categories but keeps drawMapMode. Otherwise it returns the argument unchanged.
            return madadList.firstOrNull { x ->
                x.madadId == pollutantModeDrawMap.pollutantId
            }?.run {
                pollutantModeDrawMap.initialise(this.madadId, madadName, pollutantModeDrawMap.drawMapMode, *this.madadTargets)
            } ?: pollutantModeDrawMap
        }

        fun newTest(vararg categoriesArray: String) {
            categoriesArray.contains("")
        }

        /**
         * Unknown ids fall back to Index. Three buttons share Pollutant and two share Index.
         */
        fun initDrawMapMode(btResIdRes: Int): DrawMapMode {
            return when (btResIdRes) {
                R.id.btIndex -> DrawMapMode.Index
                R.id.btForecast -> DrawMapMode.Forecast
                R.id.btDailySummary -> DrawMapMode.Pollutant
                R.id.btMeteo -> DrawMapMode.Meteorology
                R.id.btWater -> DrawMapMode.Pollutant
                R.id.btWaterIndex -> DrawMapMode.Index
                R.id.btMezahmim -> DrawMapMode.Pollutant
                else -> DrawMapMode.Index
            }

        }
    }

    var isPhysicalStation: Boolean = true
    var drawMapMode: DrawMapMode = DrawMapMode.Index

    /**
     * The spread builds a new array, so later edits to the caller's array do not reach this
     * object.
     */
    var categoriesArray: Array<String> = arrayOf(*categoriesArray)

    val categoriesList: List<String>
        get() = this.categoriesArray.asList()

    fun initialise(pollutantId: Int, name: String, drawMapMode: DrawMapMode, vararg categoriesArray : String) : PollutantModeDrawMap{
        this.pollutantId = pollutantId
        this.name = name
        this.drawMapMode = drawMapMode
        this.categoriesArray = arrayOf(*categoriesArray)
        return this
    }


    /**
     * Fields are read in the exact order writeToParcel writes them. categoriesArray is not in the
     * parcel, so it keeps the constructor default.
     */
    constructor(parcel: Parcel) : this() {
        pollutantId = parcel.readInt()
        name = parcel.readString()!!
        isPhysicalStation = parcel.readByte() != 0.toByte()
        isForecast = parcel.readByte() != 0.toByte()
        drawMapMode = parcel.readSerializable() as DrawMapMode
    }

    fun contains(vararg categoriesArray: String) {
        categoriesArray.contains("")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pollutantId)
        parcel.writeString(name)
        parcel.writeByte(if (isPhysicalStation) 1 else 0)
        parcel.writeByte(if (isForecast) 1 else 0)
        parcel.writeSerializable(drawMapMode)
    }

    override fun describeContents(): Int {
        return 0
    }
}
