/*
 * Declares a class with no body, members, constructor parameters or supertype.
 */
package daltara.max.appollution.modules.map

class StationPopupGoogleMapAdapter
