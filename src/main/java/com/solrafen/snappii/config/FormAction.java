/*
 * One submit action parsed from JSON: a required name, an optional data-source id and an optional
 * submission type. The submission type alone decides whether the action counts as a data-source
 * action.
 */
package com.solrafen.snappii.config;

import com.google.gson.JsonObject;

/**
 * One action run when a form is submitted: a data-source submission, or a named action such as
 * "submitPayment".
 */
public class FormAction {

    public enum SubmissionType {
        NONE, ADD, UPDATE
    }

    private final String name;
    private int dataSourceId;
    /**
     * NONE is the default, so an action without submissionType is never a data-source action.
     */
    private SubmissionType submissionType = SubmissionType.NONE;

    public FormAction(String name) {
        this.name = name;
    }

    public static FormAction fromJson(JsonObject json) {
        FormAction action = new FormAction(json.get("name").getAsString());
        if (json.has("dataSourceId")) {
            // Without dataSourceId the id stays 0.
            action.dataSourceId = json.get("dataSourceId").getAsInt();
        }
        if (json.has("submissionType")) {
            // valueOf needs the exact constant name, such as "ADD"; any other spelling throws
            // IllegalArgumentException.
            action.submissionType = SubmissionType.valueOf(json.get("submissionType").getAsString());
        }
        return action;
    }

    public String getName() {
        return name;
    }

    public int getDataSourceId() {
        return dataSourceId;
    }

    public SubmissionType getSubmissionType() {
        return submissionType;
    }

    public boolean isDataSourceAction() {
        return submissionType != SubmissionType.NONE;
    }
}
