package fr.brarator.library.utils.qrcode.open;

import android.hardware.Camera;

/**
 * Encapsulates an operation to open a camera.
 *
 */
public interface OpenCameraInterface {
  /**
   * Returns an opened camera handle that the caller owns and must release.
   */
  public Camera open();
}
