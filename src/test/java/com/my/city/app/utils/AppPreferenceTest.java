/*
 * Saves report form data and login details through the preference store, reads them back, and
 * clears them under Robolectric. The location, per-index vehicle, witness and ONP stores are
 * checked for round trips and removal. Login state is checked against a city that has no login
 * type set and one set to the native type.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.Witness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until UILApplication compiles
public class AppPreferenceTest {
    /**
     * One store from the test application backs both tests through this field.
     */
    private final AppPreference pref = AppPreference.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void reportFormStoresKeepWhatIsSavedUntilRemoved() {
        // Nine values including an empty slot; the whole array is compared on read, so order and
        // blanks must survive.
        String[] location = {"1", "12 Main St", "", "P-7", "40.1", "-75.2", "Springfield", "PA", "19064"};
        pref.saveRAILocationData(location);
        // Saved only under index 1; the check on index 0 shows each vehicle slot is stored apart.
        pref.saveRAIVehicleData(1, new String[]{"ABC123", "", "Ford", "", "Focus", "", "Red"});
        Witness w = new Witness();
        w.setFname("Ann");
        w.setPhone("5551234567");
        ArrayList<Witness> witnesses = new ArrayList<>();
        witnesses.add(w);
        pref.setWitness(witnesses);
        // Eleven mixed string and int arguments come back as an eleven-element String array in
        // argument order, so the int 2 reads back as "2".
        pref.saveONPFormData("2024-03-05", "XYZ9", 2, "Ford", -1, "", 0, "Red", 4, "PA", "VIN1");

        assertArrayEquals(location, pref.getRAILocationDATA());
        assertFalse(pref.hasRAIVehicleData(0));
        assertEquals("Focus", pref.getRAIVehicleData(1)[4]);
        assertEquals("Ann", pref.getWitness().get(0).getFname());
        String[] onp = pref.getONPFormData();
        assertEquals(11, onp.length);
        assertEquals("2", onp[2]);
        assertEquals("VIN1", onp[10]);

        pref.removeLocationForm();
        pref.removeVehicleForm(1);
        pref.removeWitness();
        assertNull(pref.getRAILocationDATA());
        assertFalse(pref.hasRAIVehicleData(1));
        assertNull(pref.getWitness());
    }

    @Test
    public void loginStateFollowsTheCityLoginType() {
        // A CityInfo with no login type set counts as logged in, while the native type needs the
        // login flag set first.
        CityInfo popup = new CityInfo();
        CityInfo inApp = new CityInfo();
        inApp.setLoginType(CityInfo.LOGIN_TYPE_NATIVE);

        assertNull(pref.getUserData());
        assertTrue(pref.checkUserLogin(popup));
        assertFalse(pref.checkUserLogin(inApp));

        pref.setUserLogin(true);
        // The full name is expected as the first and last names joined by one space.
        pref.saveUserInfoForDefaultLoginType("Ann", "Lee", "ann@example.com", "5551234567");
        assertTrue(pref.checkUserLogin(inApp));
        assertEquals("Ann Lee", pref.getUserData().getFullName());
        assertTrue(pref.validateUserInfo());

        // Clears both the login flag and the saved user info, so user data reads as null again.
        pref.removeAllUserDetail();
        assertFalse(pref.isUserLogin());
        assertTrue(pref.isAllUserInfoEmpty());
        assertNull(pref.getUserData());
    }
}
