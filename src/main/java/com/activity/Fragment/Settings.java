/*
 * Shows the signed-in user's profile and account settings in a fragment. It fills the name, about,
 * designation and location views from the saved user, loads the profile picture, and fetches
 * connection, note and bookmark counts with Volley, updating the counters and the Facebook and
 * LinkedIn switches when the replies arrive. The notification switch keeps OneSignal's
 * subscription and a boolean in the default shared preferences in step. Linking Facebook runs
 * through a separate login activity whose result returns to onActivityResult, and LinkedIn runs
 * through the LinkedIn SDK session; both end in addDeleteSocialProfile posting to the auth
 * endpoint. Changing the photo chains a camera or gallery intent, permission callbacks, a crop
 * activity and a multipart upload, and the file and imageFile fields carry the chosen image from
 * one callback to the next.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.model.ResMyConnection;
import com.model.ResMyFavrourite;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomMultiPartRequest;
import com.network.CustomRequest;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.tentimes.eapp.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.utils.AppLog;
import com.utils.PermissionHandler;
import com.utils.StringChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the edit-profile icon is registered with this class as its click listener; every other view
 * in onCreateView gets its own anonymous listener.
 */
public class Settings extends Fragment implements View.OnClickListener {
    private ImageView  profile;
    private ImageView  editProfile;
    /**
     * Read once in onCreateView and used there without a null check, so a saved user must exist
     * before this fragment's view is created; every URL and request parameter below is built from
     * it, and the upload handler changes its picture URL and saves it back.
     */
    private User user;
    /**
     * Uri the camera is told to write to; the handler for request code 1016 crops from it, so it
     * has to be set before the camera intent starts.
     */
    private Uri file;
    /**
     * First the camera's target file, then replaced by the cropped result file;
     * uploadImageUsingVolley sends whichever file it holds at that moment.
     */
    private File imageFile;
    /**
     * Last raw replies and parsed results, stored by the response listeners of the two fetches.
     */
    NetworkResponse bookmarkResponse;
    String bookmarkData;
    NetworkResponse connectionResponse = null;
    ResMyConnection myConnection;
    /**
     * A named private preferences file, separate from the default shared preferences that
     * getPrefsBool and setPrefrenceBool use; the upload handler writes USER_LOGGED_IN here.
     */
    public SharedPreferences mDefaultPrefs;
    /**
     * Static, so it is shared by every instance of this fragment; setPrefrenceBool replaces it on
     * each call.
     */
    private static SharedPreferences.Editor editor;
    private Button signInFb;
    private SwitchCompat mSwitch;
    private boolean isIndexed=false;
    private SwitchCompat fSwitch,lSwitch;
    private ProgressBar progressBar;
    private ImageView uploadPhoto;
    private TextView connectionCount;
    private TextView notesCount;
    private LinearLayout connectionLayout,notesLayout;
    /**
     * All three stay 0 until getData or getDataBookmark fill them, and a notesCountValue of 0
     * keeps the notes screen from opening.
     */
    private int notesCountValue=0,totalBookmark=0,connectionCountSize=0;
    private TextView bookmarkCont;
    private LinearLayout bookmarkLayout;
    private ActionBar mActionBar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Label views next to the counters; each switches between singular and plural once its count
     * arrives.
     */
    private TextView switchStatus,connections,bookmarks,notes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.setting_times, container, false);
        // Home in the action bar reaches onOptionsItemSelected only with this set.
        setHasOptionsMenu(true);
        // This named file is not the one the notification preference lives in; that one is read
        // and written through PreferenceManager's default preferences.
        mDefaultPrefs = getActivity().getSharedPreferences("defualt preferece", Context.MODE_PRIVATE);
        user = AppController.getInstance().getSavedUser();
        profile = (ImageView) view.findViewById(R.id.user_image);
        editProfile = (ImageView) view.findViewById(R.id.edit_image);
        uploadPhoto = (ImageView) view.findViewById(R.id.upload_photo);
        editProfile.setOnClickListener(this);
        signInFb = (Button) view.findViewById(R.id.fb_login_button);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Casting the host to MainActivity means this fragment can only be attached to that
        // activity; every Snackbar below is shown in its coordinatorLayout.
        coordinatorLayout = ((MainActivity)getActivity()).coordinatorLayout;
        TextView name = (TextView) view.findViewById(R.id.name_text);
        TextView aboutUser = (TextView) view.findViewById(R.id.about_user);
        TextView designation = (TextView) view.findViewById(R.id.designation);
        TextView location = (TextView) view.findViewById(R.id.location);
        connectionCount = (TextView) view.findViewById(R.id.connection_count);
        notesCount = (TextView) view.findViewById(R.id.notes_count);
        connectionLayout = (LinearLayout) view.findViewById(R.id.connection_ll);
        notesLayout = (LinearLayout) view.findViewById(R.id.notes_ll);
        bookmarkCont =(TextView) view.findViewById(R.id.bookmark_count);
        bookmarkLayout = (LinearLayout) view.findViewById(R.id.bookmark_ll);
        connections = (TextView) view.findViewById(R.id.connections);
        bookmarks = (TextView) view.findViewById(R.id.bookmarks);
        notes =(TextView) view.findViewById(R.id.notes);
        // A blank field leaves the view with its inflated text, except the about line, which is
        // hidden instead.
        if(StringChecker.isNotBlank(user.getUserName())) {
            name.setText(user.getUserName());
        }
        if(StringChecker.isNotBlank(user.getAboutUser())){
            // The about text is wrapped in double quotes, so Hello is shown as "Hello".
            aboutUser.setText("\""+user.getAboutUser()+"\"");
        }else{
            aboutUser.setVisibility(View.GONE);
        }
        if(StringChecker.isNotBlank(user.getCompanyName())) {
            // Shown only when a company name is present, joined as designation at company, for
            // example Manager at Example Ltd.
            designation.setText(user.getDesignation() + " at " + user.getCompanyName());
        }
        // Chooses the location text: city and country together give City, Country; either one
        // alone is shown by itself; neither leaves the view as inflated.
        if(StringChecker.isNotBlank(user.getCityName()) && StringChecker.isNotBlank(user.getCountryName())) {
            location.setText(user.getCityName() + ", " + user.getCountryName());
        }else if (StringChecker.isNotBlank(user.getCityName())){
            location.setText(user.getCityName());

        }else if (StringChecker.isNotBlank(user.getCountryName())){
            location.setText(user.getCountryName());
        }
        // Appends ?type=large to the stored picture URL and shows the image resized to 150 by 150
        // pixels and cropped to a circle.
        Picasso.with(getContext()).load(user.getPicUrl()+"?type=large")
                .transform(new CropCircleTransformation())
                .resize(150,150)
                .into(profile);
        mSwitch = (SwitchCompat) view.findViewById(R.id.notification_switch);
        fSwitch = (SwitchCompat) view.findViewById(R.id.facebook_switch);
        lSwitch = (SwitchCompat) view.findViewById(R.id.linkedin_switch);


        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override
            public void idsAvailable(String playerId, String registrationId) {
            }
        });
        // The stored preference defaults to true, so a user with no saved value starts subscribed;
        // the stored value is pushed to OneSignal each time the view is created, not just when the
        // switch changes.
        if(getPrefsBool(getContext(), "PREFRENCE_ON_OFF", true)){
            OneSignal.setSubscription(true);
            mSwitch.setChecked(true);
        }else{
            OneSignal.setSubscription(false);
            mSwitch.setChecked(false);
        }
        isIndexed = getActivity().getIntent().getBooleanExtra("indexed",false);
        // Subscription and the stored flag are always updated together, so the next onCreateView
        // restores the same state.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    OneSignal.setSubscription(true);
                    setPrefrenceBool(getContext(), "PREFRENCE_ON_OFF",true);
                }
                else{
                    OneSignal.setSubscription(false);
                    setPrefrenceBool(getContext(), "PREFRENCE_ON_OFF",false);
                }
            }
        });

        // A click listener rather than a checked-change listener, so the setChecked calls made
        // when replies arrive start no login or delete; isChecked already holds the state after
        // the tap.
        fSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("It is in on click fb" + fSwitch.isChecked());
                if (fSwitch.isChecked()){
                    loginWithFacebook();
                }else if (!fSwitch.isChecked()){
                    // Turning the switch off sends the unlink request at once; the progress bar
                    // stays up until the reply or error listener of addDeleteSocialProfile hides
                    // it.
                    if (progressBar.getVisibility()==View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    addDeleteSocialProfile("facebook","delete", "","");
                }
            }
        });
        lSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked switch with a network connection starts the LinkedIn login; when
                // offline a Snackbar asks the user to check the network settings.
                boolean isInternetAvailable = ConnectionProvider.isConnectingToInternet(getContext());
                if (isInternetAvailable){
                    if (lSwitch.isChecked()) {
                        loginWithLinkedIN();
                    }
                }else{
                    Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }


            }
        });

        // Both fetches start on every view creation; their listeners write into the views found
        // above, so those views must be bound before these calls.
        getConnectionAndNotes();
        getBookMarks();
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the mode through the hosting activity's intent extra rather than fragment
                // arguments, then adds ChatTab on top of add_more_fragment and puts it on the back
                // stack under connection.
                getActivity().getIntent().putExtra("notesEnable","my_connection");
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("connection").add(R.id.add_more_fragment, new ChatTab()).commit();
            }
        });

        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while the note count is 0, which is also its value before
                // getData's reply arrives.
                if(notesCountValue!=0) {
                    getActivity().getIntent().putExtra("notesEnable","notes");
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("notes").add(R.id.add_more_fragment, new MyConnections()).commit();
                }
            }
        });
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike notes, bookmarks open whatever the count is, including before the
                // bookmark reply has arrived.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("MyBookmark").add(R.id.add_more_fragment, new MyFavrouriteTab()).commit();
            }
        });
        // The profile picture and the upload icon open the same photo dialog.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogToUploadImage();
            }
        });
        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogToUploadImage();
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the whole host activity rather than popping this fragment off the
                // back stack.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.d("in on start of event fragment");
    }

    /**
     * Reads the app's default shared preferences, not mDefaultPrefs; the key must match the one
     * setPrefrenceBool writes, and defVal is returned when no value is stored.
     */
    public static boolean getPrefsBool(Context context, String key, boolean defVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defVal);


    }

    /**
     * commit writes synchronously, so the value is stored before the next getPrefsBool call reads
     * it.
     */
    public static void setPrefrenceBool(Context context, String key, boolean val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        System.out.println("on click");
        // EditProfile is added on top of add_more_fragment without a back-stack entry, and
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new EditProfile()).commitAllowingStateLoss();
    }

    /**
     * Builds the user lookup URL from the user id, API key and app id, with the string from
     * withoutQuestion appended. When online, any cached entry for that exact URL is removed first
     * so the request goes to the network; when offline, the entry is left in the queue cache and
     * the request is sent anyway.
     */
    private void getConnectionAndNotes(){

        String flag=AppController.getInstance().withoutQuestion("abc");
        String url="https://api.eventplatform.example/index.php/v2/get?type=user&id="+user.getUserID()+"&key="+getString(R.string.api_key)+"&connect=friends&max_result=2000&isPrivate=1&appId="+getString(R.string.app_id)+flag;
        boolean iConnected = ConnectionProvider.isConnectingToInternet(getContext());
        if (iConnected) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(url) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(url);
                }
                getData(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        getData(url);
        }

    }
    /**
     * Same cache handling as getConnectionAndNotes, on a bookmarks URL that also carries the
     * user's event id and asks for agenda, speakers and exhibitors in one reply.
     */
    private void getBookMarks(){
        String flag = AppController.getInstance().withoutQuestion("abc");
        String url="https://api.eventplatform.example/index.php/v1/user/bookmarks/"+getString(R.string.api_key)+"?id="+user.getUserID()+"&event="+user.getEvent_id()+"&include=agenda,speakers,exhibitors"+flag;
        boolean iConnected = ConnectionProvider.isConnectingToInternet(getContext());
        if (iConnected) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(url) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(url);
                }
                getDataBookmark(url);
            } catch (Exception e) {
                getDataBookmark(url);
                e.printStackTrace();
            }
        } else {
            getDataBookmark(url);
        }

    }

    /**
     * A blank URL sends nothing. The body is decoded with the charset from the reply headers and
     * parsed by Gson into ResMyFavrourite, whose three lists are summed into the counter.
     */
    private void getDataBookmark(String url)
    {
        if(StringChecker.isNotBlank(url)) {
            CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, url, 300000L, new Response.Listener<NetworkResponse>() {

                @Override
                public void onResponse(final NetworkResponse response) {
                    System.out.println("response in get data" + response.toString());
                    Gson gson;
                    if (response != null) {
                        bookmarkResponse = response;
                        try {
                            bookmarkData = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            gson = new Gson();
                            ResMyFavrourite myFavrouriteRes = gson.fromJson(bookmarkData, ResMyFavrourite.class);
                            List<ResMyFavrourite.Data.AgendaFav> agenda = null;
                            List<ResMyFavrourite.Data.ExhibitorsFav> exhibitorsFavs = null;
                            List<ResMyFavrourite.Data.SpeakersFav> speakersFavs = null;

                            // Each list is read in its own try, so a missing data object or reply
                            // leaves that list null instead of stopping the count.
                            try {
                                agenda = myFavrouriteRes.data.agenda;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                exhibitorsFavs = myFavrouriteRes.data.exhibitors;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                speakersFavs = myFavrouriteRes.data.speakers;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // a missing list counts as no bookmarks of that kind
                            totalBookmark = (agenda != null ? agenda.size() : 0)
                                    + (exhibitorsFavs != null ? exhibitorsFavs.size() : 0)
                                    + (speakersFavs != null ? speakersFavs.size() : 0);
                            // For example, 2 agenda items, no exhibitors list and 1 speaker give
                            // 3, shown as 3 Bookmarks; a total of 0 or 1 uses the singular label.
                            bookmarkCont.setText(String.valueOf(totalBookmark));
                            if (totalBookmark>1)bookmarks.setText("Bookmarks");else bookmarks.setText("Bookmark");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Errors are only printed; the counter and its label keep their current text.
                    System.out.println("response in error listner" + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }
    }
    private void getData(String url)
    {
        // The previous parsed result is dropped before the request is queued, so myConnection is
        // empty until this reply arrives.
        myConnection = new ResMyConnection();
        final Gson gson = new Gson();
        // Unlike the bookmark fetch, this request sends a User-Agent header built by AppController
        // and reports network errors in a Snackbar.
        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, url, 60000L, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(final NetworkResponse response) {
                      // The outer catch takes any exception, such as a null anywhere along
                      // data.connections.friends.detail, so a partial reply stops the update at
                      // that point and leaves the remaining views and the progress bar as they
                      // were.
                      try {
                          connectionResponse = response;
                          String resp = null;
                          try {
                              resp = new String(response.data,
                                      HttpHeaderParser.parseCharset(response.headers));
                              myConnection = gson.fromJson(resp, ResMyConnection.class);

                              // For example, 5 friends and 1 private note show 5 Connections and 1
                              // Note; a count of 0 or 1 uses the singular label.
                              connectionCountSize = myConnection.data.connections.friends.detail.size();
                              notesCountValue =myConnection.data.privateNotesUser.size();
                              connectionCount.setText(String.valueOf(connectionCountSize));
                              if (connectionCountSize>1)connections.setText("Connections");
                              else connections.setText("Connection");
                              if (notesCountValue>1)notes.setText("Notes");
                              else notes.setText("Note");
                              notesCount.setText(String.valueOf(notesCountValue));
                              String fbID = myConnection.data.basic_info.facebookid;
                              System.out.println("It is in response my connection" + myConnection.data.connections.friends.detail.size()+fbID);
                              // Switches are only turned on from here, never off, so a profile
                              // without a Facebook or LinkedIn id keeps whatever state the switch
                              // already had; because fSwitch listens for clicks, this setChecked
                              // starts no login.
                              if (StringChecker.isNotBlank(fbID)){
                                  fSwitch.setChecked(true);
                                  signInFb.setText("Remove Facebook Profile");
                              }
                              if(StringChecker.isNotBlank(myConnection.data.basic_info.linkedinid)){
                                  lSwitch.setChecked(true);
                              }
                              // Also hides the progress bar, which the Facebook add and remove
                              // paths show.
                              if (progressBar.getVisibility()==View.VISIBLE){
                                  progressBar.setVisibility(View.GONE);
                              }


                          } catch (UnsupportedEncodingException e) {
                              e.printStackTrace();
                          }

                  }catch (Exception e){
                          e.printStackTrace();

                      }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // A BaseActivity instance is created only to turn the Volley error into a
                    // message; the Snackbar appears only when that message equals No Internet
                    // connection., and any other error just hides the progress bar.
                    BaseActivity baseActiviy=new BaseActivity();
                String message=baseActiviy.getMessage(error);

                if(message.equals("No Internet connection."))
                    Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_SHORT).show();
                if (progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                String strUserAgent=AppController.getInstance().UserAgent("abc");

                params.put("User-Agent",strUserAgent);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Opens the Facebook login activity with fblogin set; its reply comes back to onActivityResult
     * under request code 1007.
     */
    private void loginWithFacebook(){
        Intent intent = new Intent(getActivity(),Facebook_Login.class);
        intent.putExtra("fblogin",true);
        startActivityForResult(intent,1007);
    }

    /**
     * Opens the LinkedIn SDK sign-in with the basic profile and email address scopes; success goes
     * on to setUpdateState, and failure turns the switch back off.
     */
    private void loginWithLinkedIN() {


        LISessionManager.getInstance(getContext()).init(getActivity(), buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                System.out.println("linkedIN success");
                setUpdateState();
            }

            @Override
            public void onAuthError(LIAuthError error) {
                System.out.println("failed linkedIn " + buildScope());
                lSwitch.setChecked(false);
            }
        }, true);
    }

    /**
     * Builds a new scope on each call; onAuthError calls it again only to print it.
     */
    private static Scope buildScope() {
        System.out.println("linkedIN success");
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    /**
     * Only a valid session fetches the profile; with an invalid one nothing happens and the switch
     * stays checked.
     */
    private void setUpdateState() {
        boolean sessionState = LISessionManager.getInstance(getContext()).getSession().isValid();
        System.out.println("response");
        if (sessionState) {
            APIHelper apiHelper = APIHelper.getInstance(getContext());
            // One call asks for id, names, email, location, positions, education and more; the
            // whole JSON reply is later posted as the linkedin metadata.
            apiHelper.getRequest(getContext(), "https://api.linkedin.com/v1/people/~:(id,first-name,email-address," +
                    "location,phone-numbers,last-name,summary,specialties,positions,picture-url,public-profile-url,date-of-birth," +
                    "headline," +
                    "educations:(school-name,field-of-study,start-date,end-date,degree,activities))", new ApiListener() {
                @Override
                public void onApiSuccess(ApiResponse apiResponse) {
                    System.out.println("linkedin response for data" + apiResponse.getResponseDataAsJson().toString() + "https://api.linkedin.com/v1/people/~:(id,first-name,email-address," +
                            "location,phone-numbers,last-name,summary,specialties,positions,picture-url,public-profile-url,date-of-birth," +
                            "headline," +
                            "educations:(school-name,field-of-study,start-date,end-date,degree,activities))");
                    String resp = apiResponse.getResponseDataAsJson().toString();
                    // The LinkedIn id is sent empty here; the profile id is only inside the
                    // metadata JSON.
                    addDeleteSocialProfile("linkedin","add",resp,"");
                }

                @Override
                public void onApiError(LIApiError LIApiError) {
                    // The error is only printed; the switch stays checked and no request is sent.
                    System.out.println("It is in error"+LIApiError);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four request codes with independent ifs: 1007 for the Facebook login, 1016 for
        // the camera, 1017 for the gallery pick, and the crop library's own code.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("it is in on result setting"+resultCode+requestCode);
        if(requestCode==1007){

            System.out.println("it is in on result setting");
            // The login activity reports success with result code 1001 and a JSON string in the
            // callBack extra; any other code, a missing intent, unparseable JSON or a reply
            // without an id resets the switch and button to the unlinked state.
            if(resultCode==1001)
            {
                if(data!=null){
                    System.out.println("it is in on result setting"+data.getStringExtra("callBack")+data);
                    String fblogin=data.getStringExtra("callBack");
                    String fbGetProfile = null;


                    try {
                        JSONObject jsonObject = new JSONObject(fblogin);
                        System.out.println("it is in on result setting fab jsm"+jsonObject);
                        // optString does not throw when id is absent, so a reply without an id
                        // falls to the else branch instead of the catch.
                        fbGetProfile=jsonObject.optString("id");
                        if(StringChecker.isNotBlank(fbGetProfile))
                        {
                            if (progressBar.getVisibility()==View.GONE){
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            // Sends the full login JSON as metadata and the id as facebookId; the
                            // progress bar stays up until the request's listeners hide it.
                            addDeleteSocialProfile("facebook","add",fblogin,fbGetProfile);



                        }else{
                            fSwitch.setChecked(false);
                            signInFb.setText("Add Facebook Profile");
                        }
                    } catch (JSONException e) {
                        fSwitch.setChecked(false);
                        signInFb.setText("Add Facebook Profile");
                        e.printStackTrace();
                    }
                }else{
                    fSwitch.setChecked(false);
                    signInFb.setText("Add Facebook Profile");
                }


            }else {
                fSwitch.setChecked(false);
                signInFb.setText("Add Facebook Profile");
            }

        }
        // The camera writes to the Uri chosen before it started, so only file is checked here and
        // the returned intent is not read.
        if(requestCode == 1016 && resultCode == Activity.RESULT_OK){
            try{
                if(file!=null){
                    startCrop(file);
                }else{
                    Toast.makeText(getContext(),"Unable to select image" ,Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(requestCode == 1017){
            Uri chooseImagefile;
            // The gallery returns the picked content Uri in data; a cancelled pick comes back
            // without data and is ignored with no message.
            if(data!=null && data.getData()!=null){
                chooseImagefile = data.getData();
                if (chooseImagefile!=null){
                    startCrop(chooseImagefile);
                }else{
                    Toast.makeText(getContext(),"Unable to select image" ,Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, but it is used only when the
            // crop succeeded or answered its error code.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Picasso.with(getContext()).load(resultUri)
                        .transform(new CropCircleTransformation())
                        .resize(150,150)
                        .into(profile);
                // imageFile now points at the cropped copy instead of the camera's target, and
                // that is the file uploaded next.
                imageFile = new File(resultUri.getPath());

                // upload the file to the server
                uploadImageUsingVolley();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getContext(),"Unable to crop image" ,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the form for a link or unlink request and posts it to the auth endpoint; the user is
     * identified as encode_ followed by the id, an underscore and the encode key, so id 42 with
     * key k9 gives encode_42_k9. The same api_user plus app_id string is sent as both keyuser and
     * source.
     */
    private void addDeleteSocialProfile(final String provider,final String action,final String metadata,final String socialId){
        Map<String,String> params = new HashMap<>();
        params.put("euser","1");
        params.put("key",getString(R.string.api_key));
        params.put("meinfo","YOUR_MEINFO_KEY");
        params.put("keyuser",getString(R.string.api_user)+getString(R.string.app_id));
        params.put("source",getString(R.string.api_user)+getString(R.string.app_id));
        params.put("user","encode_"+user.getUserID()+"_"+user.getEncodeKey());
        // Only facebook or linkedin paired with add or delete adds provider fields; any other pair
        // sends the base fields alone.
        if (provider.equals("facebook")){
            if (action.equals("add")){
                params.put("metadata",metadata);
                params.put("facebookId",socialId);
            }else if (action.equals("delete")){
                params.put("removeFacebook","1");
            }

        }
        if (provider.equals("linkedin")){
            if (action.equals("add")){
                params.put("metadata",metadata);
                params.put("linkedinId",socialId);
            }else if (action.equals("delete")){
                params.put("removeLinkedIn","1");
            }
        }


        CustomRequest customRequest = new CustomRequest(Request.Method.POST, "https://api.eventplatform.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                System.out.println("It is in response result"+response);
                // The reply's content is not inspected, so any successful response counts as done
                // and only the progress bar and Facebook button change.
                if (progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                // Only a Facebook request changes the Facebook button.
                if (provider.equals("facebook")){
                    if (action.equals("delete")){
                        signInFb.setText("Add Facebook Profile");
                    }else{
                        signInFb.setText("Remove Facebook Profile");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                BaseActivity baseActiviy=new BaseActivity();
                String message=baseActiviy.getMessage(error);

                // Unlike getData's error listener, every error message is shown in a Snackbar
                // here.
                Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_SHORT).show();
                if (progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }

                // A failed Facebook request leaves the profile as it was: still linked after a
                // failed delete, not linked after a failed add.
                if (provider.equals("facebook")){
                    fSwitch.setChecked(action.equals("delete"));

                    if (action.equals("delete")){
                        signInFb.setText("Remove Facebook Profile");
                    }else {
                        signInFb.setText("Add Facebook Profile");
                    }
                }


            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String strUserAgent = AppController.getInstance().UserAgent("abc");
                params.put("User-Agent", strUserAgent);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest);
    }

    private void showAddRomoveProfileDialog(String action,String provider){

    }
    private void showDialogToUploadImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        // Items are matched by their label text, so renaming an entry in items means changing the
        // matching test below as well.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    // Taking a photo needs two PermissionHandler checks in turn, 402 and then 501;
                    // each missing one is requested instead of starting the camera.
                    if (PermissionHandler.checkPermission(getActivity(), 402)) {

                        if (PermissionHandler.checkPermission(getActivity(), 501)) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            try {
                                // If getOutputMediaFile returns null, Uri.fromFile throws, the
                                // catch prints it, and file keeps its earlier value.
                                imageFile = getOutputMediaFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                file = Uri.fromFile(imageFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // EXTRA_OUTPUT makes the camera write the full image to file, which is
                            // why the 1016 branch of onActivityResult reads file rather than data.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                            startActivityForResult(takePictureIntent, 1016);
                        } else
                            PermissionHandler.askForPermission(501, getActivity());
                    } else
                        PermissionHandler.askForPermission(402, getActivity());


                } else if (items[item].equals("Choose from Library")) {


                    if (PermissionHandler.checkPermission(getActivity(), 101)) {

                        Intent pickPhoto = new Intent();
                        pickPhoto.setType("image/*");
                        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 1017);
                    } else
                        PermissionHandler.askForPermission(101, getActivity());
                }else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a new file that is not yet created, in a folder under the public Pictures directory,
     * named IMG_ followed by the current time as yyyyMMdd_HHmmss and .jpg.
     */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the folder is missing and cannot be created, so callers end up
            // with no target file.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("It is in request permission result" + requestCode + requestCode);

        // Resumes the photo flows after a permission answer: 101 opens the gallery chooser, 402
        // goes on to check 502 before opening the camera, and 502 opens the camera directly. An
        // empty or denied result does nothing.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    Intent pickPhoto = new Intent();
                    pickPhoto.setType("image/*");
                    pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                    // Same pick intent and request code 1017 as in the dialog, so the result lands
                    // in the same branch of onActivityResult.
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 1017);
                }

                break;

            case 402: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (PermissionHandler.checkPermission(getActivity(), 502)) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            imageFile = getOutputMediaFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            file = Uri.fromFile(imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                        // Same camera setup as in the dialog: a fresh target file, its Uri in
                        // file, and request code 1016.
                        startActivityForResult(takePictureIntent, 1016);
                    } else
                        PermissionHandler.askForPermission(502, getActivity());
                }
            }
            break;
            case 502: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        imageFile = getOutputMediaFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        file = Uri.fromFile(imageFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                    startActivityForResult(takePictureIntent, 1016);
                }
            }
        }
    }

    private void startCrop(@NonNull Uri uri) {
        // Started with this fragment, so the crop result comes back to this fragment's
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; rotation is allowed
        // and flipping is not.
        CropImage.activity(uri)
                .setAllowRotation(true)
                .setBackgroundColor(R.color.colorPrimary)
                .setActivityTitle("Edit profile Image")
                .setAllowFlipping(false)
                .start(getContext(),this);

    }

    private void uploadImageUsingVolley(){

        System.out.println("JSON RESPONSE:-");

        // The dialog is made non-cancellable so it stays up until one of the request's listeners
        // cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Uploading Image...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        String url="https://api.eventplatform.example/index.php/v2/auth/";
        // The multipart body carries the image file plus the key, euser and user fields, the last
        // built in the same encode_ form as addDeleteSocialProfile.
        MultipartEntity entity = new MultipartEntity();
        // key value pairs sent along with the file
        try {
            entity.addPart("image", new FileBody(imageFile));
            entity.addPart("key", new StringBody(getString(R.string.api_key)));
            entity.addPart("euser", new StringBody("1"));
            entity.addPart("user", new StringBody("encode_" + user.getUserID() + "_" + user.getEncodeKey()));
            System.out.println("JSON RESPONSE:-");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Custom Request
        CustomMultiPartRequest  stringRequest = new CustomMultiPartRequest (url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                progressDialog.cancel();
                System.out.println("image upload error" + error.getMessage());
                Snackbar.make(coordinatorLayout, "Failed to upload Image", Snackbar.LENGTH_SHORT).show();
            }
        }, new Response.Listener() {


            @Override
            public void onResponse(final Object response) {

                progressDialog.cancel();

                //parse the response

                String responseJson=response.toString();
                try {
                    JSONObject responseObject=new JSONObject(responseJson);

                    // Only a status of "1" counts as success: the new picture URL from
                    // userData.profilepicture is stored on user and saved through AppController,
                    // and USER_LOGGED_IN is set to true in mDefaultPrefs; any other status shows
                    // the failure Snackbar.
                    if (responseObject.getString("status").equals("1")){
                        try {

                            JSONObject userObject = responseObject.getJSONObject("userData");
                            String url = userObject.getString("profilepicture");
                            System.out.println("response after updating picture" + responseJson + url);
                            // The picture on screen is already the local cropped file, so the new
                            // URL only affects later loads of the saved user.
                            user.setPicUrl(url);
                            AppController.getInstance().saveUser(user);
                            SharedPreferences.Editor editor = mDefaultPrefs.edit();
                            editor.putBoolean("USER_LOGGED_IN", true);
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Snackbar.make(coordinatorLayout, "Failed to upload Image", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("post image success" + response);
            }
        },entity);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
