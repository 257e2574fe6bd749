/*
 * Shows one web page full screen in a WebView built in code, with a background colour that follows
 * the night theme preference and an up button that closes the screen.
 */
package mobile.datamanager;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewActivity shows the page whose URL comes in the "key_name" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        ActionBar abar = getSupportActionBar();
        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
        }
        // Same "theme" preference that MainActivity toggles; true picks the dark background
        // colour.
        boolean night = new Preferences(this).getBoolean("theme", false);
        webView.setBackgroundColor(getResources().getColor(night ? R.color.backgroundDark : R.color.backgroundWhite));
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("key_name"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity rather than opening a parent screen, so the user
        // returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
