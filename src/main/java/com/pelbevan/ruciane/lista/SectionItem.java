package com.pelbevan.ruciane.lista;

// klasa reprezentująca jedną sekcję na liście

public class SectionItem implements Item {
	
	private final String title; // nazwa sekcjii np. ZABYTKI
	private final int shadow; // ikona tejże sekcjii
	
	// konstruktor sekcji
	public SectionItem(String title, int shadow)
	{
		this.title = title;
		this.shadow = shadow;
	}
	
	/**
	 * Returns the drawable resource id passed to setImageResource for the header icon.
	 */
	public int getShagow()
	{
		return shadow;
	}
	
	public String getTitle(){
		return title;
	}
	
	@Override
	public boolean isSection() {

		return true;
	}

}
