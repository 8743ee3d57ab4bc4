package com.eldaro.Bean;

/**
 * One lab test that can be entered by hand or hidden in the clinical preferences, as sent by the
 * "clinicalcomp" request: its id, name, unit and reference range.
 */
public class ClinicalManualDataBean {

    String id;
    String name;
    String unit;
    String refrange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRefrange() {
        return refrange;
    }

    public void setRefrange(String refrange) {
        this.refrange = refrange;
    }
}
