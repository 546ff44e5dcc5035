package fr.brarator.library.utils.qrcode.generator.core.image;

/**
 * This enum hold the types of images in
 * which you can save your QR Code
 *
 */
public enum ImageType {
    /**
     * Supported output formats for a saved QR code image.
     */
    JPG, GIF, PNG, BMP
}
