/*
 * Shows a fixed page about the guide and its funding in a WebView, with an up arrow in the action
 * bar. onCreate builds the HTML inline and loads it against the assets image folder so that the
 * logo resolves, and it swallows long presses. onOptionsItemSelected maps the up arrow to a back
 * press.
 */
package com.pelbevan.ruciane.norbert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class ActivityWarmiaMazury extends AppCompatActivity {

    // -------------------------------------------------------------------------- onCreate()

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must provide a WebView with the id webView, because the lookup below is cast
        // and used without a null check.
        setContentView(R.layout.activity_warmia_mazury);

        // The action bar is used without a null check, so the activity's theme has to provide one.
        getSupportActionBar().setSubtitle("Urząd Marszałkowski");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With the up arrow enabled, a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);

        // The image is named by file name only, so it loads only because of the base URL passed
        // below. The module list sits in a centred, smaller-font div.
        String result = "<html><body style=\"background-color:#F9EED8;\">" +
                "<center><br/>" +
                "<img src=\"warmia_mazury.png\" width=\"30%\" height=\"auto\">" +
                "<br/><br/>" +
                "<div style=\"font-size:1.3em;\"><b>Mobilny przewodnik po Warmii</b></div>" +
                "<br/>" +
                "</center>" +
                "Projekt z zakresu kultury i ochrony dziedzictwa kulturowego Mobilny przewodnik po Warmii otrzymał dofinansowanie ze środków Samorządu Województwa Warmińsko - Mazurskiego." +
                "<br/>" +
                "<br/>" +
                "Aplikacja na urządzenia mobilne to swoisty przewodnik w czasie i przestrzeni po obszarze i historii Warmii. Swoim zakresem obejmuje następujące moduły zintegrowane z mapą i nawigacją:" +
                "<br/>" +
                "<br/>" +
                "<center><div style=\"font-size:0.9em;\">" +
                "-  WYDARZENIA HISTORYCZNE<br/>" +
                "-  POSTACIE HISTORYCZNE<br/>" +
                "- CIEKAWE MIEJSCA<br/>" +
                "-  AKTYWNY WYPOCZYNEK<br/>" +
                "-  USŁUGI I HANDEL<br/>" +
                "-  IMPREZY ZORGANIZOWANE" +
                "</div></center>" +
                "<br/>" +
                "Wszystkie osoby zainteresowane Warmią ze względów historycznych i turystycznych zachęcamy do korzystania z przewodnika." +
                "<br/>" +
                "<br/>" +
                "Szczególne podziękowania kierujemy do Prof. Jana Nowaka, badacza dziejów Warmii, który merytorycznie wsparł proces tworzenia części historycznej aplikacji.</html></body>";

        // The base URL makes a relative src such as warmia_mazury.png load from the img folder in
        // the app's assets. The history URL is null.
        webView.loadDataWithBaseURL("file:///android_asset/img/", result, "text/html", "UTF-8", null);
        // Overlay scroll bars sit on top of the page edge instead of taking up padding.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Consuming every long press with true keeps the WebView from starting selection or its
        // other default long-press actions.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    // -------------------------------------------------------------------------- onOptionsItemSelected

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow acts as back and returns to the screen that opened this one. Any other item
        // is passed to the superclass.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
