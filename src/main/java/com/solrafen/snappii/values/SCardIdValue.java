/*
 * An image value that also carries a card id, which replaces the inherited text value, and a
 * display label. Equality and hashing add the card id to the parent's checks. Clones copy the card
 * id but not the label, and clear resets the id and sets the empty flag.
 */
package com.solrafen.snappii.values;

public class SCardIdValue extends SImageValue {

    public SCardIdValue() {
    }

    public SCardIdValue(String controlId) {
        super(controlId);
    }

    /**
     * SValue's constructor calls the overridden setTextValue before this initializer runs; the
     * initializer then sets cardId to "" again.
     */
    private String cardId = "";
    private String label = "";

    /**
     * The label is not copied, so a clone starts with an empty label.
     */
    protected final void copyTo(final SCardIdValue clone) {
        super.copyTo(clone);
        clone.setCardId(this.cardId);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final SCardIdValue sValue = (SCardIdValue) o;

        if (cardId != null ? !cardId.equals(sValue.getCardId()) : sValue.getCardId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (cardId != null ? cardId.hashCode() : 0);
        return result;
    }

    @Override
    public SCardIdValue clone(String newControlId) {
        SCardIdValue clone = new SCardIdValue();
        copyTo(clone);
        clone.setControlId(newControlId);

        return clone;
    }

    @Override
    public void setTextValue(String cardId) {
        setCardId(cardId);
    }

    @Override
    public String getTextValue() {
        return cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sets the empty flag but leaves the image data and label untouched.
     */
    public void clear() {
        this.cardId = "";
        setEmpty(true);
    }
}
