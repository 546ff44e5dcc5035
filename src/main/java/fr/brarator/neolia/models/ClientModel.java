package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A customer of listCustomer customerList; no member is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientModel {
}
