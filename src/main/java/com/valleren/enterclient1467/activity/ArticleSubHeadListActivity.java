/*
 * Shows the sub-categories of one module as tabs, each tab hosting a DetailArticleSubActivity for
 * one sub-module. The module is picked from the app-wide module list by the "position" intent
 * extra, and its type list drives both the tabs and a strip of up to five radio buttons. The
 * buttons act as the visible tab bar: checking one recolours the strip and switches the TabHost to
 * the matching index. onCreate must run inittopbar before the other setup steps, because that step
 * fills subList and styleNo.
 */
package com.valleren.enterclient1467.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.SubModule;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ArticleSubHeadListActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private RadioButton button1, button2, button3, button4, button5;
    private TabHost tabHost;
    /**
     * Holds only the radio buttons enabled for this module, in tab order, so a button's index in
     * this list equals its tab index.
     */
    private List<RadioButton> buttons;
    private ArrayList<SubModule> subList;
    private EnterApplication config;
    private String modName;
    private int styleNo;
    private long modularID = 0;
    private int position;
    private TopBar topbar;
    private BottomBar bottombar;

    private com.valleren.enterclient1467.model.Module md;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = EnterApplication.getInstance();
        setContentView(R.layout.article_sub_layout);
        // Must come first: it sets subList and styleNo, which initbottombar and initi both read.
        inittopbar();
        initbottombar();
        initi();
    }

    private void inittopbar() {
        modName = getIntent().getStringExtra("ModName");
        position = getIntent().getIntExtra("position", 0);
        modularID = getIntent().getLongExtra("modularID", 0);

        // position indexes the shared module list. A missing extra defaults to 0, which selects
        // the first module.
        md = config.getMainData().getModularList().get(position);
        subList = md.getTypeList();
        // The style number is stored as a string in config. A non-numeric value throws
        // NumberFormatException, and onCreate then fails.
        styleNo = Integer.parseInt(config.getStyleNo());

        topbar = (TopBar) this.findViewById(R.id.topbar);

        Bundle extras = getIntent().getExtras();
        // The back button is shown only when the style is not 1 and the "showBottom" extra is not
        // the literal "false". Missing extras count as showing it. For example, styleNo 2 with
        // showBottom "false" gives a title-only bar.
        if (styleNo != 1) {
            if (extras == null || !"false".equals(extras.getString("showBottom"))) {
                topbar.showConfig(modName, true, false, false, false, styleNo);
                topbar.showButtonText("", "", "");
                topbar.showButtonImage(R.drawable.top_back, 0, 0);

                topbar.setmListener(new TopBar.TopBarListener() {
                    @Override
                    public void onButton3Click(View v) {

                    }

                    @Override
                    public void onButton2Click(View v) {
                    }

                    @Override
                    public void onButton1Click(View v) {
                        finish();
                    }
                });
            } else {
                topbar.showConfig(modName, false, false, false, false, styleNo);
            }
        } else {
            topbar.showConfig(modName, false, false, false, false, styleNo);
        }
    }

    private void initbottombar() {
        bottombar = (BottomBar) findViewById(R.id.bottombar);
        bottombar.showConfig("", styleNo);
    }

    @Override
    protected void onDestroy() {
    	 // Releases the receivers held by the bottom bar before the activity is torn down.
    	 bottombar.unregisterIntentReceivers();
    	super.onDestroy();
    }
    
    private void initi() {
        buttons = new ArrayList<RadioButton>();
        tabHost = getTabHost();
        // Passing the LocalActivityManager is what lets each tab's content be an activity started
        // from an Intent.
        tabHost.setup(getLocalActivityManager());
        int size = subList.size();
        // One tab per sub-module, tagged "tab0", "tab1" and so on. Each tab launches the detail
        // screen with that sub-module's ID under the "id" key.
        for (int i = 0; i < size; i++) {
            Intent intent = new Intent(this, DetailArticleSubActivity.class);
            Bundle b = new Bundle();
            b.putLong("id", subList.get(i).getID());
            intent.putExtras(b);
            tabHost.addTab(tabHost.newTabSpec("tab" + i)
                    .setIndicator(subList.get(i).getTitle(), null)
                    .setContent(intent));
        }
        // Starts on tab 0, which pairs with radio_1 below.
        tabHost.setCurrentTab(0);

        button1 = (RadioButton) findViewById(R.id.radio_1);
        buttons.add(button1);
        button1.setOnCheckedChangeListener(this);
        // Reading element 0 assumes at least one sub-module. An empty type list throws
        // IndexOutOfBoundsException here.
        button1.setText(subList.get(0).getTitle());

        // Buttons 2 to 5 are made visible only when enough sub-modules exist. With three
        // sub-modules, radio_4 and radio_5 keep their layout visibility. Sub-modules past the
        // fifth still get tabs, but no button points to them.
        if (size > 1) {
            button2 = (RadioButton) findViewById(R.id.radio_2);
            buttons.add(button2);
            button2.setVisibility(View.VISIBLE);
            button2.setOnCheckedChangeListener(this);
            button2.setText(subList.get(1).getTitle());
        }
        if (size > 2) {
            button3 = (RadioButton) findViewById(R.id.radio_3);
            buttons.add(button3);

            button3.setVisibility(View.VISIBLE);
            button3.setOnCheckedChangeListener(this);
            button3.setText(subList.get(2).getTitle());
        }

        if (size > 3) {
            button4 = (RadioButton) findViewById(R.id.radio_4);
            buttons.add(button4);

            button4.setVisibility(View.VISIBLE);
            button4.setOnCheckedChangeListener(this);
            button4.setText(subList.get(3).getTitle());
        }
        if (size > 4) {
            button5 = (RadioButton) findViewById(R.id.radio_5);
            buttons.add(button5);

            button5.setVisibility(View.VISIBLE);
            button5.setOnCheckedChangeListener(this);
            button5.setText(subList.get(4).getTitle());
        }
        // Initial colouring: only the button already checked in the layout gets white text; the
        // others keep their layout colour.
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                buttons.get(i).setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also fires this listener, with isChecked false; those calls are ignored, so
        // each switch is handled once, for the newly checked button.
        if (isChecked) {
            for (int i = 0; i < buttons.size(); i++) {
                // Matching by view ID makes the selected button white and every other enabled
                // button black.
                if (buttons.get(i).getId() == buttonView.getId()) {
                    buttons.get(i).setTextColor(Color.WHITE);
                } else {
                    buttons.get(i).setTextColor(Color.BLACK);
                }
            }
            // Maps each fixed button ID to a tab index, radio_n to tab n-1. For example, radio_3
            // selects the third sub-module's tab.
            switch (buttonView.getId()) {
                case R.id.radio_1:
                    tabHost.setCurrentTab(0);
                    break;
                case R.id.radio_2:
                    tabHost.setCurrentTab(1);
                    break;
                case R.id.radio_3:
                    tabHost.setCurrentTab(2);
                    break;
                case R.id.radio_4:
                    tabHost.setCurrentTab(3);
                    break;
                case R.id.radio_5:
                    tabHost.setCurrentTab(4);
                    break;
            }

        }
    }
}
