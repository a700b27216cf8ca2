/*
 * Two callbacks: update a list from the DB, or update it and also refresh.
 */
package com.telvavan.translate.listeners;

public interface UpdateListFromDB {
    public void onUpdateListFromDB();

    public void onUpdateListFromDBAndRefresh();
}
