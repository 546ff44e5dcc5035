package fr.brarator.library.utils.qrcode.generator.core.scheme;

import java.io.UnsupportedEncodingException;
import java.util.Set;

/**
 * An interface for plugins to provide custom scheme-parsing. See
 * {@link #parse(String)}.
 *
 */
public interface QRCodeSchemeParser {

    /**
     * Parses scheme-specific input to data.
     *
     * @param scheme the scheme to be parsed, which is the text representation of the barcode, before
     *               any typecast is applied .
     * @return an Object that indicates the scheme's data, or null
     * @throws UnsupportedEncodingException
     */
    Object parse(String scheme) throws UnsupportedEncodingException;

    /**
     * @return the classes that represent results of this class's {@link #parse(String)} method. Is
     * empty if parse always returns null.
     */
    Set<Class<?>> getSupportedSchemes();

}
