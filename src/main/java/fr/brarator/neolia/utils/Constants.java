package fr.brarator.neolia.utils;

import fr.brarator.neolia.BuildConfig;

/**
 * COMPANY_URL is read each time it is used, so change it before any request that needs the new
 * address.
 */
public class Constants {

    /**
     * Base address of the web service. Not final: MainActivity replaces it with the preference
     * server_value_prefs when one is saved.
     */
    public static String COMPANY_URL = BuildConfig.COMPANY_URL;
}
