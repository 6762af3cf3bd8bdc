/*
 * Checks the login screen under Robolectric. Correct credentials set the app's user id, profile
 * and name and store the user in the local database. A wrong password gives a toast and opens
 * nothing, and each empty field gets its own alert.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void goodCredentialsStoreTheUserAndOpenTheDashboard() throws Exception {
		// Returns once the login has opened the dashboard activity.
		Dashboard_Agent dashboard = login("agent1", "agent1pass");

		assertEquals("agent1", app().getUserIdStr());
		assertEquals("Agent", app().getProfile());
		assertEquals("Ravi Kumar", app().getUserName());
		// The user row has to be in the app's local database as well as held in the app object.
		DBHelperJLL db = new DBHelperJLL(dashboard).open();
		Cursor user = db.getUser();
		assertTrue(user.moveToFirst());
		assertEquals("agent1", user.getString(user.getColumnIndex("User_Id")));
		user.close();
	}

	@Test
	public void wrongPasswordShowsTheCredentialsToast() {
		Login login = typeLogin("agent1", "wrong");
		// The credentials check answers asynchronously, so the test waits for any toast.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Please check your login credentials.", ShadowToast.getTextOfLatestToast());
		// A refused login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedWithAnAlert() {
		// An empty user name is refused first, even though the password is filled in.
		typeLogin("", "agent1pass");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter UserName", shadowOf(alert).getMessage().toString());

		// With the user name present, the empty password gets its own message.
		typeLogin("agent1", "");
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter Password", shadowOf(alert).getMessage().toString());
	}
}
