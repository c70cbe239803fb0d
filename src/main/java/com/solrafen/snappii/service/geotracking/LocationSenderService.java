/*
 * Uploads stored geotracking points for one control to a DynamoDB table. Each start command
 * updates the control id and table name, checks connectivity, and runs a background task. The task
 * reads the local records, sends each one as a table item, deletes the sent records locally, and
 * then stops the service.
 */
package com.solrafen.snappii.service.geotracking;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.solrafen.snappii.database.DynamoDbHelper;
import com.solrafen.snappii.database.orm.GeotrackingLocationHelper;
import com.solrafen.snappii.database.orm.GeotrackingLocationRecord;
import com.solrafen.snappii.network.amazon.AwsWrapper;
import com.solrafen.snappii.utils.Utils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LocationSenderService extends Service {
    private static final String TAG = LocationSenderService.class.getSimpleName();

    /**
     * These fields are static, so their values outlive a single start command and are shared by
     * every task.
     */
    private static String controlId = "";
    private static String tableName = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Started");

        // If an extra is missing, the value from an earlier start is kept rather than cleared.
        if (intent.hasExtra("control-id"))
            controlId = intent.getStringExtra("control-id");

        if (intent.hasExtra("table-name"))
            tableName = intent.getStringExtra("table-name");

        if (StringUtils.isNotEmpty(controlId) && StringUtils.isNotEmpty(tableName)) {
            if (Utils.isConnected()) {
                // The task captures the control id now but reads tableName from the static field
                // when it sends, so a later start can change the target table.
                new SendTask(controlId).execute();
            } else {
                Log.i(TAG, "Cannot send coordinates. There is no connection to internet");
            }
        } else {
            Log.e(TAG, "Empty intent parameters");
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it. The
        // next upload waits for another explicit start.
        return START_NOT_STICKY;
    }

    private class SendTask extends AsyncTask<Void, Void, Void> {
        private String controlId;

        private SendTask(String controlId) {
            this.controlId = controlId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            GeotrackingLocationHelper helper = new GeotrackingLocationHelper(LocationSenderService.this);
            try {
                List<GeotrackingLocationRecord> collectedLocations =
                        helper.getCollectedLocations(controlId);
                if (!collectedLocations.isEmpty()) {
                    sendToServer(collectedLocations);
                    // Records are deleted locally only after the send loop has returned for all of
                    // them.
                    helper.remove(collectedLocations);
                } else {
                    Log.w(TAG, "Empty location list");
                }
            } catch (SQLException e) {
                Log.e(TAG, "on retreiving collected coordinates ", e);
            } finally {
                // The helper is closed in every case, including after an SQLException.
                helper.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread once the background work ends, and stops the
            // service whatever the outcome was.
            stopSelf();
        }

        private void sendToServer(List<GeotrackingLocationRecord> locations) {
            Map<String, AttributeValue> atts = new HashMap<String, AttributeValue>();
            for (GeotrackingLocationRecord location : locations) {
                // One map is reused for every record and cleared first, so each put carries only
                // the current record's five attributes.
                atts.clear();

                atts.put("sessionId", DynamoDbHelper.attributeFromObject(location.getSessionId()));
                atts.put("latitude", DynamoDbHelper.attributeFromObject(location.getLatitude()));
                atts.put("longitude", DynamoDbHelper.attributeFromObject(location.getLongitude()));
                atts.put("time", DynamoDbHelper.attributeFromObject(location.getUtcTime()));
                atts.put("accuracy", DynamoDbHelper.attributeFromObject(location.getAccuracy()));

                AwsWrapper.get()
                        .putDataToDynamoTable(tableName, atts);
            }
        }
    }
}
