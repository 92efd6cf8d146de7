/*
 * Lists the objects of one category under section headers and lets the user limit them to chosen
 * subcategories through a check-box dialog. The database named by the "in" extra supplies both the
 * subcategories and the objects, and the ids of checked subcategories, joined with commas, filter
 * the object query. The working selection array is shared with the dialog adapter and
 * ManagerPunktow, while update_late keeps the last confirmed statuses for Cancel to restore.
 * Tapping an object opens its detail screen, and the returned position scrolls the list back.
 */
package com.pelbevan.ruciane.lista;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pelbevan.fragments.ActivityObjects;
import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.dialog.AdapterForDialog;
import com.pelbevan.ruciane.dialog.Podkategoria;
import com.pelbevan.ruciane.norbert.Obiekt;

import java.util.ArrayList;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

//Główna klasa ListActivity dla list z obiektami i sekcjami

public class SectionListActivity extends ListActivity {

    /**
     * Request code for the object detail screen; onActivityResult acts only on results carrying
     * it.
     */
    private static final int REQUEST_EVENT = 333;
    /**
     * Static, and replaced by a new query result on every reload.
     */
    public static ArrayList<Item> items; // elementy listy (obiekty i sekcje)
    EntryAdapter adapter;
    DatabaseControlReadOnly db; // połączenie z bazą danych
    String in; // nazwa bazy danych
    ListView listView; // wyświetlana lista
    AdapterForDialog adapterDialog; //zmienna adaptera odpowiedzialnego za wyświetlanie
                                    // podkategorii w dialogu

    Podkategoria[] update; //Wybrane podkategorie z listy
    Podkategoria[] update_late; //zatwierdzony stan podkategorii, przywracany po anulowaniu

    ListView list_dialog; //lista z dialogu

    // okno dialogu wyboru podkategorii
    AlertDialog.Builder builder;
    /**
     * Kept between calls so filterSelection can tell whether the dialog is already on screen.
     */
    AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista);

        listView   = getListView();
        // A transparent cache colour hint keeps the list background from being painted over
        // with a solid colour while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.requestFocus(0);
        listView.setScrollingCacheEnabled(false);

        // co też zapisywana jest w zmiennej okreslajacej nazwę bazy danych
        in = getIntent().getStringExtra("in");
        // tworzenie takiej oto zmiennej z bazą danych
        db = new DatabaseControlReadOnly(this,in);
        db.inCommunity();

        // The same array instance is stored in ManagerPunktow and given to the dialog adapter, so
        // toggles in the dialog change what ManagerPunktow returns.
        if(update==null)
        {
            // czyli weź wszystkie podkategorie z naszej bazy z tablicy 'subcategories'
            update = db.getSubcategories(in);
            // osobna kopia podkategorii, z której przywracany jest stan po anulowaniu
            update_late = db.getSubcategories(in);
            ManagerPunktow.zapiszIdiki(update); //zapisz podkategorie
            adapterDialog = new AdapterForDialog(this,R.layout.list,update); //adapter dialogu podkategorii
        }

        // Checked ids are joined with commas, e.g. checked ids 2 and 5 give "2,5,", which becomes
        // "2,5" after the last character is cut.
        Podkategoria[] o = ManagerPunktow.getIdiki();
        String ids = "";
        for(Podkategoria x : o)
        {
            if(x.status)
                ids+=x.id+",";
        }

        // Cutting the trailing comma needs at least one checked subcategory, which the dialog's
        // Confirm button requires before it saves a selection.
        ids=ids.substring(0,ids.length()-1);

        items  = db.getAllObjectForCategoryFiltr(in,ids); //uzupełnij listę obiektami z wybranych podkategorii
        adapter  = new EntryAdapter(this,items,in); //utwórz listę dla Item z obiektami i sekcjami
        setListAdapter(adapter); // ustaw adapter listy

    }

    /**
     * The button handlers are attached in the show listener, because the dialog's buttons are
     * fetched only once it is shown. Setting a listener on the button replaces the default
     * dismiss-on-click, so Confirm can keep the dialog open when nothing is checked.
     */
    public void filterSelection()
    {
        if(alert==null || !alert.isShowing())
        {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Wybierz podkategorie: ");
            builder.setAdapter(adapterDialog, null);
            builder.setPositiveButton("Zatwierdź",null);
            builder.setNeutralButton("Wyczyść",null);
            builder.setNegativeButton("Anuluj",null);
            alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Clear changes only the working array; update_late still holds the
                            // confirmed state, so Cancel can undo it.
                            for(int i=0;i<update.length;i++)
                            {
                                update[i].status = false;
                            }

                            // A new adapter over the same array is set on the dialog's list so the
                            // rows redraw with empty check boxes.
                            adapterDialog = new AdapterForDialog(SectionListActivity.this , R.layout.list,update);
                            adapterDialog.notifyDataSetChanged();
                            list_dialog.setAdapter(adapterDialog);

                        }
                    });
                    Button b2 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The adapter's array is update itself, so this checks the working
                            // selection for at least one checked entry.
                            Podkategoria[] out = adapterDialog.getSubcategories();
                            boolean czy_zaznaczona = false;
                            for(Podkategoria x : out)
                            {
                                if(x.status==true)
                                {
                                    czy_zaznaczona = true;
                                    break;
                                }

                            }
                            if(czy_zaznaczona)
                            {
                                alert.dismiss();
                                // Statuses are copied index by index, which assumes both arrays
                                // list the subcategories in the same order.
                                for(int i=0;i<update.length;i++)
                                {
                                    update_late[i].status = update[i].status;
                                }
                                ManagerPunktow.zapiszIdiki(update);
                                // Raises the map flag read through ManagerPunktow.pobierzMape,
                                // then reloads this list with the new filter.
                                ManagerPunktow.zapiszMape(true);
                                odswiezEkran();
                            }
                            else
                            {
                                Toast.makeText(SectionListActivity.this,"Musisz zaznaczyć conajmniej jedną podkategorię.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    Button b3 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

                    b3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Cancel copies the last confirmed statuses back, undoing toggles and
                            // Clear made since the last Confirm.
                            for(int i=0;i<update.length;i++)
                            {
                                update[i].status = update_late[i].status;
                                alert.dismiss();
                            }
                        }
                    });

                }
            });

            // Back or an outside tap cancels the dialog and runs the same restore, so unconfirmed
            // changes are dropped.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    for(int i=0;i<update.length;i++)
                    {
                        update[i].status = update_late[i].status;
                        alert.dismiss();

                    }

                }
            });

            list_dialog = alert.getListView();

            alert.show();
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Section headers do nothing. An object row opens the detail screen with its fields as
        // strings, plus a position computed from items that comes back in the result.
        if (!items.get(position).isSection()) {
            Obiekt obiekt = (Obiekt) items.get(position);

            Intent go = new Intent(this, ActivityObjects.class);
            go.putExtra("title", obiekt.getTitle());
            go.putExtra("image", obiekt.getImagePath());
            go.putExtra("id", Integer.toString(obiekt.getId()));
            go.putExtra("view_type", Integer.toString(obiekt.getViewType()));
            go.putExtra("in", in);
            go.putExtra("user","false");
            go.putExtra("position", Operations.getPositionObject(items,position));

            startActivityForResult(go, REQUEST_EVENT);


        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode)
        {
            case REQUEST_EVENT:
                // RESULT_FIRST_USER carries the position to scroll back to; other results leave the
                // list where it is.
                if(resultCode==RESULT_FIRST_USER)
                {
                    // The returned position is mapped back to a row index in items before the row
                    // is selected.
                    int old_pos = data.getIntExtra("position",0);
                    listView.setSelection(Operations.getPositionObjectAtList(items, old_pos));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {

        // The list and both subcategory arrays are rebuilt only when the activity flag is set. The
        // flag is cleared afterwards in either case, so one request leads to one reload.
        if(ManagerPunktow.pobierzAkty()) // wykonuj kod tylko wtedy, gdy jest nowa aktywnoscs

        {

            Podkategoria[] o = ManagerPunktow.getIdiki();
            String ids = "";
            for(Podkategoria x : o)
            {
                if(x.status)
                    ids+=x.id+",";

            }

            ids=ids.substring(0,ids.length()-1);
            items  = db.getAllObjectForCategoryFiltr(in,ids);
            adapter  = new EntryAdapter(this,items,in);
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
            // The shared array becomes the working selection. A fresh array takes its statuses as
            // the confirmed copy, and the dialog adapter is rebuilt on the new working array.
            update  = ManagerPunktow.getIdiki();
            update_late  = db.getSubcategories(in);
            for(int i=0;i<update.length;i++)
                update_late[i].status = update[i].status;
            adapterDialog = new AdapterForDialog(SectionListActivity.this,R.layout.list,update);

        }
        ManagerPunktow.zapiszAktywnosc(false);
        super.onResume();
    }

    /**
     * Reloads only the object list from ManagerPunktow's current selection; the subcategory arrays
     * and the dialog adapter stay as they are.
     */
    public void odswiezEkran()
    {

            Podkategoria[] o = ManagerPunktow.getIdiki();
            String ids="";
            for(Podkategoria x : o)
            {
                if(x.status)
                    ids+=x.id+",";
            }

            ids=ids.substring(0,ids.length()-1);
            items = db.getAllObjectForCategoryFiltr(in,ids);
            adapter  = new EntryAdapter(this,items,in);
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);

    }

    /**
     * Runs the same reload as onResume outside the lifecycle, and clears the activity flag whether
     * or not a reload happened.
     */
    public void fakeResume()
    {

        if(ManagerPunktow.pobierzAkty())
        {

            Podkategoria[] o = ManagerPunktow.getIdiki();
            String ids="";
            for(Podkategoria x : o)
            {
                if(x.status)
                   ids+=x.id+",";

            }

            ids=ids.substring(0,ids.length()-1);
            items = db.getAllObjectForCategoryFiltr(in,ids);
            adapter  = new EntryAdapter(this,items,in);
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
            update = ManagerPunktow.getIdiki();

            update_late = db.getSubcategories(in);
            for(int i=0;i<update.length;i++)
                update_late[i].status = update[i].status;
            adapterDialog = new AdapterForDialog(SectionListActivity.this,R.layout.list,update);

        }
        ManagerPunktow.zapiszAktywnosc(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        System.gc();
        ManagerPunktow.zapiszAktywnosc(false);
        super.onBackPressed();
    }
}
