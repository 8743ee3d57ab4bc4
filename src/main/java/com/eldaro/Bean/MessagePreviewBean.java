package com.eldaro.Bean;

/**
 * One condition of a workflow in the preview of its details, shown as a collapsible row by
 * MessagePreviewAdapter. A null measure, data source, value or time interval hides that line.
 */
public class MessagePreviewBean {

    private String conditionName;
    private String measure;
    private String dataSource;
    private String value;
    private String timeInterval;
    /** Whether the row is expanded. */
    private boolean isOpened;

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }
}
