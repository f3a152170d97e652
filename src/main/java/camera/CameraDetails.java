/*
 * A camera's information; its state is live data that observers follow.
 */
package camera;

import androidx.lifecycle.z_2;

public final class CameraDetails {

    private final z_2 stateData = new z_2();

    public z_2 getStateData() {
        return stateData;
    }
}
