// Stand-in for the multi contact picker library's picker screen, which no registry here serves:
// lists the phone's contacts that have a number, lets the user tick several, and returns them.
package com.wafflecopter.multicontactpicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts are read on the main thread inside onCreate and shown as plain two-line rows with
 * checkboxes and a Done button. The library's screen differs: it loads contacts in the background
 * behind a loading indicator and offers a search box.
 */
public class MultiContactPickerActivity extends AppCompatActivity {
    private final List<ContactResult> contacts = new ArrayList<ContactResult>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(MultiContactPicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(MultiContactPicker.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        setResult(RESULT_CANCELED);

        contacts.addAll(loadContacts());
        List<String> rows = new ArrayList<String>();
        for (ContactResult contact : contacts) {
            rows.add(contact.getDisplayName() + "\n" + contact.getPhoneNumbers().get(0).getNumber());
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, rows));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void finishWithSelection() {
        ArrayList<ContactResult> chosen = new ArrayList<ContactResult>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(contacts.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra(MultiContactPicker.EXTRA_RESULT, chosen);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Every contact with at least one phone number, with all its distinct numbers, sorted by name
     * ignoring case. Without the READ_CONTACTS permission the list is empty.
     */
    private List<ContactResult> loadContacts() {
        Map<Long, String> names = new LinkedHashMap<Long, String>();
        Map<Long, Set<String>> numbers = new LinkedHashMap<Long, Set<String>>();
        String[] projection = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        Cursor cursor;
        try {
            cursor = getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null);
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    if (number == null || number.trim().isEmpty()) {
                        continue;
                    }
                    number = number.trim();
                    if (!names.containsKey(id)) {
                        names.put(id, name != null && !name.trim().isEmpty() ? name : number);
                        numbers.put(id, new LinkedHashSet<String>());
                    }
                    numbers.get(id).add(number);
                }
            } finally {
                cursor.close();
            }
        }
        List<ContactResult> result = new ArrayList<ContactResult>();
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
            for (String number : numbers.get(entry.getKey())) {
                phoneNumbers.add(new PhoneNumber(number));
            }
            result.add(new ContactResult(entry.getValue(), phoneNumbers));
        }
        Collections.sort(result, new Comparator<ContactResult>() {
            @Override
            public int compare(ContactResult a, ContactResult b) {
                return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            }
        });
        return result;
    }
}
