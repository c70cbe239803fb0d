/*
 * Picks the value class for a control and fills it with stored or given text. The control's type
 * decides the class, map controls get either a business-search value or a location list, and every
 * value leaves with its empty flag matching its text.
 */
package com.solrafen.snappii.values;

import com.solrafen.snappii.config.controls.CardInput;
import com.solrafen.snappii.config.controls.CardsListControl;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.MapControl;
import com.solrafen.snappii.database.DatasourceItem;

import org.apache.commons.lang3.StringUtils;

public final class SValueFactory {

    private SValueFactory() {
    }

    /**
     * The control's value, filled from the item when it has a value for the control, else empty.
     */
    public static SValue createControlValue(Control control, DatasourceItem item) {
        // A null item passes null text, which leaves the text unset and the value flagged empty.
        return createControlValue(control, item == null ? null : item.getValue(control.getControlId()));
    }

    /**
     * The value class that the control's view holds (a card id carries its list's label), with the
     * text when there is one, else empty.
     */
    public static SValue createControlValue(Control control, String text) {
        String controlId = control.getControlId();
        SValue value;
        // The types are checked in this order, so a control matching several of them gets the
        // first class listed.
        if (control instanceof CardInput) {
            value = new SCreditCardValue(controlId);
        } else if (control instanceof CardsListControl) {
            SCardIdValue cardIdValue = new SCardIdValue(controlId);
            cardIdValue.setLabel(control.getLabel());
            value = cardIdValue;
        } else if (control instanceof CodeInput) {
            value = new SCodeValue(controlId);
        } else if (control instanceof MapControl) {
            value = createMapValue((MapControl) control);
        } else {
            value = new SValue(controlId);
        }
        if (text != null) {
            value.setTextValue(text);
        }
        // StringUtils.isEmpty counts null and the empty string as empty but not blanks, so a
        // single space is not empty.
        value.setEmpty(StringUtils.isEmpty(value.getTextValue()));
        return value;
    }

    private static SValue createMapValue(MapControl control) {
        // A map with a search query gets a business list value carrying that query; otherwise it
        // gets a location list holding the control's configured locations.
        if (StringUtils.isNotEmpty(control.getQuery())) {
            SBusinessListValue value = new SBusinessListValue();
            value.setControlId(control.getControlId());
            value.setQuery(control.getQuery());
            return value;
        }
        SLocationListValue value = new SLocationListValue(control.getControlId());
        value.setData(control.getLocations());
        return value;
    }
}
