/*
 * Callback interface that receives a message string with a detected NFC tag.
 */
package fr.brarator.library.utils.nfc;

import android.nfc.Tag;

public interface TagListener {

    void onTagDetected(String msg, Tag tag);
}
