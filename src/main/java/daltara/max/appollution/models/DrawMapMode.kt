/*
 * Lists the four modes a PollutantModeDrawMap can draw the map in.
 */
package daltara.max.appollution.models

enum class DrawMapMode {
    Index,
    Pollutant,
    Meteorology,
    Forecast
}
