package unit;

/**
 * Told which unit code the user picked in the unit popup.
 */
public interface UnitSelectListener {
    void onUnitSelected(String unit);
}
