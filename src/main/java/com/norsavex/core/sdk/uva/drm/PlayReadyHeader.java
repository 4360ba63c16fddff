/*
 * Parses a WRMHEADER XML string with a DOM parser into a license server URL and a list of decoded
 * key ids. The version attribute decides the rules. A 4.0 header must carry DATA, PROTECTINFO and
 * exactly one KID whose text is the id. Later versions make these optional and take ids from the
 * VALUE attribute of each KID. Parsing runs once in the constructor, and any structural violation
 * throws.
 */
package com.norsavex.core.sdk.uva.drm;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PlayReadyHeader {

    enum HeaderVersion {
        V_40,
        V_41,
        V_42,
        V_43
    }

    /**
     * Filled by addKid with DrmHelper.decodeSingleGuid results and returned directly by getKeyIds.
     * It stays empty when the header names no keys.
     */
    private final List keyIds = new ArrayList();
    /**
     * Stays null when DATA or LA_URL is absent.
     */
    private String licenceServerUrl = null;
    private HeaderVersion version;

    public PlayReadyHeader(String headerXml) throws Exception
    {
        parse(headerXml);
    }

    /**
     * Requires exactly one WRMHEADER element and sets version from its attribute. A missing
     * attribute reads as an empty string, which parseVersion treats as 4.0. Returns the single
     * DATA element, or null when a post-4.0 header has none. getElementsByTagName counts nested
     * descendants too.
     */
    private Element findDataElement(String headerXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // A WRMHEADER never needs a DOCTYPE; rejecting it blocks external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
        DocumentBuilder builder = factory.newDocumentBuilder();

        Document document = builder.parse(new InputSource(new StringReader(headerXml)));
        NodeList headers = document.getElementsByTagName("WRMHEADER");
        if (headers.getLength() != 1) {
            throw new Exception("WRMHEADER missing");
        }
        Element wrmHeader = (Element) headers.item(0);
        String versionStr = wrmHeader.getAttribute("version");
        version = parseVersion(versionStr);

        NodeList dataElements = document.getElementsByTagName("DATA");
        if (dataElements.getLength() == 0) {
            if (version == HeaderVersion.V_40) {
                throw new Exception("<DATA> missing");
            }
            return null;
        }
        if (dataElements.getLength() > 1) {
            throw new Exception("More than 1 <DATA>");
        }
        return (Element) dataElements.item(0);
    }

    private void parse(String headerXml) throws Exception
    {
        Element data = findDataElement(headerXml);
        // Without DATA there is nothing more to read: the URL stays null and the key list stays
        // empty.
        if (data == null) {
            return;
        }

        readLicenceServerUrl(data);
        parseProtectInfo(data);
    }

    /**
     * Zero LA_URL elements leave the URL null. A single one is taken as text, and an empty value
     * is tolerated only for 4.0. Two or more throw.
     */
    private void readLicenceServerUrl(Element data) throws Exception {
        NodeList las = data.getElementsByTagName("LA_URL");
        if (las.getLength() == 1) {
            this.licenceServerUrl = las.item(0).getTextContent();
            if (this.licenceServerUrl.isEmpty()) {
                if (version != HeaderVersion.V_40) {
                    throw new Exception("<LA_URL> cannot be empty");
                }
            }
        } else if (las.getLength() > 1) {
            throw new Exception("More than 1 <LA_URL>");
        }
    }

    /**
     * A single PROTECTINFO supplies ids from its one KIDS child or, when there is not exactly one
     * KIDS, from every KID under PROTECTINFO itself. For 4.0 the DATA element must also hold
     * exactly one KID at any depth, and that KID is then added.
     */
    private void parseProtectInfo(Element data) throws Exception {
        NodeList protectInfos = data.getElementsByTagName("PROTECTINFO");
        if (protectInfos.getLength() == 0) {
            if (version == HeaderVersion.V_40) {
                throw new Exception("<PROTECTINFO> missing");
            }
        } else if (protectInfos.getLength() == 1) {
            Element protectinfo = (Element) protectInfos.item(0);
            NodeList kidsNodes = protectinfo.getElementsByTagName("KIDS");
            if (kidsNodes.getLength() == 1) {
                Element kids = (Element) kidsNodes.item(0);
                readKids(kids);
            } else {
                readKids(protectinfo);
            }
        } else {
            throw new Exception("More than 1 <PROTECTINFO>");
        }

        if (version == HeaderVersion.V_40) {
            NodeList kidNodes = data.getElementsByTagName("KID");
            if (kidNodes.getLength() == 0) {
                throw new Exception("<KID> missing");
            }
            if (kidNodes.getLength() > 1) {
                throw new Exception("More than 1 <KID>");
            }
            addKid((Element) kidNodes.item(0));
        }
    }

    private HeaderVersion parseVersion(String versionStr) throws Exception {
        switch (versionStr) {
            case "":
            case "4.0.0.0":
                return HeaderVersion.V_40;
            case "4.1.0.0":
                return HeaderVersion.V_41;
            case "4.2.0.0":
                return HeaderVersion.V_42;
            case "4.3.0.0":
                return HeaderVersion.V_43;
            default:
                throw new Exception("Unsupported WRMHEADER version: " + versionStr);
        }
    }

    void readKids(Element kids)
    {
        NodeList kidNodes = kids.getElementsByTagName("KID");
        for(int i = 0; i < kidNodes.getLength(); ++i) {
            addKid((Element) kidNodes.item(i));
        }
    }

    /**
     * A 4.0 header carries the id as element text; later versions carry it in the VALUE attribute.
     */
    void addKid(Element kid)
    {
        String decoded;
        if (version == HeaderVersion.V_40) {
            decoded = kid.getTextContent();
        } else {
            decoded = kid.getAttribute("VALUE");
        }
        keyIds.add(DrmHelper.decodeSingleGuid(decoded));
    }

    public List<ByteBuffer> getKeyIds()
    {
        return keyIds;
    }

    public String getLicenceServerUrl()
    {
        return this.licenceServerUrl;
    }
}
