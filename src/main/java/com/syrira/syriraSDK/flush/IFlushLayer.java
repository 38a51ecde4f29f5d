package com.syrira.syriraSDK.flush;

/**
 * FlushLayer sends up to BATCH events per request, not one each.
 */
public interface IFlushLayer {
    /**
     * this method should :
     *      read all data from the database
     * and
     *      for each entry to create a network request and try to send to server.
     * in case of success should remove data from database.
     */
    void flushAll();
}
