/*
 * Builds a school guide screen whose middle area, linearContainer, shows one panel at a time.
 * Tapping the contacts tab fills and shows a searchable contact list. Tapping the guide tab
 * rebuilds and shows a grid of five tiles. Both panels are inflated once in onCreate by
 * initContact and initGuide before any tab listener is attached, so the click handlers can rely on
 * the panel views existing. The contacts panel keeps two lists: initialContacts holds every loaded
 * contact, while contactsList is the adapter's backing list, which the search box empties and
 * refills in place.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ContactAdapter;
import com.valrotia.www.paofan.adapter.SchoolGuideGuideAdapter;
import com.valrotia.www.paofan.model.Contact;
import com.valrotia.www.paofan.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SchoolGuideActivity extends AppCompatActivity {


    /**
     * Holds whichever panel is current; every tab handler empties it before adding its panel,
     * since a View that is already attached to a parent cannot be added to another one again.
     */
    private LinearLayout linearContainer;

    private TextView map;
    private TextView contacts;
    private TextView guide;
    private TextView notify;

    /**
     * Scratch list reused by each search to gather the matches before they are copied into
     * contactsList.
     */
    private List<Contact> contactSearchList;
    private EditText contactHeaderSearchEdit;
    /**
     * Backing list of contactAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<Contact> contactsList;
    private ContactAdapter contactAdapter;
    /**
     * Full, unfiltered set of the loaded contacts; each search scans this list, never
     * contactsList, so clearing the search box can restore every entry.
     */
    private List<Contact> initialContacts;

    private View guideFiveMenu;
    private GridLayout guideGridLayout;


    private View mapView;
    private View contactsView;
    private View contactHeader;
    private ListView contactsListView;
    private View guideView;
    private GridView guideGridView;
    private SchoolGuideGuideAdapter guideAdapter;
    private View notifyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_guide);

        //状态栏高度
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The status bar spacer is made visible only on API 19 and later; below that it keeps
        // whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.school_guide_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolGuideActivity.this.finish();
            }
        });
        linearContainer = (LinearLayout) findViewById(R.id.school_guide_container);
        // Both panels must be inflated here, ahead of the tab listeners below, because
        // setContactData and the guide handler use contactsListView, contactsView, guideGridLayout
        // and guideView directly.
        initContact();
        initGuide();

        map = (TextView) findViewById(R.id.school_guide_map);
        contacts = (TextView) findViewById(R.id.school_guide_contacts);
        guide = (TextView) findViewById(R.id.school_guide_guide);
        notify = (TextView) findViewById(R.id.school_guide_notification);

        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContactData();
            }
        });
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideGridView.setAdapter(new SchoolGuideGuideAdapter(SchoolGuideActivity.this));
                // resids and names pair up by index; the loop runs over resids.length and reads
                // names[i], so names needs at least as many entries as resids.
                int[] resids = {R.mipmap.school_guide_about_school, R.mipmap.school_guide_faculty, R.mipmap.school_guide_corporation, R.mipmap.school_guide_traffic, R.mipmap.school_guide_new_student};
                String[] names = {"关于本校", "院系介绍", "社团风采", "交通指南", "新生锦囊"};
                guideGridLayout.removeAllViews(); // 再次点开时不重复添加
                for (int i = 0; i < resids.length; i++) {
                    View item = View.inflate(SchoolGuideActivity.this, R.layout.school_guide_guide_griditem, null);

                    // Each tile gets a 130 by 130 size and a 20 margin on every side, all passed
                    // through Tools.dip2px before use.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(SchoolGuideActivity.this, 130), Tools.dip2px(SchoolGuideActivity.this, 130));

                    params.setMargins(Tools.dip2px(SchoolGuideActivity.this, 20), Tools.dip2px(SchoolGuideActivity.this, 20), Tools.dip2px(SchoolGuideActivity.this, 20), Tools.dip2px(SchoolGuideActivity.this, 20));
                    item.setLayoutParams(params);
                    ImageView icon = (ImageView) item.findViewById(R.id.school_guide_guide_gridview_item_icon);
                    TextView name = (TextView) item.findViewById(R.id.school_guide_guide_gridview_item_name);
                    icon.setImageResource(resids[i]);
                    name.setText(names[i]);
                    guideGridLayout.addView(item);
                }
                linearContainer.removeAllViews();
                linearContainer.addView(guideView);
            }
        });


    }

    private void initGuide() {
        guideView = View.inflate(this, R.layout.school_guide_guide, null);
        guideGridView = (GridView) guideView.findViewById(R.id.school_guide_guide_gridview);
        guideGridLayout = (GridLayout) guideView.findViewById(R.id.school_guide_guide_gridlayout);

        RelativeLayout aboutSchool = (RelativeLayout) guideView.findViewById(R.id.school_guide_guide_about_school);
        RelativeLayout faculty = (RelativeLayout) guideView.findViewById(R.id.school_guide_guide_faculty);
        RelativeLayout corporation = (RelativeLayout) guideView.findViewById(R.id.school_guide_guide_corporation);
        RelativeLayout traffic = (RelativeLayout) guideView.findViewById(R.id.school_guide_guide_traffic);
        RelativeLayout newStudent = (RelativeLayout) guideView.findViewById(R.id.school_guide_guide_new_student);

        aboutSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        faculty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
            }
        });
        corporation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
            }
        });
        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        newStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setContactData() {
        // Each call builds fresh lists and a fresh adapter, so returning to the contacts tab
        // discards any earlier search result and shows all eight entries again.
        contactsList = new ArrayList<>();
        initialContacts = new ArrayList<>();
        // Each new Contact is added to both lists, so contactsList and initialContacts share the
        // same objects.
        for (int i = 0; i < 8; i++) {
            Contact contact = new Contact();
            contact.setDepartment("音乐部");
            contact.setName("忠良");
            contact.setPhone("12345678912");
            contactsList.add(contact);
            initialContacts.add(contact);
        }
        contactAdapter = new ContactAdapter(SchoolGuideActivity.this, contactsList);
        contactsListView.setAdapter(contactAdapter);
        linearContainer.removeAllViews();
        linearContainer.addView(contactsView);
        Log.i("paofan", "linearContainer.size==" + linearContainer.getChildCount());
    }

    /**
     * The search header is added to the list before any adapter is set, which older ListView
     * versions require for header views.
     */
    private void initContact() {
        contactSearchList=new ArrayList<>();
        contactsView = View.inflate(this, R.layout.school_guide_contacts, null);
        contactsListView = (ListView) contactsView.findViewById(R.id.school_guide_contacts_listview);
        contactHeader = View.inflate(this, R.layout.school_guide_contact_header, null);
        contactsListView.addHeaderView(contactHeader);

        contactHeaderSearchEdit = (EditText) contactHeader.findViewById(R.id.school_guide_contacts_header_search_edit);
        contactHeaderSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("paofan","s.length=="+editable.length());
                // An empty box restores the full list by copying initialContacts back into
                // contactsList.
                if(editable.length()==0){
                    contactsList.clear();
                    contactsList.addAll(initialContacts);
                    contactAdapter.notifyDataSetInvalidated();
                }else {
                    contactSearchList.clear();
                    for(int i=0;i<initialContacts.size();i++){
                        // A contact matches only when the whole typed text equals its department,
                        // name or phone exactly; a partial entry, such as the first few digits of
                        // a phone number, matches nothing and empties the list.
                        if(initialContacts.get(i).getDepartment().equals(editable.toString())||initialContacts.get(i).getName().equals(editable.toString())||initialContacts.get(i).getPhone().equals(editable.toString())){
                            contactSearchList.add(initialContacts.get(i));
                            Log.i("paofan","search.i=="+i);
                        }
                    }
                    Log.i("paofan","searchList.size=="+contactSearchList.size());
                    // Matches are copied into contactsList in place, so the adapter, which holds
                    // that list, redraws them after notifyDataSetInvalidated.
                    contactsList.clear();
                    contactsList.addAll(contactSearchList);
                    contactAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

}
