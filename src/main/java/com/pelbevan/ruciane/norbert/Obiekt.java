/*
 * Row of an object list: an Item that is never a section and carries a title, a length, two ids
 * and a type. The type also serves as the view type and, with the id, forms the image file name.
 * Serializable and Cloneable, with a shallow clone.
 */
package com.pelbevan.ruciane.norbert;

import com.pelbevan.ruciane.lista.Item;

import java.io.Serializable;

public class Obiekt implements Item, Serializable, Cloneable {

	/**
	 * Changing this value makes objects serialized under the old value unreadable.
	 */
	static final long serialVersionUID = 2L;
	
	private String title;
	private double lenght;
	private int id;
	private int main_o_id;
	private int type_object; //jezioro, pomniki przyrody, obiekt turystyczny

	public Obiekt() { }

	public Obiekt( String title, double lenght, int id, int main_o_id, int type_object ) {
		this.title = title;
		this.lenght = lenght;
		this.id = id;
		this.main_o_id = main_o_id;
		this.type_object = type_object;
	}

	public int getMainOId() {
		return main_o_id;
	}

	public String getTitle() {
		return title;
	}

	public double getLenght() {
		return lenght;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean isSection() {
		return false;
	}

	/**
	 * The object type doubles as the list view type.
	 */
	public int getViewType() {
		return type_object;
	}

	public String getImagePath() {
		// Example: id 12 with type 1 gives "12_1.jpg"; with type 3 it gives "12_3.png".
		String file_name = Integer.toString(id) + "_" + Integer.toString(type_object);
		file_name += type_object != 1 ? ".png" : ".jpg";
		return file_name;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a field-by-field copy; every field is a primitive or an immutable
		// String, so the copy is independent.
		return super.clone();
	}


}
