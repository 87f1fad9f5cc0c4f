/*
 * Stands in for ksoap2-android's HttpTransportSE (not served by Maven Central): posts the
 * envelope's request as a SOAP 1.1 message over HTTP and parses the answer into the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Body><n0:").append(request.getName())
                .append(" xmlns:n0=\"").append(request.getNamespace()).append("\">");
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0; i < request.getPropertyCount(); i++) {
            request.getPropertyInfo(i, propertyInfo);
            xml.append('<').append(propertyInfo.name).append('>')
                    .append(String.valueOf(propertyInfo.value).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(propertyInfo.name).append('>');
        }
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.getOutputStream().write(xml.toString().getBytes(StandardCharsets.UTF_8));
        int status = connection.getResponseCode();
        Element answer;
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            answer = firstElement(factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
        } catch (Exception e) {
            throw new IOException("HTTP request failed, HTTP status: " + status, e);
        }
        if ("Fault".equals(answer.getLocalName())) {
            throw new IOException(answer.getElementsByTagName("faultstring").item(0).getTextContent());
        }
        envelope.bodyIn = parse(answer);
    }

    private static Element firstElement(Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    /** An element that holds elements, or nothing, becomes a SoapObject; one that holds text, a string. */
    private static SoapObject parse(Element element) {
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                // Text-only children become plain Strings in this stub, while ksoap2 gives them as
                // SoapPrimitive objects, whose toString returns the same text.
                soapObject.addProperty(child.getLocalName(), firstElement(child) != null || !child.hasChildNodes()
                        ? parse((Element) child) : child.getTextContent());
            }
        }
        return soapObject;
    }
}
