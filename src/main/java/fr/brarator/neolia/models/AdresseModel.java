package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A postal address: a contract's BILLING_ADDRESS, an employer's or a contact's address.
 */
public class AdresseModel {

    @JsonProperty("address1")
    private String address1;

    @JsonProperty("address2")
    private String address2;

    @JsonProperty("address3")
    private String address3;

    @JsonProperty("zipCode")
    private String zipCode;

    @JsonProperty("city")
    private String city;

    /**
     * The address lines, zip code and city on one line, empty parts left out; null when every
     * part is empty.
     */
    public String getFullAddress() {
        StringBuilder fullAddress = new StringBuilder();
        // The order is fixed. For example, "1 rue A", null, "", "75001", "Paris" gives "1 rue A
        // 75001 Paris".
        for (String part : new String[]{address1, address2, address3, zipCode, city}) {
            if (part != null && !part.isEmpty()) {
                if (fullAddress.length() > 0) {
                    fullAddress.append(" ");
                }
                fullAddress.append(part);
            }
        }
        return fullAddress.length() > 0 ? fullAddress.toString() : null;
    }
}
