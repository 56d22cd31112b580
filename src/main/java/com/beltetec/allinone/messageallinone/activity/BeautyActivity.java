package com.beltetec.allinone.messageallinone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beltetec.allinone.messageallinone.adapter.ItemInstallAdapter;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;

import java.util.ArrayList;

/**
 * Type 0 opens the app named by the "package" extra through its launch intent. It shows nothing
 * and finishes at once.
 */
public class BeautyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("type", 0) == 0) {
            new ItemInstallAdapter(new ArrayList<EntityInstallInfo>(), this).openApp(this, getIntent().getStringExtra("package"));
        }
        finish();
    }
}
