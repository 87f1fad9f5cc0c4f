/*
 * Stands in for the catalogue web service, which can't be had: a SOAP 1.1 service on the JDK's
 * HTTP server that answers GetChannels, GetDramas, GetEpisodes and GetRecentEpisodes from a
 * catalogue XML file (stubs/catalogue.xml), and any other method or a repeated parameter with a
 * SOAP fault.
 * Start: java -cp target/classes catalogue.CatalogueService PORT stubs/catalogue.xml
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CatalogueService {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final Document catalogue;
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        new CatalogueService(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Catalogue service on http://localhost:" + args[0] + "/");
    }

    /** Starts the service on a loopback port (0 takes a free one). */
    public CatalogueService(int port, File catalogueFile) throws Exception {
        catalogue = parser().parse(catalogueFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static DocumentBuilder parser() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            Document answer = parser().newDocument();
            Element body = (Element) answer.appendChild(answer.createElementNS(ENV, "soap:Envelope"))
                    .appendChild(answer.createElementNS(ENV, "soap:Body"));
            try {
                body.appendChild(respond(parser().parse(exchange.getRequestBody()), answer));
            } catch (Exception e) {
                status = 500;
                Element fault = add(body, "soap:Fault");
                add(fault, "faultcode").setTextContent("soap:Server");
                add(fault, "faultstring").setTextContent(String.valueOf(e.getMessage()));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, out.size());
            exchange.getResponseBody().write(out.toByteArray());
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The response element to the call in the request's Body, each parameter sent once. */
    private Element respond(Document request, Document answer) {
        Element call = children(request.getElementsByTagNameNS(ENV, "Body").item(0)).get(0);
        HashMap<String, String> params = new HashMap<>();
        for (Element param : children(call)) {
            if (params.put(param.getLocalName(), param.getTextContent()) != null) {
                throw new IllegalArgumentException("Repeated parameter: " + param.getLocalName());
            }
        }
        String method = call.getLocalName();
        Element response = answer.createElement(method + "Response");
        Element result = add(response, method + "Result");
        switch (method) {
            case "GetChannels":
                copy(select("Channel", null, null), result);
                break;
            case "GetDramas":
                copy(select("Drama", "ChannelId", params.get("channelId")), result);
                break;
            case "GetEpisodes":
                copy(select("Episode", "DramaId", params.get("dramaId")), result);
                break;
            case "GetRecentEpisodes":
                List<Element> episodes = select("Episode", null, null);
                episodes.sort(Comparator.comparing((Element e) -> Integer.parseInt(field(e, "Id"))).reversed());
                for (Element episode : episodes.subList(0, Math.min(episodes.size(), Integer.parseInt(params.get("count"))))) {
                    Element recent = add(result, "RecentEpisode");
                    copy(List.of(episode), recent);
                    copy(select("Drama", "Id", field(episode, "DramaId")), recent);
                }
                break;
            default:
                throw new IllegalArgumentException("No such method: " + method);
        }
        return response;
    }

    private static Element add(Node parent, String name) {
        Document document = parent.getOwnerDocument();
        Element element = name.startsWith("soap:") ? document.createElementNS(ENV, name) : document.createElement(name);
        parent.appendChild(element);
        return element;
    }

    private static void copy(List<Element> elements, Element to) {
        for (Element element : elements) {
            to.appendChild(to.getOwnerDocument().importNode(element, true));
        }
    }

    /** The catalogue's elements of one kind, those whose field equals value where value is given. */
    private List<Element> select(String kind, String field, String value) {
        List<Element> selected = new ArrayList<>();
        NodeList all = catalogue.getElementsByTagName(kind);
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (value == null || value.equals(field(element, field))) {
                selected.add(element);
            }
        }
        return selected;
    }

    private static String field(Element element, String name) {
        return element.getElementsByTagName(name).item(0).getTextContent();
    }

    private static List<Element> children(Node node) {
        List<Element> elements = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
