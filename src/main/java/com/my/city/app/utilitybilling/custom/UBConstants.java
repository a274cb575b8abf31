/*
 * Defines the four communication choices of a disconnect request as string constants, spelled
 * exactly as each choice's text, including the space in "Phone Call".
 */
package com.my.city.app.utilitybilling.custom;

/** Values shared by the utility billing screens. */
public class UBConstants {
    public static final String DisconnectCommunicationNone = "None";
    public static final String DisconnectCommunicationEmail = "Email";
    public static final String DisconnectCommunicationText = "Text";
    public static final String DisconnectCommunicationPhoneCall = "Phone Call";
}
