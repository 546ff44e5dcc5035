/*
 * Holds fixed network strings: a company name, its URL and a separator.
 */
package fr.brarator.library.utils.network;

public class Constants {

    public static final String COMPANY     = "Acme";
    public static final String COMPANY_URL = "http://demo.example";

    public static final String WS_SEPARATOR = "@4R30n_";
}
