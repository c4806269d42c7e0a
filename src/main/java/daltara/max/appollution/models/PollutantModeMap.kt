/*
 * Mutable holder for an optional pollutant id and a category, initially null and empty.
 */
package daltara.max.appollution.models

class PollutantModeMap() {
    var pollutantId : Int? = null
    var category : String  = ""
}
