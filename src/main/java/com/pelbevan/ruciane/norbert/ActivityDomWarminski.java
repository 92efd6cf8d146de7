/*
 * Shows a fixed information page about a regional association in a WebView, with an up arrow in
 * the action bar. onCreate builds the HTML in code and loads it against the assets image folder so
 * that the logo resolves, and it blocks long presses on the page. onOptionsItemSelected turns the
 * up arrow into a back press.
 */
package com.pelbevan.ruciane.norbert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class ActivityDomWarminski extends AppCompatActivity {

    // -------------------------------------------------------------------------- onCreate()

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must contain a WebView with the id webView, because the lookup below is cast
        // and used without a null check.
        setContentView(R.layout.activity_dom_warmisnki);

        // These calls use the returned action bar directly, so the activity's theme must supply
        // one.
        getSupportActionBar().setSubtitle("Dom Warmiński");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Enabling the up arrow makes a tap on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);

        // The logo is referenced only by its bare file name, so it loads only because of the base
        // URL given at load time.
        String result = "<html><body style=\"background-color:#F9EED8;\">" +
                "<br/>" +
                "<center><img src=\"dom_warminski.png\" width=\"30%\" height=\"auto\"></center>" +
                "<br/>" +
                "Stowarzyszenie Dom Warmiński zawiązane zostało w roku 2006. Siedziba Stowarzyszenia znajduje się w Lidzbarku Warmińskim. Gospodarzami Domu Warmińskiego są powiaty: Lidzbarski, Olsztyński i Braniewski oraz gminy leżące na terenie historycznej Warmii. Dom Warmiński to pomysł wspólnego działania samorządów i innych podmiotów w celu promowania regionu Warmii i kultywowania dziedzictwa." +
                "<br/>" +
                "<br/>" +
                "Warmia to kraina historyczna z bogatą przeszłością i tradycjami. Kolebka kultury naszego regionu. Pejzaż Warmii tworzą łagodne wzgórza, niewielkie jeziora, doliny rzek, wsie i miasteczka z bryłą kościoła. Jej granice rozpoczynają się wraz z pojawieniem się starych, przydrożnych kapliczek i krzyży. Właśnie to bogactwo chcemy wspólnie popularyzować, dokumentować i wykorzystywać jako atut wspierający rozwój naszego regionu." +
                "<br/>" +
                "<br/>" +
                "Stowarzyszenie Dom Warmiński<br/>" +
                "ul. Przykładowa 1<br/>" +
                "00-000 Przykładowo<br/>" +
                "tel. <a href=\"tel:00 000 00 00\">00 000 00 00</a><br/>" +
                "<a href=\"http://www.association.example\">www.association.example</a><br/>" +
                "<a href=\"mailto:biuro@association.example\">biuro@association.example</a></html></body>";

        // A relative src such as dom_warminski.png is resolved against the img folder in the app's
        // assets, which plain loadData would not do. The history URL is left null.
        webView.loadDataWithBaseURL("file:///android_asset/img/", result, "text/html", "UTF-8", null);
        // Overlay scroll bars are drawn over the page edge, so no padding is reserved for them.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Returning true consumes every long press, so the WebView never starts its own long-press
        // handling such as text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    // -------------------------------------------------------------------------- onOptionsItemSelected(MenuItem item)

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow calls onBackPressed, so it returns to whichever screen opened this one. Any
        // other item goes to the superclass.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
