package daltara.max.appollution.modules.map;

/** The host of a map hears of each tap on a marker. */
public interface OnMarkerMyClickListener {
    void OnMarkerMyClick();
}
