/*
 * Builds a text field from an existing button by reading a data type, a placeholder and a payment
 * field type from that button's behavior settings. Only the payment field type stays fixed after
 * construction.
 */
package com.solrafen.snappii.config.controls;

/**
 * A text field. It may carry a payment field such as the card holder's name or address.
 */
public class TextInput extends SnappiiButton implements HasPaymentField {

    private DataType dataType;
    private String placeHolder;
    private final String paymentFieldType;

    public TextInput(SnappiiButton button) {
        super(button);
        // The stored text must exactly match a DataType constant name, such as TEXT, or valueOf
        // throws IllegalArgumentException. TEXT's name is passed as the fallback value.
        dataType = DataType.valueOf(getString(getBehavior(), "dataType", DataType.TEXT.name()));
        placeHolder = getString(getBehavior(), "placeHolder", "");
        paymentFieldType = PaymentField.parseFromJson(getBehavior());
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    @Override
    public String getPaymentFieldType() {
        return paymentFieldType;
    }
}
