/*
 * What a started camera tells the Dart side: its texture, preview size, orientations, torch
 * state, how many cameras there are and which way this one faces.
 */
package model;

public final class CameraStartInfo {

    public long textureId;

    public double width;

    public double height;

    public int naturalDeviceOrientation;

    public boolean handlesCropAndRotation;

    public int sensorOrientation;

    public int currentTorchState;

    public int numberOfCameras;

    public int cameraDirection;
}
