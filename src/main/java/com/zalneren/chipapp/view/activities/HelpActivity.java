/*
 * Shows the help menu and opens one screen per row: about us, FAQ, privacy policy, or terms and
 * conditions. All wiring is done once in setWidgets, which onCreate calls after the layout is
 * inflated. The toolbar's back icon or a drag from the left edge closes the screen.
 */
package com.zalneren.chipapp.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalneren.chipapp.view.activities.help.FAQActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackActivity;
import com.zalneren.chipapp.view.widgets.SwipeBackLayout;

public class HelpActivity extends SwipeBackActivity {
    Toolbar toolbar;
    TextView toolText;
    ImageView toolBackImage;
    /**
     * Rows of the help menu. Each click handler starts its activity on top of this one, which
     * stays in the back stack, so going back from a page returns here.
     */
    RelativeLayout aboutUsLayout,FaqLayout,privacyPolicyLayout,termNconditionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /********for inflating custom layout******/
        setContentView(com.zalneren.chipapp.R.layout.activity_help);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setWidgets();
    }

    public void setWidgets() {

        toolbar=findViewById(com.zalneren.chipapp.R.id.toolbar_blue);
        toolText=findViewById(com.zalneren.chipapp.R.id.toolbar_text);
        toolBackImage=findViewById(com.zalneren.chipapp.R.id.toolbar_back);
        aboutUsLayout=findViewById(com.zalneren.chipapp.R.id.aboutUsLayout);
        FaqLayout=findViewById(com.zalneren.chipapp.R.id.FaqLayout);
        privacyPolicyLayout=findViewById(com.zalneren.chipapp.R.id.privacyPolicyLayout);
        termNconditionLayout=findViewById(com.zalneren.chipapp.R.id.termNconditionLayout);

        // The custom toolbar is installed as the action bar first, so the check below finds an
        // action bar and the title can be set.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The title goes into the toolbar's own TextView, not the action bar title, and only
            // when an action bar exists.
            toolText.setText(getString(com.zalneren.chipapp.R.string.help));
        }

        toolBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the system back button: this screen closes and the previous one
                // shows.
                onBackPressed();
            }
        });

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this activity, so the new screen joins the current task even though
                // the application context is used to build the Intent.
                Intent i= new Intent(getApplicationContext(),AboutUsActivity.class);
                startActivity(i);
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
                startActivity(i);
            }
        });

        termNconditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(getApplicationContext(),TermCnditionActivity.class);
                startActivity(i);
            }
        });

        FaqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),FAQActivity.class);
                startActivity(i);
            }
        });
    }


}
