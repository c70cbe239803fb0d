/*
 * Lets a control report which payment field it fills; TextInput implements it.
 */
package com.solrafen.snappii.config.controls;

public interface HasPaymentField {

    String getPaymentFieldType();
}
