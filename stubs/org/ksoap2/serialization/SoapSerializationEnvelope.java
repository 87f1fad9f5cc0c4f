/*
 * Stands in for ksoap2-android's SoapSerializationEnvelope (not served by Maven Central): sends a
 * SoapObject and reads the result of the answer.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the answer's response element: the method's result. */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }
}
