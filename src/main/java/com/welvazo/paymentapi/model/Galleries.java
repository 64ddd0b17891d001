/*
 * Holds only the numeric id that Gson reads from one gallery.recent row.
 */
package com.welvazo.paymentapi.model;

/**
 * One row of gallery.recent; gallery.info gives its pictures.
 */
public class Galleries {
  long id;

  public long getId() {
    return id;
  }
}
