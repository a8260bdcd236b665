/*
 * Builds the screen where the user picks someone to request money from. On creation it reads the
 * stored mobile number and name, wires the views, and, when online, asks the server for recent
 * request partners and sends the phone's mobile contacts to the server, which returns those
 * registered. Both server lists leave out rows whose number equals the stored mobile. Search text
 * longer than five characters triggers a server lookup of that number, while shorter text filters
 * the current adapter. A row tap arrives through onItemClick and opens the confirmation screen
 * with that contact's details.
 */
package com.zalneren.chipapp.view.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.ContactData;
import com.zalneren.chipapp.model.ContactsListModel;
import com.zalneren.chipapp.model.PayRequestModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.requestNew.SendRequestConfirmationActivity;
import com.zalneren.chipapp.view.adapter.ClickItem;
import com.zalneren.chipapp.view.adapter.PayRecentAdapter;
import com.zalneren.chipapp.view.adapter.PayRequestAdapter;
import com.zalneren.chipapp.view.adapter.onRequestContactItem;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to PayRequestAdapter as the onRequestContactItem, so row taps in the main list
 * come back to onItemClick.
 */
public class PaymentRequestActivity extends SwipeBackActivity implements onRequestContactItem {

    RecyclerView homeRecentRecycler,payRecyclerView;
    Toolbar toolbar;
    TextView toolText,noRecentText;
    ImageView toolBackImage;
    NestedScrollView nestedScrollView;
    ImageView shareImg,search_contacts;
    EditText searchEdt;
    String name;
    /**
     * The user's own mobile number from preferences; every server callback compares returned
     * numbers to it by exact string equality, so a number stored in a different format is not
     * filtered out.
     */
    String mob;
    String username;
    LinearLayout noContactLayout;
    TextView noContacts;
    List<ContactsListModel> contactsListModels;
    PayRequestAdapter homeRecentAdapter;
    /**
     * Rows shown in the main list; each setContactList or setContactExistInChip response clears
     * and refills it before it is handed to a fresh adapter.
     */
    List<PayRequestModel> payRequestModelList = new ArrayList<>();
     /**
      * Only its size is read, as the non-empty check the search watcher makes before filtering.
      */
     List<PayRequestModel> tempList = new ArrayList<>();
    /**
     * Shared number buffer: getPhone uses it to skip repeated numbers and clears it before
     * returning, and the server callbacks then append the numbers they receive.
     */
    private List<String> arraylist = new ArrayList<>();
    /**
     * Numbers from the latest recent-contacts response, appended in row order so index i matches
     * row i.
     */
    private List<String> recentNumbers = new ArrayList<>();
    private List<PayRequestModel> payRecentModelList;
    private PayRecentAdapter payRecentAdapter;
    private LinearLayoutManager linearLayoutManager1;
    private LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        // Only a drag from the left edge can close the screen by swiping.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // Read before setWidget because the requests started there compare their results against
        // mob.
        mob=PrefData.getStringPrefs(getApplicationContext(),"MOBILE","");
        username=PrefData.getStringPrefs(getApplicationContext(),"Name","");
        setWidget();
        setClick();
    }

    public void setWidget(){

        toolbar=findViewById(R.id.toolbar_blue);
        toolText=findViewById(R.id.toolbar_text);
        toolBackImage=findViewById(R.id.toolbar_back);
        shareImg=findViewById(R.id.img_share);
        searchEdt=findViewById(R.id.search_edt);
        payRecyclerView=findViewById(R.id.request_recent_recycler);
        noRecentText=findViewById(R.id.norecent_text);
        search_contacts=findViewById(R.id.search_contacts);
        setSupportActionBar(toolbar);
        noContacts=findViewById(R.id.noContact);
        noContactLayout=findViewById(R.id.noContactLayout);
       // The title is set and the share icon hidden only when the toolbar was accepted as the
       // action bar.
       if(getSupportActionBar()!=null){
           toolText.setText(getString(R.string.chipconnects));
           shareImg.setVisibility(View.GONE);
       }
       toolBackImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });
        homeRecentRecycler=findViewById(R.id.pay_request_recycler);
        nestedScrollView=findViewById(R.id.nested_payment);

        // Any exception here, such as a refused or failed contacts query in getPhone, is only
        // logged, and the contact list stays empty.
        try {
            if (Utils.isConnectedToInternet(getApplicationContext())) {
                // Both calls are asynchronous; the recent list and the contact list fill in
                // whichever order their responses arrive.
                setRecentContacts(PrefData.getStringPrefs(getApplicationContext(), "UserID", ""));
                // The phone's contacts that are on Chip fill the searchable list.
                ContactData contactData = new ContactData();
                contactData.setContactDataLists(getPhone(PaymentRequestActivity.this));
                setContactList(contactData);
            } else
                showSnackBar(getString(R.string.please_connected));
        }catch (Exception e){
            Log.e("exception",e.toString());
        }
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            // y1 keeps the position of the previous move event; it starts at 0, so the first move
            // never enables swiping.
            float y1 = 0,y0 = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    y0 = motionEvent.getY();
                    // A smaller y than last time means the finger moved up; for example, previous
                    // 300 and current 280 gives 20, which enables swipe-back.
                    if (y1 - y0 > 0)
                        setEnableSwipe(true);
                    else if (y1 - y0 < 0)
                        Log.d("Y","-");
                    y1 = motionEvent.getY();
                }
                // Returning false lets the NestedScrollView still scroll on the same events.
                return false;
            }
        });
    }



    public void setClick(){

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trimmed text is used for filtering, but the length checks below use the
                // untrimmed text, so trailing spaces count toward the five-character limit.
                String text = s.toString().trim();
                tempList.addAll(payRequestModelList);
                if (s.length() > 0) {
                    // Six or more characters, such as "123456", go to the server as a number
                    // lookup; "abc" filters the current adapter locally.
                    if (s.length() > 5)
                        setContactExistInChip(s.toString());
                    else{
                        if (tempList.size() > 0 && homeRecentAdapter != null) {
                            homeRecentAdapter.notifyDataSetChanged();
                            homeRecentAdapter.filter(text);
                        }
                    }
                }else {
                    // Cleared text passes an empty string to the adapter filter.
                    if (s.length() == 0) {
                        if (tempList.size() > 0 && homeRecentAdapter != null) {
                            homeRecentAdapter.notifyDataSetChanged();
                            homeRecentAdapter.filter(text);
                        }
                    }
                }

            }
        });

        search_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the text watcher, the search icon checks connectivity first and sends the
                // trimmed text whatever its length.
                if (Utils.isConnectedToInternet(getApplicationContext()))
                    setContactExistInChip(searchEdt.getText().toString().trim());
                else
                    showSnackBar(getString(R.string.please_connected));
            }
        });


    }

    /**
     * Each call builds a new adapter over the given list and replaces the old one, so later filter
     * calls act on the newest result.
     */
    public void setRecyclerView(List<PayRequestModel> payRequestModelList){
        homeRecentAdapter=new PayRequestAdapter(PaymentRequestActivity.this,payRequestModelList,this);
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        homeRecentRecycler.setLayoutManager(linearLayoutManager);
        homeRecentRecycler.setItemAnimator(new DefaultItemAnimator());
        homeRecentRecycler.setAdapter(homeRecentAdapter);
        // Nested scrolling is turned off so the list scrolls together with the surrounding
        // NestedScrollView.
        homeRecentRecycler.setNestedScrollingEnabled(false);
        homeRecentAdapter.myNotify();
    }



    public void getChipAllContacts() {
    }



    /**
     * Reads only mobile-type phone rows that have a number, sorted by display name ascending, and
     * returns one model per distinct normalized number.
     */
    public List<PayRequestModel> getPhone(Context context) {
        List<PayRequestModel> tempList = new ArrayList<>();
        List<PayRequestModel> contactList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String filter = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0 and " + ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        String order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
        Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, filter, null, order);
        while (phoneCur.moveToNext()) {
            PayRequestModel dto = new PayRequestModel();
            dto.setName("" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            // Concatenating with "" turns a null number into the text "null", which the digit
            // stripping below reduces to an empty string.
            String phno = "" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // strip the country code and every non-digit character
            phno=phno.replace("+91","").replaceAll("\\D", "");
            dto.setId(phno);
            PrefData.getStringPrefs(getApplicationContext(),"MOBILE","");

                // Because rows come in name order, when two contacts share a number, only the one
                // whose name sorts first is kept.
                if (!arraylist.contains(phno)) {
                    arraylist.add(phno);
                    if (!contactList.contains(dto.getId())) {
                        contactList.add(dto);
                    }
                }

        }
        // The cursor is closed before building the result so it is released even when no rows
        // matched.
        phoneCur.close();
        if (contactList.size() > 0) {
            for (PayRequestModel user : contactList) {
                String checkno = user.getId();
                String checkname = user.getName().toLowerCase();
                if (!tempList.contains(checkno) && !tempList.contains(checkname)) {
                    tempList.add(user);
                }
            }
        }
        // Clearing here leaves the shared buffer empty for the server callbacks and the next call.
        arraylist.clear();
        return tempList;
    }
    /**
     * Walks every contact and runs a second phone query per contact that has numbers; numbers are
     * kept exactly as stored, without the normalization getPhone applies.
     */
    public List<PayRequestModel> getContacts() {
        List<PayRequestModel> tempList = new ArrayList<>();
        List<PayRequestModel> contactList = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is read as text and parsed, so only contacts with a positive
                // value get the per-contact query.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        PayRequestModel dto = new PayRequestModel();
                        String phno = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        dto.setId(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        dto.setName(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                        dto.setId(phno);
                        PrefData.getStringPrefs(getApplicationContext(),"MOBILE","");

                            if (!arraylist.contains(phno)) {
                                arraylist.add(phno);
                                if (!contactList.contains(dto.getId())) {
                                    contactList.add(dto);
                                }
                            }
                    }
                    // Each per-contact cursor is closed inside the loop, so only one inner cursor
                    // is open at a time.
                    pCur.close();
                }
            } while (cursor.moveToNext());
        }

        if (contactList.size() > 0) {
            for (PayRequestModel user : contactList) {
                String checkno = user.getId();
                String checkname = user.getName().toLowerCase();
                if (!tempList.contains(checkno) && !tempList.contains(checkname)) {
                    tempList.add(user);
                }
            }
        }
        arraylist.clear();
        return tempList;
    }

    /**
     * Splits on single spaces and returns the second piece: "+91 12345 67890" gives "12345", and a
     * number with no space throws ArrayIndexOutOfBoundsException.
     */
    public  String phoneNumberWithoutCountryCode(String phoneNumberWithCountryCode){
        Pattern spacePattern=Pattern.compile(" ");
        String[] parts=spacePattern.split(phoneNumberWithCountryCode);

        Log.e("number is",parts[1]);

        return  parts[1];
    }

    /**
     * Shows a progress dialog, serializes the ContactData to a JSON string with Gson and sends it
     * under the key "mobile_data"; both callbacks hide the dialog.
     */
    public void setContactList(ContactData contactData) {
        Utils.showProgressDialog(this,getString(R.string.please_wait));

         String request=new Gson().toJson(contactData);

         HashMap<String,Object> map=new HashMap<>();
         map.put("mobile_data",request);

        RetroClient.getClient("https://payments.example/API/").getContactList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // A null body or any code other than 200 leaves the list and the views unchanged.
                if(response.body()!=null && response.code()==200) {
                    try {
                        String res=response.body().string();
                        JSONObject jsonObject=new JSONObject(res);
                        String status=jsonObject.getString("statusCode");
                        // Cleared before the status check, so a response whose statusCode is not
                        // "true" also empties the backing list.
                        payRequestModelList.clear();
                        // statusCode is compared as the text "true", so a missing key throws
                        // JSONException and falls to the catch below.
                        if (status.equals("true")) {
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            homeRecentRecycler.setVisibility(View.VISIBLE);
                            noContactLayout.setVisibility(View.GONE);
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                PayRequestModel model=new PayRequestModel(jsonObject1.getString("number"),jsonObject1.getString("name"),jsonObject1.getString("id"),jsonObject1.getString("image"));
                                if (jsonObject1.getString("number") != null && !jsonObject1.getString("number").equals("")) {
                                    arraylist.add(jsonObject1.getString("number"));
                                }
                                String no=jsonObject1.getString("number");
                                if(!no.equals(mob))
                                  payRequestModelList.add(model);
                            }
                            // The list is bound only after the whole array is parsed; a
                            // JSONException midway leaves the rows added so far unbound.
                            setRecyclerView(payRequestModelList);
                        } else {
                            noContacts.setText(getString(R.string.no_contact_on_chip));
                            homeRecentRecycler.setVisibility(View.GONE);
                            noContactLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("onfailure",String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Sends the typed text as "mob_num" and replaces the main list with the server's matches; no
     * dialog is shown here, but both callbacks hide any that is still showing.
     */
    public void setContactExistInChip(String mobile) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("mob_num", mobile);

        RetroClient.getClient("https://payments.example/API/").getExistContact(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();

                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.getString("statusCode");

                        // Clearing arraylist first makes arraylist.get(i) below return the number
                        // of row i.
                        arraylist.clear();
                        payRequestModelList.clear();

                        if (status.equals("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            homeRecentRecycler.setVisibility(View.VISIBLE);
                            noContactLayout.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                PayRequestModel model = new PayRequestModel(jsonObject1.getString("number"), jsonObject1.getString("name"), jsonObject1.getString("id"), jsonObject1.getString("image"));
                                // The number is also kept in arraylist, then read back by the same
                                // index to skip the user's own number.
                                arraylist.add(jsonObject1.getString("number"));

                                String s=arraylist.get(i);
                                   if (!s.equals(mob)) {
                                    payRequestModelList.add(model);
                                }

                            }

                            setRecyclerView(payRequestModelList);
                        } else {

                            noContacts.setText(getString(R.string.no_contact_on_chip));
                            homeRecentRecycler.setVisibility(View.GONE);
                            noContactLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Log.d("onfailure", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Fetches recent request partners for the given user id and shows them in the horizontal
     * strip.
     */
    public void setRecentContacts(String userId) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);

        RetroClient.getClient("https://payments.example/API/").recentRequest(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                if (response.body() != null && response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);

                        recentNumbers.clear();
                        String status = jsonObject.getString("statusCode");
                        // A new list is made per response, so the strip shows only the latest
                        // result.
                        payRecentModelList = new ArrayList<>();
                        if (status.equals("true")) {
                            payRecyclerView.setVisibility(View.VISIBLE);
                            noRecentText.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                PayRequestModel model = new PayRequestModel(jsonObject1.getString("number"), jsonObject1.getString("name"), jsonObject1.getString("id"), jsonObject1.getString("image"));
                                recentNumbers.add(jsonObject1.getString("number"));
                                // recentNumbers was cleared above, so index i is the number just
                                // appended for this row.
                                String number=recentNumbers.get(i);
                                if(!number.equals(mob)) {
                                    // A JSON null comes back from getString as the text "null";
                                    // such a row hides the strip and shows the empty text, and the
                                    // loop does not show the strip again for later rows.
                                    if (model.getName().equals("null") || model.getId().equals("null")) {
                                        payRecyclerView.setVisibility(View.GONE);
                                        noRecentText.setVisibility(View.VISIBLE);
                                    } else {
                                        payRecentModelList.add(model);
                                    }
                                }
                            }
                            setRecentRecyclerView(payRecentModelList);
                        } else {
                            payRecyclerView.setVisibility(View.GONE);
                            noRecentText.setVisibility(View.VISIBLE);
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    public void setRecentRecyclerView(List<PayRequestModel> payRecentModelList) {
        // Horizontal layout, so recent contacts scroll sideways.
        linearLayoutManager1 = new LinearLayoutManager(PaymentRequestActivity.this, LinearLayoutManager.HORIZONTAL, false);
        // The mode "Request" goes to the adapter, and the ClickItem given here has an empty body.
        payRecentAdapter = new PayRecentAdapter(PaymentRequestActivity.this, "Request", payRecentModelList, new ClickItem() {
            @Override
            public void onClickItem(String phone) {
            }
        });
        payRecyclerView.setLayoutManager(linearLayoutManager1);
        payRecyclerView.setItemAnimator(new DefaultItemAnimator());
        payRecyclerView.setAdapter(payRecentAdapter);
        payRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-back is on only while item 0 is fully visible; after scrolling so item 2
                // is first, or when no item is fully visible and -1 comes back, it is off, so
                // sideways drags scroll the strip instead of closing the screen.
                int firstVisibleItem = linearLayoutManager1.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    setEnableSwipe(true);
                } else
                    setEnableSwipe(false);
            }
        });

    }


    @Override
    public void onItemClick(PayRequestModel model) {

        Intent in=new Intent(getApplicationContext(),SendRequestConfirmationActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("type","REQUEST");
        in.putExtra("name",model.getName());
        in.putExtra("id",model.getFriendId());
        in.putExtra("phno",model.getId());
        in.putExtra("friendimage",model.getImage());
        startActivity(in);
    }
}
