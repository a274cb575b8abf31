/*
 * Covers the patrol request flow under Robolectric with the stub server. setUp starts
 * MainActivity, stores a signed-in user in AppPreference and opens menu 22. It then clicks new
 * request and builds RequestPatrolActivity from the recorded intent, and every test drives that
 * activity. The request form is a dialog taken from ShadowDialog.getLatestDialog, filled by id and
 * submitted. The list is polled until its adapter count matches and then laid out, so row holders
 * exist. One test creates, views and deletes a request; the other checks the form's validation
 * messages in turn.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static com.my.city.app.OpinionScreensTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.requestpatrol.RequestPatrolActivity;
import com.my.city.app.utils.AppPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The patrol menu ("Vacation Watch", sign-in needed), opened from the app's start; its new-request button opens RequestPatrolActivity. */
@RunWith(RobolectricTestRunner.class)
public class RequestPatrolTest {
    @Rule
    public CityServerRule city = new CityServerRule();
    private RequestPatrolActivity activity;

    @Before
    public void setUp() throws Exception {
        MainActivity main = startApp(new Intent());
        AppPreference pref = AppPreference.getInstance(main);
        pref.saveUserInfoForDefaultLoginType("Alex", "Doe", "alex@millbrook.example", "555-0100");
        // User info and the login flag are saved before openMenu, so the page that opens is the
        // patrol list fragment that the next line asserts.
        pref.setUserLogin(true);
        openMenu(main, "22");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyRequestPatrolRequestFragment);
        main.findViewById(R.id.btn_new_request).performClick();
        // Robolectric only records startActivity, so the recorded intent is used to build and set
        // up the patrol activity by hand.
        activity = Robolectric.buildActivity(RequestPatrolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(5);
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The create button shows the form as a dialog, and the latest dialog shown is taken to be
     * that form.
     */
    private Dialog openForm() throws InterruptedException {
        activity.findViewById(R.id.btn_create_request).performClick();
        idle(2);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void fill(Dialog form, String leave, String back, String address) {
        type(form, R.id.edt_leavingDate, leave);
        type(form, R.id.edt_leavingTime, "08:00");
        type(form, R.id.edt_returnDate, back);
        type(form, R.id.edt_returnTime, "18:30");
        type(form, R.id.edt_streetAddress, address);
    }

    /**
     * Polls up to 300 rounds until content_frame holds the list fragment with a view and its
     * adapter has exactly count items; count is 0 after a delete.
     */
    private RecyclerView waitForList(int count) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 300 && (list == null || list.getAdapter().getItemCount() != count); i++) {
            idle(1);
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            list = f instanceof MyRequestPatrolRequestFragment && f.getView() != null ? f.getView().findViewById(R.id.rv_requests) : null;
        }
        // Measuring and laying out at 1080x1920 creates the row views, so
        // findViewHolderForAdapterPosition can return a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void createdRequestIsListedViewedAndRemoved() throws Exception {
        Dialog form = openForm();
        fill(form, "2030-07-01", "2030-07-14", "2150 Elm Street");
        type(form, R.id.edt_carMake, "Subaru");
        type(form, R.id.edt_carModel, "Outback");
        type(form, R.id.edt_carColor, "Blue");
        type(form, R.id.edt_carVin, "KLM456");
        // Car and pet entries take effect only through their add buttons, which is why the detail
        // later shows one car and the pet name.
        form.findViewById(R.id.btn_addCar).performClick();
        type(form, R.id.edt_petName, "Cat");
        form.findViewById(R.id.btn_addPet).performClick();
        type(form, R.id.edt_notes, "Porch light on a timer");
        form.findViewById(R.id.btn_submit).performClick();

        RecyclerView list = waitForList(1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2150 Elm Street", ((TextView) row.findViewById(R.id.text4)).getText().toString());
        // The row shows the leaving date with the time in 12-hour form, so 08:00 is shown as 08:00
        // AM.
        assertEquals("2030-07-01 08:00 AM", ((TextView) row.findViewById(R.id.text2)).getText().toString());

        row.findViewById(R.id.row).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_cars)).getChildCount());
        assertEquals("Cat", ((TextView) detail.findViewById(R.id.mlblPetType)).getText().toString());
        RecyclerView notes = detail.findViewById(R.id.rv_notes);
        assertEquals(1, notes.getAdapter().getItemCount());
        detail.dismiss();

        // Delete asks for confirmation. The alert's positive button sends it, the list drops to
        // zero rows, and the empty text beside the list becomes visible.
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = waitForList(0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void formNeedsDatesInOrderAndAnAddress() throws Exception {
        // Checks three refusals in turn: nothing filled, then a return date before the leaving
        // date, then an empty address. Each one leaves the dialog showing.
        Dialog form = openForm();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select the leaving and return dates and times", ShadowToast.getTextOfLatestToast());
        fill(form, "2030-07-14", "2030-07-01", "2150 Elm Street");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("The return must be after the leaving", ShadowToast.getTextOfLatestToast());
        fill(form, "2030-07-01", "2030-07-14", "");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the street address", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }
}
