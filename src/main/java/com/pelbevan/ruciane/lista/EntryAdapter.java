package com.pelbevan.ruciane.lista;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.ruciane.norbert.Obiekt;

import java.util.ArrayList;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

/**
 * Mixed list adapter: SectionItem rows become headers and every other Item is cast to Obiekt, so
 * any other Item type would throw ClassCastException.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

    private ArrayList<Item> items; //lista obiektów i sekcji
    private LayoutInflater vi; //inflater tworzący widoki wierszy listy
    private int TYPE_SECTION = 0; //numer identyfikacyjny dla seckji
    private int TYPE_OBIEKT = 1; //numer identyfikacyjny dla obiektu
    Bitmap defa; //placeholder dla listy, gdy nie ma odpowiedniej miniatury

    public static class ItemViewHolder {
        public TextView title;
        public TextView distance;
        public ImageView picture;
    }

    public static class SectionViewHolder {
        public TextView section; //nazwa sekcji np. woda, zabytki itp.
        public ImageView picture; //ikona obrazująca typ sekcji
    }

    /**
     * Static, so each new adapter overwrites context and name for the static decoders below,
     * including for any earlier adapter.
     */
    static Context context;
    private static String name;  //numer kategorii

    public EntryAdapter(Context context, ArrayList<Item> items,String name)
    {

        super(context, 0, items);
        this.items = items; //przekazanie wybranej listy z obiektami i sekcjami do adaptera
        EntryAdapter.context = context.getApplicationContext(); //ustawienie kontekstu dla listy
        EntryAdapter.name = name; //przekazanie numeru kategorii
        vi = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE); //przypisanie inflatera
        defa = decodeSampledBitmapFromResourceBrakObrazka(name,100,100); // dekodowanie placeholdera do listy

    }

    @Override
    public int getCount() {
        return items.size(); // pobiera ilość wszystkich pozycji na liście
    }

    /**
     * Must stay within 0..getViewTypeCount()-1. ListView only hands back a recycled view of the
     * same type, which keeps the holder casts below matching.
     */
    public int getItemViewType(int position)
    {
        Item i = items.get(position); //zwraca typ widoku dla danej pozycji, czy jest to Obiekt czy Sekcja
        if(i.isSection())
        {
            return TYPE_SECTION;
        }
        else
        {
            return TYPE_OBIEKT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2; // zwraca ilość typów widoków (czyli obiekty + sekcje, 2 typy i 2 rodzaje widoków jako całość
    }

    public View getView(int position, View view, ViewGroup viewGroup) {

        Item i = items.get(position); // wybranie pozycji na liscie (Item zawiera info o sekcjach i obiektach)


        if(getItemViewType(position)==TYPE_SECTION)
        {
            return getSectionView(position,view,viewGroup,(SectionItem)i); // powraca jako element listy sekcje
        }
        else
        {
            return getObiektView(position,view,viewGroup,(Obiekt)i); // powraca jako element listy obiekt
        }

    }

    public View getSectionView(int position, View view, ViewGroup viewGroup,SectionItem item)
    {

        SectionViewHolder holder;

        if (view == null)
        {
            holder = new SectionViewHolder();
            view = vi.inflate(R.layout.list_item_section, null);
            // setOnClickListener makes the header clickable even with null, so it consumes taps
            // and onListItemClick never fires for section rows.
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            // setOnLongClickListener(null) turned long clicks on, and this turns them back off.
            view.setLongClickable(false);
            holder.picture=(ImageView) view.findViewById(R.id.obrazek);
            holder.section = (TextView) view.findViewById(R.id.section);
            view.setTag(holder);
        }
        else
        {
            holder=(SectionViewHolder)view.getTag();
        }

        holder.picture.setImageResource(item.getShagow());
        holder.section.setText(item.getTitle());
        return view; // powraca sama sekcje
    }

    public View getObiektView(int position, View view, ViewGroup viewGroup,Obiekt obiekt) {

        ItemViewHolder holder;

        if(view == null)
        {
            holder = new ItemViewHolder();
            view = vi.inflate(R.layout.view_row_attraction_object, null);
            holder.title = (TextView)view.findViewById(R.id.row_tytul);
            holder.distance = (TextView)view.findViewById(R.id.row_odleglosc);
            holder.picture=(ImageView) view.findViewById(R.id.row_ikona_mala);
            view.setTag(holder);
        }
        else
        {
            holder=(ItemViewHolder)view.getTag();
        }

        holder.title.setText(obiekt.getTitle()); // tytul danego obiektu

        // Uses the default locale with one decimal, e.g. 12.46 gives "12.5 km", or "12,5 km" with
        // a comma locale.
        SpannableString distance = new SpannableString(String.format("%.1f",obiekt.getLenght())+" km");//format odleglosci z Obiektu

        // Bolds only the number and unit; the "odległość: " prefix stays plain.
        distance.setSpan(new StyleSpan(Typeface.BOLD), 0, distance.length(), 0); // czcionka pogrubienia
        holder.distance.setText(TextUtils.concat("odległość: ",distance)); // dodanie stringa

        // próba pobrania miniatury, jeżeli jej nie ma to placeholder

        Bitmap bitmapka = decodeSampledBitmapFromResource(obiekt.getImagePath(),100,100);
        // decodeFile returns null for a missing or unreadable file, and the row then falls back to
        // the category placeholder.
        if (bitmapka!=null)
        {
            holder.picture.setImageBitmap(bitmapka);
        }
        else
        {
            holder.picture.setImageBitmap(defa);
        }

        return view; // dodanie danego OBIEKTU
    }

    // dekodowanie placeholdera dla obiektu, zależnie od numeru kategorii
    public static Bitmap decodeSampledBitmapFromResourceBrakObrazka(String res,int reqWidth, int reqHeight) {

        // The res argument is not read; the category comes from the static name, which must parse
        // as an integer or Integer.valueOf throws NumberFormatException. Only categories 3, 4 and
        // 6 have a placeholder; any other returns null, and rows without a thumbnail then show no
        // image.
        Bitmap nowa = null;


        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the drawable's dimensions into options, without allocating
        // pixels, so the sample size is chosen before the real decode.
        options.inJustDecodeBounds = true;

        switch(Integer.valueOf(name))
        {
            case 3:
                BitmapFactory.decodeResource(context.getResources(),R.drawable.mini_handel,options);
                break;
            case 4:
                BitmapFactory.decodeResource(context.getResources(),R.drawable.mini_woda,options);
                break;
            case 6:
                BitmapFactory.decodeResource(context.getResources(),R.drawable.mini_ciekawe,options);
                break;
         }


        options.inSampleSize = Operations.calculateInSampleSize(options,reqWidth,reqHeight);

        // Must be reset, otherwise the second pass would also return no bitmap.
        options.inJustDecodeBounds = false;


        switch(Integer.valueOf(name))
        {
            case 3:
                nowa =  BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_handel,options);
                break;
            case 4:
                nowa =  BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_woda,options);
                break;
            case 6:
                nowa =  BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_ciekawe,options);
                break;
        }

        return nowa;
    }

    // dekodowanie miniatur
    public static Bitmap decodeSampledBitmapFromResource(String res,int reqWidth, int reqHeight) {

        Bitmap nowa = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass decode: bounds first, then a subsampled bitmap near 100x100 instead of the
        // full-size file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile("data/data/"+context.getPackageName()+"/temp/"+res,options);

        // Calculate inSampleSize
        options.inSampleSize = Operations.calculateInSampleSize(options,reqWidth,reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        nowa =  BitmapFactory.decodeFile("data/data/"+context.getPackageName()+"/temp/"+res,options);
        return nowa;
    }

}
