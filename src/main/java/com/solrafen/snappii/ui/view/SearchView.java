/*
 * A search tab view that sends its text field's query to a Google-backed lookup through the
 * requestor and lists the results. createView wires the requestor, control id and frame, and hides
 * the header panel for a business search whose config turns off both the online switch and the
 * search bar. setValue fills the text field, with a forced match from the config taking priority,
 * and starts a search at once when the text is not blank. onClick copies the text into the held
 * value and picks a business search or a site search by the control's search type; the async
 * result goes to renderView, which toasts the count and replaces the list adapter. Tapping a
 * result pushes a new form holding a business value or a web page value for it.
 */
package com.solrafen.snappii.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.config.controls.Business;
import com.solrafen.snappii.config.controls.SearchButton;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.adapters.NearbyListArrayAdapter;
import com.solrafen.snappii.ui.view.styled.SystemButton;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SBusinessValue;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SWebViewValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * controlId must be set before setValue or onClick, since both look up the config control by it,
 * and setValue must come before onClick because onClick writes into value.
 */
public class SearchView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener , SView<SValue>{

    private static final String TAG = SearchView.class.getName();
    private NewSnappiiRequestor requestor;
    private String controlId;
    private SValue value;

    private ListView lvBusinesses;
    private SystemButton btnSearch;
    private EditText txtSearch;
    private SnappiiFrame frame;

    public SearchView(Context context) {
        super(context);
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.search_tab_layout, this, true);
        lvBusinesses = (ListView) findViewById(android.R.id.list);
        lvBusinesses.setOnItemClickListener(this);
        btnSearch = (SystemButton) findViewById(R.id.btn_search);
        txtSearch = (EditText) findViewById(R.id.txt_search);
        txtSearch.setTypeface(StylingUtils.getAppTypeFace());
        txtSearch.setBackgroundResource(R.drawable.input_background);

        // bind event handlers
        btnSearch.setOnClickListener(this);
        // Gives the search button its localized label under the key "searchButton".
        localize(this);
    }

    public static SView createView(Context context, SearchButton searchButtonConfig, NewSnappiiRequestor requestor) {
        SearchView view = new SearchView(context);
        view.setRequestor(requestor);
        view.setControlId(searchButtonConfig.getControlId());
        view.setFrame(searchButtonConfig.getFrame());
        // Case-sensitive comparison against "No" on config strings that must not be null; the
        // header hides only when all three conditions hold.
        if (searchButtonConfig.getShowOnlineSwitch().equals("No") && searchButtonConfig.getShowSearchBar().equals("No")
                && searchButtonConfig.getSearchType().equals("business")){
            RelativeLayout header = (RelativeLayout)view.findViewById(R.id.search_tab_panel_layout);
            header.setVisibility(GONE);
        }
        return view;
    }

    private void localize(View container) {
        ViewUtils.localizeView(container, R.id.btn_search, "searchButton");
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public SValue getValue() {
        return value;
    }

    @Override
    public void setValue(SValue value) {
        this.value = value;
        SearchButton searchButton = (SearchButton) SnappiiApplication.getConfig().getControlById(controlId);
        // A forced match wins over the stored text; isNotEmpty counts a whitespace-only forced
        // match as set.
        if (StringUtils.isNotEmpty(searchButton.getForceResultMatch())) {
            txtSearch.setText(searchButton.getForceResultMatch());
        } else {
            txtSearch.setText(value.getTextValue());
        }
        // Starts the search immediately; the view argument is ignored by onClick.
        if(StringUtils.isNotBlank(txtSearch.getText())){
            onClick(this);
        }
    }

    public NewSnappiiRequestor getRequestor() {
        return requestor;
    }

    public void setRequestor(NewSnappiiRequestor requestor) {
        this.requestor = requestor;
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    /**
     * The listener is discarded, so this view never reports changes through it.
     */
    @Override
    public void setSViewListener(SViewListener listener) {
        // nothing required
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    /**
     * Called at the moment when user selects business in nearby
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //here we needs to show web page control with business URL from GOOGLE
        SFormValue formValue = new SFormValue(getValue().getControlId());
        // The control's search type decides which kind of value is pushed for the tapped item.
        SearchButton control = (SearchButton) SnappiiApplication.getConfig().getControlById(getControlId());
        SValue itemValue;
        // The item comes from the adapter installed by renderView, so a tap refers to the latest
        // result list.
        Business business = (Business) lvBusinesses.getAdapter().getItem(position);
        // Business searches push an SBusinessValue with id "nearby-item" carrying the whole
        // Business; any other type pushes an SWebViewValue with id "web-item" carrying only its
        // URL.
        if ("business".equals(control.getSearchType())) {
            itemValue = new SBusinessValue();
            itemValue.setControlId("nearby-item");
            ((SBusinessValue) itemValue).setBusiness(business);
        } else {
            itemValue = new SWebViewValue();
            itemValue.setControlId("web-item");
            ((SWebViewValue) itemValue).setUrl(business.getUrl());
        }

        formValue.addControlValue(itemValue);
        // The new one-value form is handed to the form manager to be shown.
        SnappiiApplication.getFormManager().pushForm(formValue);
    }

    @Override
    public void onClick(View view) {
        SearchButton control = (SearchButton) SnappiiApplication.getConfig().getControlById(getControlId());
        // The text is saved before the request so the held value always reflects the latest query.
        value.setTextValue(txtSearch.getText().toString());
        // Only onSuccess is overridden; any other outcome is left to BaseAsyncHandler.
        BaseAsyncHandler<List<Business>> handler = new BaseAsyncHandler<List<Business>>() {
            @Override
            public void onSuccess(List<Business> result) {
                renderView(result);
            }
        };
        if ("business".equals(control.getSearchType())) {
            // Business searches are sent even for blank text, unlike site searches.
            requestor.getBusinessesListFromGoogle(value.getTextValue(), handler);
        } else {
            if (StringUtils.isNotBlank(value.getTextValue())) {
                // The query is limited to the configured site, so "shoes" with website
                // "example.com" becomes "shoes site:example.com". Blank text sends nothing and
                // leaves the list unchanged.
                String query = value.getTextValue() + " site:" + control.getWebsiteUrl();
                requestor.getSiteFromGoogle(query, handler);
            }
        }
    }

    private void renderView(List<Business> result) {
        SearchButton control = (SearchButton) SnappiiApplication.getConfig().getControlById(getControlId());
        StringBuilder businessesAmount =  new StringBuilder();
        // Five results give "5 business loaded" for a business search and "5 items loaded"
        // otherwise.
        businessesAmount.append(result.size()).append("business".equals(control.getSearchType())?" business ":" items ").append("loaded");
        Toast.makeText(getContext(), businessesAmount.toString(), Toast.LENGTH_LONG).show();
        // A new adapter each time replaces the previous results entirely.
        NearbyListArrayAdapter adapter = new NearbyListArrayAdapter(getContext(), result);
        lvBusinesses.setAdapter(adapter);
    }

}
