package com.eldaro.pojo;

/**
 * StateList carries an array of these.
 */
public class State {

    private String state_id;

    private String state_name;

    public String getState_id() {
        return state_id;
    }

    /**
     * An ArrayAdapter of these shows state_name as row text; it is null until set.
     */
    public String toString(){ return state_name;}

}
