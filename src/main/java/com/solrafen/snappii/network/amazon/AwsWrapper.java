/*
 * Holds one process-wide S3 client and one DynamoDB client, both authorized through Cognito
 * credentials built from an AmazonConfigurationProvider's configuration. init or
 * loadCachingConfiguration must run before get, which otherwise throws. init builds the shared
 * instance at once, while loadCachingConfiguration only stores a provider that get uses if no
 * instance exists yet. Callers build an object key with getResourceUrl, then pass it to uploadFile
 * to write a public-read object and get back its URL. The Dynamo methods scan a whole table page
 * by page or write one item.
 */
package com.solrafen.snappii.network.amazon;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.http.ApacheHttpClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.solrafen.snappii.config.ContentType;
import com.solrafen.snappii.interfaces.UploadProgressListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AwsWrapper {

    private static final String TAG = AwsWrapper.class.getSimpleName();

    /**
     * Volatile so the unlocked first check in get sees a fully constructed instance published by
     * another thread.
     */
    private static volatile AwsWrapper AWS_WRAPPER;
    /**
     * Kept so get can build the instance lazily; replacing it does not rebuild an instance that
     * already exists.
     */
    private static AmazonConfigurationProvider configurationProvider;
    private final AmazonConfiguration configuration;

    private AmazonS3Client s3Client = null;
    private AmazonDynamoDBClient dynamoClient = null;


    /**
     * Builds a new instance at once, replacing any earlier one, so the provider must already
     * return a configuration or the constructor throws.
     */
    public synchronized static void init(AmazonConfigurationProvider provider) {
        configurationProvider = provider;
        AWS_WRAPPER = new AwsWrapper(provider);
    }

    /**
     * Only swaps the provider; an instance already built by init or get keeps its old
     * configuration.
     */
    public synchronized static void loadCachingConfiguration(Context context) {
        NewSnappiiRequestor requestor = NewSnappiiRequestor.getSharedInstance();
        configurationProvider = new AmazonConfigurationProvider(context, requestor);
    }


    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each building one.
     */
    public static AwsWrapper get() {
        if (AWS_WRAPPER == null) {
            synchronized (AwsWrapper.class) {
                if (AWS_WRAPPER == null) {
                    if (configurationProvider == null) {
                        throw new IllegalStateException("Call init first");
                    } else {
                        AWS_WRAPPER = new AwsWrapper(configurationProvider);
                    }
                }
            }
        }
        return AWS_WRAPPER;
    }

    /**
     * Reads the configuration once. Its role ARN picks the role that Cognito credentials are
     * requested for, and both clients share that credentials provider.
     */
    AwsWrapper(AmazonConfigurationProvider provider) {
        configuration = provider.getConfiguration();
        // A provider that returns no configuration fails here, before any client is made.
        if (configuration == null) {
            throw new IllegalArgumentException("AmazonConfigurationProvider is null");
        }
        SnappiiCognitoIdentityProvider identityProvider = new SnappiiCognitoIdentityProvider(provider);

        CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(identityProvider, null, configuration.getAuthenticatedRoleARN()); // constructor that accepts a custom role

        // S3 requests use HTTPS, at most 5 pooled connections, up to 6 retries and a 30000 ms
        // socket timeout; the Dynamo client is built without this configuration.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxConnections(5);
        clientConfiguration.setMaxErrorRetry(6);
        clientConfiguration.setSocketTimeout(30000);
        clientConfiguration.setProtocol(Protocol.HTTPS);

        ApacheHttpClient httpClient = new ApacheHttpClient(clientConfiguration);

        s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration, httpClient);
        dynamoClient = new AmazonDynamoDBClient(credentialsProvider);

    }

    /**
     * Returns an object key, not a full URL. With bucket label "media", userId 7, appDbId "a1",
     * IMAGE, controlId "c3" and "p.jpg" it gives "media/7/a1/UserImages/c3/p.jpg". Content types
     * without a subfolder throw IllegalArgumentException, and a null type makes the switch throw
     * NullPointerException.
     */
    public String getResourceUrl(int userId, String appDbId, ContentType uploadContentType, String controlId, String fileName) {
        String result = configuration.getBucketLabel();
        String subfolder = getSubfolderToType(uploadContentType);

        result += "/" + userId + "/" + appDbId + "/" + subfolder + "/" + controlId + "/" + fileName;

        return result;
    }

    private String getSubfolderToType(ContentType uploadContentType) {
        switch (uploadContentType) {
            case IMAGE:
                return "UserImages";
            case PDF_REPORT:
                return "PdfReports";
            case AUDIO:
                return "Audio";
            case VIDEO:
                return "Video";
            default:
                throw new IllegalArgumentException("cannot upload content with type " + uploadContentType);
        }
    }

    public URL uploadFile(String resourceUrl, File file, UploadProgressListener progressListener) throws IOException {
        return uploadFile(configuration.getBucketName(), resourceUrl, file, progressListener);
    }

    public URL uploadFile(String bucketName, String resourceUrl, File file, UploadProgressListener progressListener) throws IOException {
        // Read before the upload and passed with every progress callback as the total, so
        // listeners can compute a fraction.
        final long dataSize = file.length();

        PutObjectRequest request = new PutObjectRequest(bucketName, resourceUrl, file)
                .withCannedAcl(CannedAccessControlList.PublicRead); // public-read, so the returned url can be accessed without authorization
        if (progressListener != null) {
            request.setGeneralProgressListener(new ProgressListener() {
                // Running sum for this one request, because each event's byte count is added to it
                // as a delta.
                private long allTransferedBytes = 0;

                @Override
                public void progressChanged(ProgressEvent progressEvent) {
                    // Started, completed and canceled codes become lifecycle events. Any other code
                    // adds its byte count, possibly zero, to the total.
                    switch (progressEvent.getEventCode()) {
                        case ProgressEvent.STARTED_EVENT_CODE:
                            progressListener.uploadEvent(UploadProgressListener.UploadEvent.STARTED);
                            break;
                        case ProgressEvent.COMPLETED_EVENT_CODE:
                            progressListener.uploadEvent(UploadProgressListener.UploadEvent.FINISHED);
                            break;
                        case ProgressEvent.CANCELED_EVENT_CODE:
                            progressListener.uploadEvent(UploadProgressListener.UploadEvent.CANCELED);
                            break;
                        default:
                            allTransferedBytes += progressEvent.getBytesTransferred();
                            progressListener.uploadProgressChanged(allTransferedBytes, dataSize);
                            break;
                    }
                }
            });
        }
        // SDK client failures reach callers as IOException, with the original exception as the
        // cause.
        try {
            s3Client.putObject(request);
        } catch (AmazonClientException e) {
            throw new IOException("Cannot upload file", e);
        }

        return s3Client.getUrl(bucketName, resourceUrl);
    }


    public List<Map<String, AttributeValue>> selectAllFromDynamo(String tableName, Map<String, Condition> filter) {
        ScanRequest scanRequest = new ScanRequest()
                .withTableName(tableName).withScanFilter(filter);
        // Null on the first pass, so the scan starts at the beginning of the table; each later
        // pass resumes after the key the previous page ended on.
        Map<String, AttributeValue> lastKeyEvaluated = null;
        List<Map<String, AttributeValue>> viewItems = new ArrayList<>();
        // Repeats until a page comes back without a last evaluated key, so every matching item
        // from all pages is held in memory before returning.
        do {
            scanRequest.setExclusiveStartKey(lastKeyEvaluated);
            ScanResult scanResult = dynamoClient.scan(scanRequest);
            viewItems.addAll(scanResult.getItems());
            lastKeyEvaluated = scanResult.getLastEvaluatedKey();
        } while (lastKeyEvaluated != null);

        return viewItems;
    }

    public void putDataToDynamoTable(String tableName, Map<String, AttributeValue> values) {
        dynamoClient.putItem(tableName, values);
    }
}
