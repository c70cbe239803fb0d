package com.solrafen.snappii.network.amazon;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Holds the S3 bucket settings and the role ARN that AwsWrapper passes to its Cognito credentials
 * provider.
 */
public class AmazonConfiguration {

    private static final String TAG = AmazonConfiguration.class.getSimpleName();

    private String bucketLabel;
    private String bucketName;
    private String authenticatedRoleARN;

    /**
     * No-arg constructor that Gson can use to create the instance before it sets the fields.
     */
    public AmazonConfiguration() {
    }

    public AmazonConfiguration(String bucketLabel, String bucketName, String authenticatedRoleARN) {
        this.bucketLabel = bucketLabel;
        this.bucketName = bucketName;
        this.authenticatedRoleARN = authenticatedRoleARN;
    }

    public String getBucketLabel() {
        return bucketLabel;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAuthenticatedRoleARN() {
        return authenticatedRoleARN;
    }

    /**
     * Reads the "amazonS3Settings" object. Gson matches JSON keys to the field names bucketLabel,
     * bucketName and authenticatedRoleARN, so renaming a field changes the expected key. Without
     * that object the result is null.
     */
    public static AmazonConfiguration fromJson(JsonObject configJson) throws JsonSyntaxException {
        JsonElement amazonConfigurationJson = configJson.get("amazonS3Settings");

        Gson gson = new GsonBuilder().serializeNulls().create();

        AmazonConfiguration result = gson.fromJson(amazonConfigurationJson, AmazonConfiguration.class);
        Log.d(TAG, "fromJson = " + result);

        return result;
    }
}
