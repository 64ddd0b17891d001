/*
 * Gson result wrapping the cards array of Card entries.
 */
package com.welvazo.paymentapi.model;

import java.util.List;

public class CardList extends BaseApiResult {
  private List<Card> cards;

  public List<Card> getCards() {
    return cards;
  }
}
