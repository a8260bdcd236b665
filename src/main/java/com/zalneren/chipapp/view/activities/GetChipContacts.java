/*
 * Reads the device's mobile numbers with their display names from the contacts provider, sorted by
 * name, and turns each into a PayRequestModel whose id holds the number. A number is kept only if
 * it is longer than seven characters and was not already taken in this pass, so the first contact
 * listed with a number wins. seenNumbers is cleared before returning, so the next call starts
 * fresh.
 */
package com.zalneren.chipapp.view.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalneren.chipapp.model.PayRequestModel;
import com.zalneren.chipapp.utilities.PrefData;

import java.util.ArrayList;
import java.util.List;

public class GetChipContacts {
    /**
     * Numbers accepted during the current getPhone call, used to skip a number that appears again
     * under another contact.
     */
    List<String> seenNumbers = new ArrayList<>();

    public List<PayRequestModel> getPhone(Context context) {
        List<PayRequestModel> tempList=new ArrayList<>();
        List<PayRequestModel> contactList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String[]     PROJECTION  = new String[]{ ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The selection keeps only rows of type TYPE_MOBILE for contacts that have a phone number,
        // and rows come back in ascending display-name order.
        Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 and " + ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null ,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        while (phoneCur.moveToNext()) {
            PayRequestModel dto=new PayRequestModel();
            dto.setName("" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            // Prefixing with "" turns a null column value into the text "null" instead of null.
            String phno = "" + phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            dto.setId(phno);
            PrefData.getStringPrefs(context, "MOBILE", "");
            // Example: "12345678" (8 characters) passes and is recorded, while "1234567" (7) is
            // dropped. A later row with "12345678" under another name is skipped because
            // seenNumbers already holds it.
            if (phno.length() > 7 && !seenNumbers.contains(phno) && phno != null && !phno.equals("")) {
                seenNumbers.add(phno);
                if (!contactList.contains(dto.getId())) {
                    contactList.add(dto);
                }

            }
        }
        // Closed once every row has been read, before the second pass over the collected models.
        phoneCur.close();
        if (contactList.size() > 0) {
            for(PayRequestModel model:contactList){
                String checkno=model.getId();
                String checkname=model.getName().toLowerCase();
                if (!tempList.contains(checkno) && !tempList.contains(checkname)){
                    tempList.add(model);
                }
            }
        }
        seenNumbers.clear();
        return tempList;
    }
}
