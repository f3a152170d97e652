/*
 * A camera's information; its state is live data that observers follow.
 */
package camera;

import livedata.LiveData;

public final class CameraDetails {

    private final LiveData stateData = new LiveData();

    public LiveData getStateData() {
        return stateData;
    }
}
