/*
 * Opens the shake module with an accelerometer registered, feeds it one reading at rest and one
 * shaken reading, and checks that only the shaken one starts WaveDetailActivity. The detail screen
 * is then started from the captured intent, the test waits for its list adapter, and every row's
 * first text must be the name of a product the server holds. module and rows are helpers shared
 * from ProductActivityTest.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.ProductActivityTest.module;
import static com.valleren.enterclient1467.activity.ProductActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The shake module (2721) as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class WaveActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
	}

	@Test
	public void aShakeOpensRandomProductsOfTheSite() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added to the application's SensorManager before WaveActivity starts, so an accelerometer
		// exists when the activity asks for one.
		shadowOf((SensorManager) Cms.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		WaveActivity wave = Cms.start(WaveActivity.class, module(2721, "摇一摇", 20));
		SensorManager sensors = (SensorManager) wave.getSystemService(Context.SENSOR_SERVICE);

		// Values are x, y, z in m/s²: 9.8 on z alone is gravity on a device lying still, while 20
		// on x in the next event is the jolt that must count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		// Idling the main looper runs anything the listener posted, so a start it queued would be
		// visible before the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(wave).getNextStartedActivity()); // at rest
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 3, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idle();
		Intent shaken = shadowOf(wave).getNextStartedActivity();
		assertEquals(WaveDetailActivity.class.getName(), shaken.getComponent().getClassName());

		WaveDetailActivity detail = Cms.start(WaveDetailActivity.class, shaken);
		ListView list = detail.findViewById(R.id.listview);
		// The list is filled only once its data arrives, so the test polls until an adapter is set
		// instead of reading the list at once.
		Cms.until(() -> list.getAdapter() != null);
		Set<String> names = new HashSet<String>();
		// The selection is random, so only membership in the server's live product array can be
		// checked, not exact names.
		for (JsonElement p : Cms.server().data("products")) {
			names.add(p.getAsJsonObject().get("name").getAsString());
		}
		List<List<String>> rows = rows(list);
		assertFalse(rows.isEmpty());
		for (List<String> row : rows) {
			assertTrue(row.get(0), names.contains(row.get(0))); // a product the server holds
		}
	}
}
