package com.eldaro.Bean;

import java.io.Serializable;

/**
 * One point of a fitness graph: the day (or hour) it stands for, in milliseconds, and the value
 * drawn there (0 when there is no data). Serializable because the graph screens pass the list
 * to the full-screen graph as the "graph_value_list" extra.
 */
public class FitnessGraphDataBean implements Serializable {

    private long creationData;
    private float value;

    public long getCreationData() {
        return creationData;
    }

    public void setCreationData(long creationData) {
        this.creationData = creationData;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
