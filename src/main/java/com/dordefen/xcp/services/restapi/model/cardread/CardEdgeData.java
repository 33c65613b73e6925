/*
 * Holds what one card edge reported during a read: its type, enabled flag, status, card protocol
 * and serial number, and raw PACS bits with their count. Decoded PACS results and free-form
 * key/value data live in collections created once and handed out by reference, so callers fill
 * them in place rather than replace them.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardEdgeData {
    private String edgeType;
    private boolean enabled;
    /**
     * Starts null, so callers must handle a status that was never set; the text fields instead
     * start empty.
     */
    private CardEdgeStatus status;
    private String statusMessage;
    private String cardProtocol;
    private String cardSerialNumber;
    private boolean pacsDataAvailable;
    private String cardPacsBitData;
    private int cardPacsBitCount;

    /**
     * Final and without a setter: getPacsData returns this same list, and adding to it is the only
     * way to record decode results.
     */
    private final List<PacsDecodeResults> pacsData;
    private final Map<String, String> data;

    public CardEdgeData() {
        this.edgeType = "";
        this.enabled = false;
        this.status = null;
        this.statusMessage = "";
        this.cardProtocol = "";
        this.cardSerialNumber = "";
        this.pacsDataAvailable = false;
        this.cardPacsBitData = "";
        this.cardPacsBitCount = 0;


        this.pacsData = new ArrayList<>();
        this.data = new HashMap<>();
    }

    public String getEdgeType() { return edgeType; }
    public void setEdgeType(String value) { this.edgeType = value; }

    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean value) { this.enabled = value; }

    public CardEdgeStatus getStatus() { return status; }
    public void setStatus(CardEdgeStatus value) { this.status = value; }

    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String value) { this.statusMessage = value; }

    public String getCardSerialNumber() { return cardSerialNumber;}
    public void setCardSerialNumber(String value) { this.cardSerialNumber = value; }

    public String getCardProtocol() { return cardProtocol; }
    public void setCardProtocol(String value) { this.cardProtocol = value; }

    public boolean isPacsDataAvailable() { return pacsDataAvailable; }
    public void setPacsDataAvailable(boolean value) { this.pacsDataAvailable = value; }

    public String getCardPacsBitData() { return cardPacsBitData; }
    public void setCardPacsBitData(String value) { this.cardPacsBitData = value; }

    public int getCardPacsBitCount() { return cardPacsBitCount; }
    public void setCardPacsBitCount(int value) { this.cardPacsBitCount = value; }

    public List<PacsDecodeResults> getPacsData() { return pacsData; }


    /**
     * Returns the live map, so puts from callers change this object directly; no copy is made.
     */
    public Map<String, String> getData() { return data; }
}
