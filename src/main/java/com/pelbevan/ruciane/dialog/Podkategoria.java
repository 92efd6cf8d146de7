package com.pelbevan.ruciane.dialog;

// Klasa przechowująca informacje o podkategorii, które przetrzymywane będą w adapterze
// oraz reprezentowane przez jeden element w dialogu

public class Podkategoria {

    /**
     * These ids are joined into the comma list used to filter objects.
     */
    public String id; // id podkategorii (zgodne z id z bazy)
    public String name; // nazwa podkategorii
    public int shadow; // id obrazka cienia
    public int marker; // id obrazka markera
    public boolean status; // status zaznaczenia podkategorii

    // konstruktor
    public Podkategoria(String id, String name,int shadow,int marker)
    {
        this.id = id;
        this.name = name;
        // Every subcategory starts selected, so a fresh list shows objects from all of them.
        this.status = true;
        this.shadow = shadow;
        this.marker = marker;
    }

}
