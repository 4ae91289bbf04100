package com.callaria.apm.mobile.agent.android.harvest.type;

import com.callaria.apm.mobile.agent.android.util.MarkedList;

import org.json.JSONArray;

/**
 * Records waiting to be sent. refresh marks everything held as the batch being sent; stop and flush
 * drop the marked batch once it was delivered, start unmarks it so it is sent again; records added
 * meanwhile stay for the next batch.
 */
public abstract class HarvestableList<T> {

    protected final MarkedList<T> harvestables = new MarkedList<T>();

    public abstract JSONArray toJsonArray();

    public void add(T item) {
        harvestables.add(item);
    }

    public boolean remove(T item) {
        return harvestables.remove(item);
    }

    public int size() {
        return harvestables.size();
    }

    public int count() {
        return harvestables.size();
    }

    public void clear() {
        harvestables.clear();
    }

    /** Marks all records held now as the batch being sent. */
    public void refresh() {
        harvestables.clearMark();
        harvestables.markLast();
    }

    /** The batch was not delivered: it stays to be sent again. */
    public void start() {
        harvestables.clearMark();
    }

    /** The batch was delivered. */
    public void stop() {
        flush();
    }

    /** Drops the marked batch. */
    public void flush() {
        harvestables.removeMarked();
    }
}
