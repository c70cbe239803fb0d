/*
 * Configuration for a choice-list input, read from JSON once in the constructor. parseFromJson
 * picks single or multiple selection and standard or extended view. It also decides whether the
 * options come from a fixed array in the JSON or from a data source. In the data-source case it
 * builds a ChoiceFromDBOptions with the binding field, an optional parent control, server search
 * conditions and sort options. The ServerFilteredControl methods pass filter values straight
 * through to the server search conditions held in dbOptions.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.FieldId;
import com.solrafen.snappii.database.DataSource;
import com.solrafen.snappii.interfaces.ServerFilteredControl;
import com.solrafen.snappii.utils.ParsingUtils;
import com.solrafen.snappii.utils.ServerSearchConditions;
import com.solrafen.snappii.values.SValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleChoiceList extends LoginSignUpInput implements HasFieldId,
        HasPaymentField, ServerFilteredControl {

    private static final String TAG = MultipleChoiceList.class.getName();

    private SelectionType selectionType = SelectionType.SINGLE;

    /**
     * Holds the value given to setDelimiter, with a space appended unless it is empty or already
     * ends in one.
     */
    private String delimiter;

    private boolean allowAddOptions;

    private List<String> options = new ArrayList<String>();

    private FieldId fieldId = FieldId.EMPTY;

    private String placeHolder = "";

    /**
     * Default instance used by static lists; it is replaced only when the data-source branch of
     * parseFromJson runs.
     */
    private ChoiceFromDBOptions dbOptions = new ChoiceFromDBOptions();

    private ChoiceListSource choiceListSource = ChoiceListSource.STATIC_LIST;

    private Instructions instructions;
    /**
     * "_dontuse_" is the marker PaymentField.parseFromJson returns when no recognised payment
     * field is set; parseFromJson overwrites this default with that result.
     */
    private String paymentFieldType = "_dontuse_";

    private ViewMode viewMode = ViewMode.STANDARD;

    public MultipleChoiceList(SnappiiButton button, JsonObject controlObject, Config cfg) {
        super(button, controlObject);
        parseFromJson(controlObject, cfg);
    }

    public void parseFromJson(JsonObject btnBehavior, Config cfg) {

        JsonElement selectionType = btnBehavior.get("selectionType");

        // Only the exact string "single" selects SINGLE; any other present value gives MULTIPLE,
        // and a missing key gives SINGLE.
        if (selectionType != null) {
            setSelectionType("single".equals(selectionType.getAsString()) ? SelectionType.SINGLE
                    : SelectionType.MULTIPLE);
        } else {
            setSelectionType(SelectionType.SINGLE);
        }

        JsonElement viewMode = btnBehavior.get("viewMode");

        if (viewMode != null) {
            // Exact, case-sensitive match on "Extended View"; any other value, such as "extended
            // view", gives STANDARD.
            boolean extendedViewMode = "Extended View".equals(viewMode.getAsString());
            setViewMode(extendedViewMode ? ViewMode.EXTENDED : ViewMode.STANDARD);
        } else {
            setViewMode(ViewMode.STANDARD);
        }


        JsonElement useOptionsDataSource = btnBehavior.get("useOptionsDataSource");

        // The data source is used only when the key is present and its integer value is 1; a
        // non-numeric value makes getAsInt throw.
        if (useOptionsDataSource != null && useOptionsDataSource.getAsInt() == 1) {
            setChoiceListSource(ChoiceListSource.DATA_SOURCE);
            ChoiceFromDBOptions chooseFromDbOption = new ChoiceFromDBOptions();
            // Both keys are required in this branch: get returns null for a missing key, and the
            // call on it then throws NullPointerException.
            chooseFromDbOption.setDataSourceId(btnBehavior.get("optionDataSourceId").getAsInt());
            chooseFromDbOption.setFieldId(btnBehavior.get("bindingFieldId").getAsString());
            if (btnBehavior.get("multiChoiceParentControl") != null){
                chooseFromDbOption.setParentMultipleInputId(btnBehavior.get("multiChoiceParentControl").getAsString());
            }

            JsonObject searchConditions = null;
            if (btnBehavior.has("listSearchOptions")){
                searchConditions = btnBehavior.get("listSearchOptions").getAsJsonObject();
            }

            // Search conditions are parsed against the data source named above, then request
            // parameters are parsed from the same JSON and attached to those conditions.
            if (searchConditions != null && !searchConditions.isJsonNull()) {
                DataSource mainDatasource = cfg.getDataSourceById(chooseFromDbOption.getDataSourceId());
                chooseFromDbOption.setServerSearchOptions(ParsingUtils.parseServerConditions(
                        searchConditions, mainDatasource));
                chooseFromDbOption.getServerSearchOptions().requestParams = ParsingUtils.
                        parseRequestParams(searchConditions, mainDatasource);
            }
            // sortJson is null when "listSortOptions" is absent and is passed on as is.
            JsonElement sortJson = btnBehavior.get("listSortOptions");
            chooseFromDbOption.setSortOptions(ParsingUtils.parseServerSortConditions(sortJson).serverSortOptions);
            setDbOptions(chooseFromDbOption);
        } else {
            setChoiceListSource(ChoiceListSource.STATIC_LIST);

            // The static branch reads "allowAddOptions" and "options" without presence checks;
            // only the string "1" allows adding options.
            setAllowAddOptions("1".equals(btnBehavior.get("allowAddOptions").getAsString()));

            JsonArray options = btnBehavior.get("options").getAsJsonArray();
            // An empty array leaves the current list in place, which after construction is the
            // initial empty ArrayList.
            if (options.size() > 0) {
                List<String> optionsList = new ArrayList<String>();
                int optionsCount = options.size();

                for (int i = 0; i < optionsCount; i++) {
                    optionsList.add(options.get(i).getAsString());
                }

                setOptions(optionsList);

            }
        }
        JsonElement delimiter = btnBehavior.get("delimiter");
        // A missing delimiter becomes ", "; a JSON value of ";" is stored as "; " through
        // setDelimiter.
        setDelimiter(delimiter != null ? delimiter.getAsString() : ", ");

        // For data-source lists, request parameters are parsed again from "listSearchOptions" and
        // stored on dbOptions' server search conditions, replacing the ones set in the branch
        // above.
        if (choiceListSource == ChoiceListSource.DATA_SOURCE &&
                btnBehavior.has("listSearchOptions")){
            JsonObject object = btnBehavior.get("listSearchOptions").getAsJsonObject();
            this.dbOptions.getServerSearchOptions().requestParams = ParsingUtils.
                    parseRequestParams(object, cfg.getDataSourceById(this.dbOptions.getDataSourceId()));
        }

        // instructions stays null when the key is absent.
        if (btnBehavior.has("instructions")) {
            instructions = Instructions.fromJson(btnBehavior
                    .getAsJsonObject("instructions"));
        }

        // Stores "_dontuse_" unless the JSON names a recognised payment field.
        String paymentFieldType = PaymentField.parseFromJson(btnBehavior);
        this.setPaymentFieldType(paymentFieldType);
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public boolean isAllowAddOptions() {
        return allowAddOptions;
    }

    public void setAllowAddOptions(boolean allowAddOptions) {
        this.allowAddOptions = allowAddOptions;
    }

    public void setFieldId(FieldId fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public FieldId getFieldId() {
        return fieldId;
    }

    public enum SelectionType {
        SINGLE, MULTIPLE;
    }

    public enum ViewMode {
        STANDARD, EXTENDED;
    }

    public enum ChoiceListSource {
        DATA_SOURCE, STATIC_LIST;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        // Examples: "," becomes ", ", a value already ending in a space such as ", " is kept as
        // is, and "" stays empty.
        if (delimiter.length() > 0 && !delimiter.endsWith(" ")) {
            delimiter += " ";
        }

        this.delimiter = delimiter;
    }

    public ChoiceFromDBOptions getDbOptions() {
        return dbOptions;
    }

    public void setDbOptions(ChoiceFromDBOptions dbOptions) {
        this.dbOptions = dbOptions;
    }

    public void setChoiceListSource(ChoiceListSource choiceListSource) {
        this.choiceListSource = choiceListSource;
    }

    public ChoiceListSource getChoiceListSource() {
        return choiceListSource;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public void setFilterValues(HashMap<String, SValue> values, String filterTag) {
        getDbOptions().getServerSearchOptions().setSearchFilterValues(values, filterTag);
    }

    @Override
    public HashMap<String, SValue> getFilterValues(String filterTag) {
        return getDbOptions().getServerSearchOptions().getSearchFilterValues(filterTag);
    }

    @Override
    public List<String> getFilterVariables() {
        return getDbOptions().getServerSearchOptions().getVariables();
    }

    @Override
    public boolean isFilterReady(String filterTag) {
        // Returns false when dbOptions is null instead of throwing; otherwise the answer comes
        // from the server search conditions.
        return dbOptions != null && dbOptions.getServerSearchOptions().isFilterReady(filterTag);
    }

    @Override
    public void clearFilterValues() {
        // Does nothing when there are no db options or no server search conditions, so it can be
        // called on any list.
        if (getDbOptions() != null && getDbOptions().getServerSearchOptions() != null) {
            getDbOptions().getServerSearchOptions().clearValues();
        }
    }

    public ServerSearchConditions getServerFilter(){
        return getDbOptions().getServerSearchOptions();
    }

    public Instructions getInstructions() {
        return instructions;
    }

    @Override
    public String getPaymentFieldType() {
        return paymentFieldType;
    }

    public void setPaymentFieldType(String paymentFieldType) {
        this.paymentFieldType = paymentFieldType;
    }


}
