/*
 * Holds a read's card edges in one list that callers fill through the returned reference.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

import java.util.ArrayList;
import java.util.List;

public class CardReadResults {
    private final List<CardEdgeData> cardEdges = new ArrayList<>();

    public List<CardEdgeData> getCardEdges() {
        return cardEdges;
    }
}
