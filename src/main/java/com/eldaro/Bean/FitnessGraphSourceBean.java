package com.eldaro.Bean;

/**
 * A data source the fitness graph can be switched to, from the server's "sourcelist": the
 * source key (also used as the id), its name and its picture URL.
 */
public class FitnessGraphSourceBean {

    private String id;
    private String source;
    private String sourceName;
    private String sourceImage;

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }
}
