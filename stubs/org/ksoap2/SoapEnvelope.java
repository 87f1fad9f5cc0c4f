/*
 * Stands in for ksoap2-android's SoapEnvelope (not served by Maven Central): the SOAP version and
 * the bodies that a call sends and receives.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
