/*
 * Holds two lists of ConnectedSourceBean entries, sourceName and source, as a plain holder. Each
 * setter keeps the caller's list reference rather than a copy.
 */
package com.eldaro.Bean;

import java.util.ArrayList;

public class ConnectedSourceResponseBean {

    ArrayList<ConnectedSourceBean> sourceName ;
    ArrayList<ConnectedSourceBean> source ;

    public ArrayList<ConnectedSourceBean> getSourceName() {
        return sourceName;
    }

    public void setSourceName(ArrayList<ConnectedSourceBean> sourceName) {
        this.sourceName = sourceName;
    }

    public ArrayList<ConnectedSourceBean> getSource() {
        return source;
    }

    public void setSource(ArrayList<ConnectedSourceBean> source) {
        this.source = source;
    }
}
