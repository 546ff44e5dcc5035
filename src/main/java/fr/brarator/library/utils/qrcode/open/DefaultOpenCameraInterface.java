package fr.brarator.library.utils.qrcode.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  /**
   * Opens the default camera with {@link android.hardware.Camera#open()}.
   * 
   * @return handle to {@link android.hardware.Camera} that was opened
   */
  @Override
  public Camera open() {
    // Opens the first back-facing camera; returns null when the device has none, so callers must
    // check the handle.
    return Camera.open();
  }

}
