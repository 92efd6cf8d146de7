package com.pelbevan.ruciane.lista;

import com.pelbevan.ruciane.dialog.Podkategoria;

/**
 * State shared between screens. Every field is static, so all instances and activities see the
 * same values.
 */
public class ManagerPunktow {

    /**
     * Holds the array itself, so dialog changes show here at once.
     */
    private static Podkategoria[] subcategories; // wybrane podkategrie z dialogu
    /**
     * When true, the next onResume or fakeResume reloads the list, and both clear it again.
     */
    private static boolean new_activity; // status czy następuje nowa aktywność (czy ma aktualizować listę)
    private static boolean new_map; // status mapy

    // konstruktor
    public ManagerPunktow()
    {
    }

    // metoda sprawdzrnia czy następuje nowa czynność
    public boolean sprawdzCzyAktywnosc()
    {
    return new_activity;
    }

    // zapisanie podkategorii dla obiektów
    public static void zapiszIdiki(Podkategoria[] sub)
    {
        subcategories = sub;
    }

    // pobranie podkategorii dla obiektów
    public static Podkategoria[] getIdiki()
    {
        return subcategories;
    }

    // zapisanie statusu nowej activity
    public static void zapiszAktywnosc(boolean ok)
    {
        new_activity = ok;
    }

    // zapisanie statusu mapy
    public static void zapiszMape(boolean stat)
    {
        new_map = stat;
    }

    // pobranie statusu mapy
    public static boolean pobierzMape()
    {
        return new_map;
    }

    // popbranie statutsu czy nastepuje nowa aktywnosc
    public static boolean pobierzAkty()
    {
        return new_activity;
    }


}
