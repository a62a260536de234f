/*
 * Callback contract receiving a named rotation event plus X and Y degree values; serializable.
 */
package sydania.android.control;

import java.io.Serializable;

public interface IRotate3dHandler extends Serializable{
    public void applyRotation(String event, float currentDegreeX, float currentDegreeY);
}
