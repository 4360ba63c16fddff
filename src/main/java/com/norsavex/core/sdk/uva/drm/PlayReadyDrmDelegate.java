/*
 * Turns either a cenc PSSH payload or an XML initiator message into a DrmInitData that carries the
 * raw PlayReady object, its key ids, a license server URL and optional custom data. Initiator
 * messages are read with a pull parser, and each handler stops on its own element's end tag. The
 * custom data, server URL override and extra HTTP header found in them are kept in fields for
 * later calls: createDrmInitData(String, ...) applies the first two, and handleKeyRequest sends
 * the header. Key status ids are byte-swapped before being handed on, and results go back as a
 * small XML response.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Log;
import android.util.Xml;

import com.norsavex.core.sdk.uva.util.XmlUtils;
import com.norsavex.core.shared.DeviceTypeUtils;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class PlayReadyDrmDelegate implements DrmDelegate
{

    private static final String TAG = "quarenex_PlayReadyDrmDelegate";

    /**
     * Walks a Header element without reading its contents, because the raw WRMHEADER text is later
     * sliced out of the message string instead. mWrmHeaderFound records that one complete Header
     * was passed, so parseLicenseAcquisition can reject a LicenseAcquisition without one.
     */
    private class HeaderParser
    {
        boolean mWrmHeaderFound;

        /**
         * Expects the parser on <Header> with <WRMHEADER> as its first child tag. After the skip
         * it requires </Header> and steps one more tag, so the caller's loop sees the next sibling
         * or the parent's end tag.
         */
        void parseHeader(XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Header");
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "WRMHEADER");

            // Skips every event up to </WRMHEADER>. Reaching the document end first throws rather
            // than looping forever.
            while (parser.getEventType() != XmlPullParser.END_TAG || !"WRMHEADER".equals(parser.getName())){
                if (parser.next() == XmlPullParser.END_DOCUMENT) {
                    throw new RuntimeException("Malformed XML");
                }
            }

            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "Header");
            parser.nextTag();
            mWrmHeaderFound = true;
        }

        boolean isWrmHeaderFound() {
            return mWrmHeaderFound;
        }
    }

    /**
     * Holds the result of one LicenseAcquisition element: the object built from its WRMHEADER, and
     * the text of its optional CustomData child, which stays null when that child is absent.
     */
    private static class LicenseAcquisition
    {
        public PlayReadyObject mPlayReadyObject;
        public String mCustomData;
    };

    private final HttpClient mHttpClient;
    /**
     * mCustomData, mLicenseServerUrlOverride and the two header fields are set only while
     * initiator messages are processed, and they persist for later calls. Empty text in a message
     * clears them to null.
     */
    private String mCustomData;
    private String mLicenseServerUrlOverride;
    private String mHttpHeaderName;
    private String mHttpHeaderValue;
    /**
     * Scheme id used to pick the matching box out of the PSSH map and to create the MediaDrm and
     * MediaCrypto instances.
     */
    public static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);

    public PlayReadyDrmDelegate(final HttpClient httpClient)
    {
        mHttpClient = httpClient;
    }

    /**
     * A payload that begins with its own little-endian total length is parsed as a complete
     * object. Any other payload is treated as bare UTF-16LE header bytes and is wrapped into a
     * one-record object by the byte[] constructor.
     */
    private PlayReadyObject createPlayReadyObject(ByteBuffer data) throws Exception {
        if(hasLittleEndianLength(data)){
            return new PlayReadyObject(data);
        } else {
            return new PlayReadyObject(data.array());
        }
    }

    // The structure should start with a 4 byte length field
    private static boolean hasLittleEndianLength(ByteBuffer data) {
        // Reads the first four bytes as a little-endian int and compares it with the limit. For
        // example, a 1000-byte payload that starts E8 03 00 00 gives 1000 and counts as a full
        // object. Both rewinds leave position 0 for the parser that follows, the byte order stays
        // little-endian, and fewer than four bytes throw BufferUnderflowException.
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.rewind();

        int length = data.getInt();

        data.rewind();

        return length == data.limit();
    }

    @Override
    public DrmInitData createDrmInitData(final String initDataType, final byte[] initData, final int universalEventId) throws Exception
    {
        // Only cenc init data, which is a sequence of PSSH boxes, is accepted.
        if(!"cenc".equals(initDataType)) {
            throw new RuntimeException("Unsupported init data type: " + initDataType);
        }

        // Boxes are keyed by system id, so if several carry PLAYREADY_UUID only the last one
        // parsed is used.
        Map<UUID, PsshBox> psshBoxes = PsshBox.parseBoxes(ByteBuffer.wrap(initData));

        PsshBox playReadyBox = psshBoxes.getOrDefault(PLAYREADY_UUID, null);
        if (playReadyBox == null) {
            throw new Exception("No PlayReady data in PSSH");
        }
        PlayReadyObject playReadyObject = createPlayReadyObject(playReadyBox.getData());

        HashMap<String, String> additionalParameters = null;
        // Custom data stored by an earlier SetCustomData initiator becomes the PRCustomData
        // parameter. Without it the parameters map stays null.
        if(mCustomData != null){
            additionalParameters = new HashMap<String, String>();
            additionalParameters.put("PRCustomData", mCustomData);
        }

        // An override stored from an earlier LicenseServerUriOverride wins over the header's
        // LA_URL. The exception fires only when neither exists, for example a header without
        // LA_URL and no override.
        String licenseServerUrl = mLicenseServerUrlOverride != null ? mLicenseServerUrlOverride : playReadyObject.getHeader().getLicenceServerUrl();
        if(licenseServerUrl == null) {
            throw new IllegalArgumentException("Missing LA_URL in WRMHEADER");
        }

        return new DrmInitData(DrmInitData.MIME_TYPE_UNKNOWN,
                playReadyObject.getRawData(),
                additionalParameters,
                playReadyObject.getHeader().getKeyIds(),
                licenseServerUrl,
                universalEventId);
    }

    @Override
    public DrmInitData createDrmInitData(final DrmMessage msg) throws Exception
    {

        // Only initiator XML messages are handled; any other mime type fails with a
        // DrmResultException carrying 3.
        if(!"application/vnd.ms-playready.initiator+xml".equals(msg.getMimeType()))
        {
            throw new DrmResultException(3, "Unsupported mime type: " + msg.getMimeType());
        }

        // Holds the names of children already handled. Meeting a name a second time ends the loop
        // and reaches the 'tag is doubled' exception after it.
        List<String> processedNodes = new ArrayList<>();

        String msgMessage = msg.getMessage();
        LicenseAcquisition licenseAcquisition = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(msgMessage));
        parser.nextTag();

        parser.require(XmlPullParser.START_TAG, null, "PlayReadyInitiator");
        parser.nextTag();

        // Children may appear in any order, each at most once. An initiator with no children
        // leaves the parser on its own end tag, whose name falls to the default branch and throws.
        while(processedNodes.contains(parser.getName()) == false)
        {
            processedNodes.add(parser.getName());

            switch (parser.getName())
            {
                case "LicenseAcquisition":
                {
                    licenseAcquisition = parseLicenseAcquisition(parser, msgMessage);
                } break;

                case "LicenseServerUriOverride": {
                    parseLicenseServerUriOverride(parser);
                } break;

                case "SetCustomData": {
                    parseSetCustomData(parser, msgMessage);
                } break;

                case "SetHttpHeader": {
                    parseSetHttpHeader(parser);
                } break;

                default:{
                    throw new RuntimeException("Unsupported PlayReadyInitiator: " + parser.getName());
                }
            }

            // Every handler returns with the parser on its element's end tag, so a single nextTag
            // lands on the next child's start tag or on </PlayReadyInitiator>.
            parser.nextTag();

            if(parser.getEventType() == XmlPullParser.END_TAG)
            {
                parser.require(XmlPullParser.END_TAG, null, "PlayReadyInitiator");

                // mCustomData persists between calls, so a SetCustomData from an earlier message
                // also takes precedence here. The LicenseAcquisition's own CustomData is used only
                // when no such value is stored.
                HashMap<String, String> dispatchCustomData = null;

                if(mCustomData != null)  // Set custom data will override custom data from LicenseAcquisition element
                {
                    dispatchCustomData = new HashMap<>();
                    dispatchCustomData.put("PRCustomData", mCustomData);
                } else if(licenseAcquisition != null && licenseAcquisition.mCustomData != null){

                    dispatchCustomData = new HashMap<>();
                    dispatchCustomData.put("PRCustomData", licenseAcquisition.mCustomData);
                }

                // An initiator without LicenseAcquisition yields init data with no object, key ids
                // or URL, carrying only the custom data.
                if(licenseAcquisition == null)
                {
                    return new DrmInitData(DrmInitData.MIME_TYPE_UNKNOWN,
                            null,
                            dispatchCustomData,
                            null,
                            null,
                            1);
                }

                // On this path the URL comes only from the header's LA_URL;
                // mLicenseServerUrlOverride is not consulted.
                return new DrmInitData(DrmInitData.MIME_TYPE_UNKNOWN,
                                       licenseAcquisition.mPlayReadyObject.getRawData(),
                                       dispatchCustomData,
                                       licenseAcquisition.mPlayReadyObject.getHeader().getKeyIds(),
                                       licenseAcquisition.mPlayReadyObject.getHeader().getLicenceServerUrl(),
                                       1);
            }
        }

        throw new RuntimeException("Invalid XML payload, tag is doubled: " + parser.getName());
    }

    /**
     * Reads Content, CustomData and Header children in any order, each at most once, and skips the
     * text of Content. The loop stops at the first other tag, which must then be
     * </LicenseAcquisition>. Header is the one required child.
     */
    private LicenseAcquisition parseLicenseAcquisition(XmlPullParser parser, String msgMessage) throws Exception {

        LicenseAcquisition licenseAcquisition;

        licenseAcquisition = new LicenseAcquisition();

        parser.require(XmlPullParser.START_TAG, null, "LicenseAcquisition");
        parser.nextTag();

        // Maps each accepted child name to whether it was already seen; any name outside the map
        // ends the loop.
        HashMap<String, Boolean> processedNodes = new HashMap<>();
        processedNodes.put("Content", false);
        processedNodes.put("CustomData", false);
        processedNodes.put("Header", false);

        HeaderParser headerParser = new HeaderParser();
        while(processedNodes.containsKey(parser.getName()))
        {
            if(processedNodes.get(parser.getName())) {
                throw new RuntimeException("Invalid XML payload, tag is doubled: " + parser.getName());
            }
            processedNodes.put(parser.getName(), true);

            switch (parser.getName())
            {
                case "Content":
                {
                    parser.require(XmlPullParser.START_TAG, null, "Content");
                    parser.nextText();
                    parser.require(XmlPullParser.END_TAG, null, "Content");
                    parser.nextTag();
                } break;
                case "CustomData":
                {
                    licenseAcquisition.mCustomData = parseCustomData(parser, msgMessage);
                } break;
                case "Header":
                {
                    headerParser.parseHeader(parser);
                } break;
            }
        }

        if(!headerParser.isWrmHeaderFound()) {
            throw new RuntimeException("Missing Header tag");
        }

        parser.require(XmlPullParser.END_TAG, null, "LicenseAcquisition");

        // Slices from the first '<WRMHEADER' in the whole message through the following close tag;
        // 12 is the length of '</WRMHEADER>'. The text is re-encoded as UTF-16LE because
        // PlayReadyObject decodes header records that way, and the header keeps its original
        // markup.
        int headerStartIndex = msgMessage.indexOf("<WRMHEADER");
        int headerEndIndex = msgMessage.indexOf("</WRMHEADER>", headerStartIndex) + 12;

        byte[] headerData = msgMessage.substring(headerStartIndex, headerEndIndex)
                .getBytes(StandardCharsets.UTF_16LE);

        licenseAcquisition.mPlayReadyObject = new PlayReadyObject(headerData);

        return licenseAcquisition;
    }

    /**
     * Stores the CustomData text for this call and later ones. An empty string is turned into
     * null, so no PRCustomData parameter is built from it.
     */
    private void parseSetCustomData(XmlPullParser parser, String msgMessage) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "SetCustomData");
        parser.nextTag();

        mCustomData = parseCustomData(parser, msgMessage);
        if(mCustomData != null && mCustomData.isEmpty()) {
            mCustomData = null;
        }

        parser.require(XmlPullParser.END_TAG, null, "SetCustomData");
    }

    /**
     * Expects <SetHttpHeader><HttpHeader>text</HttpHeader></SetHttpHeader>. Empty text clears the
     * stored header name and value.
     */
    private void parseSetHttpHeader(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "SetHttpHeader");
        parser.nextTag();

        parser.require(XmlPullParser.START_TAG, null, "HttpHeader");
        String header = parser.nextText();

        if(header != null && !header.isEmpty()){
            // The text must split into exactly two parts on ':'. For example, 'X-Token:abc' gives
            // name 'X-Token' and value 'abc', while a value that itself holds a colon is rejected.
            // No trimming is done.
            String headerTokens[] = header.split(":");

            if(headerTokens.length != 2){
                throw new RuntimeException("Invalid HTTP header: " + header);
            }

            mHttpHeaderName = headerTokens[0];
            mHttpHeaderValue = headerTokens[1];

        } else {

            mHttpHeaderName = null;
            mHttpHeaderValue = null;
        }

        parser.require(XmlPullParser.END_TAG, null, "HttpHeader");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "SetHttpHeader");
    }

    /**
     * Stores the LA_URL text as an override for later createDrmInitData(String, ...) calls. Empty
     * text clears it, so the header's own LA_URL is used again.
     */
    private void parseLicenseServerUriOverride(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "LicenseServerUriOverride");
        parser.nextTag();

        parser.require(XmlPullParser.START_TAG, null, "LA_URL");
        mLicenseServerUrlOverride = parser.nextText();

        if (mLicenseServerUrlOverride != null && mLicenseServerUrlOverride.isEmpty()) {
            mLicenseServerUrlOverride= null;
        }

        parser.require(XmlPullParser.END_TAG, null, "LA_URL");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "LicenseServerUriOverride");
    }

    private String parseCustomData(final XmlPullParser parser, final String fullMessage) throws IOException, XmlPullParserException
    {
        // Advances the parser through </CustomData> and then one more tag, leaving it where the
        // caller's loop expects the next sibling or end tag.
        parser.require(XmlPullParser.START_TAG, null, "CustomData");

        while(parser.getEventType() != XmlPullParser.END_TAG || !"CustomData".equals(parser.getName())){

            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                throw new RuntimeException("Malformed XML");
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "CustomData");
        parser.nextTag();

        // The value is taken from fullMessage rather than from parser events, so nested markup is
        // kept as written before XmlUtils.stripCDATA. The slice runs from just after the first
        // '<CustomData>' (12 characters) to the next '</CustomData>'; for example,
        // '<CustomData>abc</CustomData>' yields 'abc'.
        int customDataStartIdnex = fullMessage.indexOf("<CustomData>");
        int customDataEndIndex = fullMessage.indexOf("</CustomData>", customDataStartIdnex + 12);
        String customDataRawData = fullMessage.substring(customDataStartIdnex + 12, customDataEndIndex);
        return XmlUtils.stripCDATA(customDataRawData);
    }

    /**
     * Always false for this scheme.
     */
    @Override
    public boolean canUpdateDrmSession()
    {
        return false;
    }

    @Override
    public boolean isRequestPerLicenseConfig(final MediaDrm.KeyRequest keyRequest)
    {
        return false;
    }

    @Override
    public List<MediaDrm.KeyStatus> preprocessKeyStatuses(final List<MediaDrm.KeyStatus> keyStatuses)
    {
        // The swaps act on the arrays returned by getKeyId(), and the input list itself is
        // returned.
        for(final MediaDrm.KeyStatus keyStatus: keyStatuses)
        {
            if(keyStatus.getKeyId().length < 8)
            {
                // Too short to hold the GUID fields that get swapped below
                Log.w(TAG, "Received KeyStatus with corrupted KeyId, kid.length is " + keyStatus.getKeyId().length + " expected >=8");
                continue;
            }
            // Swap bytes for 4-, 2- and 2- byte fields in GUID
            DrmHelper.swapBytes(keyStatus.getKeyId(), 0, 3);
            // Indices 0/3 and 1/2 reverse the first four bytes, then 4/5 and 6/7 swap the two-byte
            // fields; bytes from index 8 on are left untouched.
            DrmHelper.swapBytes(keyStatus.getKeyId(), 1, 2);
            DrmHelper.swapBytes(keyStatus.getKeyId(), 4, 5);
            DrmHelper.swapBytes(keyStatus.getKeyId(), 6, 7);
        }

        return keyStatuses;
    }

    /**
     * License responses pass through unchanged.
     */
    @Override
    public byte[] preprocessKeyResponse(final String drmScheme, byte[] response) {

        return response;
    }

    @Override
    public void handleKeyRequest(byte[] postData, String serverUrl, final ResponseCallback callback)
    {
        // Adds the single header stored by the last SetHttpHeader initiator, if any, to each
        // license POST. The executeRequest result is delivered to callback.onReceivedResponse.
        final Map<String,String> headers = new HashMap<String,String>();
        if(mHttpHeaderName != null && mHttpHeaderValue!= null){
            headers.put(mHttpHeaderName, mHttpHeaderValue);
        }

        mHttpClient.executeRequest("POST", serverUrl, headers, "text/xml; charset=utf-8", postData, callback::onReceivedResponse);
    }

    @Override
    public void handleProvisioningRequest(MediaDrm.ProvisionRequest request, ResponseCallback callback)
    {
        // Provisioning is not supported; every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Builds the XML answer to an initiator message: the DRM_RESULT code plus, when available, a
     * CustomData element. Custom data found in the license server response wins; otherwise the
     * PRCustomData parameter of drmInitData is echoed back.
     */
    @Override
    public String createDrmMessageResultMessage(final DrmInitData drmInitData, int drmResult, byte[] respData)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("<PlayReadyResponse xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/\">");
        builder.append("<DRM_RESULT>" + drmResult + "</DRM_RESULT>");

        // A null respData, or a null returned by extractLicenseCustomData, falls back to the init
        // data parameter.
        String customDataFromResponse = respData == null ? null : extractLicenseCustomData(new String(respData));
        if(customDataFromResponse == null && drmInitData.getAdditionalParameters() != null)
        {
            customDataFromResponse = (String) drmInitData.getAdditionalParameters().get("PRCustomData");
        }

        if(customDataFromResponse != null)
        {
            builder.append("<CustomData>");
            builder.append(customDataFromResponse);
            builder.append("</CustomData>");
        }

        builder.append("</PlayReadyResponse>");

        return builder.toString();
    }

    @Override
    public MediaCrypto createMediaCrypto(final byte[] initData) throws MediaCryptoException
    {
        return new MediaCrypto(PLAYREADY_UUID, initData);
    }

    @Override
    public MediaDrm createMediaDrm() throws UnsupportedSchemeException
    {
        return new MediaDrm(PLAYREADY_UUID);
    }

    @Override
    public int getConnectedHdcpLevel(final MediaDrm mediaDrm)
    {
        // Logs a warning on every call and reports the level as unknown.
        Log.w(TAG, "HDCP queries are not supported, returning HDCP_LEVEL_UNKNOWN");
        return MediaDrm.HDCP_LEVEL_UNKNOWN;
    }

    @Override
    public UpdateStatus getUpdateStatus(Map<String, String> updateResponse)
    {
        // A null map gives ERROR and a missing STATUS entry gives OK. 'OK' and 'FAIL' map
        // directly, and any other value, for example 'WAIT', gives PENDING.
        if (updateResponse == null) {
            return UpdateStatus.ERROR;
        }
        String status = updateResponse.get("STATUS");
        if(status == null)
            return UpdateStatus.OK;
        switch (status)
        {
            case "OK": return UpdateStatus.OK;
            case "FAIL": return UpdateStatus.ERROR;
            default: return UpdateStatus.PENDING;
        }
    }

    @Override
    public boolean shouldUseOnKeyStatusChange()
    {
        // Returns true whenever isFireTv() is true. Otherwise it returns false only for
        // detectDevice() results 4, 6 and 7.
        if(DeviceTypeUtils.isFireTv())
        {
            return true;
        }
        final int deviceType = DeviceTypeUtils.detectDevice();
        return deviceType != 4 && deviceType != 6 && deviceType != 7;
    }

    /**
     * Puts the parser on the response's root element and hands it, with the element path from
     * Envelope down to CustomData, to XmlUtils.getInnerText. Parse and read errors are logged and
     * return null, which lets createDrmMessageResultMessage fall back to the init data's custom
     * data.
     */
    private String extractLicenseCustomData(final String message) {

        List<String> customDataTagHierarchy = Arrays.asList(
                "Envelope",
                "Body",
                "AcquireLicenseResponse",
                "AcquireLicenseResult",
                "Response",
                "LicenseResponse",
                "CustomData");

        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(message));
            parser.nextTag();

            return XmlUtils.getInnerText(parser, customDataTagHierarchy);
        }
        catch (XmlPullParserException | IOException e)
        {
            Log.e(TAG, "Failed to get license custom data", e);

            return null;
        }
    }
}
