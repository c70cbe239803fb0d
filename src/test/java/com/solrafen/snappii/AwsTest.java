/*
 * Tests the AWS layer against AwsStub, next to the app server from AppTest. It covers S3 upload
 * with progress, refusal of keys from another STS, configuration checks, a DynamoDB put and
 * filtered scan, and the geotracking sender service. It also covers an order form whose scanned
 * code image is uploaded on submit. Each test starts its own stub, and the wrapper is initialised
 * afresh before every test.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.NIBA.niba.R;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.j256.ormlite.dao.Dao;
import com.solrafen.snappii.config.ContentType;
import com.solrafen.snappii.database.orm.GeotrackingLocationHelper;
import com.solrafen.snappii.database.orm.GeotrackingLocationRecord;
import com.solrafen.snappii.interfaces.UploadProgressListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.amazon.AmazonConfigurationProvider;
import com.solrafen.snappii.network.amazon.AwsWrapper;
import com.solrafen.snappii.service.geotracking.LocationSenderService;
import com.solrafen.snappii.stubs.AwsStub;
import com.solrafen.snappii.ui.view.form.FormView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwsTest extends AppTest {

    private AwsStub aws;

    @Before
    public void startAws() throws Exception {
        aws = AwsStub.start();
        // a new wrapper, as in a new process, asks this STS for its keys
        AwsWrapper.init(new AmazonConfigurationProvider(RuntimeEnvironment.getApplication(), NewSnappiiRequestor.getSharedInstance()));
    }

    @After
    public void stopAws() throws Exception {
        // Stops whichever stub the field holds now, including one a test restarted.
        aws.stop();
    }

    @Test
    public void uploadReportsProgressAndGivesResourceUrl() throws Exception {
        MainActivity activity = startLoggedIn();
        // 5000 zero bytes with one set at index 42, so the byte comparison checks content and not
        // only length.
        byte[] bytes = new byte[5000];
        bytes[42] = 7;
        File file = new File(activity.getFilesDir(), "p.png");
        Files.write(file.toPath(), bytes);
        // Synchronized because the list is read here while callbacks may still be adding to it.
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        UploadProgressListener listener = new UploadProgressListener() {
            @Override
            public void uploadEvent(UploadEvent event) {
                events.add(event);
            }

            @Override
            public void uploadProgressChanged(long transferredSoFar, long total) {
                events.add(transferredSoFar + "/" + total);
            }
        };
        String key = AwsWrapper.get().getResourceUrl(1, "7", ContentType.IMAGE, "c7", "p.png");
        // The key joins the user id, the app db id, the image folder, the control id and the file
        // name.
        assertEquals("apps/1/7/UserImages/c7/p.png", key);
        URL url = AwsWrapper.get().uploadFile(key, file, listener);
        assertEquals("https://snappii-uploads.s3.amazonaws.com/apps/1/7/UserImages/c7/p.png", url.toString());
        assertArrayEquals(bytes, aws.objects.get("snappii-uploads/apps/1/7/UserImages/c7/p.png"));
        // Callbacks may still be arriving, so the test waits for FINISHED; STARTED must come
        // first, and the full 5000/5000 progress must fall after it and before FINISHED.
        waitFor(() -> events.contains(UploadProgressListener.UploadEvent.FINISHED));
        assertEquals(UploadProgressListener.UploadEvent.STARTED, events.get(0));
        int done = events.indexOf("5000/5000");
        assertTrue(done > 0 && done < events.indexOf(UploadProgressListener.UploadEvent.FINISHED));
    }

    @Test
    public void s3RefusesKeysItsStsDidNotIssue() throws Exception {
        MainActivity activity = startLoggedIn();
        File file = new File(activity.getFilesDir(), "p.png");
        Files.write(file.toPath(), new byte[10]);
        // The first upload obtains keys from the running stub; restarting the stub forgets them,
        // so the second upload with the cached keys must fail with IOException and store nothing.
        AwsWrapper.get().uploadFile("a.png", file, null);
        aws.stop();
        aws = AwsStub.start();
        try {
            AwsWrapper.get().uploadFile("b.png", file, null);
            throw new AssertionError("upload with unknown keys accepted");
        } catch (IOException expected) {
            assertTrue(aws.objects.isEmpty());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void configurationWithoutS3SettingsIsRefused() {
        // With the S3 settings removed from the server's seed data, initialising the wrapper must
        // throw IllegalArgumentException.
        server.seed.remove("amazonS3Settings");
        AwsWrapper.init(new AmazonConfigurationProvider(RuntimeEnvironment.getApplication(), NewSnappiiRequestor.getSharedInstance()));
    }

    /**
     * Builds an item with a string attribute user and a number attribute n; DynamoDB number values
     * are passed as strings.
     */
    private static Map<String, AttributeValue> item(String user, String n) {
        Map<String, AttributeValue> item = new HashMap<>();
        item.put("user", new AttributeValue().withS(user));
        item.put("n", new AttributeValue().withN(n));
        return item;
    }

    @Test
    public void dynamoPutAndFilteredScanAcrossPages() throws Exception {
        startLoggedIn();
        AwsWrapper.get().putDataToDynamoTable("notes", item("ann", "1"));
        AwsWrapper.get().putDataToDynamoTable("notes", item("bob", "2"));
        AwsWrapper.get().putDataToDynamoTable("notes", item("ann", "3"));
        Map<String, Condition> filter = Collections.singletonMap("user", new Condition()
                .withComparisonOperator(ComparisonOperator.EQ).withAttributeValueList(new AttributeValue().withS("ann")));
        // Filtering on one user value keeps two of the three items, and the second result having n
        // 3 shows that insertion order survives the scan.
        List<Map<String, AttributeValue>> found = AwsWrapper.get().selectAllFromDynamo("notes", filter);
        assertEquals(2, found.size());
        assertEquals("3", found.get(1).get("n").getN());
    }

    private static ServiceController<LocationSenderService> sendLocations(Context context) {
        // Starts the sender for control track writing to table points, with create followed by
        // startCommand with flags 0 and start id 1.
        Intent intent = new Intent(context, LocationSenderService.class)
                .putExtra("control-id", "track").putExtra("table-name", "points");
        return Robolectric.buildService(LocationSenderService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void geotrackingSendsControlsPointsThenDeletesThem() throws Exception {
        MainActivity activity = startLoggedIn();
        Dao<GeotrackingLocationRecord, ?> dao = new GeotrackingLocationHelper(activity).getDao(GeotrackingLocationRecord.class);
        dao.create(new GeotrackingLocationRecord("track", "s1", 48.5, 35.25, 1000L, 5f));
        dao.create(new GeotrackingLocationRecord("track", "s1", 48.6, 35.5, 2000L, 4f));
        // The third record belongs to another control, so it must be neither sent nor deleted.
        dao.create(new GeotrackingLocationRecord("other", "s2", 1, 2, 3000L, 3f));
        ServiceController<LocationSenderService> service = sendLocations(activity);
        // The service stopping itself marks the end of its work.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, aws.tables.get("points").size());
        assertEquals("48.5", aws.tables.get("points").get(0).getAsJsonObject("latitude").get("N").getAsString());
        // Only the two sent records are deleted, leaving the other control's record.
        assertEquals(1, dao.countOf());
    }

    @Test
    public void geotrackingWithoutConnectionSendsNothing() throws Exception {
        MainActivity activity = startLoggedIn();
        Dao<GeotrackingLocationRecord, ?> dao = new GeotrackingLocationHelper(activity).getDao(GeotrackingLocationRecord.class);
        dao.create(new GeotrackingLocationRecord("track", "s1", 48.5, 35.25, 1000L, 5f));
        // Removing the active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sendLocations(activity);
        // The test sleeps briefly and drains the main looper, then checks that nothing was written
        // and the record remains.
        Thread.sleep(300);
        idle();
        assertNull(aws.tables.get("points"));
        assertEquals(1, dao.countOf());
    }

    @Test
    public void orderSubmitUploadsScannedCodeImage() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "New order");
        type(form, "orderName", "Tea");
        control(form, "orderCode").performClick();
        // Clicking the code control starts a scan activity for result, and feeding back
        // SCAN_RESULT T-1 completes the scan.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "T-1"));
        // Waits for the dialog with an ok button that follows the scan, then taps it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        withText(form, "Submit").performClick();
        // Waiting for five rows and reading index 4 expects the new order to be appended after
        // four earlier rows.
        waitFor(() -> server.rows.size() == 5);
        String url = server.rows.get(4).getAsJsonObject("values").get("orderCode").getAsString();
        // The stored orderCode must be the URL of the single uploaded object, which shows the code
        // image was uploaded before the data was sent.
        assertEquals(Collections.singleton(url.replace("https://snappii-uploads.s3.amazonaws.com/", "snappii-uploads/")),
                aws.objects.keySet());
    }
}
