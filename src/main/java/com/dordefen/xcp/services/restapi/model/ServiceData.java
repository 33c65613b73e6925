/*
 * Holds card-read results for a job. The final field is created in the constructor, so
 * getCardReadResults never returns null.
 */
package com.dordefen.xcp.services.restapi.model;

import com.dordefen.xcp.services.restapi.model.cardread.CardReadResults;

public class ServiceData {

    private final CardReadResults cardReadResults;

    public ServiceData() {
        cardReadResults = new CardReadResults();
    }

    public CardReadResults getCardReadResults() {
        return cardReadResults;
    }

}
