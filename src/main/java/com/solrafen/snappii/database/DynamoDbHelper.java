/*
 * Converts a plain Java value into a DynamoDB AttributeValue for the AWS SDK.
 */
package com.solrafen.snappii.database;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

public final class DynamoDbHelper {

    private DynamoDbHelper() {
    }

    /**
     * Numbers become number attributes; anything else is stored as its text.
     */
    public static AttributeValue attributeFromObject(Object value) {
        if (value instanceof Number) {
            return new AttributeValue().withN(value.toString());
        }
        // String.valueOf turns null into the text "null", so a null value becomes a string
        // attribute.
        return new AttributeValue().withS(String.valueOf(value));
    }
}
