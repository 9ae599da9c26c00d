/*
 * Lets the user choose one of nine backgrounds. Each of the nine buttons stores its number, 1 to
 * 9, under "selecttheme" in the "SettingPreference" file (the same file SettingActivity uses). It
 * then shows a confirmation toast and closes the screen. A single editor created in onCreate
 * serves every click. This activity is also the click listener for all nine buttons, so onClick
 * tells them apart by view id.
 */
package com.zalvabex.hd.nature.ddd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Created once, after the preference file is opened, and reused by each click, where every put
     * is followed by a synchronous commit.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);


        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The layout must contain all nine ids, image1 to image9, and each view found is
        // registered with this activity as its listener.
        Button cat1 = findViewById(R.id.image1);
        Button cat2 = findViewById(R.id.image2);
        Button cat3 = findViewById(R.id.image3);
        Button cat4 = findViewById(R.id.image4);
        Button cat5 = findViewById(R.id.image5);
        Button cat6 = findViewById(R.id.image6);
        Button cat7 = findViewById(R.id.image7);
        Button cat8 = findViewById(R.id.image8);
        Button cat9 = findViewById(R.id.image9);

        cat1.setOnClickListener(this);
        cat2.setOnClickListener(this);
        cat3.setOnClickListener(this);
        cat4.setOnClickListener(this);
        cat5.setOnClickListener(this);
        cat6.setOnClickListener(this);
        cat7.setOnClickListener(this);
        cat8.setOnClickListener(this);
        cat9.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The view id maps to a theme number. Example: tapping image4 stores 4, shows the
        // "background selected" toast and finishes. A later pick simply overwrites the stored
        // number.
        switch (v.getId()) {

            case R.id.image1: {
                editor.putInt("selecttheme", 1);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image2: {
                editor.putInt("selecttheme", 2);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image3: {
                editor.putInt("selecttheme", 3);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image4: {
                editor.putInt("selecttheme", 4);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image5: {
                editor.putInt("selecttheme", 5);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image6: {
                editor.putInt("selecttheme", 6);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image7: {
                editor.putInt("selecttheme", 7);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image8: {
                editor.putInt("selecttheme", 8);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.image9: {
                editor.putInt("selecttheme", 9);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;
            }

            // Only the nine buttons above have this listener, so they never reach this branch.
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
