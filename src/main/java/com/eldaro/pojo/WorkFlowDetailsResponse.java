/*
 * Holds one workflow's details as plain strings, a selection flag and the list of its trigger
 * conditions as TriggerDetailsResponse objects. Each getter and setter only reads or writes its
 * own field, so no rule ties the fields together; for example, nothing checks workflow_id against
 * the trigger_id values in the list. Nothing is parsed, so values such as the frequency and days
 * stay as text.
 */
package com.eldaro.pojo;

import java.util.List;

public class WorkFlowDetailsResponse {
    private String id;
    private String trigger_name;
    private String university;
    private String creator_name;
    private String trigger_operator;
    private String trigger_action;
    private String trigger_message;
    private String workflow_id;
    /**
     * Frequency and days are free text here. No method splits or validates them, so any format
     * rules belong to whoever sets or reads them.
     */
    private String trigger_frequency;
    private String workflow_days;
    /**
     * category_id and category are stored separately and never kept in step, so setting one leaves
     * the other unchanged.
     */
    private String category_id;
    private String source_used;
    private String domain_id;
    private String created_at;
    private String category;
    /**
     * Starts as false but can be set to null through setSelected, and getSelected then returns
     * null rather than false.
     */
    private Boolean isSelected = false;
    /**
     * Null until setList is called, because no empty list is created by default.
     */
    private List<TriggerDetailsResponse> list;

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

    public String getTrigger_name() {
        return trigger_name;
    }

    public void setTrigger_name(String trigger_name) {
        this.trigger_name = trigger_name;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getTrigger_operator() {
        return trigger_operator;
    }

    public void setTrigger_operator(String trigger_operator) {
        this.trigger_operator = trigger_operator;
    }

    public String getTrigger_action() {
        return trigger_action;
    }

    public void setTrigger_action(String trigger_action) {
        this.trigger_action = trigger_action;
    }

    public String getTrigger_message() {
        return trigger_message;
    }

    public void setTrigger_message(String trigger_message) {
        this.trigger_message = trigger_message;
    }

    public String getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(String workflow_id) {
        this.workflow_id = workflow_id;
    }

    public String getTrigger_frequency() {
        return trigger_frequency;
    }

    public void setTrigger_frequency(String trigger_frequency) {
        this.trigger_frequency = trigger_frequency;
    }

    public String getWorkflow_days() {
        return workflow_days;
    }

    public void setWorkflow_days(String workflow_days) {
        this.workflow_days = workflow_days;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSource_used() {
        return source_used;
    }

    public void setSource_used(String source_used) {
        this.source_used = source_used;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes the
     * list this object holds.
     */
    public List<TriggerDetailsResponse> getList() {
        return list;
    }

    /**
     * Stores the given reference rather than a copy, so later changes the caller makes to that
     * list show up here too.
     */
    public void setList(List<TriggerDetailsResponse> list) {
        this.list = list;
    }
}
