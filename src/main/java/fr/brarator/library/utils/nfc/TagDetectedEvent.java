/*
 * Carries a detected NFC tag together with a message string as one event object.
 */
package fr.brarator.library.utils.nfc;

import android.nfc.Tag;

public class TagDetectedEvent {

    public Tag    tag;
    public String msg;

    public TagDetectedEvent(String msg, Tag tag) {
        this.tag = tag;
        this.msg = msg;
    }
}
