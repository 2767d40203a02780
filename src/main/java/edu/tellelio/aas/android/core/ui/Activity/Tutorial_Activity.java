/*
 * Shows a swipeable, tabbed picture tutorial whose pages are chosen by the "Tutorial" string extra
 * of the launching intent. onCreate reads that extra first. Initialize then inflates the layout
 * and fills a ViewPager_Adapter with Tutorial_Fragment pages through one of two builder methods.
 * It then adds one numbered tab per page, and a page-change listener and a tab-selected listener
 * keep the pager and tabs in step in both directions. The back key and the close button both end
 * the activity through Finish, and the i_Activity_Communication callbacks are accepted but do
 * nothing.
 */
package edu.tellelio.aas.android.core.ui.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.ui.Fragment.Tutorial_Fragment;
import edu.tellelio.aas.android.core.util.Custom_ViewPager;
import edu.tellelio.aas.android.core.util.ViewPager_Adapter;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.List;

public class Tutorial_Activity
    extends AppCompatActivity
        implements i_Activity_Communication {


    /**
     * Declarations
     */
    private Custom_ViewPager _ViewPager;
    private TabLayout _Tab_Layout;

    private ViewPager_Adapter _ViewPager_Adapter;

    /**
     * Tutorial key read from the intent extras; Initialize compares it with
     * "Tutorial_Questionnaire" and "Tutorial_App_Data" to decide which pages to build.
     */
    private String _Tutorial;

    /**
     * Keyboard listener
     */
    @Override
    public boolean onKeyDown(int key_Code,
                                KeyEvent event) {


        // The back key is consumed here by returning true, so it closes the activity through
        // Finish; every other key falls through to the default handling.
        switch (key_Code) {

            case KeyEvent.KEYCODE_BACK:

                Finish();

                return true;
        }

        return super.onKeyDown(key_Code, event);
    }

    /**
     * Xml method
     */
    public void activity_tutorial_close_click(View view) {

       // Has the public void (View) signature that a layout onClick attribute needs, and closes
       // the activity the same way the back key does.
       Finish();
    }

    /**
     * All the communication callbacks have empty bodies, so anything a hosted page sends through
     * i_Activity_Communication is dropped here.
     */
    @Override
    public void Send(long millis,
                     int position) {}

    @Override
    public void Send(List<App_Data_Object> app_Data_Objects) {}

    @Override
    public void Send(Result_Object result_Object) {}

    @Override
    public void Send(String result) {}

    @Override
    public void Send(String result,
                     int position,
                     int button) {}

    @Override
    public void finish() {

        super.finish();

    }

    /**
     * MAIN OVERRIDES
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       // The order matters: Initialize switches on _Tutorial, so the extra must be read before it
       // runs.
       Get_Intent_Extra();
       Initialize();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * GETTER
     */
    private void Get_Intent_Extra() {

        // Reads the "Tutorial" string from the intent's extras bundle, so the caller has to start
        // this activity with that extra set.
        _Tutorial = getIntent().getExtras().getString("Tutorial");
    }


    /**
     * HELPER
     */
    private void Finish() {

        finish();

    }





    /**
     * Adds five pages to the adapter in call order. Each page gets a bundle, through setArguments,
     * that names its image under "Questionnaire_Image_1" and carries an int under "Position". Here
     * the Position values are 0, 1, 3, 4 and 999.
     */
    private void Create_Questionnaire_Fragments () {

        Bundle Data_1 = new Bundle();
        Data_1.putString("Questionnaire_Image_1", "Questionnaire_Tutorial_1");
        Data_1.putInt("Position", 0);

        Tutorial_Fragment f_1 = new Tutorial_Fragment();
        f_1.setArguments(Data_1);
        _ViewPager_Adapter.Add_Fragment(f_1);

        Bundle Data_3 = new Bundle();
        Data_3.putString("Questionnaire_Image_1", "Questionnaire_Tutorial_3");
        Data_3.putInt("Position", 1);

        Tutorial_Fragment f_3 = new Tutorial_Fragment();
        f_3.setArguments(Data_3);
        _ViewPager_Adapter.Add_Fragment(f_3);

        Bundle Data_4 = new Bundle();
        Data_4.putString("Questionnaire_Image_1", "Questionnaire_Tutorial_4");
        Data_4.putInt("Position", 3);

        Tutorial_Fragment f_4 = new Tutorial_Fragment();
        f_4.setArguments(Data_4);
        _ViewPager_Adapter.Add_Fragment(f_4);

        Bundle Data_5 = new Bundle();
        Data_5.putString("Questionnaire_Image_1", "Questionnaire_Tutorial_5");
        Data_5.putInt("Position", 4);

        Tutorial_Fragment f_5 = new Tutorial_Fragment();
        f_5.setArguments(Data_5);
        _ViewPager_Adapter.Add_Fragment(f_5);

        Bundle Data_6 = new Bundle();
        Data_6.putString("Questionnaire_Image_1", "Questionnaire_Tutorial_6");
        Data_6.putInt("Position", 999);

        Tutorial_Fragment f_6 = new Tutorial_Fragment();
        f_6.setArguments(Data_6);
        _ViewPager_Adapter.Add_Fragment(f_6);


    }

    /**
     * Same pattern as the questionnaire builder, with four App_Data_Tutorial images; the image key
     * is still "Questionnaire_Image_1", and the last page again gets Position 999.
     */
    private void Create_App_Data_Fragments () {

        Bundle Data_1 = new Bundle();
        Data_1.putString("Questionnaire_Image_1", "App_Data_Tutorial_1");
        Data_1.putInt("Position", 0);

        Tutorial_Fragment f_1 = new Tutorial_Fragment();
        f_1.setArguments(Data_1);
        _ViewPager_Adapter.Add_Fragment(f_1);

        Bundle Data_2 = new Bundle();
        Data_2.putString("Questionnaire_Image_1", "App_Data_Tutorial_2");
        Data_2.putInt("Position", 1);

        Tutorial_Fragment f_2 = new Tutorial_Fragment();
        f_2.setArguments(Data_2);
        _ViewPager_Adapter.Add_Fragment(f_2);


        Bundle Data_3 = new Bundle();
        Data_3.putString("Questionnaire_Image_1", "App_Data_Tutorial_3");
        Data_3.putInt("Position", 2);

        Tutorial_Fragment f_3 = new Tutorial_Fragment();
        f_3.setArguments(Data_3);
        _ViewPager_Adapter.Add_Fragment(f_3);


        Bundle Data_4 = new Bundle();
        Data_4.putString("Questionnaire_Image_1", "App_Data_Tutorial_4");
        Data_4.putInt("Position", 999);

        Tutorial_Fragment f_4 = new Tutorial_Fragment();
        f_4.setArguments(Data_4);
        _ViewPager_Adapter.Add_Fragment(f_4);



    }



    /**
     * MAIN INIT
     */
    private void Initialize() {

        setContentView(R.layout.activity_tutorial);
        _ViewPager = findViewById(R.id.Activity_Tutorial__ViewPager);
        _Tab_Layout = findViewById(R.id.Activity_Tutorial__TabLayout);
        // Created before the switch so that the builder methods have an adapter to add pages to;
        // it is attached to the pager only after all pages are added.
        _ViewPager_Adapter = new ViewPager_Adapter(getSupportFragmentManager());

        // A value matching neither case adds no pages, so the pager stays empty and the tab loop
        // below creates no tabs.
        switch (_Tutorial) {

            case "Tutorial_Questionnaire": Create_Questionnaire_Fragments(); break;
            case "Tutorial_App_Data": Create_App_Data_Fragments(); break;
        }

        _ViewPager.setAdapter(_ViewPager_Adapter);

        // Creates one tab per page, labelled from 1: the five-page questionnaire tutorial gets
        // tabs "1." to "5.", and the app-data tutorial gets "1." to "4.".
        for (int i = 1; i <= _ViewPager_Adapter.getCount(); i ++) {

            _Tab_Layout.addTab(_Tab_Layout.newTab().setText(i + "."));

        }

        _ViewPager.set_Paging_Enabled(true);
        // Swiping the pager moves the selected tab; the tab listener below does the reverse, so
        // taps and swipes stay in sync.
        _ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_Tab_Layout));

        _Tab_Layout.setTabGravity(TabLayout.GRAVITY_CENTER);
        _Tab_Layout.setTabMode(TabLayout.MODE_FIXED);
        _Tab_Layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab positions start at 0 like pager items, so the tab position maps straight to
                // the page index.
                _ViewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

        });
    }
}
