/*
 * Launch screen that sets up the StartApp ad SDK, shows a policy dialog until it is accepted, and
 * opens MasterActivity once storage permissions allow. Acceptance is stored as "policyAccepted" in
 * the private "myPref" preferences and checked on each onCreate. The collage button checks both
 * storage permissions on Android M and later; when one is missing it requests them, first showing
 * a rationale if the system asks for one. onRequestPermissionsResult then either opens the collage
 * screen or shows a denial notice. Two other buttons open a store listing and share a text about
 * the app.
 */
package com.dravera.photo.blend.collage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class WelcomeActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult; results for any other code go to the superclass.
     */
    private final int permissionRequestCode = 113;

    private Dialog gdprDialog;

    private final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Created with this activity at field initialization; onResume forwards to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, getResources().getString(R.string.STARTAPP_APP_ID), false);

        StartAppAd.disableSplash();

        // Consent is recorded with the current time as its timestamp.
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), false);

        setContentView(R.layout.activity_welcome);

        SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the dialog; after agreement it is
        // not shown again.
        boolean policyAccepted = prefs.getBoolean("policyAccepted", false);

        if (!policyAccepted) {
            showPolicyDialog();
        }

        findViewById(R.id.btn_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCollageWithPermissions();
            }
        });

        findViewById(R.id.btn_moreapps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
    }

    private void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // The share text ends with a store link built from this app's package name.
        String shareText = "Hey there i am using this beautiful andoroid app " + getString(R.string.app_name) + "\n" + "Its really nice to have this app in my phone.\n\n" + "You can also download it from here \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }

    private void startCollageWithPermissions() {
        // Below M, storage permissions are granted at install time, so it goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two check results are summed. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is
            // -1, so the sum is 0 only when both are granted: one denial gives -1, two give -2.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) + ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                // We do not own the storage permissions yet, so request them.
                requestStoragePermissions();
            } else {
                openMasterActivity();
            }

        } else {
            openMasterActivity();
        }
    }

    private void requestStoragePermissions() {

        // The rationale is shown if either permission needs one; its OK button then makes the same
        // request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Explain why the permissions are needed before asking again.
            showStorageRationale();

        } else {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    private void openMasterActivity() {
        startActivity(new Intent(getBaseContext(), MasterActivity.class));

        // The ad is shown from this welcome screen right after MasterActivity is started.
        StartAppAd.showAd(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            // The collage opens only if PermissionUtils.allGranted accepts the results; otherwise
            // a notice is shown, and pressing the button again repeats the check.
            if (PermissionUtils.allGranted(grantResults)) {
                openMasterActivity();

            } else {
                showPermissionDenied();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showStorageRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_storage_rationale);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ActivityCompat.requestPermissions(WelcomeActivity.this, permissions, permissionRequestCode);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog diag = builder.create();
        diag.show();
    }

    private void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permissions_not_granted);
        builder.setCancelable(true);
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog diag = builder.create();
        diag.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        startAppAd.onResume();
    }

    private void showPolicyDialog() {
        // Not cancelable, so touching outside does nothing and the key listener below decides what
        // back does.
        gdprDialog = new Dialog(WelcomeActivity.this, R.style.gdpr_dialog);
        gdprDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gdprDialog.setContentView(R.layout.dialog_gdpr_policy);
        gdprDialog.setCancelable(false);

        TextView viewPolicyTextView = (TextView) gdprDialog.findViewById(R.id.GDPR_PolicyTextView);
        viewPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/"));
                startActivity(intent);
            }
        });

        TextView policyAgreeTextView = (TextView) gdprDialog.findViewById(R.id.agreeAndContinue);
        policyAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is stored before the dialog closes, so the check in onCreate skips
                // the dialog from then on.
                SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("policyAccepted", true);
                editor.apply();
                gdprDialog.cancel();
            }
        });

        // Returning true consumes every key on the dialog. Back also cancels it and closes the
        // activity without storing acceptance, so the dialog appears again on the next launch.
        gdprDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    gdprDialog.cancel();
                    finish();
                }
                return true;
            }
        });

        gdprDialog.show();
    }
}
