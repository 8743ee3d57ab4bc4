/*
 * Holds one trigger condition's details as plain strings plus a selection flag, exposed through
 * getters and setters that only read or write the matching field. WorkFlowDetailsResponse keeps a
 * list of these objects, so a workflow and its conditions travel together. No method parses,
 * checks or converts a value, so times, values and identifiers stay exactly as they were set.
 */
package com.eldaro.pojo;

public class TriggerDetailsResponse {

    /**
     * Every String field is null until its setter runs, and nothing here supplies a default, so
     * callers must handle null for any value that was never set.
     */
    private String created_at;
    private String data_variable_value;
    private String variable_source;
    private String variable_unit;
    private String id;
    private String trigger_id;
    private String data_type;
    private String data_variable_name;
    private String data_operator;
    private String duration_type;
    /**
     * The start and end times are kept as raw text. Comparing or ordering them needs parsing
     * elsewhere, since string order need not match time order.
     */
    private String start_time;
    private String end_time;
    private String preview_message;
    private String workflow_template_id;
    /**
     * The flag starts as false but is a Boolean object, so setSelected(null) makes getSelected
     * return null, and unboxing that result into a boolean would throw.
     */
    private Boolean isSelected = false;

    /**
     * The accessors are named getSelected and setSelected rather than after the field itself.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVariable_source() {
        return variable_source;
    }

    public void setVariable_source(String variable_source) {
        this.variable_source = variable_source;
    }

    public String getVariable_unit() {
        return variable_unit;
    }

    public void setVariable_unit(String variable_unit) {
        this.variable_unit = variable_unit;
    }

    public String getData_variable_value() {
        return data_variable_value;
    }

    public void setData_variable_value(String data_variable_value) {
        this.data_variable_value = data_variable_value;
    }

    public String getTrigger_id() {
        return trigger_id;
    }

    public void setTrigger_id(String trigger_id) {
        this.trigger_id = trigger_id;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getData_variable_name() {
        return data_variable_name;
    }

    public void setData_variable_name(String data_variable_name) {
        this.data_variable_name = data_variable_name;
    }

    public String getData_operator() {
        return data_operator;
    }

    public void setData_operator(String data_operator) {
        this.data_operator = data_operator;
    }

    public String getDuration_type() {
        return duration_type;
    }

    public void setDuration_type(String duration_type) {
        this.duration_type = duration_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPreview_message() {
        return preview_message;
    }

    public void setPreview_message(String preview_message) {
        this.preview_message = preview_message;
    }

    public String getWorkflow_template_id() {
        return workflow_template_id;
    }

    public void setWorkflow_template_id(String workflow_template_id) {
        this.workflow_template_id = workflow_template_id;
    }
}
