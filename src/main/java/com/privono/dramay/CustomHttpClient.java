package com.privono.dramay;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls a method of the catalogue web service over SOAP 1.1.
 */
public class CustomHttpClient {
    public static final String NAMESPACE = "http://tempuri.org/";
    /** The service's address. A run or a test points it at the catalogue service's port. */
    public static String URL = "http://localhost:8080/";

    /**
     * Sends the params in their order and returns the method's result. A SOAP fault or an HTTP
     * error is thrown.
     */
    public Object Get(String methodName, ArrayList<PropertyInfo> params) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        for (PropertyInfo pi : params) {
            request.addProperty(pi);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(URL).call(NAMESPACE + methodName, envelope);
        return envelope.getResponse();
    }
}
