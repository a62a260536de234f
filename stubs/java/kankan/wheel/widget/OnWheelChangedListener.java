/*
 * Stand-in for the OnWheelChangedListener of kankan's android-wheel picker library (a small UI
 * library no registry serves): what a WheelView tells its listeners when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/**
	 * Called after the current item of wheel changed from oldValue to newValue (item indexes).
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
