/*
 * Serves both to set the PIN and to check it against DBHelper's pass table, and the button handler
 * asks CheckPass each time to choose which. AppService and LockScreenService start this screen
 * over other apps, so finishing it uncovers whatever was beneath. Back is redirected to the home
 * screen while a PIN exists, so this screen can only be left by the right code.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

/**
 * With no PIN stored, the code entered becomes the PIN. Otherwise the screen closes only for the
 * stored PIN.
 */
public class PinCodeActivity extends AppCompatActivity {

    private EditText etCode;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        dbHelper = new DBHelper(this);
        etCode = (EditText) findViewById(R.id.pin_code_et);
        Button btnOk = (Button) findViewById(R.id.pin_code_btn);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is refused before any database read, so an empty string is never
                // stored as the PIN.
                String code = etCode.getText().toString();
                if (code.isEmpty()) {
                    Toast.makeText(PinCodeActivity.this, "Enter your PIN", Toast.LENGTH_SHORT).show();
                } else if (!dbHelper.CheckPass()) {
                    dbHelper.AddPass(code);
                    finish();
                } else if (code.equals(dbHelper.GetPass())) {
                    finish();
                } else {
                    Toast.makeText(PinCodeActivity.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a PIN is stored, back leads to the home screen and never into the locked app.
        if (dbHelper.CheckPass()) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            // With no PIN stored there is nothing to guard, so back behaves as usual.
            super.onBackPressed();
        }
    }
}
