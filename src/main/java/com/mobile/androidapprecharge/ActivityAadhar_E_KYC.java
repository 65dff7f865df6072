/*
 * Runs the Aadhaar eKYC screen as a chain of XML requests to one server page, where a ReqMode
 * parameter picks the step. At creation, getKycStatus sends ReqMode=0 and parseResult either shows
 * approved details or shows the entry form for a new request. On Verify, a 12-character number
 * goes out with ReqMode=1, and parseOtpRequestResult keeps the returned Refid and Id in ReqId and
 * Id before it opens the OTP dialog. The dialog sends the 6-character OTP with those two values as
 * ReqMode=2, and submitOtp hands that reply to the handler through the shared responseMobile
 * field. Every reply is read from its first "data" element through getValue, and each request
 * shows customProgress, which its callback or parser hides.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAadhar_E_KYC extends AppCompatActivity {
    /**
     * Passed as the request code when OnGPS opens the system location settings screen.
     */
    private static final int ACTIVITY_REQUEST_LOCATION = 101;
    private static final int REQUEST_LOCATION = 100;
    /**
     * Id and ReqId stay null until an OTP request succeeds, which fills them from the reply's "Id"
     * and "Refid" tags. The OTP submission then sends them back as value1 and value3.
     */
    String Id;
    String ReqId;
    SharedPreferences SharedPrefs;
    /**
     * Holds the OTP dialog built by showOtpDialog. The handler dismisses it on message 2, so the
     * dialog must already exist before an OTP reply arrives.
     */
    AlertDialog alertDialog1;
    FusedLocationProviderClient client;
    CustomProgress customProgress;
    EditText input_aadhaarnumber;
    LinearLayout kyc_details;
    LinearLayout kyc_lin;
    TextView kyc_reason;
    TextView kyc_status;
    LinearLayout kyc_top;
    String latitude;
    LinearLayout ll_verify;
    ImageView ll_verify_txt;
    LocationManager locationManager;
    String longitude;
    LocationCallback mLocationCallback;
    Menu myMenu;
    TextView tv_Date;
    TextView tv_aadhaar_no;
    TextView tv_address;
    TextView tv_country;
    TextView tv_house;
    TextView tv_landmark;
    TextView tv_pincode;
    TextView tv_postoffice;
    TextView tv_stareet;
    TextView tv_state;
    Button tv_verify2;
    String address = "";
    /**
     * Raw reply of the OTP submission. submitOtp writes it before it sends message 2, and the
     * handler parses it on that message.
     */
    String responseMobile = "";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so handleMessage runs there and may touch views. Message 2 handles the OTP
     * verification result, message 0 only shows the reply's message, and any other code is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != 0) {
                if (what != 2) {
                    return;
                }
                try {
                    // The progress indicator is hidden before parsing, so it closes even when the
                    // reply is not valid XML.
                    ActivityAadhar_E_KYC.this.customProgress.hideProgress();
                    // getBytes uses the platform default charset to turn the reply back into bytes
                    // for the XML parser.
                    InputSource input = new InputSource(new ByteArrayInputStream(ActivityAadhar_E_KYC.this.responseMobile.getBytes()));
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
                    doc.getDocumentElement().normalize();
                    NodeList list = doc.getElementsByTagName("data");
                    // When the reply has no "data" element, nothing changes and the OTP dialog
                    // stays open.
                    if (list.getLength() > 0) {
                        Node firstPerson = list.item(0);
                        Element elem = (Element) firstPerson;
                        String strstatus = ActivityAadhar_E_KYC.getValue("status", elem);
                        String strmessage = ActivityAadhar_E_KYC.getValue("message", elem);
                        // The comparison here is case-sensitive, unlike parseResult. A success
                        // closes the OTP dialog, hides Verify and finishes the activity once OK is
                        // pressed. Any other status closes the dialog, keeps the number field
                        // editable and shows the server message.
                        if (strstatus.equals("Success")) {
                            ActivityAadhar_E_KYC.this.alertDialog1.dismiss();
                            ActivityAadhar_E_KYC.this.tv_verify2.setVisibility(View.GONE);
                            ActivityAadhar_E_KYC.this.showCustomDialogAndFinish(strmessage);
                        } else {
                            ActivityAadhar_E_KYC.this.alertDialog1.dismiss();
                            ActivityAadhar_E_KYC.this.input_aadhaarnumber.setEnabled(true);
                            ActivityAadhar_E_KYC.this.showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    // Parse and lookup failures, including a missing status or message tag,
                    // surface as a dialog that shows the exception message.
                    ActivityAadhar_E_KYC.this.showCustomDialog(ex.getMessage());
                }
            } else {
                // Both status outcomes in this branch show the same dialog with the server
                // message.
                try {
                    InputSource input2 = new InputSource(new ByteArrayInputStream(ActivityAadhar_E_KYC.this.responseMobile.getBytes()));
                    Document doc2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input2);
                    doc2.getDocumentElement().normalize();
                    NodeList list2 = doc2.getElementsByTagName("data");
                    if (list2.getLength() > 0) {
                        Node firstPerson2 = list2.item(0);
                        Element elem2 = (Element) firstPerson2;
                        String strstatus2 = ActivityAadhar_E_KYC.getValue("status", elem2);
                        String strmessage2 = ActivityAadhar_E_KYC.getValue("message", elem2);
                        if (strstatus2.equals("Success")) {
                            ActivityAadhar_E_KYC.this.showCustomDialog(strmessage2);
                        } else {
                            ActivityAadhar_E_KYC.this.showCustomDialog(strmessage2);
                        }
                    }
                } catch (Exception ex2) {
                    ActivityAadhar_E_KYC.this.showCustomDialog(ex2.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_e_kyc);
        // Plays the slide animations when this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(Html.fromHtml("<small>Aadhaar eKYC</small>"));
        this.customProgress = CustomProgress.getInstance();
        // "MyPrefs" supplies the stored Username and Password that every request on this screen
        // sends.
        this.SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        this.input_aadhaarnumber = (EditText) findViewById(R.id.input_aadhaarnumber);
        this.kyc_reason = (TextView) findViewById(R.id.kyc_reason);
        this.kyc_status = (TextView) findViewById(R.id.kyc_status);
        this.tv_verify2 = (Button) findViewById(R.id.tv_verify2);
        this.kyc_lin = (LinearLayout) findViewById(R.id.kyc_lin);
        this.kyc_details = (LinearLayout) findViewById(R.id.kyc_details);
        this.kyc_top = (LinearLayout) findViewById(R.id.kyc_top);
        this.ll_verify_txt = (ImageView) findViewById(R.id.ll_verify_txt);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
        this.tv_stareet = (TextView) findViewById(R.id.tv_stareet);
        this.tv_aadhaar_no = (TextView) findViewById(R.id.tv_aadhaar_no);
        this.tv_Date = (TextView) findViewById(R.id.tv_Date);
        this.tv_house = (TextView) findViewById(R.id.tv_house);
        this.tv_country = (TextView) findViewById(R.id.tv_country);
        this.tv_landmark = (TextView) findViewById(R.id.tv_landmark);
        this.tv_pincode = (TextView) findViewById(R.id.tv_pincode);
        this.tv_postoffice = (TextView) findViewById(R.id.tv_postoffice);
        this.tv_state = (TextView) findViewById(R.id.tv_state);
        this.tv_verify2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, not whether the characters are digits. For example,
                // an 11-character entry sets the error and sends nothing, while any 12-character
                // entry moves on to requestOtp.
                if (ActivityAadhar_E_KYC.this.input_aadhaarnumber.getText().length() != 12) {
                    ActivityAadhar_E_KYC.this.input_aadhaarnumber.requestFocus();
                    ActivityAadhar_E_KYC.this.input_aadhaarnumber.setError("Enter Valid Aadhaar Number");
                    return;
                }
                ActivityAadhar_E_KYC.this.input_aadhaarnumber.setEnabled(true);
                ActivityAadhar_E_KYC.this.requestOtp();
            }
        });
        // The lookup returns the same button, so the listener set above stays attached.
        this.tv_verify2 = (Button) findViewById(R.id.tv_verify2);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The status request starts as soon as the views are bound. parseResult then switches
        // between the approved view and the entry form.
        getKycStatus();
    }

    /**
     * Shows the given drawable in a dialog that the user can cancel by back press or by touching
     * outside it.
     */
    private void showImagePreview(Drawable drawable) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_preview);
        ImageView previewImageView = (ImageView) dialog.findViewById(R.id.previewImageView);
        previewImageView.setImageDrawable(drawable);
        dialog.show();
    }

    /**
     * The prompt cannot be dismissed without a choice. "Yes" opens the location settings with
     * request code 101, while "No" shows a toast and finishes the activity.
     */
    private void OnGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable Location for KYC").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                ActivityAadhar_E_KYC.this.startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Toast.makeText(ActivityAadhar_E_KYC.this, "Location must be on", Toast.LENGTH_SHORT).show();
                ActivityAadhar_E_KYC.this.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void requestOtp() {
        String FEED_URL = "";
        try {
            this.customProgress.showProgress(this, getString(R.string.app_name), false);
            // Username and Password are URL-encoded and the Aadhaar number is appended as typed,
            // with an empty OTP parameter. If encoding throws, FEED_URL keeps its empty initial
            // value and the request below still runs with it.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "aadharekyc.aspx?UserName=" + URLEncoder.encode(this.SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(this.SharedPrefs.getString("Password", null), "UTF-8") + "&OTP=&AadhaarNo=" + this.input_aadhaarnumber.getText().toString() + "&ReqMode=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A successful reply goes straight to parseOtpRequestResult. An error shows a toast and
        // hides the progress shown above.
        new WebService(this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                ActivityAadhar_E_KYC.this.parseOtpRequestResult(responseData);
            }

            @Override
            public void onError() {
                Toast.makeText(ActivityAadhar_E_KYC.this.getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                ActivityAadhar_E_KYC.this.customProgress.hideProgress();
            }
        }).execute();
    }

    /**
     * Hides the progress indicator, then reads status and message from the first "data" element.
     * On "Success" it stores the reference values and opens the OTP dialog. Any other status shows
     * the server message in a dialog.
     */
    private void parseOtpRequestResult(String result) {
        try {
            System.out.println("OUTPUT:.........." + result);
            try {
                this.customProgress.hideProgress();
                InputSource input = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
                doc.getDocumentElement().normalize();
                NodeList list = doc.getElementsByTagName("data");
                if (list.getLength() > 0) {
                    Node firstPerson = list.item(0);
                    Element elem = (Element) firstPerson;
                    String strstatus = getValue("status", elem);
                    String strmessage = getValue("message", elem);
                    if (strstatus.equals("Success")) {
                        // The reply's "Refid" goes into ReqId and its "Id" goes into Id. If either
                        // tag is missing, getValue throws and the inner catch shows the "Error!"
                        // toast.
                        this.ReqId = getValue("Refid", elem);
                        this.Id = getValue("Id", elem);
                        // The dialog is opened before the toast, and its Verify handler later
                        // reads Id and ReqId.
                        showOtpDialog();
                        Toast.makeText(this, strmessage, Toast.LENGTH_SHORT).show();
                    } else {
                        showCustomDialog(strmessage);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the OTP dialog from dialog_header_otp and keeps it in alertDialog1 so the handler can
     * close it after verification. Verify builds the ReqMode=2 request and Cancel only dismisses
     * the dialog.
     */
    private void showOtpDialog() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_header_otp, viewGroup, false);
        final TextInputEditText otpInput = (TextInputEditText) dialogView.findViewById(R.id.otp);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        Button verify = (Button) dialogView.findViewById(R.id.verify);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Because the dialog is not cancelable, back press and outside touches leave it open. Only
        // Cancel or a handled OTP reply closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        this.alertDialog1 = builder.create();
        this.alertDialog1.show();
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly six characters are required. For example, "12345" sets the error and
                // sends nothing, while "123456" goes on to submitOtp.
                if (otpInput.getText().toString().length() != 6) {
                    otpInput.requestFocus();
                    otpInput.setError("Enter Valid OTP");
                    return;
                }
                // The progress indicator is shown before the URL is built, and the submitOtp
                // callbacks or the handler hide it.
                ActivityAadhar_E_KYC.this.customProgress.showProgress(ActivityAadhar_E_KYC.this, ActivityAadhar_E_KYC.this.getString(R.string.app_name), false);
                try {
                    // value1 carries Id, value2 the typed OTP and value3 ReqId, all from the
                    // preceding OTP request. The Aadhaar number is read again from the main field.
                    String FEED_URL = clsVariables.DomailUrl(ActivityAadhar_E_KYC.this.getApplicationContext()) + "aadharekyc.aspx?UserName=" + URLEncoder.encode(ActivityAadhar_E_KYC.this.SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(ActivityAadhar_E_KYC.this.SharedPrefs.getString("Password", null), "UTF-8") + "&value1=" + ActivityAadhar_E_KYC.this.Id + "&value2=" + otpInput.getText().toString() + "&value3=" + ActivityAadhar_E_KYC.this.ReqId + "&AadhaarNo=" + ActivityAadhar_E_KYC.this.input_aadhaarnumber.getText().toString() + "&ReqMode=2";
                    ActivityAadhar_E_KYC.this.submitOtp(FEED_URL);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAadhar_E_KYC.this.alertDialog1.dismiss();
            }
        });
    }

    /**
     * Sends the OTP request and routes every outcome except a network error to handler message 2
     * through responseMobile. If building or starting the request throws, the exception message
     * goes to the handler instead, which then fails to parse it and shows that failure in a
     * dialog.
     */
    private void submitOtp(String myurl) {
        try {
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    ActivityAadhar_E_KYC.this.responseMobile = responseData;
                    ActivityAadhar_E_KYC.this.handler.sendEmptyMessage(2);
                }

                @Override
                public void onError() {
                    // A network error hides the progress but leaves the OTP dialog open, so the
                    // user can try Verify again.
                    Toast.makeText(ActivityAadhar_E_KYC.this, "Error", Toast.LENGTH_SHORT).show();
                    ActivityAadhar_E_KYC.this.customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            this.responseMobile = ex.getMessage();
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * ReqMode=0 sends only the credentials, and the reply goes to parseResult, which hides the
     * progress shown here.
     */
    private void getKycStatus() {
        this.customProgress.showProgress(this, getString(R.string.app_name), false);
        String FEED_URL = "";
        try {
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "aadharekyc.aspx?UserName=" + URLEncoder.encode(this.SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(this.SharedPrefs.getString("Password", null), "UTF-8") + "&ReqMode=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new WebService(this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                ActivityAadhar_E_KYC.this.parseResult(responseData);
            }

            @Override
            public void onError() {
                Toast.makeText(ActivityAadhar_E_KYC.this, "Error", Toast.LENGTH_SHORT).show();
                ActivityAadhar_E_KYC.this.customProgress.hideProgress();
            }
        }).execute();
    }

    /**
     * Reads status case-insensitively and then branches on KYCstatus. "Accepted" and "APSuccess"
     * fill the same approved detail view. "Pending" and "Rejected" show the entry form prefilled
     * with the returned Aadhaar number. Any other value shows "Invalid status".
     */
    private void parseResult(String result) {
        try {
            InputSource input = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
            doc.getDocumentElement().normalize();
            NodeList list = doc.getElementsByTagName("data");
            if (list.getLength() > 0) {
                Node firstPerson = list.item(0);
                Element elem = (Element) firstPerson;
                String strstatus = getValue("status", elem);
                // The message value is discarded, but the message tag must still exist, because
                // getValue throws when it is missing and the error toast is shown instead.
                getValue("message", elem);
                if (strstatus.equalsIgnoreCase("Success")) {
                    // KYCstatus and AadhaarNo are read only after a successful status, so a failed
                    // reply shows nothing beyond closing the progress.
                    String KycStatus = getValue("KYCstatus", elem);
                    String AadhaarNo = getValue("AadhaarNo", elem);
                    if (KycStatus.equalsIgnoreCase("Accepted")) {
                        // The approved view needs every address tag listed below, and a missing
                        // one makes getValue throw into the error toast.
                        String Landmark = getValue("Landmark", elem);
                        String Country = getValue("Country", elem);
                        String DOB = getValue("DOB", elem);
                        String PostOffice = getValue("PostOffice", elem);
                        String Pincode = getValue("Pincode", elem);
                        String State = getValue("State", elem);
                        String Street = getValue("Street", elem);
                        String House = getValue("House", elem);
                        String Address = getValue("Address", elem);
                        this.kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#3F650F'>APPROVED</font>"));
                        // The KYC menu item is hidden and disabled only when myMenu has been set.
                        // Otherwise only "null menu" is printed.
                        if (this.myMenu != null) {
                            this.myMenu.findItem(R.id.mykycbutton).setVisible(false);
                            this.myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                        } else {
                            System.out.println("null menu");
                        }
                        // Hides the form and Verify and shows the approved panel and its verified
                        // image.
                        this.tv_verify2.setVisibility(View.GONE);
                        this.kyc_details.setVisibility(View.GONE);
                        this.kyc_lin.setVisibility(View.VISIBLE);
                        this.ll_verify_txt.setVisibility(View.VISIBLE);
                        this.tv_country.setText(Country);
                        this.tv_address.setText(Address);
                        this.tv_aadhaar_no.setText(AadhaarNo);
                        this.tv_Date.setText(DOB);
                        this.tv_landmark.setText(Landmark);
                        this.tv_postoffice.setText(PostOffice);
                        this.tv_pincode.setText(Pincode);
                        this.tv_state.setText(State);
                        this.tv_stareet.setText(Street);
                        this.tv_house.setText(House);
                    } else if (KycStatus.equalsIgnoreCase("Pending")) {
                        this.kyc_status.setText(Html.fromHtml("Your eKyc request is <font color='#FF9800'>PENDING</font>"));
                        if (this.myMenu != null) {
                            this.myMenu.findItem(R.id.mykycbutton).setVisible(false);
                            this.myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                        } else {
                            System.out.println("null menu");
                        }
                        // kyc_details and tv_verify2 are first hidden and then shown again below,
                        // so they both end up visible, with the form open for a new OTP request.
                        this.tv_verify2.setVisibility(View.GONE);
                        this.kyc_details.setVisibility(View.GONE);
                        this.kyc_lin.setVisibility(View.GONE);
                        this.kyc_top.setVisibility(View.VISIBLE);
                        this.kyc_details.setVisibility(View.VISIBLE);
                        this.tv_verify2.setVisibility(View.VISIBLE);
                        // Prefills the form with the number the server returned, so Verify can be
                        // pressed without typing it again.
                        this.input_aadhaarnumber.setText(AadhaarNo);
                    } else if (KycStatus.equalsIgnoreCase("Rejected")) {
                        // Unlike the Pending branch, this one leaves the menu item unchanged and
                        // only reopens the form.
                        this.kyc_details.setVisibility(View.GONE);
                        this.kyc_lin.setVisibility(View.GONE);
                        this.kyc_top.setVisibility(View.VISIBLE);
                        this.kyc_details.setVisibility(View.VISIBLE);
                        this.tv_verify2.setVisibility(View.VISIBLE);
                        this.input_aadhaarnumber.setText(AadhaarNo);
                        this.kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#FF0000'>REJECTED</font>"));
                    } else if (KycStatus.equalsIgnoreCase("APSuccess")) {
                        // "APSuccess" fills the same approved view as "Accepted", reading the same
                        // address tags.
                        String Landmark2 = getValue("Landmark", elem);
                        String Country2 = getValue("Country", elem);
                        String DOB2 = getValue("DOB", elem);
                        String PostOffice2 = getValue("PostOffice", elem);
                        String Pincode2 = getValue("Pincode", elem);
                        String State2 = getValue("State", elem);
                        String Street2 = getValue("Street", elem);
                        String House2 = getValue("House", elem);
                        String Address2 = getValue("Address", elem);
                        this.kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#3F650F'>APPROVED</font>"));
                        if (this.myMenu != null) {
                            this.myMenu.findItem(R.id.mykycbutton).setVisible(false);
                            this.myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                        } else {
                            System.out.println("null menu");
                        }
                        this.tv_verify2.setVisibility(View.GONE);
                        this.kyc_details.setVisibility(View.GONE);
                        this.kyc_lin.setVisibility(View.VISIBLE);
                        this.ll_verify_txt.setVisibility(View.VISIBLE);
                        this.tv_country.setText(Country2);
                        this.tv_address.setText(Address2);
                        this.tv_aadhaar_no.setText(AadhaarNo);
                        this.tv_Date.setText(DOB2);
                        this.tv_landmark.setText(Landmark2);
                        this.tv_postoffice.setText(PostOffice2);
                        this.tv_pincode.setText(Pincode2);
                        this.tv_state.setText(State2);
                        this.tv_stareet.setText(Street2);
                        this.tv_house.setText(House2);
                    } else {
                        showCustomDialog("Invalid status");
                    }
                }
            }
            // Reached whether or not a "data" element or a success status was found, so the
            // progress is closed on every path that parses without error.
            this.customProgress.hideProgress();
        } catch (Exception ex) {
            // Covers both XML parse failures and missing tags, and hides the progress just as the
            // normal path does.
            ex.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            this.customProgress.hideProgress();
        }
    }

    /**
     * Returns the value of the first child node of the first descendant element named tag. For
     * example, <status>Success</status> gives "Success" and an empty <Landmark/> gives "". If no
     * such element exists, item(0) is null and the call throws NullPointerException, which each
     * caller catches.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String str = "";
        if (node != null) {
            str = nodes.item(0).getNodeValue();
        }
        return str;
    }

    /**
     * Shows the text in the shared my_dialog layout. Its OK button only dismisses, and the dialog
     * stays cancelable by back press.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showCustomDialog, but OK also finishes the activity. Closing it by back press
     * leaves the activity open.
     */
    private void showCustomDialogAndFinish(String messagetxt) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ActivityAadhar_E_KYC.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home button is handled here, and it closes the screen. Every other
        // item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception here, for example when no location client was set up, is printed and
            // ignored so the activity can finish being destroyed.
            this.client.removeLocationUpdates(this.mLocationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
