/*
 * Runs ActivityAadhar_E_KYC under Robolectric against a local HTTP server bound to the host and
 * port of domain_url. Each test queues canned XML replies, drives the screen, and waits until its
 * progress dialog is gone before checking views, dialogs, toasts and the raw query strings the
 * server recorded. The server handler runs on its own thread and takes the oldest queued reply for
 * each request. When none is queued it answers 500 with no body, so a reply must be queued before
 * the action that sends its request.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAadhar_E_KYCTest {
    /**
     * Detail tags appended by kyc(); openingShowsApprovedKycWithDetails expects their values, in
     * this order, in the detail views.
     */
    private static final String DETAILS = "<DOB>01-01-1990</DOB><House>12</House><Street>MG Road</Street>"
            + "<Landmark>Near Park</Landmark><PostOffice>Indiranagar</PostOffice><State>Karnataka</State>"
            + "<Country>India</Country><Pincode>560038</Pincode><Address>12 MG Road, Bengaluru</Address>";
    /**
     * Raw query of each request in arrival order, so index 0 is the request sent on opening and
     * index 1 the first one after it. Its lock also guards replies.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * FIFO queue: reply() adds at the tail and the handler polls the head, so replies are used in
     * the order queued.
     */
    private final LinkedList<String> replies = new LinkedList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Only the host and port of domain_url are used, so the activity's requests reach this
        // server.
        URI uri = URI.create(clsVariables.DomailUrl(RuntimeEnvironment.getApplication()));
        this.server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        this.server.createContext("/aadharekyc.aspx", exchange -> {
            String reply;
            // Locked because this handler runs on the server's thread while the test thread calls
            // reply().
            synchronized (this.requests) {
                this.requests.add(exchange.getRequestURI().getRawQuery());
                reply = this.replies.poll();
            }
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            // Length -1 means no body, and a 500 makes WebService report an error; a queued reply
            // gets 200 with its exact byte length.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        this.server.start();
        // Stores the credentials the activity sends with every request. The & in the password
        // shows up as %26 in the recorded queries, which proves the value is URL-encoded; commit()
        // writes synchronously, before any activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", "ravi").putString("Password", "p&ss").commit();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port for the next test's server.
        this.server.stop(0);
    }

    /**
     * Queues one response; a null status queues null, which the handler answers with a 500.
     * message and tags are inserted unescaped.
     */
    private void reply(String status, String message, String tags) {
        synchronized (this.requests) {
            this.replies.add(status == null ? null : "<?xml version=\"1.0\"?><data><status>" + status
                    + "</status><message>" + message + "</message>" + tags + "</data>");
        }
    }

    /**
     * Builds the tags of a status reply with the given KYCstatus, a fixed 12-digit number and all
     * detail tags.
     */
    private static String kyc(String status) {
        return "<KYCstatus>" + status + "</KYCstatus><AadhaarNo>123456789012</AadhaarNo>" + DETAILS;
    }

    /** Idles the main looper until the request ends: its progress dialog is hidden. */
    private static void awaitReply() throws InterruptedException {
        // Busy while any ProgressDialog that has been shown is still showing.
        BooleanSupplier busy = () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
        // At most 500 rounds with 10 ms sleeps, so a request gets at least about 5 seconds before
        // the test fails. idle() runs main-thread work already queued, such as a finished task's
        // result callback.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Also returns after the first idle when the action sent no request and so showed no
            // progress dialog.
            if (!busy.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("request still running");
    }

    /**
     * The reply is queued before setup(), because the tests find the opening request recorded
     * first, with ReqMode=0.
     */
    private ActivityAadhar_E_KYC open(String status, String message, String tags) throws InterruptedException {
        reply(status, message, tags);
        ActivityAadhar_E_KYC activity = Robolectric.buildActivity(ActivityAadhar_E_KYC.class).setup().get();
        awaitReply();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // The message dialog is the latest alert dialog, and its text sits in the tvDialogText
        // view.
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tvDialogText);
    }

    /**
     * Waits after every click because a click may start a request; when it starts none, awaitReply
     * returns at once.
     */
    private void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        awaitReply();
    }

    /** Opens a pending screen and asks for an OTP for its number; the reply opens the OTP dialog. */
    private ActivityAadhar_E_KYC askOtp() throws InterruptedException {
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("Pending"));
        reply("Success", "OTP sent", "<Id>77</Id><Refid>REF9</Refid>");
        click(activity.getWindow().getDecorView(), R.id.tv_verify2);
        return activity;
    }

    /**
     * Returns the last recorded query, which is the new request only if one was sent; after a
     * rejected OTP it is still the earlier query.
     */
    private String otpQuery(ActivityAadhar_E_KYC activity, String otp) throws InterruptedException {
        ((EditText) activity.alertDialog1.findViewById(R.id.otp)).setText(otp);
        click(activity.alertDialog1.getWindow().getDecorView(), R.id.verify);
        return this.requests.get(this.requests.size() - 1);
    }

    @Test
    public void openingShowsApprovedKycWithDetails() throws Exception {
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("Accepted"));
        // & in the password is sent as %26.
        assertEquals("UserName=ravi&Password=p%26ss&ReqMode=0", this.requests.get(0));
        assertTrue(activity.kyc_status.getText().toString().contains("APPROVED"));
        assertTrue(activity.kyc_status.isShown());
        assertTrue(activity.ll_verify_txt.isShown());
        // An approved KYC hides the verify action and shows the details instead.
        assertFalse(activity.tv_verify2.isShown());
        String[] shown = {"123456789012", "01-01-1990", "12", "MG Road", "Near Park", "Indiranagar", "Karnataka",
                "India", "560038", "12 MG Road, Bengaluru"};
        int[] ids = {R.id.tv_aadhaar_no, R.id.tv_Date, R.id.tv_house, R.id.tv_stareet, R.id.tv_landmark,
                R.id.tv_postoffice, R.id.tv_state, R.id.tv_country, R.id.tv_pincode, R.id.tv_address};
        for (int i = 0; i < ids.length; i++) {
            // Looked up inside kyc_lin, so each detail view must be a child of it.
            assertEquals(shown[i], text(activity.kyc_lin, ids[i]));
            assertTrue(activity.findViewById(ids[i]).isShown());
        }
    }

    @Test
    public void everyOtherKycStatusShowsItsOwnState() throws Exception {
        // "APSuccess" is shown as APPROVED too, with its details filled in.
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("APSuccess"));
        assertTrue(activity.kyc_status.getText().toString().contains("APPROVED"));
        assertEquals("Karnataka", activity.tv_state.getText().toString());
        for (String status : new String[] {"Pending", "Rejected"}) {
            // Each open() builds a new activity and uses up one queued reply.
            activity = open("Success", "", kyc(status));
            assertTrue(activity.kyc_status.getText().toString().contains(status.toUpperCase()));
            assertTrue(activity.kyc_status.isShown());
            assertEquals("123456789012", activity.input_aadhaarnumber.getText().toString());
            assertTrue(activity.input_aadhaarnumber.isShown());
            assertTrue(activity.tv_verify2.isShown());
            assertFalse(activity.kyc_lin.isShown());
        }
        // A KYCstatus outside the tested values shows "Invalid status" in the message dialog.
        open("Success", "", kyc("Blocked"));
        assertEquals("Invalid status", dialogText());
    }

    @Test
    public void failedRequestsToastAnError() throws Exception {
        // A success reply without KYCstatus counts as a failure and shows the "Error" toast, as
        // the 500 below does.
        open("Success", "", "<AadhaarNo>123456789012</AadhaarNo>");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        open(null, null, null);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("Pending"));
        reply(null, null, null);
        click(activity.tv_verify2.getRootView(), R.id.tv_verify2);
        // A failed OTP request shows "Error!", with an exclamation mark, unlike the other
        // failures.
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        reply("Success", "OTP sent", "<Id>77</Id><Refid>REF9</Refid>");
        click(activity.tv_verify2.getRootView(), R.id.tv_verify2);
        reply(null, null, null);
        otpQuery(activity, "123456");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyAsksForAnOtpForTheAadhaarNumber() throws Exception {
        ActivityAadhar_E_KYC activity = askOtp();
        // The OTP is empty at this step, and AadhaarNo comes from the field filled by the status
        // reply.
        assertEquals("UserName=ravi&Password=p%26ss&OTP=&AadhaarNo=123456789012&ReqMode=1", this.requests.get(1));
        assertTrue(activity.alertDialog1.isShowing());
        assertEquals("OTP sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyRejectsAShortNumberAndShowsTheServersRefusal() throws Exception {
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("Rejected"));
        // 11 digits is one short of 12, so the field shows an error and nothing is sent;
        // requests.size() stays 1.
        activity.input_aadhaarnumber.setText("12345678901");
        click(activity.tv_verify2.getRootView(), R.id.tv_verify2);
        assertEquals("Enter Valid Aadhaar Number", activity.input_aadhaarnumber.getError().toString());
        assertEquals(1, this.requests.size());
        activity.input_aadhaarnumber.setText("999999999999");
        reply("Failure", "Aadhaar number not found", "");
        click(activity.tv_verify2.getRootView(), R.id.tv_verify2);
        assertEquals("Aadhaar number not found", dialogText());
        // A Failure reply shows only the message dialog, so the OTP dialog is never created.
        assertNull(activity.alertDialog1);
    }

    @Test
    public void aGoodOtpCompletesKycAndOkClosesTheScreen() throws Exception {
        ActivityAadhar_E_KYC activity = askOtp();
        reply("Success", "eKYC completed", "");
        // value1 is the Id and value3 the Refid from the OTP reply, and value2 is the typed OTP.
        assertEquals("UserName=ravi&Password=p%26ss&value1=77&value2=654321&value3=REF9&AadhaarNo=123456789012"
                + "&ReqMode=2", otpQuery(activity, "654321"));
        assertFalse(activity.alertDialog1.isShowing());
        assertFalse(activity.tv_verify2.isShown());
        assertEquals("eKYC completed", dialogText());
        Dialog message = ShadowAlertDialog.getLatestAlertDialog();
        message.findViewById(R.id.buttonOk).performClick();
        assertFalse(message.isShowing());
        // After success, OK on the message dialog also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otpDialogRejectsAShortOtpShowsAWrongOneAndCancels() throws Exception {
        ActivityAadhar_E_KYC activity = askOtp();
        EditText otp = activity.alertDialog1.findViewById(R.id.otp);
        // Five digits fail the check, so no request is sent and the count stays at 2.
        otpQuery(activity, "12345");
        assertEquals("Enter Valid OTP", otp.getError().toString());
        assertEquals(2, this.requests.size());
        reply("Failure", "Invalid OTP", "");
        otpQuery(activity, "000000");
        // A refused OTP closes the dialog and re-enables the number field and the verify action,
        // so the user can retry.
        assertFalse(activity.alertDialog1.isShowing());
        assertTrue(activity.input_aadhaarnumber.isEnabled());
        assertTrue(activity.tv_verify2.isShown());
        assertEquals("Invalid OTP", dialogText());
        // Opens a new activity, which uses two more queued replies, to check that Cancel dismisses
        // the OTP dialog.
        AlertDialog again = askOtp().alertDialog1;
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void upArrowClosesTheScreen() throws Exception {
        ActivityAadhar_E_KYC activity = open("Success", "", kyc("Pending"));
        // The up arrow is enabled, and choosing home finishes the screen.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
